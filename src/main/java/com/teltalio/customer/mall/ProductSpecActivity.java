/*
 * Lets a merchant pick a spec template, tick values for each spec category and then enter a price
 * and stock for every combination of the ticked values. The edited ProductSpecClassityEntity
 * arrives in the "data" intent extra and goes back the same way. The template ID "-100" stands for
 * the built-in "无规格" (no spec) choice. setArray holds the ticked values for each category in
 * speces. dataChange rebuilds entityList from setArray as the cross product of those values, and
 * listAdatper shows entityList as editable price and stock rows. A popup window is used both for
 * the template list, which loadData fetches, and for setting price and stock on all rows at once.
 */
package com.teltalio.customer.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.mall.SepcValueBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.ProductSpecClassityEntity;
import com.teltalio.customer.enty.ProductSpecClassityEntity.Speces;
import com.teltalio.customer.enty.ProductSpecEntity;
import com.teltalio.customer.enty.Values;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.p2p.yjfastpayment.ui.MyGridView;
import com.teltalio.p2p.yjfastpayment.ui.MyListView;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also the BeanListener for mSpecValueBean, whose onCompelete callback receives the spec values
 * when an existing template is edited without a spec change.
 */
public class ProductSpecActivity extends WeijinBaseActivity implements
		BeanListener {
	EditText editPrice, editStock;
	TextView tvCustomTemplate;
	// 弹出窗口
	private PopupWindow popWindow;
	View popWindowSpecView;
	View popWindowSettingView;

	MyListView listViewStock;
	ListView popListView;
	ListView listView;

	// 模板数据
	List<ProductSpecClassityEntity> productSpecClassityEntityList;

	// 载入数据返回的标准规格
	List<Speces> speces;
	// 当前选中的模板
	ProductSpecClassityEntity currentData;

	/**
	 * Index i holds the ticked Values of speces.get(i), so its length always matches speces; it is
	 * null in the no-spec case.
	 */
	Set<Values>[] setArray;

	/**
	 * One entry per combination of ticked values, each with its own price and stock; listAdatper
	 * renders it and finishForResult returns it.
	 */
	ArrayList<ProductSpecEntity> entityList = new ArrayList<ProductSpecEntity>();

	TextView btAllSetting;
	CustomerAsyncTask asyncTask;
	private SepcValueBean mSpecValueBean;
	private int SpecCount;

	/**
	 * findViewById must run before initData, because initData writes to tvCustomTemplate and
	 * notifies the adapters bound there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quick_publish_spec);
		setLeft("商品规格");
		findViewById();
		initPopWindowSepc();
		initData();
	}

	@Override
	protected void doLeft() {

	}

	/**
	 * Without the "data" extra nothing is loaded, and the finish button then closes the screen
	 * with no result.
	 */
	private void initData() {
		currentData = (ProductSpecClassityEntity) getIntent()
				.getSerializableExtra("data");
		if (currentData != null) {
			entityList = currentData.getStockList();
			if (entityList == null) {
				entityList = new ArrayList<ProductSpecEntity>();
			}
			if ("-100".equals(currentData.getTemplateID())) {
				initDataNoSpe(currentData);
			} else {
				if (!currentData.isUpDate()) { // 如果不是模板修改
					mainDataChange(currentData);
				} else {
					if (currentData.isUpDateChange()) {// 如果模板修改 规格发生变化
						mainDataChange(currentData);
					} else { // 如果模板修改 规格没有发生变化
						// Only this branch creates mSpecValueBean, so onCompelete fires only when
						// an existing template is edited and its specs have not changed.
						mSpecValueBean = new SepcValueBean(this, this,
								BaseApplication.getLoginUserAccount(),
								BaseApplication.mallBaseUrl);
						dealData();
					}
				}
			}
		}

	}

	/**
	 * Joins the spec IDs with commas, so IDs 3 and 7 give "3,7"; the trailing comma is dropped. A
	 * null spec list falls back to the no-spec template.
	 */
	private void dealData() {
		List<Speces> speL = currentData.getSpeces();
		if (speL == null) {
			currentData.setTemplateID("-100");
			currentData.setTemplateName("无规格");
			mainDataChange(currentData);
		} else {
			SpecCount = speL.size();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < speL.size(); i++) {
				Speces spec = speL.get(i);
				sb.append(spec.getSpecID() + ",");
			}
			String specids = "";
			if (sb.length() > 0) {
				specids = sb.substring(0, sb.length() - 1);
			}
			mSpecValueBean.getList("specids", specids);
		}
	}

	/**
	 * The header row holds the template picker and the footer holds the stock list and the
	 * bulk-setting button, so both scroll with the category list.
	 */
	private void findViewById() {
		listView = (ListView) findViewById(R.id.activity_spec_list);
		listView.setClickable(false);
		View v = getLayoutInflater().inflate(
				R.layout.quick_publish_spec_list_item_top, null);
		View bottom = getLayoutInflater().inflate(
				R.layout.quick_publish_spec_list_item_setting, null);
		bottom.setBackgroundColor(getResources().getColor(R.color.mall_back));
		bottom.setClickable(false);
		listView.setClickable(false);
		listView.addHeaderView(v);
		listView.addFooterView(bottom);

		tvCustomTemplate = (TextView) v.findViewById(R.id.custom_spec_template);
		tvCustomTemplate.setOnClickListener(ol);

		bottom.findViewById(R.id.mall_publish_spec_text_setting)
				.setOnClickListener(ol);
		listViewStock = (MyListView) bottom
				.findViewById(R.id.mall_publish_spec_listview_stock);
		listViewStock.setEnabled(false);
		listViewStock.setAdapter(listAdatper);
		listView.setAdapter(mListAdatper);
		findViewById(R.id.mall_publish_spec_bt_finish).setOnClickListener(ol);
	}

	/**
	 * Keeps the stock list taken from the incoming data rather than rebuilding it, and clears
	 * speces and setArray so the category list shows no rows.
	 */
	private void initDataNoSpe(ProductSpecClassityEntity data) {
		String strN = data.getTemplateName();
		if (!StringUtil.isEmpty(strN)) {
			tvCustomTemplate.setText(strN);
		}
		currentData.setTemplateID("-100");
		currentData.setTemplateName("无规格");

		listAdatper.notifyDataSetChanged();
		speces = null;
		setArray = null;
		mListAdatper.notifyDataSetChanged();
	}


	/**
	 * 当自定义规格有选中时更改主界面的显示
	 * 
	 * @param data
	 *            接口传递过来的某条数据
	 */
	private void mainDataChange(ProductSpecClassityEntity data) {
		// The no-spec template replaces entityList with a single "无规格" row, unless this is an
		// update whose specs have not changed. Otherwise setArray is rebuilt from the Values
		// already flagged checked, and entityList is left for dataChange to rebuild.
		String strN = data.getTemplateName();
		if (!StringUtil.isEmpty(strN)) {
			tvCustomTemplate.setText(strN);
		}
		currentData = data;
		if ("-100".equals(data.getTemplateID())) { // 无规格情况
			if (!data.isUpDate() || data.isUpDateChange()) {
				entityList.clear();
				ProductSpecEntity obj = new ProductSpecEntity();
				List<Values> listV  = new ArrayList<Values>();
				Values valu = new Values();
				valu.setValue("无规格");
				listV.add(valu);
				obj.setValue(listV);
				entityList.add(obj);
			}
			listAdatper.notifyDataSetChanged();
			speces = null;
			setArray = null;
		} else {
			speces = data.getSpeces();
			int size = 0;
			if (speces != null) {
				size = speces.size();
			}
			setArray = new Set[size];
			for (int i = 0; i < size; i++) {
				setArray[i] = new HashSet<Values>();
				List<Values> values = speces.get(i).getValues();
				for (int j = 0; j < values.size(); j++) {
					Values value = values.get(j);
					if (value.isChecked()) {
						setArray[i].add(value);
					}
				}
			}
		}
		mListAdatper.notifyDataSetChanged();
	}

	/**
	 * Request code 11 is the one used when SettingLayoutEditActivity is opened from the popup
	 * title; the template it returns is appended to the popup list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 11) {
				ProductSpecClassityEntity ntity = (ProductSpecClassityEntity) data
						.getSerializableExtra("data");
				productSpecClassityEntityList.add(ntity);
			}
		}
	}

	private void showPopWindowSepc(View contentView) {
		popWindow.setContentView(contentView);
		popWindow.showAtLocation((View) findViewById(R.id.mall_publish_spec_bt_finish),
				Gravity.CENTER, 0, 0);
	}

	// 弹出窗口 头布局监听
	private void initPopWindowSepc() {
		// Both popup layouts share the single popWindow; showPopWindowSepc swaps in whichever one
		// is needed.
		popWindowSpecView = getLayoutInflater().inflate(
				R.layout.spec_popup_window, null);
		popWindowSettingView = getLayoutInflater().inflate(
				R.layout.pop_view_stock_setting, null);

		popWindowSpecView.findViewById(R.id.spec_popup_title).setOnClickListener(ol);
		popWindowSettingView.findViewById(R.id.pop_win_setting_text_cancel)
				.setOnClickListener(ol);
		popWindowSettingView.findViewById(R.id.pop_win_setting_text_ok)
				.setOnClickListener(ol);

		editPrice = (EditText) popWindowSettingView
				.findViewById(R.id.pop_win_setting_edit_prise);
		editStock = (EditText) popWindowSettingView
				.findViewById(R.id.pop_win_setting_edit_stock);

		popListView = (ListView) popWindowSpecView
				.findViewById(R.id.spec_popup_list);
		popListView.setAdapter(popListAdatper);
		popListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popWindow.dismiss();
				ProductSpecClassityEntity d = productSpecClassityEntityList
						.get(position);
				// Picking the template that is already current does nothing, so the user's ticks
				// and prices are kept. A real template also calls dataChange to rebuild the rows
				// from the values ticked so far.
				if (currentData == null || !currentData.equals(d)) {
					if ("-100".equals(d.getTemplateID())) {
						mainDataChange(d);
					} else {
						mainDataChange(d);
						dataChange();
					}
				}
			}
		});

		popWindow = new PopupWindow(this);
		popWindow.setWidth(LayoutParams.MATCH_PARENT);
		popWindow.setHeight(LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// The alpha byte is zero, so the background is fully transparent and the full-screen popup
		// shows the activity behind it.
		ColorDrawable dw = new ColorDrawable(0x00008000);
		popWindow.setBackgroundDrawable(dw);

		// 当魔板 点击 面板外时 关闭弹出框
		popWindowSpecView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = popWindowSpecView
						.findViewById(R.id.spec_relat_parent);
				int height = view.getTop();
				int heightB = view.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > heightB) {
						popWindow.dismiss();
					}
				}
				return true;
			}
		});
	}

	OnClickListener ol = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.spec_popup_title:
				goActivityForResult(SettingLayoutEditActivity.class, 11);
				ProductSpecActivity.this.popWindow.dismiss();
				break;
			case R.id.pop_win_setting_text_cancel:
				popWindow.dismiss();
				break;
			// Writes the same price and stock strings to every row, blank ones included, and then
			// redraws the stock list.
			case R.id.pop_win_setting_text_ok:
				popWindow.dismiss();
				String strPrice = editPrice.getText().toString();
				String strStock = editStock.getText().toString();
				Iterator<ProductSpecEntity> it = entityList.iterator();
				while (it.hasNext()) {
					ProductSpecEntity element = it.next();
					element.setPrice(strPrice);
					element.setStock(strStock);
				}
				listAdatper.notifyDataSetChanged();
				break;
			case R.id.mall_publish_spec_text_setting:// 批量设置价格 库存
				if (entityList.isEmpty()) {
					showMsg(getString(R.string.toast_choise_guige));
				} else {
					showPopWindowSepc(popWindowSettingView);
				}
				break;
			case R.id.mall_publish_spec_bt_finish:
				finishForResult();
				break;
			// The first tap fetches the templates, and loadData opens the popup once they arrive;
			// later taps reuse the cached list.
			case R.id.custom_spec_template:
				if (productSpecClassityEntityList == null) {
					loadData();
				} else {
					showPopWindowSepc(popWindowSpecView);
				}
				break;
			// The row position is read from the checkbox tag set in mListAdatper.getView, so the
			// toggle goes to the right spec category.
			case R.id._spec_list_item_bt_open:
				CheckBox btC = (CheckBox) v;
				int position = (Integer) v.getTag();
				boolean b = btC.isChecked();
				speces.get(position).setOpenAll(b);
				mListAdatper.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Lists the spec categories; each row embeds a GridAdapter of checkboxes for that category's
	 * values.
	 */
	BaseAdapter mListAdatper = new BaseAdapter() {
		@Override
		public int getCount() {

			return speces != null ? speces.size() : 0;
		}

		@Override
		public Speces getItem(int position) {
			return speces != null ? speces.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldListView holdView;
			if (convertView == null) {
				holdView = new HoldListView();
				convertView = getLayoutInflater().inflate(
						R.layout.quick_publish_spec_list_item_classity, null);
				holdView.textName = (TextView) convertView
						.findViewById(R.id.spec_classity_name);
				holdView.gridView = (MyGridView) convertView
						.findViewById(R.id.mall_publish_spec_gridview_);
				holdView.checkArrow = (CheckBox) convertView
						.findViewById(R.id._spec_list_item_bt_open);
				holdView.gridView.setAdapter(new GridAdapter());
				holdView.checkArrow.setOnClickListener(ol);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldListView) convertView.getTag();
			}
			// Recycled rows keep their GridAdapter, so the position and expand flag must be reset
			// before setData triggers the redraw.
			GridAdapter gridAdatper = (GridAdapter) holdView.gridView
					.getAdapter();
			gridAdatper.setPosition(position);
			gridAdatper.setOpenAll(getItem(position).isOpenAll());
			List<Values> valu = getItem(position).getValues();
			gridAdatper.setData(valu);
			// The grid never shows more than six values while collapsed, so the expand arrow
			// appears only when there are more than six.
			if (valu != null && valu.size() <= 6) {
				holdView.checkArrow.setVisibility(View.GONE);
			} else {
				holdView.checkArrow.setVisibility(View.VISIBLE);
			}
			holdView.checkArrow.setTag(position);
			holdView.textName.setText(getItem(position).getName());
			return convertView;
		}
	};

	BaseAdapter listAdatper = new BaseAdapter() {
		// Records which row and which field (0 price, 1 stock) was touched, so the next getView
		// can give focus back to that field after a redraw. Returns false so the EditText still
		// handles the touch itself.
		OnTouchListener otl = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					indexParent = (Integer) v.getTag(R.id.tag_first);
					indexChild = (Integer) v.getTag(R.id.tag_second);
				}
				return false;
			}
		};

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public ProductSpecEntity getItem(int position) {
			return entityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductSpecEntity entity = getItem(position);
			HoldView holdView;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mall_publish_spec_list_item, null);
				holdView = new HoldView();
				holdView.textTitle = (TextView) convertView
						.findViewById(R.id.mall_publish_spec_item_text_title);
				holdView.editPrice = (EditText) convertView
						.findViewById(R.id.mall_publish_spec_item_edit_price);
				holdView.editStock = (EditText) convertView
						.findViewById(R.id.mall_publish_spec_item_edit_stock);
				MyTextWatcher myTextWatch = new MyTextWatcher();
				holdView.editPrice.addTextChangedListener(myTextWatch);
				// The watcher is stored in the plain tag, and the keyed tags tag_first and
				// tag_second hold the position and field index.
				holdView.editPrice.setTag(myTextWatch);

				MyTextWatcher myTextWatch1 = new MyTextWatcher();
				holdView.editStock.addTextChangedListener(myTextWatch1);
				holdView.editStock.setTag(myTextWatch1);

				holdView.editPrice.setOnTouchListener(otl);
				holdView.editStock.setOnTouchListener(otl);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.editPrice.setTag(R.id.tag_first, position);
			holdView.editPrice.setTag(R.id.tag_second, 0);
			holdView.editStock.setTag(R.id.tag_first, position);
			holdView.editStock.setTag(R.id.tag_second, 1);

			// setLoc must run before the setText calls below. Those calls fire afterTextChanged,
			// and with a stale location a recycled row would write this row's text into another
			// row's entity.
			MyTextWatcher myTextWatch = (MyTextWatcher) holdView.editPrice
					.getTag();
			myTextWatch.setLoc(position, 0);

			MyTextWatcher myTextWatch1 = (MyTextWatcher) holdView.editStock
					.getTag();
			myTextWatch1.setLoc(position, 1);
			if (entity.getValue() != null && entity.getValue().size() > 0) {
				holdView.textTitle.setVisibility(View.VISIBLE);
				holdView.textTitle.setText(entity.toString());
			} else {
				holdView.textTitle.setVisibility(View.GONE);
				holdView.textTitle.setText(entity.toString());
			}
			holdView.editPrice.setText(entity.getPrice());
			holdView.editStock.setText(entity.getStock());
			holdView.editPrice.clearFocus();
			holdView.editStock.clearFocus();
			if (indexParent != -1 && indexChild != -1) {
				if (indexParent == position) {
					if (indexChild == 0) { // 点击的是 价格
						holdView.editPrice.requestFocus();
					} else { // 点击的是库存
						holdView.editStock.requestFocus();
					}
				}
			}
			return convertView;
		}

		// Copies every edit straight into the entity at mParent, so typed prices and stocks
		// survive recycling and reach finishForResult.
		class MyTextWatcher implements TextWatcher {
			private int mParent;
			private int mChild;

			private void setLoc(int parent, int child) {
				this.mParent = parent;
				this.mChild = child;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					if (mChild == 0) {
						getItem(mParent).setPrice(s.toString());
					} else {
						getItem(mParent).setStock(s.toString());
					}
				}
			}
		}
	};

	class HoldView {
		TextView textTitle;
		EditText editPrice, editStock;
	}

	/**
	 * Lists the templates in the popup and marks the current one, matched by template ID, in red
	 * with a check image.
	 */
	BaseAdapter popListAdatper = new BaseAdapter() {

		@Override
		public int getCount() {
			return productSpecClassityEntityList != null ? productSpecClassityEntityList
					.size() : 0;
		}

		@Override
		public ProductSpecClassityEntity getItem(int position) {
			return productSpecClassityEntityList != null ? productSpecClassityEntityList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldPopListView holdView;
			if (convertView == null) {
				holdView = new HoldPopListView();
				convertView = getLayoutInflater().inflate(
						R.layout.sepc_pop_list_item, null);
				holdView.textName = (TextView) convertView
						.findViewById(R.id.spec_plate_name);
				holdView.img = (ImageView) convertView
						.findViewById(R.id.spec_plate_img_flag);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldPopListView) convertView.getTag();
			}
			holdView.textName.setText(getItem(position).getTemplateName());
			if (currentData != null
					&& currentData.getTemplateID().equals(
							getItem(position).getTemplateID())) {
				holdView.textName.setTextColor(Color.parseColor("#cd0000"));
				holdView.img.setBackgroundResource(R.drawable.spec_plate_item_checked);
			} else {
				holdView.textName.setTextColor(Color.parseColor("#3d4245"));
				holdView.img.setBackgroundResource(android.R.color.transparent);
			}
			return convertView;
		}

		class HoldPopListView {
			TextView textName;
			ImageView img;
		}
	};

	/**
	 * -1 means no price or stock field has been touched yet, so no row claims focus.
	 */
	private Integer indexParent = -1;
	private Integer indexChild = -1;

	class HoldListView {
		TextView textName;
		MyGridView gridView;
		CheckBox checkArrow;
	}

	/**
	 * Shows one spec category's values as checkboxes and keeps setArray[positionParent] in step
	 * with the ticks.
	 */
	class GridAdapter extends BaseAdapter {

		private List<Values> mList;

		private boolean isOpenAll;

		private int positionParent;

		public GridAdapter() {
		}

		public void setPosition(int position) {
			this.positionParent = position;
		}

		public void setOpenAll(boolean open) {
			this.isOpenAll = open;
		}

		public void setData(List<Values> list) {
			this.mList = list;
			notifyDataSetChanged();
		}

		/**
		 * A null list gives 0 rows and six or fewer values show all of them. With more than six,
		 * only six show until expanded; for example, nine values show 6 collapsed and 9 expanded.
		 */
		@Override
		public int getCount() {
			int i = 6;
			if (mList != null) {
				if (mList.size() > 6) {
					if (isOpenAll) {
						i = mList.size();
					}
				} else {
					i = mList.size();
				}
			} else {
				i = 0;
			}
			return i;
		}

		@Override
		public Values getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckBox checkBox;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mall_publish_spec_grid_item, null);
				checkBox = (CheckBox) convertView
						.findViewById(R.id.check_box_position_name);
				convertView.setTag(checkBox);
			} else {
				checkBox = (CheckBox) convertView.getTag();
			}
			Values values = getItem(position);
			checkBox.setTag(values);
			checkBox.setTag(R.id.tag_first, position);
			// The listener is removed before setChecked, so rebinding a recycled checkbox does not
			// write into setArray or rebuild the rows.
			checkBox.setOnCheckedChangeListener(null);
			// Ticked state comes from set membership, so it relies on how Values defines equals
			// and hashCode.
			if (setArray[positionParent].contains(values)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(listener);
			checkBox.setText(values.getValue());
			return convertView;
		}

		private OnCheckedChangeListener listener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Updates the category's set and the checked flag on the Values object, then
				// rebuilds every combination row. Any prices already typed into entityList are
				// lost in that rebuild.
				if (isChecked) {
					setArray[positionParent].add((Values) buttonView.getTag());
				} else {
					setArray[positionParent].remove(buttonView.getTag());
				}
				int positio = (Integer) buttonView.getTag(R.id.tag_first);
				getItem(positio).setChecked(isChecked);
				dataChange();
			}
		};
	}

	/**
	 * Stops on the first row with no price, for example showing "第2条价格未设置" for the second row, and
	 * returns nothing. A blank stock defaults to "1". Editing an existing template marks it as
	 * changed so the caller knows the specs were redone.
	 */
	protected void finishForResult() {
		if (currentData != null && !entityList.isEmpty()) {
			Intent data = new Intent();

			int size = entityList.size();
			for (int i = 0; i < size; i++) {
				ProductSpecEntity fData = entityList.get(i);
				if (StringUtil.isEmpty(fData.getPrice())) {
					showToast("第" + (i + 1) + "条价格未设置");
					return;
				} else if (StringUtil.isEmpty(fData.getStock())) {
					fData.setStock("1");
				}
			}
			currentData.setStockList(entityList);
			if (currentData.isUpDate()) {
				currentData.setUpDateChange(true);
			}
			data.putExtra("data", currentData);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * The task is created once and then re-run on each call. A PayException is turned into a flag
	 * 0 response carrying the error message.
	 */
	protected void loadData() {
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(ProductSpecActivity.this) {
				Response response;

				@Override
				public void doInBack() {
					try {
						response = getApiForMall()
								.getcustomerspectemplate(
										ProductSpecActivity.this.getApplicationContext(),
										BaseApplication.mallBaseUrl,
										BaseApplication
												.getLoginUserAccount());
					} catch (PayException e) {
						e.printStackTrace();
						if (response == null) {
							response = new Response();
						}
						response.flag = 0;
						response.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (response.flag == 0) {
						showMsg(response.errorMsg);
					} else {
						JSONObject data = (JSONObject) response.data;
						JSONArray array = data.optJSONArray("list");
						productSpecClassityEntityList = ProductSpecClassityEntity
								.parseJson(array);
						ProductSpecClassityEntity entityTemp = new ProductSpecClassityEntity();
						entityTemp.setTemplateID("-100");
						entityTemp.setTemplateName("无规格");
						// The no-spec choice is always placed first, at index 0, ahead of the
						// fetched templates.
						productSpecClassityEntityList.add(0, entityTemp);
						showPopWindowSepc(popWindowSpecView);
					}
				}

			};
			asyncTask.setMessage(getString(R.string.mall_text_loading));
		}
		asyncTask.excute();
	}

	/**
	 * Marks as checked each fetched value whose text is in the matching saved set, then lets
	 * mainDataChange rebuild setArray from those flags. Removing a text from the set after its
	 * first match means a repeated value text is checked only once.
	 */
	protected void intViewWithData() {
		currentData.setSpeces(speces);
		Set<String>[] set = currentData.getSet();
		if (speces != null) {
			for (int i = 0; i < speces.size(); i++) {
				Speces sp2 = speces.get(i);
				List<Values> values = sp2.getValues();
				Set<String> setStr = set[i];
				for (Values v : values) {
					if (setStr.remove(v.getValue())) {
						v.setChecked(true);
					}
				}
			}
		}
		mainDataChange(currentData);
	}

	/**
	 * When any category has nothing ticked, entityList stays empty, since no complete combination
	 * exists.
	 */
	void dataChange() {
		entityList.clear();
		if (setArray != null) {
			for (int i = 0; i < setArray.length; i++) {
				if (setArray[i].isEmpty()) {
					listAdatper.notifyDataSetChanged();
					mListAdatper.notifyDataSetChanged();
					return;
				}
			}
		}
		// One working entity is shared across the whole recursion.
		ProductSpecEntity entiy = new ProductSpecEntity();
		getSpecEntity(0, entiy);
		listAdatper.notifyDataSetChanged();
		mListAdatper.notifyDataSetChanged();
	}

	// 递归组合各规格选中的值
	private void getSpecEntity(int index, ProductSpecEntity entiy) {
		if (setArray == null) {
			entityList.add(new ProductSpecEntity());
		} else {
			if (index == setArray.length) {
				entityList.add(ProductSpecEntity.copyFrom(entiy));
			} else {
				Iterator<Values> iteratorColor = setArray[index].iterator();
				while (iteratorColor.hasNext()) {
					entiy.addValue(index, iteratorColor.next());
					getSpecEntity(index + 1, entiy);
				}
			}
		}
	}

	@Override
	public void onStart(String action) {
	}

	@Override
	public void onError(String action, String errorCode, String errorMsg) {
	}

	/**
	 * Parses the fetched spec values into speces. A null parse leaves an empty list and no redraw,
	 * while a list that parses goes through intViewWithData to restore the saved ticks.
	 */
	@Override
	public void onCompelete(String action, Object data) {
		if (data != null) {
			speces = ProductSpecClassityEntity.parseSpeces((JSONArray) data);
			if (speces == null) {
				speces = new ArrayList<Speces>();
			} else {
				intViewWithData();
			}
		}
	}

}
