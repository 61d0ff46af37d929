/*
 * Searches mall products by keyword and shows them in a paged pull-to-refresh list, opening a
 * product preview on tap. A header refresh resets to page 1 and copies the edit box into
 * currentKey. A footer pull moves to the next page only while pageIndex is below the server's
 * PageCount. Both paths call loadData, which runs one lazily built task: it requests 20 products
 * per page and, on completion, replaces or extends mList and stops both pull indicators. The
 * adapter renders each MallProductEntity with its image, name, price, sold and stock counts and
 * entry date.
 */
package com.teltalio.customer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.BitmapUtils;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MallProductEntity;
import com.teltalio.customer.mall.product.preview.ProductDetailPreviewActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.util.FormatString;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ProductSearchActivity extends WeijinBaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private AbPullToRefreshView mAbPullToRefreshView;

	private int load_Index = 1;

	EditText editKey;
	ListView listView;
	LatLng ll;
	/**
	 * Starts empty so the adapter shows no rows before the first load; page 1 replaces it and
	 * later pages append.
	 */
	private List<MallProductEntity> mList = new ArrayList<MallProductEntity>();
	BitmapUtils bitmapUtils;

	/**
	 * Built once by loadData and reused for every later load.
	 */
	CustomerAsyncTask asyncTask;

	/**
	 * Formats entry times as month-day for the list rows.
	 */
	SimpleDateFormat sf = new SimpleDateFormat("MM-dd");

	private ImageView imgDelText;

	/**
	 * Page total as text from the server; empty until a load succeeds.
	 */
	private String pageCount;
	/**
	 * 1-based page last requested; 0 before the first header refresh.
	 */
	private int pageIndex;

	private String currentKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);
		inti();
	}

	private void inti() {
		bitmapUtils = new BitmapUtils(this);
		intiView();

	}

	private void intiView() {
		listView = (ListView) findViewById(R.id.map_pop_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(ocl);
		editKey = (EditText) findViewById(R.id.manager_edit_search);
		imgDelText = (ImageView) findViewById(R.id.regist_img_text_del);
		imgDelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the box fires afterTextChanged, which hides this button again.
				editKey.setText("");
			}
		});
		editKey.setHint(R.string.search_product_title);

		editKey.addTextChangedListener(new TextWatcher() {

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
				String str = editKey.getText().toString();
				// The clear button is visible only while the box holds text.
				if (StringUtil.isEmpty(str)) {
					imgDelText.setVisibility(View.GONE);
				} else
					imgDelText.setVisibility(View.VISIBLE);
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	protected void doRight() {
		String keyStr = editKey.getText().toString();
		// loadData reads the keyword from this field, which onHeaderRefresh also sets from editKey.
		currentKey = keyStr;
		// This runs onHeaderRefresh, which reads the box again and starts the page-1 load.
		mAbPullToRefreshView.headerRefreshing();
		hideKeybo();
	}

	//加载数据
	private void loadData() {
		// The task is built only once; its callbacks read currentKey and pageIndex when they run,
		// so each execution uses the values current at that moment.
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(this) {
				Response res;

				@Override
				public void doInBack() {
					try {
						String str = currentKey;
						// A blank keyword is replaced by an empty string before the request.
						if (StringUtil.isEmpty(str)) {
							str = "";
						}
						// Arguments include the logged-in account, a page size of 20 and the
						// current page number; the other slots are passed empty.
						res = getApiForMall().cproductlist(
								getApplicationContext(),
								BaseApplication.mallBaseUrl,
								BaseApplication.getLoginUserAccount(), "", "20",
								String.valueOf(pageIndex), "", str);
					} catch (PayException e) {
						e.printStackTrace();
						// A failed call becomes a FAIL response carrying the exception message, so
						// onPosExcute handles all errors on one path.
						res = new Response();
						res.flag = Response.FLAG.FAIL;
						res.errorMessage = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == Response.FLAG.FAIL) {
						showMsg(res.errorMessage);
						// Undoes the footer's increment so the next pull asks for the same page
						// again; for example, a failed page 3 sets pageIndex back to 2. Page 1 is
						// never lowered.
						if (pageIndex > 1) {
							pageIndex--;
						}
					} else {
						JSONObject obj = (JSONObject) res.data;
						ArrayList<MallProductEntity> ls = MallProductEntity
								.getMallProductEntityAll(obj);
						// Page 1 replaces the list and higher pages append, so a first page of 20
						// plus a second page of 20 gives 40 rows.
						if (pageIndex == 1) {
							mList = ls;
						} else
							mList.addAll(ls);
						// Kept as text and parsed by onFooterLoad to decide whether another page
						// exists.
						pageCount = obj.optString("PageCount");
						obj.optString("RowCount");

						adapter.notifyDataSetChanged();
					}
					// Both indicators are stopped on success and failure, since either pull may
					// have started this load.
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

			};
			asyncTask.setMessage(getString(R.string.loading));
		}
		asyncTask.excute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// no page count yet (nothing loaded or loading failed): treat as last page
		int count = StringUtil.isEmpty(pageCount) ? 0 : Integer.valueOf(pageCount);
		// With PageCount "3", pageIndex 1 or 2 moves on and loads. At 3 the bottom message appears
		// and the pull ends without a request.
		if (pageIndex < count) {
			pageIndex++;
			loadData();
		} else {
			showMsg(getString(R.string.text_already_bootem));
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		// Resetting to 1 makes the completion handler replace the list instead of appending to it.
		pageIndex = 1;
		currentKey = editKey.getText().toString();
		loadData();
	}

	boolean isCallBack = false;

	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MallProductEntity item = (MallProductEntity) getItem(position);
			HoldView holdView;
			if (convertView == null) {
				holdView = new HoldView();
				convertView = getLayoutInflater().inflate(
						R.layout.mall_manager_list_item_sale, null);
				View view = convertView;
				holdView.imgTitle = (ImageView) view.findViewById(R.id.img_title);
				holdView.productTitle = (TextView) view
						.findViewById(R.id.product_title);
				holdView.productPrice = (TextView) view.findViewById(R.id.product_price);

				holdView.pSoldNum = (TextView) view.findViewById(R.id.product_sold_num);
				holdView.pStockNum = (TextView)view.findViewById(R.id.product_stock_num);
				holdView.pSoldDat = (TextView)view.findViewById(R.id.product_sold_date);

				holdView.btEdit = (Button) view.findViewById(R.id.product_bt_edit);
				holdView.btOff = (Button)view.findViewById(R.id.product_bt_off);
				holdView.btShare = (Button)view.findViewById(R.id.product_bt_share);
				holdView.btDel = (Button)view.findViewById(R.id.product_bt_del);

				holdView.liner = (LinearLayout) view.findViewById(R.id.manager_linear_four_bt);
				holdView.tvSum = (TextView) view.findViewById(R.id.product_count);

				holdView.itemView = view.findViewById(R.id.product_item);
				view.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}

			/**
			 * 公用界面 1.隐藏四个按钮
			 */
			holdView.liner.setVisibility(View.GONE);
			holdView.pSoldNum.setText(item.getSaledCount());
			// The default image is set first so a recycled row does not keep its earlier picture
			// while the new one loads.
			holdView.imgTitle.setImageResource(R.drawable.shopping_default_img);
			String facePhoto = item.getFacePhoto();
			// Image URL is the photo path, then "p_xxx/", then the face photo name.
			bitmapUtils.display(holdView.imgTitle,
					item.getFacePhotoPath() + "p_xxx/" + facePhoto);
			holdView.productTitle.setText(item.getProductName());
			// The price is shown formatted to two decimal places.
			holdView.productPrice.setText(FormatString
					.formatStringToTwoDecimalStatic(item.getPrice()));

			holdView.pStockNum.setText(item.getSaleAbleCount());
			// getEntryTime must hold epoch milliseconds as a decimal string, since Long.parseLong
			// throws NumberFormatException otherwise.
			String date = sf.format(new Date(Long.parseLong(item.getEntryTime())));
			holdView.pSoldDat.setText(date);

			return convertView;
		}

		class HoldView {
			ImageView imgTitle;
			TextView productTitle;
			TextView productPrice;
			TextView tvSum;
			TextView pSoldNum;
			TextView pStockNum;
			TextView pSoldDat;
			public Button btEdit;
			public Button btOff;
			public Button btDel;
			public Button btShare;
			public View itemView;
			public LinearLayout liner;
		}
	};
	AdapterView.OnItemClickListener ocl = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The tapped row's product ID is passed to the preview screen.
			MallProductEntity it = (MallProductEntity) adapter.getItem(position);

			ProductDetailPreviewActivity.lanuch(ProductSearchActivity.this, it.getProductID());
		}
	};
}
