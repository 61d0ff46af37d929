/*
 * Lists the logged-in customer's mall orders, filtered by status, pages through them and lets the
 * user act on each order. Requests go out through orderAllBean.getCustomerOrderAll and come back
 * to this activity's BeanListener methods, which append the results to arryListThem, the list
 * MyAdapter renders. When ShoppingMainDialog returns a status, arryListThem is repointed to one of
 * several per-status cache lists, so each filter keeps its own loaded rows. Row buttons open
 * shipping, delivery-detail or price-change screens, cancel an order through cancel_orderBean, or
 * confirm a return through returnOlder; a cancellation or a result code of 2 from a child screen
 * clears the current list and reloads it.
 */
package com.teltalio.customer.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.bean.BeanListener;
import com.teltalio.bean.customer.shopping.Cancel_orderBean;
import com.teltalio.bean.union.shopping.bean.OrderAllBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.moder.OrderType;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ShoppingMyOrderBean;
import com.teltalio.model.mall.SpecValues;
import com.teltalio.model.response.Response;
import com.teltalio.systemdefine.MallDefine;
import com.teltalio.util.LogUtil;

import java.util.ArrayList;

/**
 * Listens for pull-to-refresh header and footer events, for its own clicks and for order-list
 * responses, so onStart, onCompelete and onError here serve only the order query; the cancel
 * request has its own listener.
 */
public class ShoppingActivity extends WeijinBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener, BeanListener {

    /**
     * Cache for the empty-status filter; it is selected only after the dialog returns a type whose
     * status is "".
     */
    private ArrayList<ShoppingMyOrderBean> arrayListAll = new ArrayList<>();
    /**
     * List currently shown and appended to; it starts as its own list and, once a filter is
     * picked, aliases one of the cache lists, so clearing it or adding to it changes that cache.
     */
    private ArrayList<ShoppingMyOrderBean> arryListThem = new ArrayList<>();
    /**
     * Per-status caches matched in onActivityResult: statuses "1" to "5" map to type1 to type5,
     * "6,9" to type6, "7" to type7 and "8" to type8; a confirmed return is also removed from
     * type8.
     */
    ArrayList<ShoppingMyOrderBean> arrayListtype1 = new ArrayList<>();
    ArrayList<ShoppingMyOrderBean> arrayListtype2 = new ArrayList<>();
    ArrayList<ShoppingMyOrderBean> arrayListtype3 = new ArrayList<>();
    ArrayList<ShoppingMyOrderBean> arrayListtype4 = new ArrayList<>();
    ArrayList<ShoppingMyOrderBean> arrayListtype5 = new ArrayList<>();
    ArrayList<ShoppingMyOrderBean> arrayListtype6 = new ArrayList<>();
    ArrayList<ShoppingMyOrderBean> arrayListtype7 = new ArrayList<>();
    ArrayList<ShoppingMyOrderBean> arrayListtype8 = new ArrayList<>();

    /**
     * Public static, so every instance shares it; setdata replaces its contents on each onCreate.
     */
    public static ArrayList<OrderType> arrayListtype = new ArrayList<OrderType>();
    MyAdapter adapter;
    /**
     * Decides what a null response means: a toast while paging, the empty-cart view otherwise;
     * once a footer load sets it, it stays true until a header refresh.
     */
    boolean isFooterLoad;
    boolean isEnd;
    OrderAllBean orderAllBean;
    Cancel_orderBean cancel_orderBean;
    Context context;
    private AbPullToRefreshView mAbPullToRefreshView;
    private TextView order_choose_tv;
    /**
     * Paging threshold: a request sends its current value as the row count, a footer load raises
     * it by 10 after sending, and onActivityResult rounds it to the selected cache's size.
     */
    private int count = 10;
    /**
     * Request code used when launching LogisticActivity; onActivityResult switches on the result
     * code, not on this value.
     */
    public static final int logisticsTAG = 3;// 物流标志位
    /**
     * Null until the filter dialog returns, so the first load sends an empty status.
     */
    private OrderType selectOrderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        context = this;
        // initView must run before getdata because it creates orderAllBean, and setListView must
        // run before the reply arrives because onCompelete uses the pull view and the adapter.
        initView();
        setdata();
        setListView();
        getdata(false);
    }

    void initView() {
        order_choose_tv = (TextView) findViewById(R.id.order_choose_tv);
        order_choose_tv.setOnClickListener(this);
        // Passes this activity as the listener, so list responses land in onCompelete and onError
        // below.
        orderAllBean = new OrderAllBean(this, this, BaseApplication.getLoginUserAccount(), BaseApplication.mallUrl);
        // Cancel uses its own listener, so its progress dialog and messages stay apart from the
        // list-query callbacks.
        cancel_orderBean = new Cancel_orderBean(this, new BeanListener() {//取消订单的回调

            @Override
            public void onStart(String tag) {
                showProgress("正在取消订单...");
            }

            @Override
            public void onError(String arg0, String arg1, String arg2) {
                cancelProgress();
                showMsg("订单取消失败！");
            }

            @Override
            public void onCompelete(String tag, Object bean) {
                cancelProgress();
                showMsg("订单取消成功！");
                // Clearing first makes getdata send empty min and max IDs, so the current filter
                // reloads from the start and the cancelled order shows its new state.
                arryListThem.clear();
                getdata(true);
            }
        }, BaseApplication.getLoginUserAccount(), BaseApplication.mallUrl);
        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Builds the query from the selected filter and the bounds of what is already loaded. Example:
     * with loaded rows whose first ID is A and last ID is Z, minId is A and maxId is Z; an empty
     * list sends both as "". The call passes maxId before minId, and count as text.
     */
    private void getdata(boolean islogistics) {
        String status = "";
        if (selectOrderType != null)
            status = selectOrderType.getStatus();
        String minId = "";
        String maxId = "";
        // The size check keeps get(0) from throwing on an empty list.
        if (arryListThem.size() != 0 && arryListThem.size() > 0) {
            minId = arryListThem.get(0).getOrderID();
            maxId = arryListThem.get(arryListThem.size() - 1).getOrderID();
        }
        orderAllBean.getCustomerOrderAll("", false, BaseApplication.getLoginUserCustromID(), status, maxId, minId,
                count + "", "0");
    }

    void setdata() {//获取全部状态
        // Clearing first keeps repeated onCreate calls from duplicating entries in the shared
        // static list.
        arrayListtype.clear();
        arrayListtype.addAll(OrderType.getOrderTypeAllData());
    }

    private void setListView() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        ListView list = (ListView) findViewById(R.id.allNotesListList);
        RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.all_notes_list_listview_head, null);
        RelativeLayout footerViewLayout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.all_notes_list_listview_footer, null);
        // ListView offsets positions for the header before calling the adapter, so getView and the
        // position tags index arryListThem directly.
        list.addHeaderView(hearderViewLayout);
        list.addFooterView(footerViewLayout);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        // The adapter reads arryListThem at call time, so repointing arryListThem only needs
        // notifyDataSetChanged.
        adapter = new MyAdapter();
        list.setAdapter(adapter);
    }

    public void onFooterLoad(AbPullToRefreshView view) {
        // Fewer rows than count means the last reply came back short, so paging stops. Example:
        // count 10 with 7 rows stops; with 10 rows it requests again and count becomes 20; if 10
        // more arrive, size 20 is not below 20 and a further load is allowed.
        if (arryListThem.size() < count) {
            mAbPullToRefreshView.onFooterLoadFinish();
            showMsg("数据加载完毕");
        } else {
            isFooterLoad = true;
            getdata(false);
            // Raised after getdata, so the request just sent still carries the old value, while
            // onCompelete compares the reply against the raised one.
            count = count + 10;
        }
    }

    public void onHeaderRefresh(AbPullToRefreshView view) {


        // Empties the current cache so getdata sends empty IDs and the reply rebuilds the list;
        // count keeps its present value.
        arryListThem.clear();
        isEnd = false;
        isFooterLoad = false;
        getdata(false);

    }

    /**
     * Caches row views so recycled rows skip findViewById; getView fills only lout, order_no,
     * order_date, state, order_ok, order_esc, bt_rout and change_or_ok.
     */
    class HodleView {
        public TextView order_no;
        public TextView order_date;
        public TextView state;
        public Button order_ok;
        public Button order_esc;
        public RelativeLayout bt_rout;
        public LinearLayout lout;
        public Button change_or_ok;
        public TextView order_price;
        public TextView description;
        public TextView specifications;
        public TextView customer;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_choose_tv:
                // Opens the status picker for a result; its choice is handled by the RESULT_OK
                // branch of onActivityResult.
                Intent intent = new Intent(this, ShoppingMainDialog.class);
                ShoppingActivity.this.startActivityForResult(intent, 1);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code only, so any child screen returning RESULT_OK or 2 takes
        // these branches whatever request code started it.
        switch (resultCode) {
            case RESULT_OK:
                selectOrderType = (OrderType) data.getSerializableExtra("statusname");
                order_choose_tv.setText(selectOrderType.getName());
                // A status matching none of these strings leaves arryListThem on its previous
                // list.
                if (selectOrderType.getStatus().equals("1")) {
                    arryListThem = arrayListtype1;
                } else if (selectOrderType.getStatus().equals("2")) {
                    arryListThem = arrayListtype2;
                } else if (selectOrderType.getStatus().equals("3")) {
                    arryListThem = arrayListtype3;
                } else if (selectOrderType.getStatus().equals("4")) {
                    arryListThem = arrayListtype4;
                } else if (selectOrderType.getStatus().equals("5")) {
                    arryListThem = arrayListtype5;
                } else if (selectOrderType.getStatus().equals("6,9")) {
                    arryListThem = arrayListtype6;
                } else if (selectOrderType.getStatus().equals("7")) {
                    arryListThem = arrayListtype7;
                } else if (selectOrderType.getStatus().equals("")) {
                    arryListThem = arrayListAll;
                } else if (selectOrderType.getStatus().equals("8")) {
                    arryListThem = arrayListtype8;
                }
                // Rounds the cache size up to a multiple of 10, with a minimum of 10, so paging
                // continues from where this filter stopped. Example: 23 rows gives (32 / 10) * 10
                // = 30; 0 rows gives max(10, 0) = 10.
                count = Math.max(10, ((arryListThem.size() + 9) / 10) * 10);
                // An empty cache triggers a load and shows the empty view; onCompelete switches
                // back to the list if rows arrive.
                if (arryListThem.size() == 0) {
                    getdata(false);
                    mAbPullToRefreshView.setVisibility(View.GONE);
                    findViewById(R.id.none_cart).setVisibility(View.VISIBLE);
                } else {
                    mAbPullToRefreshView.setVisibility(View.VISIBLE);
                    findViewById(R.id.none_cart).setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            // Result code 2 clears the current cache and refetches it from the start.
            case 2:
                arryListThem.clear();
                getdata(true);
                break;
            default:
                break;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCompelete(String tag, Object bean) {
        cancelProgress();
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        // A null reply while paging only means no more rows; otherwise the filter is empty and the
        // empty-cart view replaces the list.
        if (bean == null) {
            if (isFooterLoad) {
                showToast("以无更多数据");
            } else {
                mAbPullToRefreshView.setVisibility(View.GONE);
                findViewById(R.id.none_cart).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.none_cart).setVisibility(View.GONE);
            mAbPullToRefreshView.setVisibility(View.VISIBLE);
            ArrayList<ShoppingMyOrderBean> thmp = (ArrayList<ShoppingMyOrderBean>) bean;
            if (thmp != null) {
                // Compared with count after a footer load has already raised it, so a full page on
                // the second load (10 rows against 20) also sets isEnd.
                if (thmp.size() < count) {
                    isEnd = true;
                }
                // Appends to whichever cache arryListThem points at when the reply arrives.
                arryListThem.addAll(thmp);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(String arg0, String arg1, String arg2) {
        cancelProgress();
        // Both finish calls stop whichever spinner, header or footer, started the request.
        mAbPullToRefreshView.onFooterLoadFinish();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public void onStart(String tag) {
        showProgress("加载中");
    }

    /**
     * Renders arryListThem as one order per row; aProducts is reassigned to the bound order's
     * products on every getView.
     */
    class MyAdapter extends BaseAdapter implements View.OnClickListener {
        ArrayList<Product> aProducts = new ArrayList<Product>();

        @Override
        public int getCount() {
            return arryListThem == null ? 0 : arryListThem.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values, so the click handlers take orders from
            // arryListThem by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View converView, ViewGroup parent) {
            final ShoppingMyOrderBean bean = arryListThem.get(position);
            HodleView hodleView = null;
            if (converView == null) {
                converView = LayoutInflater.from(context).inflate(R.layout.shopping_main_list_item, null);
                hodleView = new HodleView();
                hodleView.lout = (LinearLayout) converView.findViewById(R.id.lout);
                hodleView.order_no = (TextView) converView.findViewById(R.id.order_no);
                hodleView.order_date = (TextView) converView.findViewById(R.id.order_date);
                hodleView.state = (TextView) converView.findViewById(R.id.state);
                hodleView.order_ok = (Button) converView.findViewById(R.id.order_ok);
                hodleView.order_ok.setOnClickListener(this);

                hodleView.order_esc = (Button) converView.findViewById(R.id.order_esc);
                hodleView.order_esc.setOnClickListener(this);
                hodleView.bt_rout = (RelativeLayout) converView.findViewById(R.id.bt_rout);

                hodleView.change_or_ok = (Button) converView.findViewById(R.id.change_or_ok);
                // The order-level price button shares its listener with the per-product buttons;
                // both carry an {order, product} array as their tag.
                hodleView.change_or_ok.setOnClickListener(updatePriceClickListener);

                converView.setTag(hodleView);
            } else {
                hodleView = (HodleView) converView.getTag();
            }
            MallDefine.OrderStatus state = bean.getState();
            aProducts = bean.getList();
            // Product rows are rebuilt on each bind because a recycled row may still hold another
            // order's products.
            hodleView.lout.removeAllViews();
            int size = aProducts.size();
            for (int i = 0; i < size; i++) {
                View v = LayoutInflater.from(context).inflate(R.layout.sell_order_items, null);
                hodleView.lout.addView(v);
                // These are looked up in the row, not in the product view, so each loop pass sets
                // the same message views; an order with no products leaves them as the recycled
                // row had them.
                TextView buynerMessageInfo = (TextView) converView.findViewById(R.id.buyner_message_info);
                TextView buynerMessage = (TextView) converView.findViewById(R.id.buyner_message);
                if (!(bean.getBuyersMessage().equals(""))) {
                    buynerMessage.setVisibility(View.VISIBLE);
                } else {
                    buynerMessage.setVisibility(View.GONE);
                }
                TextView order_price = (TextView) v.findViewById(R.id.order_price);
                // Line total as a float. Example: price "12.5" and amount "2" display as
                // ￥12.5*2=￥25.0; text that is not a number makes parseFloat throw.
                float f = Float.parseFloat(aProducts.get(i).getPrice()) * Float.parseFloat(aProducts.get(i).getAmount());
                order_price.setText("￥" + aProducts.get(i).getPrice() + "*" + aProducts.get(i).getAmount()
                        + "=￥" + f);
                buynerMessageInfo.setText(bean.getBuyersMessage());
                TextView customer = (TextView) v.findViewById(R.id.customer);
                if (bean.getCustomerInfo().getName() == null) {
                    customer.setText("");
                } else {
                    customer.setText(bean.getCustomerInfo().getName());
                }
                TextView description = (TextView) v.findViewById(R.id.description);
                description.setText(aProducts.get(i).getpName());

                TextView specifications = (TextView) v.findViewById(R.id.specifications);
                String str = "";
                ArrayList<SpecValues> values = aProducts.get(i).getSpecValues();
                if (values != null && values.size() > 0) {
                    for (int t = 0; t < values.size(); t++) {
                        // Each spec value gets a carriage return in front, so values "red" and "L"
                        // become "\rred\rL".
                        str = str + "\r" + values.get(t).getValue();
                    }
                }
                specifications.setText(str);

                Button updatePrice = (Button) v.findViewById(R.id.updatePrice);
                // Per-product price buttons are hidden in these states and otherwise shown only
                // for multi-product orders; a single-product WaitPay order gets change_or_ok
                // instead, so exactly one kind of price button shows for WaitPay.
                if (state.equals(MallDefine.OrderStatus.ApplicationReturn) ||
                        state.equals(MallDefine.OrderStatus.Payed) || state.equals(MallDefine.OrderStatus.Canceled)
                        || state.equals(MallDefine.OrderStatus.Closed)) {
                    updatePrice.setVisibility(View.GONE);
                } else {
                    updatePrice.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                }

                // Colours are set for every product button, visible or not.
                if (state.equals(MallDefine.OrderStatus.WaitPay)) {
                    updatePrice.setTextColor(Color.BLACK);
                    updatePrice.setBackgroundDrawable(ShoppingActivity.this.getResources().getDrawable(
                            R.drawable.shopping_status));
                } else {
                    updatePrice.setTextColor(Color.WHITE);
                    updatePrice.setBackgroundDrawable(ShoppingActivity.this.getResources().getDrawable(
                            R.drawable.shopping_status_red));
                }
                // updatePriceClickListener reads this tag back as {order, product}.
                updatePrice.setTag(new Object[]{bean, aProducts.get(i)});
                updatePrice.setOnClickListener(updatePriceClickListener);
            }
            hodleView.order_no.setTag(bean);
            hodleView.order_no.setText(bean.getOrderID());
            hodleView.order_date.setText(bean.getEntryTime());
            hodleView.state.setText(bean.getStatusText());
            LogUtil.log("OrderList", "OrderStatus :" + state);
            // Each visible case resets texts and tags because recycled rows keep values from their
            // previous order; the default case hides every button, so stale tags there can't be
            // clicked.
            switch (state) {
                case WaitPay:
                    hodleView.order_esc.setVisibility(View.VISIBLE);
                    hodleView.order_ok.setVisibility(View.VISIBLE);
                    // The {order, first product} tag is what updatePriceClickListener reads;
                    // get(0) needs the order to have at least one product.
                    hodleView.change_or_ok.setVisibility(size > 1 ? View.GONE : View.VISIBLE);
                    hodleView.change_or_ok.setTag(new Object[]{bean, aProducts.get(0)});
                    hodleView.bt_rout.setVisibility(View.VISIBLE);
                    hodleView.order_ok.setText("确认订单");
                    hodleView.order_esc.setText("取消订单");
                    hodleView.change_or_ok.setText("改价/确认");
                    // MyAdapter.onClick casts this position tag back to Integer.
                    hodleView.order_esc.setTag(position);
                    hodleView.order_ok.setTag(position);
                    break;
                case ApplicationReturn:
                    hodleView.order_ok.setVisibility(View.VISIBLE);
                    hodleView.order_esc.setVisibility(View.GONE);
                    hodleView.change_or_ok.setVisibility(View.GONE);
                    hodleView.bt_rout.setVisibility(View.VISIBLE);
                    hodleView.order_ok.setText("同意");
                    hodleView.order_esc.setTag(position);
                    hodleView.order_ok.setTag(position);
                    break;
                case Payed:
                    hodleView.order_ok.setVisibility(View.VISIBLE);
                    hodleView.bt_rout.setVisibility(View.VISIBLE);

                    hodleView.order_esc.setVisibility(View.GONE);
                    hodleView.change_or_ok.setVisibility(View.GONE);


                    hodleView.order_ok.setText("发货");
                    hodleView.order_esc.setTag(position);
                    hodleView.order_ok.setTag(position);
                    break;
                case Sended:
                    hodleView.order_ok.setVisibility(View.VISIBLE);
                    hodleView.order_esc.setVisibility(View.GONE);
                    hodleView.change_or_ok.setVisibility(View.GONE);

                    hodleView.bt_rout.setVisibility(View.VISIBLE);
                    hodleView.order_ok.setText("物流详情");
                    // Replaces the text from getStatusText with a fixed label for sent orders.
                    hodleView.state.setText("待买家收货");
                    hodleView.order_esc.setTag(position);
                    hodleView.order_ok.setTag(position);
                    break;
                default:
                    hodleView.order_esc.setVisibility(View.GONE);
                    hodleView.order_ok.setVisibility(View.GONE);
                    hodleView.change_or_ok.setVisibility(View.GONE);
                    hodleView.bt_rout.setVisibility(View.GONE);
                    break;

            }

            return converView;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Every button routed here must carry an Integer tag; change_or_ok and updatePrice use
            // another listener because their tags are arrays.
            int index = (Integer) v.getTag();
            switch (id) {

                case R.id.order_ok:
                    final ShoppingMyOrderBean bean = arryListThem.get(index);
                    // Only Payed, Sended and ApplicationReturn act here, the states in which
                    // getView shows order_ok.
                    switch (bean.getState()) {
                        case Payed://发货
                            Intent intent = new Intent();
                            intent.putExtra("orderid", bean.getOrderID());
                            intent.putExtra("ShoppingMyOrderBean", bean);
                            intent.setClass(ShoppingActivity.this, LogisticActivity.class);
                            // Started for a result, so whatever result code the shipping screen
                            // returns goes through the result-code switch in onActivityResult.
                            ShoppingActivity.this.startActivityForResult(intent, logisticsTAG);
                            break;
                        case Sended://物流详情
                            Intent intent2 = new Intent();
                            intent2.putExtra("orderid", bean.getOrderID());
                            // The same product list is sent under both keys.
                            intent2.putExtra("ProdcutInfo", arryListThem.get(index).getList());
                            intent2.putExtra("Pname", arryListThem.get(index).getList());
                            intent2.setClass(ShoppingActivity.this, DeliveryDetails.class);
                            ShoppingActivity.this.startActivity(intent2);
                            break;
                        case ApplicationReturn:
                            // returnOlder's task reads tempOrder when it runs, not here.
                            tempOrder = bean;
                            returnOlder();
                            break;
                    }
                    break;
                case R.id.order_esc:
                    final ShoppingMyOrderBean bean2 = arryListThem.get(index);
                    // Cancels only when the raw status is "1"; getView shows order_esc only for
                    // WaitPay rows.
                    if (bean2.getStatus().equals("1")) {//取消订单
                        cancel_orderBean.Cancel_order(bean2.getOrderID());
                        break;
                    }
            }
        }
    }

    /**
     * Order awaiting return confirmation; set just before returnOlder runs.
     */
    private ShoppingMyOrderBean tempOrder;
    private CustomerAsyncTask mRegistTask = null;

    private void returnOlder() {
        // The task object is built once and reused for later returns, with tempOrder supplying the
        // order each time it runs.
        if (mRegistTask == null) {
            mRegistTask = new CustomerAsyncTask(this) {
                Response res = null;

                @Override
                public void onPrepare() {
                    super.onPrepare();
                }

                @Override
                public void doInBack() {

                    // The reply is kept in res for onPosExcute to read.
                    res = getMallApi().confirmReturnOrder(BaseApplication.getLoginUserAccount(),
                            tempOrder.getOrderID());

                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    // A FAIL reply leaves the caches unchanged.
                    if (res.flag == Response.FLAG.FAIL) {
                        showMsg(res.errorMessage);
                    } else {
                        // Both branches show errorMessage. On success, the row is removed from
                        // arrayListtype8 and the selected cache.
                        showMsg(res.errorMessage);
                        arrayListtype8.remove(tempOrder);
                        arryListThem.remove(tempOrder);
                        adapter.notifyDataSetChanged();
                    }

                }
            };
            mRegistTask.setMessage(getString(R.string.load_password));
        }
        mRegistTask.excute();
    }

    /**
     * Shared by change_or_ok and the per-product updatePrice buttons; both tag an {order, product}
     * array, read back as os[0] and os[1].
     */
    private View.OnClickListener updatePriceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //更改价格、确认订单
            Object[] os = (Object[]) v.getTag();
            ShoppingMyOrderBean bean = (ShoppingMyOrderBean) os[0];
            Product p = (Product) os[1];
            Intent intent = new Intent();
            intent.putExtra("order", bean);
            intent.putExtra("product", p);
            intent.putExtra("CustomerID", BaseApplication.getLoginUserCustromID());
            intent.setClass(ShoppingActivity.this, ChangePrice.class);
            // Request code 4 is not checked in onActivityResult; if this screen returns result
            // code 2, the current filter is cleared and reloaded.
            ShoppingActivity.this.startActivityForResult(intent, 4);
        }
    };
}
