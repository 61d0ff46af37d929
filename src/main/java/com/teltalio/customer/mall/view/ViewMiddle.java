/*
 * Gives a two-level picker: the region list shows top entries, and the plate list shows the
 * getmItems children of the entry at tEaraPosition. Tapping a top entry shows its children, or,
 * when it has none, reports that entry itself to OnSelectListener. Tapping a child reports the
 * child. setData replaces the entries and updateShowText selects one by its type id. Both click
 * handlers and setData share tEaraPosition as the current left selection.
 */
package com.teltalio.customer.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.MallProductClassityEntity;

import java.util.ArrayList;
import java.util.List;

public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	private ListView regionListView;
	private ListView plateListView;
	// 选中的位置
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;
	private OnSelectListener mOnSelectListener;
	private TextAdapter<MallProductClassityEntity> earaListViewAdapter;
	private TextAdapter<MallProductClassityEntity> plateListViewAdapter;
	/**
	 * This starts as an empty list, so init builds the adapters over it until setData supplies
	 * real entries.
	 */
	private List<MallProductClassityEntity> mList = new ArrayList<MallProductClassityEntity>();

	public ViewMiddle(Context context) {
		super(context);
		init(context);
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 选中的显示内容
	public void updateShowText(String showAreaID) {
		// A null id does nothing. The first matching entry becomes selected; with no match, the
		// selection stays and the list still scrolls to it.
		if(showAreaID!=null){
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getpTypeID().equals(showAreaID)) {
					earaListViewAdapter.setSelectedPosition(i);
					tEaraPosition = i;
					break;
				}
			}
			setDefaultSelect();
		}
	}

	/**
	 * Keeps the current left position for the new list while it is in range, else selects the
	 * first entry. An empty new list also empties the right list.
	 */
	public void setData(List<MallProductClassityEntity> list) {
		this.mList = list;
		// For example, position 5 with a new three-entry list resets to 0.
		if (tEaraPosition >= mList.size())
			tEaraPosition = 0;
		earaListViewAdapter.setData(mList);
		if(mList.size()>0)
			plateListViewAdapter
					.setData(mList.get(tEaraPosition).getmItems());
		else
			plateListViewAdapter.setData(new ArrayList<MallProductClassityEntity>());
		earaListViewAdapter.setSelectedPosition(tEaraPosition);
	}

	private void init(Context context) {
		// view_region
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the layout to this lets findViewById below find both lists.
		inflator.inflate(R.layout.view_region, this, true);
		regionListView = (ListView) findViewById(R.id.listView2);
		plateListView = (ListView) findViewById(R.id.listView);
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.choosearea_bg_right));

		earaListViewAdapter = new TextAdapter<MallProductClassityEntity>(
				context, mList, R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		earaListViewAdapter.setTextSize(14);
		// The adapter is not attached to a list yet, so there is nothing to notify.
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);

		earaListViewAdapter
				.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						tEaraPosition = position;
						List<MallProductClassityEntity> items = mList.get(
								tEaraPosition).getmItems();

						// An entry without children is itself the final choice; an entry with
						// children waits for a pick on the right.
						if ((items == null || items.isEmpty())
								&& mOnSelectListener != null) {
							mOnSelectListener.getValue(mList.get(tEaraPosition));
						}

						plateListViewAdapter.setData(items);
					}
				});

		// At construction, mList is still the empty initial list, so this first branch is the one
		// taken here.
		if (mList.isEmpty()) {
			plateListViewAdapter = new TextAdapter<MallProductClassityEntity>(
					context, mList, R.drawable.choose_item_selected,
					R.drawable.choose_plate_item_selector);
		} else {
			plateListViewAdapter = new TextAdapter<MallProductClassityEntity>(
					context, mList.get(tEaraPosition).getmItems(),
					R.drawable.choose_item_selected,
					R.drawable.choose_plate_item_selector);
		}
		plateListViewAdapter.setTextSize(14);
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter
				.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						tBlockPosition = position;
						if (mOnSelectListener != null) {
							// The child is read from the entry at tEaraPosition, the same list the
							// right side is showing.
							mOnSelectListener.getValue(mList.get(tEaraPosition)
									.getmItems().get(position));
						}
					}
				});
		setDefaultSelect();
	}

	public void setDefaultSelect() {
		// Scrolls the region list so the selected entry is visible.
		regionListView.setSelection(tEaraPosition);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	/**
	 * Receives the picked entity, either a childless top entry or a child entry.
	 */
	public interface OnSelectListener {
		public void getValue(MallProductClassityEntity typeEntity);
	}
}
