/*
 * Shows one day's settlement orders with their totals and prints them as a detail or a summary
 * slip. The day is kept as a `yyyy.MM.dd` string in `today_Date`. For each day, the local
 * `DailySettlementDao` table is checked first and its stored JSON is parsed. If no row exists,
 * `getData` fetches from the server and stores the response for past days. `putInfo` then
 * refreshes the header, the print icon and the totals, while the adapter reads the same
 * `settlementOrders` field. Picking a date in the calendar screen reruns this load. Printing goes
 * from the header icon to `PrintDialog`, then to `onClickDetail` or `onClickSummary`, and then to
 * `PrinterService`.
 */
package com.teltalio.customer.account.settlement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.CalendarActivity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.dao.DailySettlementDao;
import com.teltalio.db.DBManager;
import com.teltalio.deviceservice.PrinterService;
import com.teltalio.deviceservice.exception.PrintException;
import com.teltalio.deviceservice.model.PrintTask;
import com.teltalio.deviceservice.model.print.PrintItem;
import com.teltalio.deviceservice.model.print.PrintItemType;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySettlementActivity extends FragmentActivity implements
		View.OnClickListener, PrintDialog.PrintChooseListener {
	
	private static final String TAG = "TodaySettlement";
	private Context mContext;
	private DateFormat allDateFormat = new SimpleDateFormat("MM月dd日");
	private DateFormat dateFormat = new SimpleDateFormat("MM-dd");
	private ListView listView;
	private TextView headCenter;
	private TextView headLeft;
	private TextView totalTrans, totalSettlement;
	private ImageView headRight;
	private List<SettlementOrder> settlementOrders = new ArrayList<SettlementOrder>();
	private ImageView time;
	public ViewHolder holder;
	private MyAdapter adapter;
	/**
	 * True when there are no orders or the last fetch failed. Together with `isSupprotPrint`, it
	 * decides the print icon and whether the header click opens the print dialog.
	 */
	private boolean noPrintContent = false;
	private boolean isSupprotPrint = true;
	private PrinterService mPrinterService;
	private PrintDialog printDialog;
	/**
	 * Set by the `PrintDialog` callback just before `startPrint`. It picks the detail layout or
	 * the summary layout in `getPrintContent`.
	 */
	private boolean printDetail = true;
	/**
	 * Used for the print title and passed to the calendar. Loading and caching use the string in
	 * `today_Date` instead.
	 */
	private Date selectedDate = null;
	private String all_todayDate;
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
	private SimpleDateFormat times=new SimpleDateFormat("MM月dd日");
	private String today_Date;
	private String printTag = TodaySettlementActivity.class.getSimpleName();
	/**
	 * Created on the first `getData` call and reused by each later call.
	 */
	CustomerAsyncTask task = null;
	private DecimalFormat df = new DecimalFormat("#.00");
    DailySettlementDao dailySettlementDao;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_today_settlement_main);
			today_Date = sf.format(new Date());
			all_todayDate=allDateFormat.format(new Date());
			mContext = this;
			// The callback is registered before `init`, and it reports under the same `printTag`
			// that each `PrintTask` carries.
			mPrinterService = PrinterService.getService(this);
			// Printing stays disabled until printer initialisation finishes and `canPrint` reports
			// true.
			isSupprotPrint = false;
			mPrinterService.registCallback(mPrinterCallback);
			mPrinterService.init(new PrinterService.InitListener() {
	
				@Override
				public void onError(String msg) {
					isSupprotPrint = false;
				}
	
				@Override
				public void onCompelete() {
					isSupprotPrint = mPrinterService.canPrint();
				}
			});
			selectedDate = new Date();
			initView();
		}
	
		private void initView() {
			listView = (ListView) findViewById(R.id.settement_list);
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
			headCenter = (TextView) findViewById(R.id.tvHeaderCenter);
			headLeft = (TextView) findViewById(R.id.tvHeaderLeft);
			totalTrans = (TextView) findViewById(R.id.total_trans_money);
			totalSettlement = (TextView) findViewById(R.id.total_settlement_money);
			headRight = (ImageView) findViewById(R.id.tvHeaderRight);
			headLeft.setOnClickListener(this);
			headRight.setOnClickListener(this);
			headCenter.setOnClickListener(this);
			time = (ImageView) findViewById(R.id.time);
			time.setOnClickListener(this);
			this.setHeadCenter();
			// Each row returned for the date has the stored response JSON in its `OName`, which is
			// why that value is parsed as JSON below. With no row, the data is fetched from the
			// server.
			List<SettlementOrder> settlementOrder=DailySettlementDao.getMaxOrderId(today_Date, DBManager.getInstance(mContext));
			if(settlementOrder.size()<=0){
			getData(today_Date);
			}else{
				try {
					settlementOrder.get(0).getOName();
					settlementOrders=getHospitalForRegistration(settlementOrder.get(0).getOName());
					putInfo();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request code 1 is handled as the calendar's result, which carries the chosen `Date`
			// under `date`.
			if (requestCode == 1) {
				if (resultCode == RESULT_OK) {
					this.getLocaData((Date) data.getSerializableExtra("date"));
					today_Date=sf.format((Date) data.getSerializableExtra("date"));
					Log.i("aasaa", "a="+today_Date);
					// The current list is emptied before the new day loads. That way a failed or
					// empty fetch does not leave the previous day's orders on screen.
					settlementOrders.clear();
					adapter.listclear();
					adapter.notifyDataSetChanged();
					List<SettlementOrder> settlementOrder=DailySettlementDao.getMaxOrderId(today_Date, DBManager.getInstance(mContext));
					if(settlementOrder.size()<=0){
					getData(today_Date);
					}else{
						try {
							settlementOrder.get(0).getOName();
							settlementOrders=getHospitalForRegistration(settlementOrder.get(0).getOName());
							putInfo();
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					// Runs last so the header shows the new date and the final count. This
					// overwrites the text that `getLocaData` set above.
					this.setHeadCenter();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	
		/**
		 * Uses strict getters. A missing field or a non-object element throws `JSONException`,
		 * which is caught, so the orders parsed before the error are returned. For example, if the
		 * third element lacks `OID`, two orders come back.
		 */
		public static List<SettlementOrder> getHospitalForRegistration(
				String jsonStr) { // 解析缓存的json串中的结算订单列表
			List<SettlementOrder> list = new ArrayList<SettlementOrder>();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonStr);
				JSONArray data =jsonObject.getJSONArray("List");
	
				for (int i = 0; i < data.length(); i++) {
					JSONObject hospital = data.getJSONObject(i);
					SettlementOrder map = new SettlementOrder();
					map.setMoney(hospital.getDouble("Money"));
					map.setOID(hospital.getString("OID"));
					map.setOName(hospital.getString("OName"));
					map.setEntryTime(hospital.getString("EntryTime"));
					map.setReceiveableMoney(hospital.getDouble("ReceiveableMoney"));
					list.add(map);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return list;
		}
	
		private void getLocaData(Date date) {
			selectedDate = date;
			if (selectedDate != null) {
				headCenter.setText("每日结算(" + sf.format(selectedDate) + ","
						+ settlementOrders.size() + "笔)");
			}
		}
	
		/**
		 * The request reads the `today_Date` field when the task runs, not the `SettleDate`
		 * argument. Each caller passes `today_Date`, so the two match.
		 */
		private void getData(String SettleDate) {
			Log.i("aasaa", "today_Date="+today_Date);
			if (task == null) {
				task = new CustomerAsyncTask(mContext) {
					Response res;
	
					@Override
					public void doInBack() {
						
						try {
							
							res = PayInterface.getsettledetail(mContext, BaseApplication.baseUrl,
									BaseApplication.getLoginUserCustromID(),today_Date);
						} catch (PayException e) {
							res = new Response();
							res.flag = 0;
							res.errorMsg = e.toString();
						}
					}
	
					@Override
					public void onPosExcute() {
						super.onPosExcute();
						// A flag of 0 marks a failed request, including one the `PayException`
						// handler turned into a response. In that case the list and the totals are
						// left as they are and printing is turned off.
						if (res.flag == 0) {
							showMsg(res.errorMsg);
							noPrintContent = true;
						} else {
							if (settlementOrders != null) {
								settlementOrders.clear();
							}
							// A successful response's data is expected to be a `JSONObject`
							// holding the `List` array.
							JSONObject json = (JSONObject) res.data;
							settlementOrders = SettlementOrder
									.onParseResponse(json);
								Log.i("asdaa", "settlementOrder="+settlementOrders.size());
								// Only a non-empty result of a day before today is cached, and
								// only when no row exists yet for the date: today's settlements
								// may still grow, so today is fetched on every visit.
								if(settlementOrders.size()>0 && !today_Date.equals(sf.format(new Date()))){
								List<SettlementOrder> settlementOrderTable=DailySettlementDao.getMaxOrderId(today_Date, DBManager.getInstance(mContext));
								if(settlementOrderTable.size()<=0){
								// The whole response object is stored for the date. `initView` and
								// `onActivityResult` later read it back through `OName`.
								DailySettlementDao.insertOrder("1", res.data, DBManager.getInstance(mContext), today_Date);
								}
							   }
								DailySettlementDao.getMaxOrderId(today_Date, DBManager.getInstance(mContext));
							putInfo();
							adapter.notifyDataSetChanged();
						}
					}
				};
			}
			task.excute();
		}
	
		/**
		 * 提示信息
		 * 
		 * @param msg
		 */
		protected void showMsg(String msg) {
			 // Null or empty messages are dropped without showing a toast.
			 if (msg != null && msg.length() > 0) {
			 Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			 }
		}
	
		private void putInfo() {
			if (settlementOrders.size() <= 0) {
				noPrintContent = true;
			} else if (settlementOrders.size() > 0) {
				noPrintContent = false;
			}
			setHeadCenter();
			setPrintFlag(isSupprotPrint, noPrintContent);
			
			
			// `"0.00"` for an empty list parses to 0. Any other value is already rounded to cents.
			double Amount_of_money=Double.parseDouble(getTotalSettleMoney());
			Log.i("qqwe", "getTotalTransMoney="+getTotalTransMoney());
			totalTrans.setText("总交易金额:¥" + getTotalTransMoney());
			// The settle total is rounded again to 2 places. doubleValue drops trailing zeros:
			// 12.50 shows as "12.5".
			BigDecimal  aa=new BigDecimal(Amount_of_money);
			totalSettlement.setText("总结算金额:¥" +aa.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			
			
		}
	
		/**
		 * Empty list gives "0.00". Otherwise the Money values are summed and rounded to cents:
		 * 10.005 + 2.1 = 12.105, and round(1210.5) = 1211, shown as 12.11.
		 */
		private String getTotalTransMoney() {
			String s = "0.00";
			double tt = 0;
			if (settlementOrders != null && settlementOrders.size() > 0) {
				for (int i = 0; i < settlementOrders.size(); i++) {
					SettlementOrder order = settlementOrders.get(i);
					tt += order.getMoney();
				}
				s = "" + Math.round(100.0 * tt) / 100.0;
			}
			return s;
		}
	
		/**
		 * Follows the same rule as `getTotalTransMoney`, but sums `ReceiveableMoney`. For example,
		 * 3.333 + 1.111 = 4.444, and round(444.4) = 444 gives "4.44". Whole-tenth results lose
		 * their trailing zero, so 12.50 shows as "12.5".
		 */
		private String getTotalSettleMoney() {
			String s = "0.00";
			double tt = 0;
			if (settlementOrders != null && settlementOrders.size() > 0) {
				for (int i = 0; i < settlementOrders.size(); i++) {
					SettlementOrder order = settlementOrders.get(i);
					tt += order.getReceiveableMoney();
				}
				s = "" + Math.round(100.0 * tt) / 100.0;
			}
			return s;
		}
	
		class ViewHolder {
			TextView orderName, orderMoney, orderTotalMoney, orderDate;
		}
	
		/**
		 * Reads the activity's `settlementOrders` field directly. Loading replaces that field with
		 * a new list, and this is picked up on the next `notifyDataSetChanged`.
		 */
		public class MyAdapter extends BaseAdapter {
			public void listclear(){
				settlementOrders.clear();
			}
			@Override
			public int getCount() {
				return settlementOrders.size();
			}
	
			@Override
			public Object getItem(int position) {
				return settlementOrders.get(position);
			}
	
			@Override
			public long getItemId(int position) {
				return 0;
			}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated only when there is none to recycle. Recycled rows
				// keep their `ViewHolder` in the view's tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = ((Activity) mContext).getLayoutInflater()
							.inflate(R.layout.item_settlement_today_list, null);
					holder.orderName = (TextView) convertView
							.findViewById(R.id.order_name);
					holder.orderDate = (TextView) convertView
							.findViewById(R.id.order_date);
					holder.orderMoney = (TextView) convertView
							.findViewById(R.id.order_moeny);
					holder.orderTotalMoney = (TextView) convertView
							.findViewById(R.id.order_moeny_total);
					convertView.setTag(holder);
				}
				// `holder` is a shared activity field, so it is reloaded from the row's tag before
				// each bind.
				holder = (ViewHolder) convertView.getTag();
				SettlementOrder order = (SettlementOrder) getItem(position);
				holder.orderName.setText(order.getOName());
				holder.orderDate.setText(order.getEntryTime());
				holder.orderMoney.setText("结算:¥" + order.getReceiveableMoney());
				holder.orderTotalMoney.setText("¥" + order.getMoney());
				return convertView;
			}
	
		}
	
		/**
		 * Shows `today_Date` and the number of orders currently loaded.
		 */
		private void setHeadCenter() {
			headCenter.setText("每日结算(" + today_Date + ","
					+ settlementOrders.size() + "笔)");
		}
	
		/**
		 * The colored icon appears only when printing is supported and there is content. Every
		 * other combination gets the gray icon.
		 */
		private void setPrintFlag(boolean isSupprotPrint, boolean noPrintContent) {
			if (isSupprotPrint) {
				if (noPrintContent) {
					headRight.setImageDrawable(getResources().getDrawable(
							R.drawable.settlement_print_gray));
				} else {
					headRight.setImageDrawable(getResources().getDrawable(
							R.drawable.settlement_print));
				}
			} else {
				headRight.setImageDrawable(getResources().getDrawable(
						R.drawable.settlement_print_gray));
			}
		}
	
		private PrinterService.Callback mPrinterCallback = new PrinterService.Callback() {
	
			@Override
			public String getTag() {
				return printTag;
			}
	
			@Override
			public void onError(PrintException e) {
				showMsg("打印失败！" + e.msg);
			}
	
			@Override
			public void onCompelete(int e) {
				showMsg("打印成功");
			}
		};
	
		@Override
		protected void onDestroy() {
			// The dialog is closed before teardown. `dismissAllowingStateLoss` avoids the
			// exception a normal dismiss throws after the activity's state has been saved.
			closePrintDialog();
			super.onDestroy();
			// Unregistered here so the printer service no longer calls back into this activity
			// once it is destroyed.
			if (mPrinterService != null) {
				mPrinterService.unRegistCallback(mPrinterCallback);
			}
		}
	
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
				case R.id.tvHeaderRight:
					// Support is checked before content, so an unsupported device always gets the
					// "not supported" toast, even when there is nothing to print.
					if (isSupprotPrint) {
						if (!noPrintContent) {
							showPrintDialog();
						} else {
							showMsg("没有打印内容");
						}
					} else {
						showMsg("该设备不支持打印");
					}
					break;
				case R.id.tvHeaderLeft:
					finish();
					break;
				case R.id.time:
					CalendarActivity.lanuch(this, selectedDate);
					break;
					
			}
		}
	
		private void showPrintDialog() {
			// Each click builds a new dialog with this activity as its listener.
			printDialog = PrintDialog.getInstance(this);
			printDialog.show(getSupportFragmentManager(), "");
		}
	
		private void closePrintDialog() {
			if (printDialog != null) {
				printDialog.dismissAllowingStateLoss();
			}
		}
	
		@Override
		public void onClickSummary() {
			printDetail = false;
			startPrint();
		}
	
		@Override
		public void onClickDetail() {
			printDetail = true;
			startPrint();
		}
	
		private void startPrint() {
			// An empty list prints nothing.
			if (settlementOrders.size() > 0) {
				mPrinterService.print(getPrintContent());
			}
		}
	
		/**
		 * The title uses `selectedDate` with a month-day pattern and differs between detail and
		 * summary. The detail layout prints a header row, then one row per order: the order
		 * amount, the settle amount and the time. The summary layout prints the order count and
		 * the same rounded totals that the screen shows.
		 */
		private PrintTask getPrintContent() {
			PrintTask printContent = new PrintTask();
			printContent.setTag(printTag);
			List<PrintItem> mPrintItems = new ArrayList<PrintItem>();
			printContent.setPrintItems(mPrintItems);
			if (printDetail) {
				mPrintItems.add(new PrintItem(PrintItemType.TITLE, times.format(selectedDate)
						+ " 交易明细单"));
			} else {
				mPrintItems.add(new PrintItem(PrintItemType.TITLE, times.format(selectedDate)
						+ " 交易汇总单"));
			}
			mPrintItems.add(new PrintItem(PrintItemType.TIP, "\n"));
			if (printDetail) {
				mPrintItems.add(new PrintItem(PrintItemType.TIP, "订单金额    结算金额    时间"));
				for (int i = 0; i < settlementOrders.size(); i++) {
					String money=""+settlementOrders.get(i).getMoney();
					String remoney=""+settlementOrders.get(i).getReceiveableMoney();
					String date=StringUtil.interceptStringEnd(settlementOrders.get(i).getEntryTime()," ");
					String spce1="";
					String spce2="";
				       int spce1Size=money.length();
				       int spce2Size=remoney.length();
				       // pad each amount column to 12 characters
				       for(int j=0;j<12-spce1Size;j++){
				    	 spce1+=" ";
				    	 }
				       for(int z=0;z<12-spce2Size;z++){
				    	spce2+=" ";
				    	   }
					mPrintItems
							.add(new PrintItem(
									PrintItemType.TIP,
									money+ spce1+ remoney+spce2+date
											));
				}
				mPrintItems.add(new PrintItem(PrintItemType.TIP, "\n \n \n"));
			} else {
				mPrintItems.add(new PrintItem(PrintItemType.TIP, "交易笔数:"
						+ settlementOrders.size() + "\n"));
				mPrintItems.add(new PrintItem(PrintItemType.TIP,
						"订单金额:" + getTotalTransMoney() + "\n"));
				mPrintItems.add(new PrintItem(PrintItemType.TIP,
						"结算金额:" + getTotalSettleMoney()));
				mPrintItems.add(new PrintItem(PrintItemType.TIP, "\n \n"));
			}
			return printContent;
		}
	}
