/*
 * Lists the member's income entries in a pull-to-refresh list, loading them page by page, ten rows
 * per request. loadData fetches page nowPage and appends the parsed rows to dataArray, which the
 * adapter reads through the field. Pulling the footer advances to the next page until pageCount is
 * passed. Pulling the header resets to page 1 with an empty list. In each row, the numeric codes
 * are turned into labels by selectOrderType and select, and when a later page fails, nowPage is
 * stepped back so that the next footer pull asks for the same page again.
 */
package com.teltalio.p2p.accont;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
import com.teltalio.enity.InvestDetailEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountMypurseDeoInActivity extends Base_Activity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	/** 交易明细列表 **/
	private ListView listView;
	/**
	 * The adapter reads dataArray through the outer field on every call, so whichever list the
	 * field holds at the time is what the ListView shows.
	 */
	private RecoderConditionAdapter recoderConditionAdapter = new RecoderConditionAdapter();
	/** 刷新控制器 **/
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**交易明细数据集合**/
	private List<InvestDetailEnity> dataArray;
	/**分页的 **/
	/** 当前页数 **/
	private int nowPage = 1;
	/** 数据总页数 **/
	private String pageCount = "1";
	
	/**
	 * Built on the first loadData call and reused for the first load, for every later page and for
	 * each header refresh.
	 */
	private P2PAsyncTask mInvestDetailTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mypurse_itemized);
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle("收入明细");
		// dataArray must exist before setListView attaches the adapter, because getCount reads its
		// size as soon as the list lays out.
		dataArray = new ArrayList<InvestDetailEnity>();
		//列表初始化
		setListView();
		//初始化数据
		loadData();
	}

	/**
	 * 列表初始化，控件调用
	 */
	private void setListView() {
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountMypurseItemizedPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		listView = (ListView) findViewById(R.id.accountMypurseItemizedList);
		// 加入列表头布局
		RelativeLayout hearderViewLayout = (RelativeLayout) LayoutInflater
				.from(this).inflate(
						R.layout.all_notes_list_listview_head, null);
		// With a header added, ListView wraps the adapter and offsets positions, so getView still
		// receives indexes into dataArray starting at 0. On older Android versions the header must
		// be added before setAdapter.
		listView.addHeaderView(hearderViewLayout);
		//适配器
		listView.setAdapter(recoderConditionAdapter);
	}

	
    /**
     * 交易明细数据请求
     */
    private void loadData(){
    	if (mInvestDetailTask == null) {
    		mInvestDetailTask = new P2PAsyncTask(this,mAbPullToRefreshView) {
    			Response res = null;
    			@Override
    			public void doInBack() {
    				try {				
    					LoginEnity entity = P2PApplication.getCurrentUser();
    					// Requests page nowPage with a page size of 10; both numbers are sent as
    					// strings.
    					res = P2PNetworkInterface.P2PInvestDetail(AccountMypurseDeoInActivity.this,P2PApplication.baseUrl, entity.getMemberId(),"1",nowPage+"",10+"");
    				} catch (PayException e) {
    					e.printStackTrace();
    					res = new Response();
    					res.flag = 0;
    					res.errorMsg = e.getMessage();
    				}
    			}
    			@Override
    			public void onPosExcute() {
    				super.onPosExcute();
    				if (res.flag == 0) {
    					showMsg(res.errorMsg);
    					// onFooterLoad has already advanced nowPage, so a failure gives the page
    					// back; e.g. failing on page 3 leaves nowPage at 2, and the next footer
    					// pull asks for page 3 again.
    					if (nowPage > 1) {
    						nowPage--;
    					}
    				}else{
    					InvestDetailEnity detail = new InvestDetailEnity();
    					JSONObject json = (JSONObject) res.data;
    					if(json!=null){
    						// Replaced by each successful response and parsed with Integer.valueOf
    						// in onFooterLoad to decide whether another page exists.
    						pageCount = json.optString("PageCount");
    						JSONArray array = (JSONArray) json.opt("List");
    						if(array!=null){
    							// Rows are appended, so pages accumulate in order; a row whose
    							// JSON cannot be read is skipped and the remaining rows still
    							// load.
    							for (int index = 0; index < array.length(); index++) {
               					 try {
               						 detail = InvestDetailEnity.onParseResponse(array.getJSONObject(index));
               						 dataArray.add(detail);
               					} catch (JSONException e) {
               						e.printStackTrace();
               					}
    							}
    							recoderConditionAdapter.notifyDataSetChanged();
    						}	
    				
    				}
    			}
    				// Both the header and footer spinners are stopped whichever branch ran, so
    				// neither keeps spinning after a failed request.
    				mAbPullToRefreshView.onHeaderRefreshFinish();
    				mAbPullToRefreshView.onFooterLoadFinish();
    			};
    		};
    		mInvestDetailTask.setMessage("正在加载");
    	}
    	mInvestDetailTask.excute();
    }

	/**
	 * 列表适配器 包含表头内容需要另做适配
	 */
	public class RecoderConditionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataArray.size();
		}

		@Override
		public Object getItem(int position) {
			// 返回传入列表中的对应记录
			return dataArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// 这里不需要数据库，所以随便返回一个
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 获取当前行数据
			InvestDetailEnity item = (InvestDetailEnity) getItem(position);
			// A recycled row carries the ViewHolder set in its tag when it was first inflated, so
			// findViewById runs only once per inflated row.
			ViewHolder myViewHolder;
			FormatString formatString = new FormatString();
			if (convertView == null) {
				// 当前行的组件还不存在，所以要初始化
				convertView = getLayoutInflater().inflate(
						R.layout.all_notes_list_item, null);
				// 将convertView所映射的相关行控件 放到myViewHolder中
				myViewHolder = new ViewHolder();
				myViewHolder.notesTitle = (TextView) convertView
						.findViewById(R.id.allNotesListItemNotesTitle);
				myViewHolder.money = (TextView) convertView
						.findViewById(R.id.allNotesListItemNotesMoney);
				myViewHolder.ID = (TextView) convertView
						.findViewById(R.id.allNotesListItemNotesID);
				myViewHolder.time = (TextView) convertView
						.findViewById(R.id.allNotesListItemNotesTime);
				myViewHolder.state = (TextView) convertView
						.findViewById(R.id.allNotesListItemNotesState);
				convertView.setTag(myViewHolder);
			} else {
				// 组件已经初始化了，从Holder中取出
				myViewHolder = (ViewHolder) convertView.getTag();
			}
			// The title comes from getOrderType() and the state from getMoneyType().
			// A non-numeric value throws NumberFormatException from Integer.valueOf.
			myViewHolder.notesTitle.setText(selectOrderType(Integer.valueOf(item.getOrderType())));
			// The amount is formatted to two decimals and prefixed with the yuan sign; ID and time
			// are shown as received.
			myViewHolder.money.setText("¥ "+formatString.formatStringToTwoDecimal(item.getMoneyCount()));
			myViewHolder.ID.setText(item.getOrderID());
			myViewHolder.time.setText(item.getEntrytime());
			myViewHolder.state.setText(select(Integer.valueOf(item.getMoneyType())));
			return convertView;
		}
		class ViewHolder {
			TextView notesTitle;// 标题
			TextView money;// 金额
			TextView ID;// 订单号
			TextView time;// 时间
			TextView state;// 资金状态
		}
	}
	//资金变动状态
	private String select(int state) {
		// Maps money-type codes 0 to 5 to labels; any other code returns null, which
		// TextView.setText displays as empty text.
		String s = null;
		switch (state) {
		case 0:
			s = "收入";
			break;
		case 1:
			s = "支出";
			break;
		case 2:
			s = "冻结";
			break;
		case 3:
			s = "解冻";
			break;
		case 4:
			s = "冻结转出";
			break;
		case 5:
			s = "冻结转入";
			break;
		}
		return s;
	}
	//资金类型
	private String selectOrderType(int state) {
		// Maps order-type codes 0 to 9 to labels; any code outside that range returns null, and
		// the title is left empty.
		String s = null;
		switch (state) {
		case 0:
			s = "借款";
			break;
		case 1:
			s = "投资";
			break;
		case 2:
			s = "还款";
			break;
		case 3:
			s = "转入";
			break;
		case 4:
			s = "转出";
			break;
		case 5:
			s = "充值";
			break;
		case 6:
			s = "提现";
			break;
		case 7:
			s = "放款";
			break;
		case 8:
			s = "清算";
			break;
		case 9:
			s = "流标退款";
			break;
		}
		return s;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// nowPage advances before the check; e.g. with pageCount "3" and nowPage 3 it becomes 4,
		// the end message shows and only the footer spinner stops. Each further pull raises it
		// again and repeats the message until onHeaderRefresh resets it to 1.
		nowPage++;
		if (nowPage > Integer.valueOf(pageCount)) {
			showMsg("已到底部了");
			mAbPullToRefreshView.onFooterLoadFinish();
		} else {
			loadData();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Starting again at page 1 makes loadData fetch the first page, and the rows it parses go
		// into the new empty list.
		nowPage = 1;
		// Rows are cleared by swapping in a new list. The adapter picks it up through the field,
		// and the view is notified of the change at once.
		dataArray = new ArrayList<InvestDetailEnity>();
		recoderConditionAdapter.notifyDataSetChanged();
		loadData();
	}

}
