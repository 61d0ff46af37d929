/*
 * Shows the seller's products in four status tabs (sold, stock, checking, rejected), each loaded
 * page by page from the mall API with its own sort order, pull-to-refresh and load-more. Each tab
 * has a ViewHolder with its status code, page, sort and rows, and lastHolder points at the current
 * one. loadData, the sort buttons and every row action read lastHolder when they run. The counts
 * in the tab headers are replaced by every list response and adjusted locally after row actions
 * and child-activity results. clickPosition is shared by the adapter's click handler, request(),
 * the share dialog and onActivityResult, so each of those acts on the row tapped last.
 */
package com.teltalio.customer.mall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.teltalio.customer.BaseActivity;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.R;
import com.teltalio.customer.account.ShareDialog;
import com.teltalio.customer.account.ShareModelActivity;
import com.teltalio.customer.mall.product.ProductDetailActivity;
import com.teltalio.customer.mall.product.preview.ProductDetailPreviewActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.model.mall.Product;
import com.teltalio.model.response.Response;
import com.teltalio.model.response.Response.FLAG;
import com.teltalio.pay.http.PayException;
import com.teltalio.systemdefine.Define;
import com.teltalio.util.FormatString;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Row taps are handled by the adapter's own click listener on each row, so onItemClick is left
 * empty.
 */
public class MallManagerMainActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, OnItemClickListener {
	Toast toast;
	ListView list;
	MyAdapter adapter = new MyAdapter();
	CustomerAsyncTask asyncTask, asyncTask1;
	TextView editSearch, tvSoldNum, tvStockNum, tvCheckNum, tvFaileNum,
			tvCurrentNum, tvNote;
	int redWid, with;

	// 下拉刷新
	private AbPullToRefreshView mAbPullToRefreshView;

	RadioButton tbSortTime, tbSortSold, tbSortStock;
	RadioGroup tabbar, tabbar_sort;
	ImageView imgSortSold, imgSortTime, imgSortStock, imgCurrentSort;
	SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	private View tag_all_view;
	Context context;
	public String facePhotoPath;

	/**
	 * Makes the global-layout listener place the tab underline only on the first layout pass;
	 * later layouts leave its X alone.
	 */
	private boolean isFistIni = true;
	Drawable drawSortAsc, drawSortDesc;

	int screenWid;
	BitmapUtils bitmapUtils;
	private ViewHolder lastHolder;
	View lineC;
	Bitmap imagebitmap;
	int clickPosition;

	String WXurl = "";
	/**
	 * Sort codes sent as the sortType argument of cproductlist: even values are descending and odd
	 * values ascending, for time, sold count and stock in turn.
	 */
	private static final String SORT_DESC_TIME = "0";
	private static final String SORT_ASC_TIME = "1";
	private static final String SORT_DESC_SOLD = "2";
	private static final String SORT_ASC_SOLD = "3";
	private static final String SORT_DESC_STOCK = "4";
	private static final String SORT_ASC_STOCK = "5";

	/**
	 * Status codes sent as the status argument of cproductlist; the rejected tab sends two
	 * statuses at once as "3,5".
	 */
	private static final String CODE_SOLD = "2";
	private static final String CODE_STOCK = "1";
	private static final String CODE_CHECK = "4";
	private static final String CODE_FAILE = "3,5";

	/**
	 * Header counts for the four tabs. Each list response overwrites them, and actions and results
	 * adjust them by one so the headers change without a reload.
	 */
	int salesCount_nubs, WarehouseCount_nubs, AuditCount_nubs, rejectCount_nub;
	/**
	 * Passed to ProductDetailActivity when editing: "1" while the stock tab is selected, "0" for
	 * the other tabs.
	 */
	private String index = "0";
	/**
	 * Result codes that ProductDetailActivity and QuickPublishActivity may return, matched in
	 * onActivityResult.
	 */
	public static final int CODE_STOCK_NUBS_RESULT_OK_AuditCount = 12;
	public static final int CODE_STOCK_Edited = 14;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the callers apart by these
	 * values.
	 */
	private static final int CODE_STOCK_NUBS = 0;
	private static final int CODE_FAILE_NUBS = 1;
	public static final int Release_of_goods_save = 0;
	public static final int Release_of_goods_Ok = 1;
	public static final int CODE_STOCK_NUBS_Save_OK_AuditCount = 13;
	public static final int Release_of_goods = 15;
	public static final int CODE_SOLD_EDIT=30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_manager_main);
		// Must exist before initView, because setListView hands it to the list's
		// PauseOnScrollListener.
		bitmapUtils = new BitmapUtils(this);

		initView();
	}

	@SuppressLint("NewApi")
	protected void initView() {
		context = this;
		// Order matters here. setListView creates the pull view and adapter that loadData uses,
		// and iniSortBt creates tbSortTime, which the tab holders below take as their starting
		// sort button.
		initTagView();
		setListView();
		iniSortBt();
		// Filled with the sold tab's window coordinates by the layout listener; index 0 is X.
		int[] location = new int[2];
		editSearch = (TextView) findViewById(R.id.manager_edit_search);
		editSearch.setOnClickListener(oll);
		final View vSold = findViewById(R.id.manager_radio_sold);
		vSold.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						vSold.getLocationInWindow(location);
						if (isFistIni) {
							isFistIni = false;
							tag_all_view.setX(location[0]);
						}
					}
				});

		tvSoldNum = (TextView) findViewById(R.id.manager_radio_sold_num);
		// measure(0, 0) asks for the natural size before layout. The underline is then made as
		// wide as the sold radio plus its count text.
		vSold.measure(0, 0);
		tvSoldNum.measure(0, 0);
		redWid = vSold.getMeasuredWidth();
		LayoutParams params = tag_all_view.getLayoutParams();
		params.width = redWid + tvSoldNum.getMeasuredWidth();
		tag_all_view.setLayoutParams(params);
		tabbar = (RadioGroup) findViewById(R.id.mall_manager_radio_group);

		tvStockNum = (TextView) findViewById(R.id.manager_radio_stock_num);
		tvCheckNum = (TextView) findViewById(R.id.manager_radio_check_num);
		tvFaileNum = (TextView) findViewById(R.id.manager_radio_faile_num);
		tvNote = (TextView) findViewById(R.id.manager_text_note);
		tvCurrentNum = tvSoldNum;
		// j counts only RadioButton children, so the count TextViews between them are skipped. The
		// first four radios get the sold, stock, check and rejected statuses in that order.
		int j = 0;
		for (int i = 0; i < tabbar.getChildCount(); i++) {
			View child = tabbar.getChildAt(i);
			if (child instanceof RadioButton) {
				ViewHolder mHolder = new ViewHolder();
				// Every tab starts sorted by time, descending, which matches ViewHolder's default
				// sortType and descTime.
				mHolder.sortBt = tbSortTime;
				child.setTag(mHolder);
				if (j == 0) {
					lastHolder = mHolder;
					lastHolder.status = CODE_SOLD;
				} else if (j == 1)
					mHolder.status = CODE_STOCK;
				else if (j == 2)
					mHolder.status = CODE_CHECK;
				else if (j == 3)
					mHolder.status = CODE_FAILE;
				j++;
			}
		}
		// The first load runs for the sold tab, because lastHolder was set to the first holder
		// above.
		loadData();
		tabbar.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			@SuppressLint("NewApi")
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View view = findViewById(checkedId);
				tabeSelected(view);

			}
		});
	}

	/**
	 * Shows the direction arrow only next to the holder's current sort button and clears the other
	 * two arrows. The arrow shows descending when that column's desc flag is true.
	 */
	private void initSortView(ViewHolder holder) {
		if (holder.sortBt.equals(tbSortSold)) {
			imgSortSold
					.setBackgroundDrawable(holder.descSold ? drawSortDesc
							: drawSortAsc);
			imgSortStock.setBackgroundDrawable(null);
			imgSortTime.setBackgroundDrawable(null);
		} else if (holder.sortBt.equals(tbSortStock)) {
			imgSortStock.setBackgroundDrawable(holder.descStock ? drawSortDesc
					: drawSortAsc);
			imgSortSold.setBackgroundDrawable(null);
			imgSortTime.setBackgroundDrawable(null);
		} else {
			imgSortTime.setBackgroundDrawable(holder.descTime ? drawSortDesc
					: drawSortAsc);
			imgSortSold.setBackgroundDrawable(null);
			imgSortStock.setBackgroundDrawable(null);
		}
		holder.sortBt.setChecked(true);
		holder.sortBt.getTag();

	}

	/**
	 * Switching tabs swaps in that tab's holder, so the tab resumes with its own sort and reloads
	 * its list from page 1.
	 */
	@SuppressLint("NewApi")
	private void tabeSelected(View view) {
		// Each tab keeps its own holder, so switching back restores that tab's sort choice while
		// its list is reloaded from page 1.
		ViewHolder holder = (ViewHolder) view.getTag();
		lastHolder = holder;
		lastHolder.pageIndex = 1;
		initSortView(holder);
		loadData();
		// Moves the underline under the chosen radio. Its starting X was set by the first global
		// layout.
		tag_all_view.setX(view.getX());
		for (int i = 0; i < tabbar.getChildCount(); i++) {
			View child = tabbar.getChildAt(i);
			if (child.equals(view)) {
				// Relies on the layout placing each tab's count TextView directly after its radio
				// inside tabbar.
				TextView tv = (TextView) tabbar.getChildAt(i + 1);
				initNumTextColor(tv);
				break;
			}
		}
		tvNote.setVisibility(View.GONE);
		// The checking and rejected tabs hide the sort bar. Only the checking tab shows the note
		// text.
		switch (view.getId()) {
		case R.id.manager_radio_sold:
			index = "0";
			tabbar_sort.setVisibility(View.VISIBLE);
			lineC.setVisibility(View.VISIBLE);
			break;
		case R.id.manager_radio_stock:
			index = "1";
			tabbar_sort.setVisibility(View.VISIBLE);
			lineC.setVisibility(View.VISIBLE);
			break;
		case R.id.manager_radio_checking:
			index = "0";
			tabbar_sort.setVisibility(View.GONE);
			lineC.setVisibility(View.GONE);
			tvNote.setVisibility(View.VISIBLE);
			break;
		case R.id.manager_radio_no_pass:
			index = "0";
			tabbar_sort.setVisibility(View.GONE);
			lineC.setVisibility(View.GONE);
			break;
		}
	}

	private void iniSortBt() {
		tabbar_sort = (RadioGroup) findViewById(R.id.mall_manager_radio_group_sort);
		lineC = findViewById(R.id.line_content);
		tbSortTime = (RadioButton) findViewById(R.id.mall_manager_radio_sort_time);
		tbSortTime.setTag(0);
		tbSortSold = (RadioButton) findViewById(R.id.mall_manager_radio_sort_sold);
		tbSortSold.setTag(1);
		tbSortStock = (RadioButton) findViewById(R.id.mall_manager_radio_sort_stock);
		tbSortStock.setTag(2);
		imgSortTime = (ImageView) findViewById(R.id.mall_manager_radio_sort_time_img);
		imgSortSold = (ImageView) findViewById(R.id.mall_manager_radio_sort_sold_img);
		imgSortStock = (ImageView) findViewById(R.id.mall_manager_radio_sort_stock_img);
		findViewById(R.id.mall_manager_img_fresh).setOnClickListener(oll);
		findViewById(R.id.mall_publish_img_back).setOnClickListener(oll);
		findViewById(R.id.mall_publish_bt_ok).setOnClickListener(oll);
		imgCurrentSort = imgSortTime;
		tbSortTime.setOnClickListener(ol);
		tbSortSold.setOnClickListener(ol);
		tbSortStock.setOnClickListener(ol);
		drawSortAsc = getResources().getDrawable(R.drawable.icon_up_sort);
		drawSortDesc = getResources().getDrawable(R.drawable.icon_down_sort);
	}

	/**
	 * Grey for the count of the tab left behind and red for the new current count.
	 */
	void initNumTextColor(TextView tv) {
		tvCurrentNum.setTextColor(Color.parseColor("#999999"));
		tvCurrentNum = tv;
		tvCurrentNum.setTextColor(Color.parseColor("#cd0000"));
	}

	OnClickListener oll = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.manager_edit_search:
				Intent it = new Intent(MallManagerMainActivity.this,
						ProductSearchActivity.class);
				startActivity(it);
				break;

			case R.id.mall_publish_img_back:
				finish();
				break;
			case R.id.mall_manager_img_fresh:
				// The current tab is reloaded from page 1, with or without search text.
				lastHolder.pageIndex = 1;
				loadData();
				break;
			// The result comes back with request code Release_of_goods (15) and only changes the
			// header counts.
			case R.id.mall_publish_bt_ok:
				Intent intent = new Intent(MallManagerMainActivity.this,
						QuickPublishActivity.class);
				startActivityForResult(intent, Release_of_goods);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the three sort buttons for the current tab. Picking a new column sets its sortType;
	 * clicking the column already chosen flips its direction.
	 */
	OnClickListener ol = new OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.mall_manager_radio_sort_time:
				// Moving to time from another column always sends descending ("0"); only a repeat
				// click toggles descTime.
				if (lastHolder.sortBt == null || lastHolder.sortBt.getId() != id)
					lastHolder.sortType = SORT_DESC_TIME;
				else {
					lastHolder.descTime = !lastHolder.descTime;
					if (lastHolder.descTime)
						lastHolder.sortType = SORT_DESC_TIME;
					else
						lastHolder.sortType = SORT_ASC_TIME;
				}
				break;
			case R.id.mall_manager_radio_sort_sold:

				// Sold and stock keep their last direction when chosen again. For example, from
				// time, clicking sold sends "2" (descSold true), and a second click flips descSold
				// and sends "3".
				if (lastHolder.sortBt != null && lastHolder.sortBt.getId() == id) {
					lastHolder.descSold = !lastHolder.descSold;
				}
				if (lastHolder.descSold)
					lastHolder.sortType = SORT_DESC_SOLD;
				else
					lastHolder.sortType = SORT_ASC_SOLD;
				break;
			case R.id.mall_manager_radio_sort_stock:

				if (lastHolder.sortBt != null && lastHolder.sortBt.getId() == id) {
					lastHolder.descStock = !lastHolder.descStock;

				}
				if (lastHolder.descStock)
					lastHolder.sortType = SORT_DESC_STOCK;
				else
					lastHolder.sortType = SORT_ASC_STOCK;
				break;

			}
			// The clicked button becomes the holder's sort button, which the next click compares
			// against; the list then restarts at page 1.
			lastHolder.sortBt = (RadioButton) v;
			lastHolder.pageIndex = 1;
			initSortView(lastHolder);
			loadData();
		}
	};
	String SoldNum = "0";
	String pid = "", shareText = "", bmFilePath = "";
	String url1 = "";

	/**
	 * Fetches the share base URL. It runs only while WXurl is empty; after that the share button
	 * builds the link from the stored WXurl. The task is built once and reused, and it reads pid
	 * when it finishes.
	 */
	private void loadData1() {
		if (asyncTask1 == null) {
			asyncTask1 = new CustomerAsyncTask(this) {
				Response res;

				@Override
				public void doInBack() {
					try {
						res = getApiForMall().getWXurl(getApplicationContext(),
								BaseApplication.mallBaseUrl);
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = FLAG.FAIL;
						res.errorMessage = e.getMessage();
					}

				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == FLAG.FAIL) {
						showMsg(res.errorMessage);
					} else {
						JSONObject obj = (JSONObject) res.data;
						WXurl = obj.optString("url");
						// Product link for sharing: the base URL plus LTC_ProductDetail.html with
						// the product id and the logged-in customer id as query values.
						url1 = WXurl + "LTC_ProductDetail.html?PID=" + pid
								+ "&CustomerID="
								+ BaseApplication.getLoginUserCustromID();
						showShareDialog();
					}
				}

			};
			asyncTask1.setMessage(getString(R.string.loading));
		}
		asyncTask1.excute();
	}

	/**
	 * One task object is built lazily and reused. It reads lastHolder's status, page and sort when
	 * it runs, so every caller sets those first and then calls this.
	 */
	private void loadData() {
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(this) {
				Response res;

				@Override
				public void doInBack() {
					try {
						// Requests 20 rows per page.
						res = getApiForMall().cproductlist(
								getApplicationContext(),
								BaseApplication.mallBaseUrl,
								BaseApplication.getLoginUserAccount(),
								lastHolder.status, "20",
								String.valueOf(lastHolder.pageIndex),
								lastHolder.sortType, "");
					} catch (PayException e) {
						e.printStackTrace();
						res = new Response();
						res.flag = FLAG.FAIL;
						res.errorMessage = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == FLAG.FAIL) {
						showMsg(res.errorMessage);
						// A failed page load moves the page index back, so the next load-more asks
						// for the same page again. The list is also emptied, because a null list
						// makes getCount return 0.
						if (lastHolder.pageIndex > 1)
							lastHolder.pageIndex--;
						adapter.setDate(null, lastHolder.status);
					} else {
						JSONObject obj = (JSONObject) res.data;
						facePhotoPath = obj.optString("FacePhotoPath");
						List<Product> ls = Product.onParse(
								obj.optJSONArray("Products"), (String) null);
						// Page 1 replaces the tab's rows and later pages are appended, so a
						// refresh and a load-more can share this code.
						if (lastHolder.pageIndex == 1)
							lastHolder.dataArray = ls;
						else
							lastHolder.dataArray.addAll(ls);
						lastHolder.pageCount = obj.optString("PageCount");
						lastHolder.rowCount = obj.optString("RowCount");
						// Every list response carries the counts for all four tabs, not just the
						// current one, so all four headers are refreshed.
						salesCount_nubs = obj.optInt("SalesCount");
						WarehouseCount_nubs = obj.optInt("WarehouseCount");
						AuditCount_nubs = obj.optInt("AuditCount");
						rejectCount_nub = obj.optInt("RejectCount");
						setTitlenbus(salesCount_nubs, WarehouseCount_nubs,
								AuditCount_nubs, rejectCount_nub);
						adapter.setDate(lastHolder.dataArray, lastHolder.status);
					}
					// Both indicators are stopped on success and on failure, whichever gesture
					// started the load.
					mAbPullToRefreshView.onFooterLoadFinish();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}

			};
			asyncTask.setMessage(getString(R.string.loading));
		}

		asyncTask.excute();
	}

	/**
	 * Writes each count in brackets, for example 5 becomes "(5)".
	 */
	private void setTitlenbus(int salesCount_nubs, int WarehouseCount_nubs,
			int AuditCount_nubs, int rejectCount_nub) {
		tvSoldNum.setText("(" + salesCount_nubs + ")");
		tvStockNum.setText("(" + WarehouseCount_nubs + ")");
		tvCheckNum.setText("(" + AuditCount_nubs + ")");
		tvFaileNum.setText("(" + rejectCount_nub + ")");
	}

	enum SortState {
		INIT, ASC, DASC
	}

	@SuppressLint("NewApi")
	private void initTagView() {
		tag_all_view = findViewById(R.id.tag_all_view);
	}

	/**
	 * Rounds to the nearest pixel, for example 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 初始化View
	 */

	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountAllNotesPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		list = (ListView) findViewById(R.id.allNotesListList);
		list.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,
				true));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * Builds the centred toast once and stores its TextView as the toast view's tag, so later
	 * calls only change the text.
	 */
	protected void showMsgCenter(String msg) {
		TextView tv;

		if (toast == null) {
			toast = new Toast(this);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);

			View view = getLayoutInflater().inflate(R.layout.view_toast_center,
					null);
			tv = (TextView) view.findViewById(R.id.toast_text);
			view.setTag(tv);
			toast.setView(view);
		} else {

			tv = (TextView) toast.getView().getTag();
		}
		tv.setText(msg);
		toast.show();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// A pull-down always reloads the current tab from its first page.
		lastHolder.pageIndex = 1;
		loadData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// pageCount is kept as a string and starts as "1" before the first load. For example, with
		// pageCount "3" and page 2, this loads page 3; at page 3 it shows the already-at-bottom
		// message and stops the footer.
		int count = Integer.valueOf(lastHolder.pageCount);
		if (lastHolder.pageIndex < count) {
			lastHolder.pageIndex++;
			loadData();
		} else {
			showMsg(getString(R.string.text_already_bootem));
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
	}

	/**
	 * State for one status tab, kept while other tabs are shown. status is fixed in initView, and
	 * the remaining fields change as that tab is sorted and paged.
	 */
	class ViewHolder {
		public ImageView img;
		public RadioButton sortBt;
		public String status;// 当前的状态
		public int pageIndex = 1;
		public String pageCount = "1";
		public String rowCount;
		public String pageSize = "10";
		public String sortType = SORT_DESC_TIME;
		/**
		 * Replaced by page-1 results and appended to by later pages. Row actions remove items from
		 * it in place.
		 */
		public List<Product> dataArray = new ArrayList<Product>();
		public boolean imgBl = true;
		public boolean fromChangeTime = false;
		public boolean fromChangeSold = false;
		public boolean fromChangeStock = false;
		public boolean descTime = true;
		public boolean descSold = true;
		public boolean descStock = true;

		public void intList() {
			dataArray = new ArrayList<Product>();
		}
	}

	/**
	 * Opens the preview screen for the product at that row.
	 */
	void goActivity(int position) {
		ProductDetailPreviewActivity.lanuch(this, adapter.getItem(position)
				.getPid());
	}

	/**
	 * Lays out rows according to the tab's status code and runs each row's actions (edit, shelf
	 * change, delete, send for review, share). clickPosition is set on every tap and read later
	 * when dialogs and tasks finish.
	 */
	class MyAdapter extends BaseAdapter implements OnClickListener {
		private List<Product> arrayList;
		Dialog dialog;
		TextView tvTitle;
		private String type = CODE_STOCK;
		final private int BT_OFF = 1;
		final private int BT_ON = 2;
		final private int BT_SHARE = 3;
		final private int BT_DEL = 4;
		final private int BT_SEND_REVIEW = 5;
		/**
		 * btType chooses which API call request() makes; it is set before the confirm dialog or
		 * the request starts.
		 */
		int dialogTag, btType;

		@Override
		public int getCount() {
			return arrayList != null ? arrayList.size() : 0;
		}

		/**
		 * Swaps in the list and the layout mode together, because getView picks the row layout
		 * from type.
		 */
		public void setDate(List<Product> arrayLists, String type) {
			this.arrayList = arrayLists;
			this.type = type;
			notifyDataSetChanged();
		}

		@Override
		public Product getItem(int position) {
			return arrayList != null ? arrayList.get(position) : null;
		}

		/**
		 * Returns the row at the activity's clickPosition, the one tapped last.
		 */
		public Product getItem() {
			return arrayList != null ? arrayList.get(clickPosition) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled, so positions are stored as tags on each bind, and the status-specific
		 * helper resets the visibility of the buttons and counts.
		 */
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			Product mProduxt = getItem(position);
			HoldView hv = null;
			if (view == null) {
				hv = new HoldView();
				view = getLayoutInflater().inflate(
						R.layout.mall_manager_list_item_sale, null);
				hv.imgTitle = (ImageView) view.findViewById(R.id.img_title);
				hv.productTitle = (TextView) view
						.findViewById(R.id.product_title);
				hv.productPrice = (TextView) view
						.findViewById(R.id.product_price);
				hv.pSoldNum = (TextView) view
						.findViewById(R.id.product_sold_num);
				hv.pStockNum = (TextView) view
						.findViewById(R.id.product_stock_num);
				hv.pSoldDat = (TextView) view
						.findViewById(R.id.product_sold_date);
				hv.btEdit = (Button) view.findViewById(R.id.product_bt_edit);
				hv.btOff = (Button) view.findViewById(R.id.product_bt_off);
				hv.btShare = (Button) view.findViewById(R.id.product_bt_share);
				hv.btDel = (Button) view.findViewById(R.id.product_bt_del);
				hv.liner = (LinearLayout) view
						.findViewById(R.id.manager_linear_four_bt);
				hv.tvSum = (TextView) view.findViewById(R.id.product_count);
				hv.itemView = view.findViewById(R.id.product_item);
				hv.itemView.setOnClickListener(this);
				hv.btEdit.setOnClickListener(this);
				hv.btOff.setOnClickListener(this);
				hv.btShare.setOnClickListener(this);
				hv.btDel.setOnClickListener(this);
				view.setTag(hv);
			} else {
				hv = (HoldView) view.getTag();
			}
			// onClick reads the position back from these tags, so a recycled row points at its
			// current item, not the one it showed before.
			hv.itemView.setTag(position);
			hv.btEdit.setTag(position);
			hv.btOff.setTag(position);
			hv.btShare.setTag(position);
			hv.btDel.setTag(position);
			// Reset on every bind because soldView hides delete, and a recycled sold row would
			// otherwise keep it hidden.
			hv.btDel.setVisibility(View.VISIBLE);
			if (CODE_SOLD.equals(type))
				soldView(position, hv);
			else if (CODE_STOCK.equals(type))
				stockView(position, hv);
			else if (CODE_CHECK.equals(type))
				checkView(position, hv);
			else if (CODE_FAILE.equals(type))
				faileView(position, hv);
			// Shows the default picture first, so a recycled row does not keep the previous
			// product's picture while the new one loads.
			hv.imgTitle.setImageResource(R.drawable.shopping_default_img);
			ImageUtils
					.getInstace(context)
					.display(
							hv.imgTitle,
							facePhotoPath + BaseApplication.addImgPath()
									+ mProduxt.getFacePhoto(),
							R.drawable.photoed, R.drawable.photoed);
			hv.productTitle.setText(mProduxt.getpName());
			hv.productPrice.setText(FormatString
					.formatStringToTwoDecimalStatic(mProduxt.getPrice()));
			hv.pStockNum.setText(mProduxt.getSaleAbleCount());
			// getEntryTime is treated as epoch milliseconds and shown as yyyy-MM-dd.
			String date = sf.format((new Date(mProduxt.getEntryTime())));
			hv.pSoldDat.setText(date);
			return view;
		}

		/**
		 * Rejected rows label edit and off as change and check, and hide share, the sold count and
		 * its label. Checking rows hide the whole button bar.
		 */
		private void faileView(int position, HoldView hv) {
			hv.liner.setVisibility(View.VISIBLE);
			hv.btEdit.setText(getString(R.string.manager_bt_change));
			hv.btOff.setText(getString(R.string.manager_bt_check));
			hv.btShare.setVisibility(View.GONE);
			hv.tvSum.setVisibility(View.GONE);
			hv.pSoldNum.setVisibility(View.GONE);
		}

		private void checkView(int position, HoldView hv) {
			hv.liner.setVisibility(View.GONE);
			hv.tvSum.setVisibility(View.GONE);
			hv.pSoldNum.setVisibility(View.GONE);
		}

		private void stockView(int position, HoldView hv) {
			hv.liner.setVisibility(View.VISIBLE);
			hv.btEdit.setText(getString(R.string.manager_bt_edit));
			hv.btOff.setText(getString(R.string.manager_bt_on));
			hv.btShare.setVisibility(View.GONE);
			hv.tvSum.setVisibility(View.VISIBLE);
			hv.pSoldNum.setVisibility(View.VISIBLE);
			hv.pSoldNum.setText(getItem(position).getSaledCount());
		}

		private void soldView(int position, HoldView hv) {
			hv.liner.setVisibility(View.VISIBLE);
			hv.btEdit.setText(getString(R.string.manager_bt_edit));
			hv.btShare.setVisibility(View.VISIBLE);
			hv.btOff.setText(getString(R.string.manager_bt_off));
			hv.tvSum.setVisibility(View.VISIBLE);
			hv.pSoldNum.setVisibility(View.VISIBLE);
			hv.pSoldNum.setText(getItem(position).getSaledCount());
			hv.btDel.setVisibility(View.GONE);
		}

		/**
		 * Button handler for the confirm dialog.
		 */
		OnClickListener ollAdapter = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.pop_win_setting_text_ok:
					// OK falls through to the cancel case, so the dialog closes once the request
					// has started.
					request();
				case R.id.pop_win_setting_text_cancel:
					dialog.dismiss();
					break;
				}
			}
		};

		@Override
		public void onClick(View v) {
			// Set before the switch because the dialog, request(), the share flow and
			// onActivityResult all read clickPosition afterwards.
			clickPosition = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.product_item:
				goActivity(clickPosition);
				break;
			// Edit opens a different screen per tab. Sold and stock rows open
			// ProductDetailActivity with request codes 30 and 0. Rejected rows open
			// QuickPublishActivity with the pid and request code 1.
			case R.id.product_bt_edit:
				if (CODE_SOLD.equals(type)) {
					Product Product1 = arrayList.get(clickPosition);
					ProductDetailActivity.lanuch(MallManagerMainActivity.this,
							Product1.getPid(), index,CODE_SOLD_EDIT);

				} else if (CODE_STOCK.equals(type)) {
					Product Product1 = arrayList.get(clickPosition);
					ProductDetailActivity.lanuch(MallManagerMainActivity.this,
							Product1.getPid(), index,CODE_STOCK_NUBS);
				} else if (CODE_FAILE.equals(type)) {// 驳回
					Product Product1 = arrayList.get(clickPosition);
					Intent intent = new Intent(MallManagerMainActivity.this,
							QuickPublishActivity.class);
					intent.putExtra("pid", Product1.getPid());
					startActivityForResult(intent, CODE_FAILE_NUBS);
				}
				break;
			// Taking a sold product off and putting a stock product on both ask for confirmation
			// first. Other tabs call request() at once, and a rejected row sends it for review.
			case R.id.product_bt_off:
				if (CODE_SOLD.equals(type)) {
					btType = BT_OFF;
					showDialog(getString(R.string.dialog_title_down), BT_OFF);
				} else if (CODE_STOCK.equals(type)) {
					btType = BT_ON;
					showDialog(getString(R.string.dialog_title_up), BT_ON);
				} else {
					if (CODE_FAILE.equals(type)) {
						btType = BT_SEND_REVIEW;
					}
					request();
				}
				break;
			case R.id.product_bt_share:
				Product item = getItem(clickPosition);
				pid = item.getPid();
				shareText = item.getpName();
				bmFilePath = item.getFacePhoto();
				// Loads the share base URL the first time; after that the link is built from the
				// stored WXurl.
				if (StringUtil.isEmpty(WXurl))
					loadData1();
				else {
					url1 = WXurl + "LTC_ProductDetail.html?PID=" + pid
							+ "&CustomerID="
							+ BaseApplication.getLoginUserCustromID();
					showShareDialog();
				}
				break;
			// Delete is confirmed first. The tag 0 passed here is stored in dialogTag.
			case R.id.product_bt_del:
				btType = BT_DEL;
				showDialog(getString(R.string.dialog_title_del), 0);
				break;

			}

		}

		/**
		 * One task is built and reused. It reads btType and clickPosition when it runs, so the
		 * values set by the last tap decide the call and the product.
		 */
		private void request() {
			if (sentreviewTask == null) {
				sentreviewTask = new CustomerAsyncTask(
						MallManagerMainActivity.this) {
					Response response;

					@Override
					public void doInBack() {
						try {
							// Maps the button to its API call: take off shelves, put on shelves,
							// delete, or send for review, each for the tapped product id.
							switch (btType) {
							case BT_OFF:
								response = getMallApi()
										.producttakeshelves(
												BaseApplication
														.getLoginUserAccount(),
												getItem(clickPosition).getPid());
								break;
							case BT_ON:
								response = getMallApi().productshelves(
										BaseApplication.getLoginUserAccount(),
										getItem(clickPosition).getPid());
								break;
							case BT_DEL:
								response = getMallApi().delmallproduct(
										BaseApplication.getLoginUserAccount(),
										getItem(clickPosition).getPid());
								break;
							case BT_SEND_REVIEW:
								response = getMallApi().sentreview(
										BaseApplication.getLoginUserAccount(),
										getItem(clickPosition).getPid());
								break;
							}
						} catch (PayException e) {
							e.printStackTrace();
							response = new Response();
							response.flag = FLAG.FAIL;
							response.errorMessage = e.getMessage();
						}
					}

					@Override
					public void onPosExcute() {
						super.onPosExcute();
						// The success message is taken from the response's errorMessage field.
						if (response.flag == FLAG.SUCCESS) {
							showMsgCenter(response.errorMessage);
							// Removes the row from the current tab's list in place; the adapter
							// holds the same list, so notifyDataSetChanged shows the change.
							lastHolder.dataArray.remove(getItem(clickPosition));
							// On the sold tab the product moves to stock, for example counts (5)
							// and (2) become (4) and (3).
							if (lastHolder.status == CODE_SOLD) {
								salesCount_nubs = salesCount_nubs - 1;
								WarehouseCount_nubs = WarehouseCount_nubs + 1;
								setTitlenbus(salesCount_nubs,
										WarehouseCount_nubs, AuditCount_nubs,
										rejectCount_nub);
							} else if (lastHolder.status == CODE_STOCK) {
								// On the stock tab, putting a product on moves it to sold, while a
								// delete only lowers the stock count.
								if(btType != BT_DEL)
									salesCount_nubs = salesCount_nubs + 1;
								WarehouseCount_nubs = WarehouseCount_nubs - 1;
								setTitlenbus(salesCount_nubs,
										WarehouseCount_nubs, AuditCount_nubs,
										rejectCount_nub);
							} else if (lastHolder.status == CODE_CHECK) {
								AuditCount_nubs = AuditCount_nubs - 1;
								setTitlenbus(salesCount_nubs,
										WarehouseCount_nubs, AuditCount_nubs,
										rejectCount_nub);
							} else if (lastHolder.status == CODE_FAILE) {
								// On the rejected tab the reject count always drops, and the
								// product counts toward review unless it was deleted.
								rejectCount_nub = rejectCount_nub - 1;
								if (btType != BT_DEL)
									AuditCount_nubs = AuditCount_nubs + 1;
								setTitlenbus(salesCount_nubs,
										WarehouseCount_nubs, AuditCount_nubs,
										rejectCount_nub);
							}

							adapter.notifyDataSetChanged();
						} else {
							showMsg(response.errorMessage);
						}
					}

				};
				sentreviewTask.setMessage(getString(R.string._myPurse_in_up));
			}
			sentreviewTask.excute();
		}

		CustomerAsyncTask sentreviewTask;

		/**
		 * The dialog is built once and reused; only the title and dialogTag change on each call.
		 */
		void showDialog(String title, int tag) {
			if (dialog == null) {
				dialog = new Dialog(MallManagerMainActivity.this,
						R.style.dialog_manager);
				dialog.setContentView(R.layout.dialog_view_delelte);
				dialog.setCanceledOnTouchOutside(false);
				tvTitle = (TextView) dialog.findViewById(R.id.pop_win_title);
				View viewOk = dialog
						.findViewById(R.id.pop_win_setting_text_ok);
				View viewCancel = dialog
						.findViewById(R.id.pop_win_setting_text_cancel);
				viewOk.setOnClickListener(ollAdapter);
				viewCancel.setOnClickListener(ollAdapter);
			}
			tvTitle.setText(title);
			dialogTag = tag;
			dialog.show();
		}

		class HoldView {
			ImageView imgTitle;
			TextView productTitle;
			TextView productPrice;
			TextView pSoldNum;
			TextView pStockNum;
			TextView pSoldDat;
			TextView tvSum;
			Button btOff;
			Button btDel;
			Button btEdit;
			Button btShare;
			View itemView;
			LinearLayout liner;
		}
	}

	private ShareDialog shareDialog;

	/**
	 * Builds a new share dialog on each call. It shares shareText, url1 and the product picture
	 * set by the share button, or by loadData1 for url1.
	 */
	private void showShareDialog() {
		shareDialog = new ShareDialog(MallManagerMainActivity.this,
				R.style.CustomProgressDialog,
				new ShareDialog.ShareDialogListener() {
					@Override
					public void onClick(View view) {
						try {
							// Sets the share model type before either share option launches
							// ShareModelActivity.
							ShareModelActivity.mShareModelType = Define.ShareModelType.Promertion;
							switch (view.getId()) {
							case R.id.share_cancel:
								shareDialog.dismiss();
								break;
							case R.id.share_wechat0:
								ShareModelActivity.launch(
										MallManagerMainActivity.this, shareText,
										url1, "wechatShare0", "", bmFilePath);
								break;
							case R.id.share_wechat1:
								// Takes the picture already shown in the tapped row. The child
								// index is clickPosition minus the first visible position, for
								// example 7 - 5 = child 2.
								ImageView imgview = (ImageView) list.getChildAt(
										clickPosition - list.getFirstVisiblePosition())
										.findViewById(R.id.img_title);
								imagebitmap = ((BitmapDrawable) imgview
										.getDrawable()).getBitmap();
								ShareModelActivity.launch1(
										MallManagerMainActivity.this, shareText,
										url1, "wechatShare2", "", imagebitmap);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							showMsg(e.toString());

						}
					}
				});

		// Attributes are set before show so the dialog opens at the bottom and spans the
		// configured screen width.
		shareDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		shareDialog.getWindow().getAttributes().width = Config._ScreenWidth;
		shareDialog.setTitle("分享到");
		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.show();
		shareDialog.setSinaGone();
		shareDialog.setMsgGone();
	}

	/**
	 * Keeps rows and header counts in step with edits and publishes made in child screens without
	 * reloading. Row results use clickPosition, the row that opened the child.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_STOCK_NUBS) {
			// Result 12 from a stock edit: the product leaves the stock list and counts toward
			// review.
			if (CODE_STOCK_NUBS_RESULT_OK_AuditCount == resultCode) {
				lastHolder.dataArray.remove(adapter.getItem(clickPosition));
				AuditCount_nubs = AuditCount_nubs + 1;
				WarehouseCount_nubs = WarehouseCount_nubs - 1;
				setTitlenbus(salesCount_nubs, WarehouseCount_nubs,
						AuditCount_nubs, rejectCount_nub);
				adapter.notifyDataSetChanged();
			} else if (CODE_STOCK_NUBS_Save_OK_AuditCount == resultCode) {// 驳回
				lastHolder.dataArray.remove(adapter.getItem(clickPosition));
				rejectCount_nub = rejectCount_nub + 1;
				WarehouseCount_nubs = WarehouseCount_nubs - 1;
				setTitlenbus(salesCount_nubs, WarehouseCount_nubs,
						AuditCount_nubs, rejectCount_nub);
				adapter.notifyDataSetChanged();
			} else if (CODE_STOCK_Edited == resultCode) {
				Product product = (Product) data
						.getSerializableExtra("mProduct");
				// The returned product replaces the row, but keeps the old row's entry time and
				// sold count.
				product.setEntryTime(lastHolder.dataArray.get(clickPosition)
						.getEntryTime());
				product.setSaledCount(lastHolder.dataArray.get(clickPosition)
						.getSaledCount());
				lastHolder.dataArray.set(clickPosition, product);
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == CODE_FAILE_NUBS) {
			// Result 1 from QuickPublishActivity for a rejected product: it leaves the list and
			// moves from the rejected count to the review count.
			if (resultCode == 1) {
				lastHolder.dataArray.remove(adapter.getItem(clickPosition));
				AuditCount_nubs = AuditCount_nubs + 1;
				rejectCount_nub = rejectCount_nub - 1;
				setTitlenbus(salesCount_nubs, WarehouseCount_nubs,
						AuditCount_nubs, rejectCount_nub);
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == Release_of_goods) {
			// A new publish changes only the header counts; the current list is not touched.
			if (resultCode == Release_of_goods_Ok) {// 发布上架
				AuditCount_nubs = AuditCount_nubs + 1;
				setTitlenbus(salesCount_nubs, WarehouseCount_nubs,
						AuditCount_nubs, rejectCount_nub);
			} else if (resultCode == Release_of_goods_save) {// 驳回
				rejectCount_nub = rejectCount_nub + 1;
				setTitlenbus(salesCount_nubs, WarehouseCount_nubs,
						AuditCount_nubs, rejectCount_nub);
			}
		}else if (requestCode == CODE_SOLD_EDIT) {
			if (CODE_STOCK_Edited == resultCode) {
				Product product = (Product) data
						.getSerializableExtra("mProduct");
				product.setEntryTime(lastHolder.dataArray.get(clickPosition)
						.getEntryTime());
				// After a sold-tab edit, the saleable count shown in the row is taken from the
				// returned storage count.
				product.setSaleAbleCount(product.getStorageCount());
				product.setSaledCount(lastHolder.dataArray.get(clickPosition)
						.getSaledCount());
				lastHolder.dataArray.set(clickPosition, product);
				adapter.notifyDataSetChanged();
			}
		}		else {
			// For any other request code, RESULT_OK calls headerRefreshing on the pull view.
			if (resultCode == Activity.RESULT_OK) {
				mAbPullToRefreshView.headerRefreshing();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
