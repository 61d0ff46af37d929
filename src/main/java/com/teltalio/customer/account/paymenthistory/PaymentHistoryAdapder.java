/*
 * Backs a list of payment records that mixes date header rows with record rows. The caller hands
 * in the records and up to two header texts through setList or addList. getItemViewType sorts each
 * record into one of two row kinds, and getView binds each kind through its own holder. A record
 * row shows amounts, order id, member name, a status label, and a time cut down from the entry
 * time.
 */
package com.teltalio.customer.account.paymenthistory;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.PaymentHistoryNEW;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reports two view types, so the list only passes back a recycled view of the same kind. That
 * keeps the tag cast in getView matching the holder stored at inflation.
 */
public class PaymentHistoryAdapder extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PaymentHistoryNEW> list;
	private Context context;
	/**
	 * Entry times must match this pattern, including the two fractional-second digits. If they
	 * don't, parsing fails and the row's time text is cleared.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
	DateFormat format3 = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Holds the header texts. Index 0 is for the header at position 0, and index 1 is for any
	 * later header.
	 */
	private List<String> list_time;
	private String tiem;

	/**
	 * Row kinds: a record whose tag is non-empty is a header row (0), and every other record is a
	 * content row (1).
	 */
	private final int REVOVERED_TITLE = 0, REVOVERED_CONTENT = 1;

	public PaymentHistoryAdapder(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<PaymentHistoryNEW>();
        this.list_time = new ArrayList<String>();
	}

	/**
	 * Keeps the caller's list object itself, so later addList or listclear calls change that same
	 * list.
	 */
	public void setList(List<PaymentHistoryNEW> list, List<String> list_time) {
        this.list_time = list_time;
        this.list = list;
	}

    /**
     * Appends to whatever list is current but replaces the header texts outright.
     */
    public void addList(List<PaymentHistoryNEW> list, List<String> list_time) {
        this.list_time = list_time;
        this.list.addAll(list);
    }

	@Override
	public int getCount() {
        // Logs the whole list every time the list view asks for the count.
        Log.i("fdd","ordet="+list.toString());
		return list.size() ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemViewType(int position) {
		String content = list.get(position).getTag();
		return !TextUtils.isEmpty(content) ? REVOVERED_TITLE : REVOVERED_CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressWarnings("static-access")
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any exception here is caught below and the view is returned as far as it was bound. A
		// null JOINMemberID or a non-numeric status stops binding partway through the row.
		try {
			int type = getItemViewType(position);
			ImageItemHolder holder = null;
			HolderTest holderTest = null;

			if (convertView == null) {

				holder = new ImageItemHolder();
				holderTest = new HolderTest();

				switch (type) {
					case REVOVERED_TITLE:
						convertView = mInflater.inflate(R.layout.item_paymenthistory_two, parent, false);
						holderTest.date_text = (TextView) convertView.findViewById(R.id.date_text);
						convertView.setTag(holderTest);
						break;
					case REVOVERED_CONTENT:
						convertView = mInflater.inflate(R.layout.item_paymenthistory, parent, false);
                        holder.time = (TextView) convertView.findViewById(R.id.time);
                        holder.jine = (TextView) convertView.findViewById(R.id.jine);
                        holder.jines = (TextView) convertView.findViewById(R.id.jines);
                        holder.kahao = (TextView) convertView.findViewById(R.id.kahao);
                        holder.jinfen = (TextView) convertView.findViewById(R.id.jinfen);
                        holder.yue = (TextView) convertView.findViewById(R.id.yue);
                        holder.huiyuaname = (TextView) convertView.findViewById(R.id.huiyuaname);
                        holder.sess = (TextView) convertView.findViewById(R.id.sess);
                        // Saves the layout's own status colours so every rebind can restore them
                        // before applying the status-4 colour.
                        holder.sessColors = holder.sess.getTextColors();
                        holder.liebiao = (LinearLayout) convertView.findViewById(R.id.liebiao);
                        holder.liebiao.setTag(position);
						convertView.setTag(holder);
						break;
				}
			} else {
				switch (type) {
					case REVOVERED_TITLE:
						holderTest = (HolderTest) convertView.getTag();
						break;
					case REVOVERED_CONTENT:
						holder = (ImageItemHolder) convertView.getTag();
						// Refreshes the position tag on reuse so it names the row now shown rather
						// than the one the view was inflated for.
						holder.liebiao.setTag(position);
						break;
				}
			}
			switch (type) {
				case REVOVERED_TITLE:
                    Log.i("asdq","a="+list_time);
					// A header gets text only in these three cases. With header texts of two
					// entries, a header at position 0 shows the first entry and one at position 7
					// shows the second. In any other case, including a list of three texts, a
					// recycled view keeps its old text.
					if (0 == position && 1 == list_time.size()) {
						holderTest.date_text.setText(list_time.get(0));
					} else if (0 == position && 2 == list_time.size()) {
                        holderTest.date_text.setText(list_time.get(0));
					} else if (position > 0 && 2 == list_time.size()) {
						holderTest.date_text.setText(list_time.get(1));
					}
					break;
				case REVOVERED_CONTENT:
					PaymentHistoryNEW paymenthistory = list.get(position);
					holder.jine.setText(paymenthistory.getInputMoney());
					holder.jines.setText(paymenthistory.getMoney());
					holder.kahao.setText(paymenthistory.getOID());
					
					holder.huiyuaname.setText(paymenthistory.getOName());

					// An empty member id marks a non-member record: the name gets the regist_tv1
					// colour and the liebiao block is hidden. Otherwise the name uses color_sess
					// and the block is shown.
					if (paymenthistory.getJOINMemberID().length() == 0) {
						holder.jinfen.setText(paymenthistory.getSoloCredit());
						holder.yue.setText(paymenthistory.getCredit());
						holder.huiyuaname.setTextColor(context.getResources().getColor(R.color.regist_tv1));
						holder.liebiao.setVisibility(View.GONE);

					} else {
						holder.jinfen.setText(paymenthistory.getSoloCredit());
						holder.yue.setText(paymenthistory.getCredit());
						holder.huiyuaname.setTextColor(context.getResources().getColor(R.color.color_sess));

						holder.liebiao.setVisibility(View.VISIBLE);

					}
					int status =
                        Integer.parseInt(paymenthistory.getStatus());
					// Resets the colour first, because a recycled row last shown with status 4
					// would otherwise keep color_sess.
					holder.sess.setTextColor(holder.sessColors);
					// Maps each status code to a label. Codes 1 and 8 share a label, and -2 shares
					// one with the default. Only 4 changes the colour.
					switch (status) {
						case -1:
                            holder.sess.setText("未知状态");
							break;
						case 1:
                            holder.sess.setText("待付款");
							break;
						case 8:
                            holder.sess.setText("待付款");
							break;
						case 3:
                            holder.sess.setText("交易失败");
							break;
						case 2:
                            holder.sess.setText("处理中");
							break;
						case 5:
                            holder.sess.setText("交易已取消");
							break;
						case 9:
                            holder.sess.setText("交易已关闭");
							break;
						case 4:
                            holder.sess.setText("交易完成");
							holder.sess.setTextColor(context.getResources().getColor(R.color.color_sess));

							break;
						case -2:
                            holder.sess.setText("未定义");
							break;
						case 7:
                            holder.sess.setText("异常订单");
							break;
						default:
                            holder.sess.setText("未定义");
							break;
					}

					try {
						// Only the hour, minute and second of the parsed entry time are shown. The
						// date part is dropped.
						Date date =
                            (Date) sdf.parse(paymenthistory.getEntryTime());
                        holder.time.setText(format3.format(date));
					} catch (Exception e) {
						// an unparsable entry time clears the time text
						holder.time.setText("");
					}

					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * Empties the current list in place, which is the caller's own list if it came through
	 * setList.
	 */
	public void listclear() {
		list.clear();
	}

	class HolderTest {
		public TextView date_text;
	}

	class ImageItemHolder {
		public TextView time;
		public TextView jine;
		public TextView jines;
		public TextView kahao;
		public TextView jinfen;
		public TextView yue;
		public TextView huiyuaname;
		public TextView sess;
		public ColorStateList sessColors;
		public LinearLayout liebiao;

	}

}
