/*
 * Lets the user edit a product's spec combinations, where each ProductDetail is one combination of
 * spec values with its own price and stock, and hands the edited list back to the caller. On
 * creation it requests the spec definitions for the spec ids of the first detail. When
 * SepcValueBean answers in onCompelete, it merges the details' existing values into those specs,
 * marks them checked, and fills one ListView with spec grids, a price/stock header and one
 * editable row per detail. Checking a grid value builds the Cartesian product with the other
 * specs' checked values and appends the new details. Unchecking removes every detail that carries
 * that value, and OK checks that each detail has a price and stock before setting the result.
 */
package com.teltalio.customer.mall.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.mall.SepcValueBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.ProductSpec;
import com.teltalio.model.mall.Spec;
import com.teltalio.model.mall.SpecValue;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Serves as the BeanListener for the spec request, as the click listener for the back, OK and
 * batch-setting buttons, and as the listener for the batch-setting dialog's results.
 */
public class UpdateProductSpecActivity extends WeijinBaseActivity implements BeanListener, View.OnClickListener,
        ProductDetailBatchSettingFragment.ProductDetailBatchSettingFragmentListener {
    ListView listView;
    TextView btAllSetting;

    /**
     * Detail rows being edited: taken from the launching intent, grown by addSpecValueToCache,
     * shrunk by removeSpecValueToCache, and returned as the result on OK.
     */
    private List<ProductDetail> mProductDetails = null;
    /**
     * Adapter data in display order: every Spec, then the header string, then every detail.
     * getItemViewType tells the rows apart by each element's class.
     */
    private List<Object> datas;
    /**
     * Specs parsed from the server reply, plus any spec that appears only in the incoming details.
     */
    private List<Spec> speces;
    /**
     * Number of specs on the first incoming detail. addSpecValueToCache generates combinations
     * only once selectValues holds exactly this many spec ids.
     */
    private int SpecCount = 0;
    /**
     * Watchers keyed by the detail's toString(), so a detail gets the same watcher object each
     * time its row is bound.
     */
    private Map<String, TextWatcher> mPriceTextWatcherCache = null;
    private Map<String, TextWatcher> mAmountTextWatcherCache = null;
    /**
     * Expands or collapses a spec's value grid when its arrow CheckBox toggles.
     */
    private CompoundButton.OnCheckedChangeListener sepcArrowChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The holder comes from the arrow's tag, set when the row was inflated. The spec comes
            // from the grid's tag, set by putValues, so it matches the spec the recycled row shows
            // now.
            SpecItemHolder holder = (SpecItemHolder) buttonView.getTag();
            Spec spec = (Spec) holder.views.getTag();
            // spec.flag means expanded: true draws every value, while false caps the grid at six.
            spec.flag = isChecked;
            putValues(holder, spec);
        }
    };

    private ProductDetailBatchSettingFragment mProductDetailBatchSettingFragment;

    // 已选中的规格值缓存
    private Map<String, List<SpecValue>> selectValues = null;

    /**
     * Loads the spec definitions and reports back through onCompelete, onStart and onError on this
     * activity.
     */
    private SepcValueBean mSpecValueBean;

    /**
     * Starts the screen for a result. The list is passed as a Serializable extra, so its runtime
     * class must be serializable, or the cast throws.
     */
    public static void lanuch(Activity activity, List<ProductDetail> productDetail, int request) {
        Intent intent = new Intent(activity, UpdateProductSpecActivity.class);
        intent.putExtra("productDetails", (Serializable) productDetail);
        activity.startActivityForResult(intent, request);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mall_productdetail_spec);
        setCenter("商品规格");
        findViewById();
        // A missing or empty list ends the screen at once, because dealData reads the spec ids
        // from the first detail.
        mProductDetails = (List<ProductDetail>) getIntent().getSerializableExtra("productDetails");
        if (mProductDetails != null && mProductDetails.size() > 0) {
            mSpecValueBean = new SepcValueBean(this, this, BaseApplication.getLoginUserAccount(),
                    BaseApplication.mallBaseUrl);
            dealData();
        } else {
            finish();
            showMsg("该商品不能设置规格");
        }
    }

    /**
     * 处理数据，获取规格和规格值数据
     */
    private void dealData() {
        // Only the first detail's specs decide which spec definitions are fetched.
        ProductDetail mProductDetail = mProductDetails.get(0);
        List<ProductSpec> specs = mProductDetail.getSpecs();
        if (specs != null && specs.size() > 0) {
            SpecCount = specs.size();
            // Joins the ids with commas, for example ids 3 and 7 give "3,7" once the trailing
            // comma is cut.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < specs.size(); i++) {
                ProductSpec mProductSpec = specs.get(i);
                sb.append(mProductSpec.getSpecId() + ",");
            }
            String specids = "";
            if (sb.length() > 0) {
                specids = sb.substring(0, sb.length() - 1);
            }
            // The reply arrives in onCompelete. If the first detail has no specs, nothing is
            // requested and the list stays empty.
            mSpecValueBean.getList("specids", specids);
        }
    }

    /**
     * 把数据放到listView中
     */
    private void putData() {
        // The first call attaches the adapter. Later calls refill the same list in place and
        // notify, which also detaches the cached watchers.
        if (datas == null) {
            datas = new ArrayList<>();
            datas.addAll(speces);
            datas.add("价格/库存");
            datas.addAll(mProductDetails);
            listView.setAdapter(mListAdatper);
        } else {
            datas.clear();
            datas.addAll(speces);
            datas.add("价格/库存");
            datas.addAll(mProductDetails);
            mListAdatper.notifyDataSetChanged();
        }
    }

    /**
     * 处理ProductDetail数据
     */
    private void dealProductDetail() {
        // Maps each spec id to a map from value text to its SpecValue, so values named in the
        // details can be matched to the server's objects by text.
        Map<String, Map<String, SpecValue>> cache = new HashMap<>();
        Spec spec;
        SpecValue value;
        for (int i = 0; i < speces.size(); i++) {
            Map<String, SpecValue> values = new HashMap<>();
            spec = speces.get(i);
            for (int j = 0; j < spec.getValues().size(); j++) {
                value = spec.getValues().get(j);
                values.put(value.getValue(), value);
            }
            cache.put(spec.getSpecId(), values);
        }
        // Rebuilt on every reply. For each spec id it holds the values that are checked because
        // some detail uses them.
        selectValues = new HashMap<>();
        SpecValue sv = null;
        for (ProductDetail item : mProductDetails) {
            List<ProductSpec> values = item.getSpecs();
            for (ProductSpec productSpec : values) {
                String specId = productSpec.getSpecId();
                String v = productSpec.getSpecValue();
                if (cache.containsKey(specId)) {
                    Map<String, SpecValue> vs = cache.get(specId);
                    List<SpecValue> vss = null;
                    if (selectValues.containsKey(specId)) {
                        vss = selectValues.get(specId);
                    } else {
                        vss = new ArrayList<>();
                        selectValues.put(specId, vss);
                    }
                    // Known value: mark it checked so its grid CheckBox starts checked.
                    if (vs.containsKey(v)) {
                        vs.get(v).flag = true;
                        vss.add(vs.get(v));
                    } else {
                        // Value found in a detail but not in the server list: create it checked
                        // and append it to its Spec so the grid shows it. Also record it in the
                        // cache so later details reuse this same object.
                        sv = new SpecValue();
                        sv.setValue(v);
                        sv.setSpecId(specId);
                        sv.flag = true;
                        for (Spec ss : speces) {
                            if (specId.equals(ss.getSpecId())) {
                                ss.getValues().add(sv);
                            }
                        }
                        vs.put(v, sv);
                        vss.add(sv);
                    }
                } else {
                    // Spec the server did not return: add it with this one value, so the detail's
                    // combination still appears in the grid.
                    spec = new Spec();
                    spec.setSpecId(specId);
                    spec.setName(productSpec.getSpecName());
                    speces.add(spec);
                    Map<String, SpecValue> vs = new HashMap<>();
                    sv = new SpecValue();
                    sv.setValue(v);
                    sv.setSpecId(specId);
                    sv.flag = true;
                    spec.getValues().add(sv);
                    vs.put(v, sv);
                    List<SpecValue> vss = new ArrayList<>();
                    vss.add(sv);
                    selectValues.put(specId, vss);
                    cache.put(specId, vs);
                }
            }
        }
    }

    /**
     * Wires the list and the title buttons. The batch-setting button lives in the header row and
     * is wired in getView instead.
     */
    private void findViewById() {
        listView = (ListView) findViewById(R.id.activity_spec_list);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    /**
     * Views of a spec row. checkArrow carries this holder as its tag so sepcArrowChangeListener
     * can reach the grid.
     */
    class SpecItemHolder {
        TextView name;
        RelativeLayout views;
        CheckBox checkArrow;
    }

    /**
     * 显示批量设置
     */
    private void showProductDetailBatchSettingFragment() {
        // One dialog instance is created on first use and reused. Its results come back through
        // cancel and ok.
        if (mProductDetailBatchSettingFragment == null) {
            mProductDetailBatchSettingFragment = new ProductDetailBatchSettingFragment();
            mProductDetailBatchSettingFragment.setListener(this);
        }
        mProductDetailBatchSettingFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 获取一个指定的PriceTextWatcher
     * 需要考虑到ListView的复用，所有需要缓存TextWatcher
     */
    private TextWatcher getPriceTextWatcher(ProductDetail detail) {
        // Details with equal toString() share one watcher, which is re-pointed at whichever of
        // them was bound last.
        String key = detail.toString();
        if (mPriceTextWatcherCache == null) {
            mPriceTextWatcherCache = new HashMap<>();
        }
        TextWatcher watcher = null;
        // A reused watcher is re-pointed at the detail, since clearAllTextWatcherListener may have
        // set it to null.
        if (mPriceTextWatcherCache.containsKey(key)) {
            watcher = mPriceTextWatcherCache.get(key);
            ((MyPriceTextWatcher) watcher).setmProductDetail(detail);
        } else {
            watcher = new MyPriceTextWatcher(detail);
            mPriceTextWatcherCache.put(key, watcher);
        }
        return watcher;
    }

    /**
     * 获取一个指定的AmountTextWatcher
     * 需要考虑到ListView的复用，所有需要缓存TextWatcher
     */
    private TextWatcher getAmountTextWatcher(ProductDetail detail) {
        String key = detail.toString();
        if (mAmountTextWatcherCache == null) {
            mAmountTextWatcherCache = new HashMap<>();
        }
        TextWatcher watcher = null;
        if (mAmountTextWatcherCache.containsKey(key)) {
            watcher = mAmountTextWatcherCache.get(key);
            ((MyAmountTextWatcher) watcher).setmProductDetail(detail);
        } else {
            watcher = new MyAmountTextWatcher(detail);
            mAmountTextWatcherCache.put(key, watcher);
        }
        return watcher;
    }

    /**
     * 清空缓存的TextWatcher中关联的ProductDetail对象
     */
    private void clearAllTextWatcherListener() {
        // Detaches every cached watcher from its detail before a refresh. Until getView rebinds a
        // row, its EditText then cannot write into the detail it showed before.
        Collection<TextWatcher> watchers = null;
        if (mPriceTextWatcherCache != null) {
            watchers = mPriceTextWatcherCache.values();
        }
        if (watchers != null) {
            for (TextWatcher textWatcher : watchers) {
                if (textWatcher instanceof MyPriceTextWatcher) {
                    ((MyPriceTextWatcher) textWatcher).setmProductDetail(null);
                }
            }
        }
        watchers = null;
        if (mAmountTextWatcherCache != null) {
            watchers = mAmountTextWatcherCache.values();
        }
        if (watchers != null) {
            for (TextWatcher textWatcher : watchers) {
                if (textWatcher instanceof MyAmountTextWatcher) {
                    ((MyAmountTextWatcher) textWatcher).setmProductDetail(null);
                }
            }
        }
    }

    /**
     * Views of one detail row, plus the watchers currently on its two inputs.
     */
    class ProductDetailHolder {
        TextView SpecValue;
        EditText etPrice;
        EditText etStorageCount;
        // 当前绑定在输入框上的监听，复用时需先移除
        TextWatcher priceWatcher;
        TextWatcher amountWatcher;
    }

    class TitleHoldView {
        TextView textName;
    }

    /**
     * Builds the row title from the detail's spec values, each quoted and joined by a plus sign.
     * For example, values red and XL give "red"+"XL".
     */
    private void putValueName(ProductDetailHolder holder, ProductDetail mProductDetail) {
        StringBuilder sb = new StringBuilder();
        for (ProductSpec item : mProductDetail.getSpecs()) {
            sb.append("\"" + item.getSpecValue() + "\"+");
        }
        String str = "";
        if (sb.length() > 0) {
            // Cuts the trailing plus sign. A detail with no specs gets an empty title.
            str = sb.substring(0, sb.length() - 1);
        }
        holder.SpecValue.setText(str);
    }

    private BaseAdapter mListAdatper = new BaseAdapter() {

        @Override
        public void notifyDataSetChanged() {
            // Watchers are cleared before super, so they stay detached until getView rebinds each
            // visible row.
            clearAllTextWatcherListener();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // With three view types, ListView only passes getView a convertView of the same type,
            // so its tag casts to the matching holder.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            Object o = getItem(position);
            // Type 0 is a Spec grid, type 1 is the header string, and type 2 is a ProductDetail
            // row.
            return o instanceof Spec ? 0 : (o instanceof String ? 1 : 2);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            Object holdView = null;

            if (convertView == null) {
                switch (type) {
                case 0:
                    holdView = new SpecItemHolder();
                    convertView = getLayoutInflater().inflate(R.layout.mall_spec_item, null);
                    ((SpecItemHolder) holdView).name = (TextView) convertView.findViewById(R.id.name);
                    ((SpecItemHolder) holdView).views = (RelativeLayout) convertView.findViewById(R.id.values);
                    ((SpecItemHolder) holdView).checkArrow = (CheckBox) convertView.findViewById(R.id.floding);
                    ((SpecItemHolder) holdView).checkArrow.setOnCheckedChangeListener(sepcArrowChangeListener);
                    ((SpecItemHolder) holdView).checkArrow.setTag(holdView);
                    convertView.setTag(holdView);
                    break;
                case 1:
                    // The header holds the batch-setting button. Its clicks reach the final else
                    // branch of onClick.
                    convertView = getLayoutInflater().inflate(R.layout.mall_spec_title, null);
                    convertView.findViewById(R.id.mall_publish_spec_text_setting).setOnClickListener(UpdateProductSpecActivity.this);
                    break;
                default:
                    holdView = new ProductDetailHolder();
                    convertView = getLayoutInflater().inflate(R.layout.mall_product_spec_list_item, null);
                    ((ProductDetailHolder) holdView).SpecValue = (TextView) convertView.findViewById(R.id.mall_publish_spec_item_text_title);
                    ((ProductDetailHolder) holdView).etPrice = (EditText) convertView.findViewById(R.id.mall_publish_spec_item_edit_price);
                    ((ProductDetailHolder) holdView).etStorageCount = (EditText) convertView.findViewById(R.id.mall_publish_spec_item_edit_stock);
                    convertView.setTag(holdView);
                    break;
                }
            }
            // For the header row the tag is null, and holdView is not used.
            holdView = convertView.getTag();
            switch (type) {
            case 0:
                Spec spec = (Spec) getItem(position);
                SpecItemHolder mSpecItemHolder = (SpecItemHolder) holdView;
                mSpecItemHolder.name.setText(spec.getName());
                putValues((SpecItemHolder) holdView, spec);
                break;
            case 1:
                break;
            case 2:
                ProductDetail mProductDetail = (ProductDetail) getItem(position);
                ProductDetailHolder holder = (ProductDetailHolder) holdView;
                // Old watchers must be removed before setText. Otherwise loading the new detail's
                // text would fire them and overwrite the price or stock of the detail this row
                // showed before.
                if (holder.priceWatcher != null) {
                    holder.etPrice.removeTextChangedListener(holder.priceWatcher);
                }
                if (holder.amountWatcher != null) {
                    holder.etStorageCount.removeTextChangedListener(holder.amountWatcher);
                }
                holder.etPrice.setText(mProductDetail.getPrcie());
                // Attached only after setText, so loading the text does not write it back into the
                // detail.
                holder.priceWatcher = getPriceTextWatcher(mProductDetail);
                holder.etPrice.addTextChangedListener(holder.priceWatcher);
                holder.etStorageCount.setText(mProductDetail.getAmount());
                holder.amountWatcher = getAmountTextWatcher(mProductDetail);
                holder.etStorageCount.addTextChangedListener(holder.amountWatcher);
                putValueName(holder, mProductDetail);
                break;
            }
            return convertView;
        }

    };

    /**
     * 把规格属性的值放到容器中
     */
    private void putValues(SpecItemHolder holder, Spec spec) {

        // Lays the spec's values out as CheckBoxes in a RelativeLayout, three per row. It reuses
        // existing children and adds or removes only the difference.
        if (spec != null) {
            List<SpecValue> values = spec.getValues();
            if (values != null) {
                int size = values.size();
                if (size > 0) {

                    // Sizes are scaled from a 720-pixel-wide design. A 1080-pixel screen gives
                    // cells 312 by 105 pixels with a 33-pixel gap.
                    int w = Config._ScreenWidth * 208 / 720;
                    int h = Config._ScreenWidth * 70 / 720;
                    int padding = Config._ScreenWidth * 22 / 720;
                    final int column = 3;
                    final int rows = 2;
                    final int normalMaxSize = rows * column;

                    int drawSize = size;
                    // Collapsed specs with more than six values draw only the first six. For
                    // example, 9 values draw 6 until the arrow expands them.
                    if (drawSize > normalMaxSize && !spec.flag) {
                        drawSize = normalMaxSize;
                    }

                    // Extra children are removed from the end, so the remaining ones keep their
                    // ids and layout rules.
                    int childCount = holder.views.getChildCount();
                    if (childCount > drawSize) {
                        while (childCount > drawSize) {
                            holder.views.removeViewAt(childCount - 1);
                            childCount = holder.views.getChildCount();
                        }
                    }

                    if (childCount < drawSize) {
                        while (childCount < drawSize) {
                            CheckBox cb = new CheckBox(this);
                            cb.setBackgroundResource(R.drawable.bg_mall_publish_spec_grid_item_selector);
                            cb.setGravity(Gravity.CENTER);
                            cb.setTextSize(14);
                            cb.setTextColor(Color.parseColor("#666666"));
                            cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
                            cb.setLayoutParams(param);
                            // Ids run from 1 in child order, because the layout rules of later
                            // boxes refer to earlier siblings by id.
                            int id = childCount + 1;
                            if (id == 1) {// 第一个
                            } else {// 其他
                                // Ids 4, 7 and so on start a new row: each goes below the box
                                // three ids back and aligns with its left edge. Every other id
                                // sits right of the previous box, aligned top and bottom.
                                if (id % column == 1) {// 每行的第一个
                                    param.addRule(RelativeLayout.BELOW, id - column);
                                    param.addRule(RelativeLayout.ALIGN_LEFT, id - column);
                                    param.setMargins(0, padding, 0, 0);
                                } else {// 每行的普通元素
                                    param.addRule(RelativeLayout.RIGHT_OF, id - 1);
                                    param.addRule(RelativeLayout.ALIGN_TOP, id - 1);
                                    param.addRule(RelativeLayout.ALIGN_BOTTOM, id - 1);
                                    param.setMargins(padding, 0, 0, 0);
                                }
                            }
                            cb.setId(id);
                            holder.views.addView(cb);
                            childCount = holder.views.getChildCount();
                            cb.setOnClickListener(valueOnClickListener);
                        }

                    }

                    // Child i shows values.get(i). Here childCount equals drawSize, which never
                    // exceeds the number of values.
                    for (int i = 0; i < childCount; i++) {
                        CheckBox cb = (CheckBox) holder.views.getChildAt(i);
                        SpecValue v = values.get(i);
                        cb.setText(v.getValue());
                        cb.setTag(v);
                        cb.setChecked(v.flag);
                    }
                    // The grid's tag must be set before the arrow's setChecked, which may fire
                    // sepcArrowChangeListener, and that listener reads the spec from this tag. The
                    // nested putValues call it triggers then finds the arrow already in the right
                    // state.
                    holder.views.setTag(spec);
                    holder.checkArrow.setChecked(spec.flag);
                    // The arrow only appears when there are more values than fit in two collapsed
                    // rows.
                    holder.checkArrow.setVisibility(normalMaxSize < size ? View.VISIBLE : View.GONE);
                }
            }
        }

    }

    /**
     * 添加规格值到缓存列表中
     */
    private void addSpecValueToCache(Spec spec, SpecValue value) {
        // Records a newly checked value and, once every spec has a key, appends the details
        // combining it with the other specs' checked values.
        if (selectValues == null) {
            selectValues = new HashMap<>();
        }
        List<SpecValue> values = null;
        if (selectValues.containsKey(spec.getSpecId())) {
            values = selectValues.get(spec.getSpecId());
        } else {
            values = new ArrayList<>();
            selectValues.put(spec.getSpecId(), values);
        }
        values.add(value);

        // Until every spec has at least been touched, checking a value only records it and adds no
        // detail.
        if (selectValues.size() == SpecCount) {
            // 进行笛卡尔积计算
            Iterator<String> keys = selectValues.keySet().iterator();
            List<List<SpecValue>> valuess = new ArrayList<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // The clicked spec is left out, so the new value is combined only with the other
                // specs' values, never with its own spec's earlier values.
                if (!key.equals(spec.getSpecId())) {
                    valuess.add(selectValues.get(key));
                }
            }

            // One ProductSpec object for the clicked value is appended to every generated detail.
            ProductSpec mProductSpec = new ProductSpec();
            mProductSpec.setSpecId(value.getSpecId());
            mProductSpec.setSpecName(spec.getName());
            mProductSpec.setSpecValue(value.getValue());

            List<ProductDetail> details = new ArrayList<>();
            List<ProductSpec> mProductSpecs = new ArrayList<>();
            // Example with color checked as {red} and size as {S, M}: checking color blue gives
            // details S+blue and M+blue.
            if (valuess.size() > 0) {
                generateProductDetail(details, valuess, 0, mProductSpecs);
                for (ProductDetail detail : details) {
                    detail.getSpecs().add(mProductSpec);
                }

            } else {
                // With a single spec, the new value alone forms one detail.
                mProductSpecs.add(mProductSpec);
                ProductDetail detail = new ProductDetail();
                detail.setSpecs(mProductSpecs);
                details.add(detail);
            }
            mProductDetails.addAll(details);
            putData();
        }
    }

    /**
     * Returns null when no spec has this id.
     */
    private String getSpecName(String specId) {
        for (Spec s : speces) {
            if (specId.equals(s.getSpecId())) {
                return s.getName();
            }
        }
        return null;
    }

    /**
     * 生成新的ProductDetail对象
     */
    private void generateProductDetail(List<ProductDetail> details, List<List<SpecValue>> valuess, int index, List<ProductSpec> mProductSpecs) {
        // Depth-first Cartesian product: each level picks one value of list index, and the last
        // level emits a detail. For example, [[red, blue], [S, M]] yields red/S, red/M, blue/S and
        // blue/M. An empty list at any level yields nothing.
        List<SpecValue> values = valuess.get(index);
        for (int i = 0; i < values.size(); i++) {
            List<ProductSpec> newProductSpecs = new ArrayList<>();
            // Each branch copies the prefix, so sibling details never share a specs list.
            newProductSpecs.addAll(mProductSpecs);
            SpecValue sv = values.get(i);
            ProductSpec mProductSpec = new ProductSpec();
            mProductSpec.setSpecId(sv.getSpecId());
            mProductSpec.setSpecName(getSpecName(sv.getSpecId()));
            mProductSpec.setSpecValue(sv.getValue());
            newProductSpecs.add(mProductSpec);
            if (index == valuess.size() - 1) {
                ProductDetail detail = new ProductDetail();
                detail.setSpecs(newProductSpecs);
                details.add(detail);
            } else {
                generateProductDetail(details, valuess, index + 1, newProductSpecs);
            }
        }

    }

    /**
     * 规格值选项的点击监听
     */
    private View.OnClickListener valueOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The value comes from the CheckBox tag, and its spec from the grid's tag, both set in
            // putValues.
            SpecValue value = (SpecValue) view.getTag();
            Spec spec = (Spec) ((ViewGroup) view.getParent()).getTag();
            CheckBox cb = (CheckBox) view;
            // CheckBox toggles itself before onClick runs, so isChecked is already the new state.
            value.flag = cb.isChecked();
            if (value.flag) {
                addSpecValueToCache(spec, value);
            } else {
                removeSpecValueToCache(spec, value);
            }
        }
    };

    /**
     * 从规格中移除对应的规格值
     */
    private void removeSpecValueToCache(Spec spec, SpecValue value) {
        // Returns early if nothing was ever recorded for this spec.
        if (selectValues == null || !selectValues.containsKey(spec.getSpecId())) {
            return;
        }
        // 需要移除mProductDetails中指定数据
        List<SpecValue> values = selectValues.get(spec.getSpecId());
        // The spec's key stays in selectValues even when its list becomes empty, so the count
        // check in addSpecValueToCache still passes. An empty list then makes
        // generateProductDetail produce no details.
        values.remove(value);

        // Collects every detail holding this spec id with this value text, then removes them in a
        // second pass.
        List<ProductDetail> temp = new ArrayList<>();
        for (int i = 0; i < mProductDetails.size(); i++) {
            ProductDetail p = mProductDetails.get(i);
            for (int j = 0; j < p.getSpecs().size(); j++) {
                ProductSpec mProductSpec = p.getSpecs().get(j);
                if (mProductSpec.getSpecId().equals(spec.getSpecId())
                        && mProductSpec.getSpecValue().equals(value.getValue())) {
                    temp.add(p);
                    break;
                }
            }
        }

        for (ProductDetail productDetail : temp) {
            mProductDetails.remove(productDetail);
        }
        putData();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCompelete(String tag, Object result) {
        if (null != result) {
            // The tag is not checked, since this screen makes a single request. A null result is
            // ignored and leaves the list empty.
            speces = Spec.onParse((JSONArray) result);
            if(speces == null){
                speces = new ArrayList<>();
            }
            dealProductDetail();
            putData();
        }
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onError(String tag, String errorCode, String message) {

    }

    /**
     * Back leaves without a result. OK validates and returns the details. Any other registered
     * view is the header's batch-setting button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            doLeft();
        } else if (id == R.id.ok) {
            Intent intent = new Intent();
            // i is the 1-based position of the detail named in the message. The first detail
            // missing a price or stock stops the save.
            int i = 1;
            for (ProductDetail mProductDetail : mProductDetails) {
                String price = mProductDetail.getPrcie();
                String amount = mProductDetail.getAmount();
                if (StringUtil.isEmpty(price)) {
                    showMsg("第" + i + "组的规格未设置价格");
                    return;
                } else if (StringUtil.isEmpty(amount)) {
                    showMsg("第" + i + "组的规格未设置库存数量");
                    return;
                }
                i++;
            }
            // Returned under "datas" with RESULT_OK. The cast requires the list to be an ArrayList
            // at runtime.
            intent.putExtra("datas", (ArrayList<ProductDetail>) mProductDetails);
            setResult(RESULT_OK, intent);
            doLeft();
        } else {
            showProductDetailBatchSettingFragment();
        }
    }

    @Override
    public void cancel() {
        // The fragment is set by then, because this listener is registered only in
        // showProductDetailBatchSettingFragment.
        mProductDetailBatchSettingFragment.dismiss();

    }

    @Override
    public void ok(float Price, int amount) {
        mProductDetailBatchSettingFragment.dismiss();
        // Applies one price and stock to every detail as text. For example, 12.5f and 3 become
        // "12.5" and "3".
        for (ProductDetail item : mProductDetails) {
            item.setPrcie(Price + "");
            item.setAmount(amount + "");
        }
        // Also detaches the watchers, so rebinding the inputs to the new values does not echo them
        // back.
        mListAdatper.notifyDataSetChanged();
    }

    /**
     * Writes each edit of a price input into the detail it is currently pointed at. When pointed
     * at null, edits are dropped.
     */
    private class MyPriceTextWatcher implements TextWatcher {
        private ProductDetail mProductDetail;

        @SuppressWarnings("unused")
        private MyPriceTextWatcher() {

        }

        public MyPriceTextWatcher(ProductDetail mProductDetail) {
            this.mProductDetail = mProductDetail;
        }

        /**
         * 用于ListView复用时设置新的ProductDetail对象
         */
        public void setmProductDetail(ProductDetail mProductDetail) {
            this.mProductDetail = mProductDetail;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mProductDetail != null) {
                mProductDetail.setPrcie(s.toString());
            }
        }
    }

    /**
     * Writes each edit of a stock input into the detail it is currently pointed at. When pointed
     * at null, edits are dropped.
     */
    private class MyAmountTextWatcher implements TextWatcher {
        private ProductDetail mProductDetail;

        @SuppressWarnings("unused")
        private MyAmountTextWatcher() {
        }

        public MyAmountTextWatcher(ProductDetail mProductDetail) {
            this.mProductDetail = mProductDetail;
        }

        /**
         * 用于ListView复用时设置新的ProductDetail对象
         */
        public void setmProductDetail(ProductDetail mProductDetail) {
            this.mProductDetail = mProductDetail;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            s.toString();
            if (mProductDetail != null) {
                mProductDetail.setAmount(s.toString());
            }
        }
    }
}
