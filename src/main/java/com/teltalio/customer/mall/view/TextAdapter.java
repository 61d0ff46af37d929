package com.teltalio.customer.mall.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per item (its toString). The selected row gets selectedRes as background, the
 * others selectorRes; a tap selects the row and tells the OnItemClickListener.
 */
public class TextAdapter<T> extends BaseAdapter {

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	private Context mContext;
	private List<T> mList;
	private int selectedRes, selectorRes;
	private int textSize = 14;
	private int selectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, List<T> list, int selectedRes, int selectorRes) {
		mContext = context;
		mList = list;
		this.selectedRes = selectedRes;
		this.selectorRes = selectorRes;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPositionNoNotify(int position) {
		selectedPosition = position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setData(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(20, 20, 20, 20);
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setText(String.valueOf(getItem(position)));
		view.setBackgroundResource(position == selectedPosition ? selectedRes : selectorRes);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}
}
