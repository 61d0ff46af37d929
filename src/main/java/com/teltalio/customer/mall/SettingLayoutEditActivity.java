/*
 * Edits a product spec template made of at most three named groups, each holding a list of text
 * values, shown in an expandable list. After the real groups there is an add-group row, and after
 * each group's values there is an add-value row. The name field and every list row store their
 * group and child index as view tags; a shared touch listener copies these into indexParent and
 * indexChild so rebinding can restore focus and scrollToBottom can select the edited row. Text
 * watchers on recycled rows write edits straight back into listData. Saving serializes listData
 * through dealData, sends it as a new template or an update, then hands the server's template back
 * to the caller.
 */
package com.teltalio.customer.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.ProductSpecClassityEntity;
import com.teltalio.customer.enty.ProductSpecClassityEntity.Speces;
import com.teltalio.customer.enty.Values;
import com.teltalio.customer.mall.view.MyExpandableListView;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SettingLayoutEditActivity extends WeijinBaseActivity {
	/**
	 * CONTENT view types show an existing entry, and END types are the trailing add row, whose
	 * index equals the current list size.
	 */
	private static final int GROUP_TYPE_CONTENT = 1;
	private static final int GROUP_TYPE_END = 2;
	private static final int CHILD_TYPE_CONTENT = 1;
	private static final int CHILD_TYPE_END = 2;

	/**
	 * Template received under the "data" extra; null means a new template is created, otherwise
	 * its ID is sent with the update call.
	 */
	ProductSpecClassityEntity data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mall_setting_layout_edit);

		setLeft(R.drawable.icon_arrow_left);
		setCenter("自定义规格模板");
		editName = (EditText) findViewById(R.id.mall_setting_layout_edit_name);
		// Tags of -1/-1 mean the name field belongs to no list row, so touching it resets
		// indexParent and indexChild and no list row is refocused.
		editName.setTag(R.id.tag_first, -1);
		editName.setTag(R.id.tag_second, -1);
		editName.setOnTouchListener(otl);

		findViewById(R.id.mall_setting_layout_bottom_bt_save)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (data == null) {
							upLoad();
						} else {
							upLoad();
						}
					}
				});
		findViewById(R.id.mall_setting_layout_bottom_bt_clear)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes every group, so the adapter then shows only the add-group row.
						listData.clear();
						adapter.notifyDataSetChanged();
					}
				});

		data = (ProductSpecClassityEntity) getIntent().getSerializableExtra(
				"data");
		if (data != null) {
			// Uses the entity's spec list as the adapter's backing list, replacing the empty
			// default; it must be set before initListView builds and expands the list.
			listData = data.getSpeces();
			editName.setText(data.getTemplateName());
		}
		initListView();
	}

	private void listenerSoftInput() {
		final View activityRootView = findViewById(R.id.root_);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// a large height difference means the soft keyboard is shown
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						// isViewBoard makes each branch act only when the keyboard state changes,
						// not on every layout pass.
						if (heightDiff > 100) {
							if (!isViewBoard) {
								isViewBoard = true;
								showMsg("键盘显示：" + heightDiff);
								scrollToBottom();
							}
						} else {
							if (isViewBoard) {
								isViewBoard = false;
								showMsg("键盘隐藏：" + heightDiff);
							}
						}
					}
				});
	}

	/**
	 * Selects the row last touched: a value row when both indices are set, a group row when only
	 * the group index is set, and nothing when indexParent is -1.
	 */
	protected void scrollToBottom() {
		if ((indexParent != -1) && (indexChild != -1)) {
			listView.setSelectedChild(indexParent, indexChild, true);
		} else if ((indexParent != -1) && (indexChild == -1)) {
			listView.setSelectedGroup(indexParent);
		}
	}

	/**
	 * Position of the row being edited, copied from view tags by otl; indexChild -1 means a group
	 * name field, and both -1 means the template name field.
	 */
	private Integer indexParent = -1;
	private Integer indexChild = -1;
	/**
	 * Position of the last value whose delete icon was pressed, read from that icon's tags.
	 */
	private Integer indexParentDel = -1;
	private Integer indexChildDel = -1;

	MyExpandableListView listView;
	EditText editName;

	private void initListView() {

		listView = (MyExpandableListView) findViewById(R.id.mall_setting_layout_list);
		adapter = new ExpandableListViewaAdapter(this);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		// Expands each group at start so value rows show without tapping.
		expandGroup();
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Only a tap on the add row, whose index equals listData.size(), creates a group,
				// which is then expanded at the same index; returning true stops taps on real
				// groups from collapsing them.
				if (groupPosition == listData.size()) {
					addListData(new Speces());
					expandGroup(groupPosition);
				}
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, final int childPosition, long id) {

				// A group's add row sits at the index equal to its value count, so tapping it
				// appends an empty Values; taps on value rows do nothing.
				if (childPosition == listData.get(groupPosition).getValues()
						.size()) {
					addListDataChild(groupPosition);
				}
				return true;
			}
		});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed hide the keyboard when the finger lifts.
		if(event.getAction() == MotionEvent.ACTION_UP){
			
			hideKeybo();
		}
		return super.onTouchEvent(event);
	}
	CustomerAsyncTask asyncTask;

	private void upLoad() {
		// The task is built once and reused, so each save runs the same doInBack, which reads the
		// name field and data again.
		if (asyncTask == null) {
			asyncTask = new CustomerAsyncTask(SettingLayoutEditActivity.this) {
				Response response = null;

				@Override
				public void doInBack() {
					try {

						String name = editName.getText().toString();
						if (StringUtil.isEmpty(name)) {
							// Validation failures are thrown as PayException and handled by the
							// catch below like request errors, so they reach the user as a
							// message.
							throw new PayException("模板名称不能为空");
						}
						if (data == null) {
							response = getApiForMall().addspectemplate(
									SettingLayoutEditActivity.this,
									BaseApplication.mallBaseUrl,
									BaseApplication.getLoginUserAccount(),
									name, dealData());
						} else {
							response = getApiForMall().updatespectemplate(
									SettingLayoutEditActivity.this,
									BaseApplication.mallBaseUrl,
									BaseApplication.getLoginUserAccount(),
									data.getTemplateID(), name, dealData());
						}
					} catch (PayException e) {
						e.printStackTrace();
						// A failure before any request leaves response null, so one is created to
						// carry flag 0 and the message to onPosExcute.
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

						SettingLayoutEditActivity.this.showMsg(response.errorMsg);
					} else {
						SettingLayoutEditActivity.this.showMsg("添加完成");
						// On success the server JSON holds the saved template under "data"; it is
						// parsed and passed back to the caller.
						JSONObject object = ((JSONObject) response.data)
								.optJSONObject("data");
						ProductSpecClassityEntity entity = ProductSpecClassityEntity
								.parseJson(object);
						setfinish(entity);
					}
				}
			};
			asyncTask.setMessage(getString(R.string.mall_text_loading_up));
		}
		asyncTask.excute();
	}

	/**
	 * Returns the template under the same "data" key this activity reads on start, with RESULT_OK.
	 */
	private void setfinish(ProductSpecClassityEntity value) {
		Intent data = new Intent();
		data.putExtra("data", value);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Joins each group's getData(context, index) output with '|' in list order; three groups give
	 * "g0|g1|g2", where each part's format comes from Speces.getData.
	 */
	protected String dealData() throws PayException {
		String data = "";
		int size = listData.size();
		// An empty list is rejected before any request is sent.
		if (size < 1) {
			throw new PayException("请添加新规格");
		}
		Set<String> setList = new HashSet<>();
		for (int i = 0; i < size; i++) {
			Speces entity = listData.get(i);
			// Group names must be distinct; the HashSet catches any repeat, including two null
			// names.
			if (setList.contains(entity.getName())) {
				throw new PayException("规格名称不可以重复！");
			}
			setList.add(entity.getName());
			if (i == 0) {
				data = entity.getData(getApplicationContext(), i);
			} else {

				data = data + "|" + entity.getData(getApplicationContext(), i);
			}
		}
		return data;
	}

	private void expandGroup() {
		int groupCount = listView.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandGroup(i);
		}
	}

	private void expandGroup(int position) {
		listView.expandGroup(position);
	}

	private void addListData(Speces entity) {
		listData.add(entity);
		adapter.notifyDataSetChanged();
	}

	private void addListDataChild(int position) {
		listData.get(position).addClassity(new Values());
		adapter.notifyDataSetChanged();
	}

	ExpandableListViewaAdapter adapter;
	
	List<Speces> listData = new ArrayList<>();

	/**
	 * Reads listData directly, with real groups first and then one add-group row, and each group's
	 * values followed by one add-value row. With hasStableIds false and ids taken from positions,
	 * every notifyDataSetChanged rebinds all rows from listData.
	 */
	class ExpandableListViewaAdapter extends BaseExpandableListAdapter {
		Activity activity;

		public ExpandableListViewaAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Add rows have no backing object, so positions at or past the list sizes return null.
			if (groupPosition >= listData.size()) {
				return null;
			}
			if (childPosition >= listData.get(groupPosition).getValues().size()) {
				return null;
			}
			return listData.get(groupPosition).getValues().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Derives the id from position as group*10+child; for example, group 1 child 2 gives
			// 12.
			return groupPosition * 10 + childPosition;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return childPosition >= listData.get(groupPosition).getValues()
					.size() ? CHILD_TYPE_END : CHILD_TYPE_CONTENT;
		}

		@Override
		public int getChildTypeCount() {
			return 3;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A child position equal to the value count is the add-value row.
			if (childPosition >= listData.get(groupPosition).getValues().size()) {

				return getChildViewEnd(groupPosition, childPosition,
						isLastChild, convertView, parent);
			}
			return getChildViewContent(groupPosition, childPosition,
					isLastChild, convertView, parent);
		}

		private View getChildViewContent(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			HoldView holdView;
			MyTextWatcher myTextWatcher = null;
			// A new row gets its own watcher, stored in the field's plain tag, and a recycled row
			// reuses it. setLoc retargets the watcher before setText, so the text that setText
			// writes back lands on this row's current group and child rather than on the row's
			// previous position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mall_setting_layout_edit_list_item_list_item,
						null);
				holdView = new HoldView();
				holdView.editName = (EditText) convertView
						.findViewById(R.id.mall_item_child_edit_);
				holdView.imgDel = (ImageView) convertView
						.findViewById(R.id.item_image_delet);
				holdView.editName.setOnTouchListener(otl);
				holdView.imgDel.setOnClickListener(ol);
				myTextWatcher = new MyTextWatcher();
				holdView.editName.addTextChangedListener(myTextWatcher);
				holdView.editName.setTag(myTextWatcher);
				convertView.setTag(holdView);
			} else {
				holdView = ((HoldView) convertView.getTag());
			}
			// These position tags let otl and the delete listener find which group and value this
			// row shows.
			holdView.editName.setTag(R.id.tag_first, groupPosition);
			holdView.editName.setTag(R.id.tag_second, childPosition);
			holdView.imgDel.setTag(R.id.tag_first, groupPosition);
			holdView.imgDel.setTag(R.id.tag_second, childPosition);
			if (myTextWatcher == null) {
				myTextWatcher = (MyTextWatcher) holdView.editName.getTag();
			}
			myTextWatcher.setLoc(groupPosition, childPosition);
			holdView.editName.setText(getGroup(groupPosition).getClassity(
					childPosition).getValue());
			// Only the row matching the last touched position takes focus, with the cursor at the
			// end; every other rebound row drops focus so a recycled view does not carry it to the
			// wrong entry.
			if ((indexParent != -1) && (indexChild != -1)
					&& (indexParent == groupPosition)
					&& (indexChild == childPosition)) {
				holdView.editName.requestFocus();
				holdView.editName
						.setSelection(holdView.editName.getText().length());
			} else {
				holdView.editName.clearFocus();
			}
			return convertView;
		}

		private View getChildViewEnd(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// The add-value row has no per-position data, so a recycled view is returned
			// unchanged.
			if (convertView == null) {

				convertView = getLayoutInflater()
						.inflate(
								R.layout.mall_setting_layout_edit_list_item_list_item_end,
								null);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition >= listData.size()) {
				return 0;
			}
			int result = listData.get(groupPosition).getValues().size();
			// Returns the value count plus one add-value row, capped at 30 rows. For example, 5
			// values give 6 rows and 29 give 30 with the add row last. With 30 or more values the
			// result is 30 with no add row, so no further values can be added.
			if (result < 30) {
				result = result + 1;
			} else {
				result = 30;
			}
			return result;
		}

		@Override
		public Speces getGroup(int groupPosition) {
			if (groupPosition >= listData.size()) {
				return null;
			}
			return listData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// Returns the group count plus one add-group row, capped at 3 rows. With 2 groups the
			// add row is at index 2; with 3 groups it disappears, so at most three groups can be
			// created here.
			if (listData.size() < 3) {
				return listData.size() + 1;
			}
			return 3;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupType(int groupPosition) {

			// The END type marks the add-group row so recycled views of the two layouts are never
			// mixed.
			return groupPosition == listData.size() ? GROUP_TYPE_END
					: GROUP_TYPE_CONTENT;
		}

		@Override
		public int getGroupTypeCount() {
			return 3;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The add-group row only needs its label set once, when it is inflated.
			if (groupPosition == listData.size()) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.mall_publish_param_item_end, null);
					TextView tv = (TextView) convertView
							.findViewById(R.id.end_text);
					tv.setText(getString(R.string.text_add_new_spec));
				}

			} else {
				HoldView holdView;
				MyTextWatcher myTextWatch = null;
				if (convertView == null) {
					holdView = new HoldView();
					convertView = getLayoutInflater().inflate(
							R.layout.mall_setting_layout_edit_list_item, null);
					holdView.editName = (EditText) convertView
							.findViewById(R.id.mall_setting_layout_list_item_edit_name);

					holdView.editName.setOnTouchListener(otl);
					myTextWatch = new MyTextWatcher();
					holdView.editName.addTextChangedListener(myTextWatch);
					holdView.editName.setTag(myTextWatch);
					convertView.setTag(holdView);
				} else {
					holdView = ((HoldView) convertView.getTag());
				}
				holdView.editName.setTag(R.id.tag_first, groupPosition);
				// A child tag of -1 marks this field as the group name, which otl and
				// scrollToBottom treat as a group row.
				holdView.editName.setTag(R.id.tag_second, -1);
				if (myTextWatch == null) {
					myTextWatch = (MyTextWatcher) holdView.editName.getTag();
				}
				myTextWatch.setLoc(groupPosition, -1);
				holdView.editName.setText(getGroup(groupPosition).getName());
				if ((indexParent != -1) && (indexChild == -1)
						&& (indexParent == groupPosition)) {
					holdView.editName.requestFocus();
					holdView.editName
							.setSelection(holdView.editName.getText().length());
				} else {
					holdView.editName.clearFocus();
				}
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/** Writes edited text back to the group name (child == -1) or to a child value. */
		class MyTextWatcher implements TextWatcher {

			private int mParent;
			private int mChild;

			/**
			 * Must run on each bind before setText, since the watcher follows whatever position
			 * its recycled row currently shows.
			 */
			private void setLoc(int parent, int child) {
				mParent = parent;
				mChild = child;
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
				// When mChild is -1 the text becomes the group name; otherwise it replaces the
				// value at mChild in group mParent.
				if (s != null) {
					if (-1 == mChild) {
						getGroup(mParent).setName(s.toString());
					} else {
						getGroup(mParent).replaceClassity(mChild, s.toString());
					}
				}
			}

		}

		class HoldView {
			EditText editName;
			ImageView imgDel;
		}

		View.OnClickListener ol = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the position tags set at bind time, removes that value from its group,
				// then redraws the list.
				indexParentDel = (Integer) v.getTag(R.id.tag_first);
				indexChildDel = (Integer) v.getTag(R.id.tag_second);
				getGroup(indexParentDel).deleClassity(indexChildDel);
				adapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Records the tagged position of the field a finger goes down or up on; returning false lets
	 * the field still take focus and handle the touch.
	 */
	View.OnTouchListener otl = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_UP) {
				indexParent = (Integer) v.getTag(R.id.tag_first);
				indexChild = (Integer) v.getTag(R.id.tag_second);
			}
			return false;
		}
	};
	/**
	 * Records the same position as otl, but when a field gains focus.
	 */
	View.OnFocusChangeListener ofcl = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				indexParent = (Integer) v.getTag(R.id.tag_first);
				indexChild = (Integer) v.getTag(R.id.tag_second);
			}
		}
	};
	/**
	 * Whether the keyboard was last seen as shown, so the layout listener reacts only to changes.
	 */
	boolean isViewBoard = false;
}
