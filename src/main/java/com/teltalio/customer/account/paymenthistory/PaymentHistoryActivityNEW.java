/*
 * Shows the logged-in customer's trade and payment records as a paged list, using the start time,
 * end time and consume type passed in the launching intent. Each page comes from
 * getApi().getTrading_Order inside a reused CustomerAsyncTask. parsJson appends the "List" entries
 * to orders, and the adapter gets orders together with list_time. A background thread registers a
 * callback for Order push messages. Each message is merged into orders on the UI thread through
 * communicationJson and slides in the tongzhi banner, which TimeCount hides when it finishes. A
 * date picked in CalendarActivity resets the paging state, the push counter and the lists, then
 * reloads.
 */
package com.teltalio.customer.account.paymenthistory;

import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.PaymentHistoryNEW;
import com.teltalio.customer.enty.order.BaseOrder;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.message.MessageControll;
import com.teltalio.message.MessageNotifyCallBack;
import com.teltalio.message.MessageType;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.SharedPreferenceUtils;
import com.teltalio.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistoryActivityNEW extends WeijinBaseActivity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Set in onCreate and read by clearNotification; onDestroy sets it back to null only if it
	 * still points to the instance being destroyed.
	 */
	public static	Context context;
	PaymentHistoryAdapder adapter ;
	ObjectAnimator animator1;
	ObjectAnimator anim01;
	ObjectAnimator animator2;
	ObjectAnimator anim02;
	 RelativeLayout fanhui;
	 RelativeLayout qusetions;
	InputStream inputStream;
	private LinearLayout linearLayout;
	private ListView mListView; 
	private TextView mNoHistory;
	private TextView tvTitle;
	/**
	 * sf formats the title text, sfKey builds the yyyyMMdd key for cached records, and format1
	 * builds the yyyy-MM-dd start time sent with requests and compared with today's date in
	 * communicationJson.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
	private SimpleDateFormat sfKey = new SimpleDateFormat("yyyyMMdd");
	DateFormat   format1   = new SimpleDateFormat( "yyyy-MM-dd" );
	/**
	 * One-based page number sent with each request. onFooterLoad increments it, and a failed
	 * request decrements it again when it is above 1.
	 */
	private  int  pageIndex = 1;
	private  final  int pageCount=10;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private Date selectedDate = null;
	/**
	 * Read by the task's onPrepare, so the latest getHistory argument decides whether the progress
	 * message shows, even though the task object is reused.
	 */
	private boolean isRefursh = true;
	private CustomerAsyncTask task = null;
	/**
	 * The "Total" value of the last parsed page; onFooterLoad compares it with orders.size() to
	 * decide whether another page exists.
	 */
	private int total = 0;
	/**
	 * orders backs the adapter; orders_list holds the records of one merge step before they are
	 * inserted into orders.
	 */
	private List<PaymentHistoryNEW> orders = new ArrayList<PaymentHistoryNEW>();
	private List<PaymentHistoryNEW> orders_list = new ArrayList<PaymentHistoryNEW>();
	DateFormat   simpleFormat   = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SS");// 设置时间格式
    private Date  Datetime = new Date(); // 创建date对象
    private List<String>  list = new ArrayList<String>();
    /**
     * Time strings handed to the adapter together with orders; parsJson adds one only while the
     * list is empty.
     */
    private List<String>  list_time = new ArrayList<String>();
    private LinearLayout shijian;
    /**
     * True while the banner is hidden, so that only the first message of a burst starts the
     * slide-in; TimeCount.onFinish sets it back to true.
     */
    private boolean  b = true;
    NotificationManager nm= null;

    /**
     * Counts merged push messages starting at 1, so only the first message after a load or a date
     * change reaches communicationJson with page 1.
     */
    int  ia = 1;
    private MessageNotifyCallBack callBack;  
    private TimeCount  time;
    private MessageControll  messageControll; 
    /**
     * Consume type sent with each request; it stays "0" unless the intent carries a non-empty
     * cosumeType.
     */
    private String REQUEST_INDEX="0";
    /**
     * 开始时间
     */
    String startTime="";
    /**
     * Stays "" unless the intent carries an endTime extra.
     */
    String endTime="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_pay_history_new);
		// Assigned before clearNotification, which gets the NotificationManager through this
		// static field.
		context = this;
		clearNotification();
		messageControll=MessageControll.getInstance(this);
		setLeft(R.drawable.icon_arrow_left);
		setRight(R.drawable.icon_show_calendar);
		initView();
		
		// Registers the push callback off the UI thread; the callback itself moves its work back
		// to the UI thread through dynamic.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Initialization();

			}
		}).start();

	}

	private void initView() {
		// Defaults to today, so the title and the request start time fall back to the current day
		// when the intent has no usable startTime.
		selectedDate = new Date();
		mNoHistory = (TextView) findViewById(R.id.payment_history_no);
		mNoHistory.setOnClickListener(this);
		qusetions =(RelativeLayout)findViewById(R.id.qusetions);
		qusetions.setOnClickListener(this);
		linearLayout =(LinearLayout)findViewById(R.id.tongzhi);
		tvTitle = (TextView) findViewById(R.id.date_text);
		mListView = (ListView) findViewById(R.id.payment_history_list);
		shijian =(LinearLayout)findViewById(R.id.shijian);
		fanhui=(RelativeLayout)findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);
		  adapter=new PaymentHistoryAdapder(this);
		mListView.setAdapter(adapter);
		// getIntentData needs tvTitle to be found first, and setListView must run before
		// getHistory because the task is built with mAbPullToRefreshView.
		getIntentData();
		setListView();
		getHistory(true);
		
		
		 // Runs 8000 ms with 1000 ms ticks; only onFinish does any work.
		 time =new TimeCount(8000,1000);//构造CountDownTimer对象
		 
		 
		// The banner slides in from 500 px to the right over 700 ms while it fades in over 1000
		// ms; animator2 and anim02 use the same values and are played in TimeCount.onFinish.
		animator1 = ObjectAnimator.ofFloat(linearLayout, "translationX",  500, 0).setDuration(700);
		anim01 = ObjectAnimator.ofFloat(linearLayout, "alpha", 0.0f, 1.0f).setDuration(1000);
		
		animator2 = ObjectAnimator.ofFloat(linearLayout, "translationX",  500, 0).setDuration(700);
		anim02 = ObjectAnimator.ofFloat(linearLayout, "alpha", 0.0f, 1.0f).setDuration(1000);
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// A tap on row 0 opens nothing. Other positions index orders directly, so adapter
				// rows must line up one to one with orders.
				if(position!=0){
					BaseOrder item = new BaseOrder();
					item.setCardNumber(orders.get(position).getPID());
					item.setMoney(orders.get(position).getMoney());
					item.setOrderName(orders.get(position).getOName());
					item.setCredit(orders.get(position).getCredit());
					// The record's SoloCredit goes in as the fee and its PID as the card number.
					item.setFee(orders.get(position).getSoloCredit());
				
					Intent intent = new Intent(PaymentHistoryActivityNEW.this,
							Payment_InfoActivity.class);
					intent.putExtra("orderId", orders.get(position).getOID());
					intent.putExtra("order", item);
					// The member flag is true when JOINMemberID is non-empty.
					intent.putExtra("isMember",orders.get(position).getJOINMemberID().length()>0);
					Log.i("asdw", "a="+orders.get(position).getOName()+"b="+orders.get(position).getOID());
					startActivity(intent);
				}
			}

		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			  @Override
			  public void onScrollStateChanged(AbsListView view, int scrollState) {
			 
			  }
			 
			  @Override
			  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			  //ListView可见的第一个条目索引值
			  Log.i("adapders", "firstVisibleItem="+firstVisibleItem);
			  // The shijian date bar appears once the first row scrolls away, and the title then
			  // shows selectedDate.
			  if(firstVisibleItem>=1){
				  shijian.setVisibility(View.VISIBLE);
				
				  if(firstVisibleItem==0){
				
				  tvTitle.setText(sf.format(new Date()));
				
				}else{
				
				  tvTitle.setText(sf.format(selectedDate));
				  Log.i("adapders", "sf.format(selectedDate)="+sf.format(selectedDate));
			  }
			  }else{
				  shijian.setVisibility(View.GONE);
			  }
			 }
			  });
		
	
		
	}

	
	
	private void clearNotification(){
		 if(nm==null){
		    	nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		    }
		    // Removes every notification this app has posted as soon as the history screen opens.
		    nm.cancelAll();
	}

	  /**
	   * Reads the whole stream as UTF-8 and appends "\n" after every line, the last one included.
	   * An IOException is printed and the text read so far is returned; the caller closes the
	   * stream.
	   */
	  public static String getString(InputStream inputStream) {  
	        InputStreamReader inputStreamReader = null;  
	        try {  
	            inputStreamReader = new InputStreamReader(inputStream, "utf-8");  
	        } catch (UnsupportedEncodingException e1) {  
	            e1.printStackTrace();  
	        }  
	        BufferedReader reader = new BufferedReader(inputStreamReader);  
	        StringBuffer sb = new StringBuffer("");  
	        String line;  
	        try {  
	            while ((line = reader.readLine())!= null) {  
	                sb.append(line);  
	                sb.append("\n");  
	            }  
	            } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        return sb.toString();  
	    }
	
	 private void Initialization(){
		 
		 // Subscribes only to MessageType.Order; exceptions thrown while dynamic posts its work
		 // are logged and swallowed.
		 callBack = new MessageNotifyCallBack() {  
			   
	            @Override  
	            public MessageType[] getMessageTypes() {  
	                return new MessageType[]{MessageType.Order};  
	            }  
	  
	            @Override  
	            public void onReceive(MessageType messageType, final Object msg) {  
	                      
	                try { 
	                	
	             
	                	Log.i("aadaq", "o="+msg.toString());
	                	
	                    dynamic(msg);  
	                } catch (Exception e) {
	                	Log.i("aasads", "e="+e);
	                }  
	            }  
			

	};
	

	  // The same callback instance is unregistered in onDestroy.
	  messageControll.registMessageCallBack(callBack); 
	 }

	 
	 private void dynamic(final Object o){
		 // The message is cast to JSONObject and merged on the UI thread because it changes views
		 // and the adapter's lists.
		 runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(b){
					b=false;	
					animator1.start();
				    anim01.start();	
				    linearLayout.setVisibility(View.VISIBLE);
				    shijian.setVisibility(View.GONE);
				    }
					// Cleared before each merge so that communicationJson starts from this message
					// alone.
					orders_list.clear();
					JSONObject jsonObject = (JSONObject)o;
					
					communicationJson(jsonObject,startTime,ia);
					// Incremented after the merge, so the next message is treated as a later page.
					ia++;
					if(orders.size()==0&&TextUtils.isEmpty(orders.get(0).getTag())){
						mNoHistory.setVisibility(View.VISIBLE);
					}else{
						mNoHistory.setVisibility(View.GONE);
					}
					
					
					
				}
			});
		 // Starts the 8-second countdown whose finish hides the banner again.
		 time.start();
	 }

	private void getIntentData() {
		
		Intent intent = getIntent();
		startTime=intent.getStringExtra("startTime");
		Log.i("adapders", "startTime="+startTime);
		String  cosumeType =intent.getStringExtra("cosumeType");
		// A missing extra leaves endTime as "" rather than null.
		if(intent.getStringExtra("endTime")!=null){
			endTime=intent.getStringExtra("endTime");
		}
		if(!StringUtil.isEmpty(cosumeType)){
		REQUEST_INDEX=cosumeType;
		}
		
		// An unparsable startTime keeps today's date in selectedDate.
		if(!TextUtils.isEmpty(startTime)){
		try {
			selectedDate = format1.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		}
		 String showTime =intent.getStringExtra("showTime");
		// A non-empty showTime extra overrides the title built from selectedDate.
		if(StringUtil.isEmpty(showTime)) {
		
			if(selectedDate!=null){
			tvTitle.setText(sf.format(selectedDate));
			Log.i("adapders", "aa="+sf.format(selectedDate));
			}
		}else{
			
			tvTitle.setText(showTime);
		}
		
		
	}

	/**
	 * 设置容器,//设置刷新时的样式
	 */
	private void setListView() {

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.investPullRefreshView);

		// This activity handles both pulls: the footer pull loads the next page, and the header
		// pull only ends the indicators.
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
	}
	
	private void getLocaData(Date selected){
		
		this.selectedDate = selected;
		if(selectedDate != null){
			tvTitle.setText(sf.format(selectedDate));
		}
		// Cached JSON is looked up by customer ID, the "RecorOfPaymentHistoryList" name and the
		// date's yyyyMMdd key; nothing is parsed when it is empty.
		String json = SharedPreferenceUtils.getRecor(getApplicationContext(), BaseApplication.getLoginUser().getCustomerID(), 
				"RecorOfPaymentHistoryList", sfKey.format(selectedDate));
		if(!StringUtil.isEmpty(json)){
			try {
				JSONObject jo = new JSONObject(json);
				parsJson(jo,startTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void parsJson(JSONObject jo,String time){
		// optInt returns 0 when "Total" is missing, and then the list and adapter are cleared and
		// the empty text shows.
		total = jo.optInt("Total");
		if(total == 0){
			orders.clear();
			mNoHistory.setVisibility(View.VISIBLE);
			adapter.listclear();
			adapter.notifyDataSetChanged();
		}else{
			mNoHistory.setVisibility(View.GONE);
		}
		JSONArray ja = jo.optJSONArray("List");
		List<PaymentHistoryNEW> temp = null;
		if(ja != null){
			temp = PaymentHistoryNEW.getBaseOrders(ja);
		}
		// Pages accumulate. For example, with Total 25, page 1 leaves 10 records, so onFooterLoad
		// sees 25 > 10 and asks for page 2.
		if(temp != null && temp.size() > 0){
			orders.addAll(temp);
		}
		Log.i("aqq", "a="+orders.toString());
		if(list_time.size()==0){
		list_time.add(time);
		}
		if(total > 0){
			mNoHistory.setVisibility(View.GONE);
			adapter.setList(orders,list_time);
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Inserts one record into orders, choosing the position by whether tiem is today's yyyy-MM-dd
	 * and by the record's tag. se is the size of orders_list before the add, so get(se) reads the
	 * record just added.
	 */
	private void communicationJson(JSONObject jsonObject,String tiem,int page){
		PaymentHistoryNEW temp = null;
		if(jsonObject != null){
			temp = new PaymentHistoryNEW(jsonObject);
		}
	
	int  se =orders_list.size();
	
	
	String st =format1.format(new Date()).toString();
		Log.i("aadaq", "temp="+temp.getOName());
	if(st.equals(tiem)== true ){
		Log.i("aasqq", "1="+tiem);
		
	
	if(temp != null){
		orders_list.add(temp);
	}
	
			// A tagged record goes to the front of orders, and orders is then reversed if its
			// first entry has an empty tag. An untagged record goes after the first entry, or at
			// the end when orders holds one item.
			if(!"".equals(orders_list.get(se).getTag())){
			
				orders.addAll(0,orders_list);
				try {
				if(!"".equals(orders.get(0).getTag())){
				
					Log.i("aasd", "ar="+orders.get(0).getOID());
				}else{
					Collections.reverse(orders);
				}
				
				} catch (Exception e) {
			}
		
			}else{
				if(orders.size()==1){
					orders.addAll(orders_list);
				}else{
				orders.addAll(1,orders_list);
				}
			}
	
	}else{
		Log.i("aasqq", "2="+tiem);
		
		if(temp != null){
			orders_list.add(0,temp);
		}
		// On the first message of a page-1 load, the record parsed from raw resource bb goes ahead
		// of it. Today's string is added to list_time and the list reversed; for example,
		// [startTime] becomes [startTime, today] and then [today, startTime].
		if(se==0&&page==1){
		inputStream=this.getResources().openRawResource(R.raw.bb);
	String		as1 = getString(inputStream);
	try {
		inputStream.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	try {
		PaymentHistoryNEW temp1 = new PaymentHistoryNEW(new JSONObject(as1));
	
	
		orders_list.add(0,temp1);
		list_time.add(st);
	
		try {
			Collections.reverse(list_time);
		}catch (Exception e) {
		}
	
	} catch (JSONException e) {
		
		e.printStackTrace();
	}
	
		}
			// With at most one record in orders the batch goes to the front. Otherwise it goes
			// after the first entry when its first record has an empty tag, and to the front when
			// it has a tag.
			if(orders.size()<=1){
				orders.addAll(0,orders_list);
			}else{
				if(orders_list.get(0).getTag().equals("")){
					orders.addAll(1,orders_list);
				}else{
					orders.addAll(0,orders_list);
				}
			}
			
			
			
	}
	
	if(orders.size()>0){
		adapter.setList(orders,list_time);
		adapter.notifyDataSetChanged();
	}
	
	
	}

	/**
	 * The task is built once and reused, and each call runs it again. Its inner methods read
	 * pageIndex, startTime, endTime and REQUEST_INDEX when they run.
	 */
	private void getHistory(final boolean isRefursh) {
		
		this.isRefursh = isRefursh;
		if(task == null){
			task = new CustomerAsyncTask(this,mAbPullToRefreshView) {

				Response res = null;
				@Override
				public void onPrepare() {
					if (PaymentHistoryActivityNEW.this.isRefursh) {
						setMessage("正在获取数据...");
					}
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						// After a calendar pick clears startTime, the request is sent with the
						// picked date in yyyy-MM-dd form.
						if(StringUtil.isEmpty(startTime)&&selectedDate != null){
							 startTime =format1.format(selectedDate);
						}
					 res = getApi().getTrading_Order(PaymentHistoryActivityNEW.this, 
									BaseApplication.getLoginUser().getCustomerID(),pageIndex+"", pageCount+"",REQUEST_INDEX,endTime,startTime);
					} catch (PayException e) {
						e.printStackTrace();
						// A PayException becomes a failed Response with flag 1, so onPosExcute
						// takes the error branch.
						res = new Response();
						res.flag = 1;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if(res.flag == 0){
						JSONObject jo  = (JSONObject)res.data;
						Log.i("aasa", "data="+res.data);
						
						parsJson(jo,startTime);
						Log.i("bbas", "startTime:"+startTime);
						if(pageIndex==1){
						inputStream=getResources().openRawResource(R.raw.bb);
						String as1 = getString(inputStream);
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							// Page 0 keeps the non-today branch of communicationJson from adding
							// the bb record a second time.
							communicationJson(new JSONObject(as1),startTime,0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					}else{
						showMsg(res.errorMsg);
						if(pageIndex>1){
							// Rolling back means the next footer pull asks for the same page
							// again.
							pageIndex--;
						}
					}
					// Both indicators are ended whichever pull started the load.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			};
		}
		task.excute();
	}
	

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.qusetions:
			// onActivityResult treats a result with requestCode 1 as the date picked here.
			CalendarActivity.lanuch(this, selectedDate);
			break;
		case R.id.fanhui:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				// Cleared so that doInBack rebuilds startTime from the picked date.
				startTime="";
				getLocaData((Date)data.getSerializableExtra("date"));
				Log.i("aasaa", "a="+(Date)data.getSerializableExtra("date"));
			// Paging, the push counter and all lists are reset before the reload, and
			// getHistory(false) loads without the progress message.
			pageIndex = 1;
			ia=1;
			orders_list.clear();
			orders.clear();
			list_time.clear();
			orders = new ArrayList<PaymentHistoryNEW>();
			orders_list = new ArrayList<PaymentHistoryNEW>();
			adapter.listclear();
			adapter.notifyDataSetChanged();
			getHistory(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView v) {
		Log.i("aqq", "pageIndex="+pageIndex);
		// Loads another page only while fewer records are held than the last Total; otherwise it
		// shows the bottom message and ends the footer indicator.
		if(total > orders.size()){
		pageIndex++;
		getHistory(true);
		}else{
			showMsg(getResources().getString(R.string.has_bottom));
			mAbPullToRefreshView.onFooterLoadFinish();
		}
		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView v) {
		// The header pull does not reload; it only ends both indicators.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		messageControll.unRegistMessageCallBack(callBack); 
		// Another instance may already have replaced the static field, so it is cleared only when
		// it still points here.
		if(context == this){
			context = null;
		}

	}
	/**
	 * Counts down after the latest push message; onFinish plays animator2 and anim02, hides the
	 * banner and sets b so that the next message shows it again.
	 */
	class TimeCount extends CountDownTimer {     
		public TimeCount(long millisInFuture, long countDownInterval) {
			  super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔    
		}     @Override    
		public void onFinish() {//计时完毕时触发  

			animator2.start();
		    anim02.start();	
		    linearLayout.setVisibility(View.GONE);
		    b=true;
		}    
		@Override    
		public void onTick(long millisUntilFinished){//计时过程显示     
		}
	             }

}
