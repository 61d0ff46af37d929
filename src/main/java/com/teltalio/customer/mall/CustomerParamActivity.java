/*
 * Lets the user edit a list of ProductParam name/value pairs in a ListView and hands the edited
 * list back to the screen that opened it. A caller starts it through lanuch with a request code.
 * The list travels in and back out under the "data" extra, and finishForResult returns it with
 * RESULT_OK. The adapter shows one editable row per entry plus a trailing row that appends a blank
 * entry when tapped, up to 15 rows in all. Text watchers write each edit straight into entityList,
 * and indexParent/indexChild remember the last touched field so rebuilds can put focus back there.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.model.mall.ProductParam;

import java.util.ArrayList;
import java.util.List;

public class CustomerParamActivity extends WeijinBaseActivity{

	/**
	 * The list is cast to ArrayList so it can go in as a Serializable extra, so callers must pass
	 * an ArrayList. The edited list comes back through onActivityResult under the same "data" key.
	 */
	public static void lanuch(Activity ac ,List<ProductParam> list,int requestCode){
		Intent intent = new Intent(ac,CustomerParamActivity.class);
		intent.putExtra("data", (ArrayList<ProductParam>)list);
		ac.startActivityForResult(intent, requestCode);
	}
	ListView listView;
	RelativeLayout rela;
	/**
	 * Backing list for the adapter. Position i of the list view maps to entityList.get(i), and
	 * position size() is the add row.
	 */
	ArrayList<ProductParam> entityList = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_quick_publish_customer_param);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("自定义商品参数");
        listView = (ListView) findViewById(R.id.mall_publish_param_list);
        findViewById(R.id.mall_publish_param_bt_finish).setOnClickListener(clickListener);
        findViewById(R.id.mall_publish_param_bt_clear).setOnClickListener(clickListener);
        // Whether the incoming list was null or empty, one blank entry is put in so the screen
        // always opens with at least one editable row.
        entityList = (ArrayList<ProductParam>) getIntent().getSerializableExtra("data");
        if (entityList == null) {
			entityList = new ArrayList<ProductParam>();
		}
        if (entityList.isEmpty()) {
        	entityList.add(new ProductParam());
		}
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
	}
	
	android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mall_publish_param_list:
				hideKeybo();
				break;

			// After clearing, one fresh blank row is added so the list never shows only the add
			// row; addParam also refreshes the adapter.
			case R.id.mall_publish_param_bt_clear:
				entityList.clear();
				addParam();
				break;
			case R.id.mall_publish_param_bt_finish:
				finishForResult();
				break;

			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the trailing row, at position size(), reacts to taps. Taps on normal rows are
			// left to their EditTexts.
			if (position == entityList.size()) {
				addParam();
			}
		}
	};
	/**
	 * Row index and field (0 = name, 1 = value) of the last EditText the user lifted a finger on,
	 * or -1 before any touch. getView uses them to give focus back after notifyDataSetChanged
	 * rebuilds the rows.
	 */
	private Integer indexParent = -1;
	private Integer indexChild = -1;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger lift that reaches the activity, not a child view, calls hideKeybo before normal
		// handling continues.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			hideKeybo();
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Caches the four child views of an inflated item row so recycled rows skip findViewById.
	 */
	class HoldView {
		EditText editParamType;
		EditText editParamValue;
		ImageView imgDelKey;
		ImageView imgDelValue;
	}
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The add row uses its own layout. getItemViewType gives it a different type, so it is
			// never recycled into an item row, where the getTag cast to HoldView would fail.
			if (position == entityList.size()) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.mall_publish_param_item_end_, null);
				}
			} else {
				ProductParam paramEntity = entityList.get(position);
				HoldView holdView;
				if (convertView == null) {
					holdView = new HoldView();
					convertView = getLayoutInflater().inflate(
							R.layout.mall_publish_param_list_item, null);
					holdView.editParamType = (EditText) convertView
							.findViewById(R.id.mall_publish_param_edit_param_type);
					holdView.editParamValue = (EditText) convertView
							.findViewById(R.id.mall_publish_param_edit_param_value);
					holdView.imgDelKey = (ImageView) convertView
							.findViewById(R.id.item_image_delet_key);
					holdView.imgDelValue = (ImageView) convertView
							.findViewById(R.id.item_image_delet_value);

					// Each EditText gets its own watcher once, when the row is inflated, stored as
					// the view's plain tag. Later binds only re-point it with setLoc instead of
					// adding more listeners.
					myTextWatch = new MyTextWatcher();
					holdView.editParamType.addTextChangedListener(myTextWatch);
					holdView.editParamType.setTag(myTextWatch);

					myTextWatch = new MyTextWatcher();
					holdView.editParamValue.addTextChangedListener(myTextWatch);
					holdView.editParamValue.setTag(myTextWatch);

					holdView.editParamType.setOnTouchListener(touchListener);
					holdView.editParamValue.setOnTouchListener(touchListener);

					onClick = new MyOnClickListener();

					holdView.imgDelKey.setOnClickListener(onClick);
					holdView.imgDelKey.setTag(onClick);

					onClick = new MyOnClickListener();
					holdView.imgDelValue.setOnClickListener(onClick);
					holdView.imgDelValue.setTag(onClick);

					convertView.setTag(holdView);
				} else {
					holdView = (HoldView) convertView.getTag();
				}

				// Keyed tags carry row and field for touchListener. They live beside the plain tag
				// that holds the watcher.
				holdView.editParamType.setTag(R.id.tag_first, position);
				holdView.editParamType.setTag(R.id.tag_second, 0);

				holdView.editParamValue.setTag(R.id.tag_first, position);
				holdView.editParamValue.setTag(R.id.tag_second, 1);

				MyTextWatcher myTextWatcher;
				
				// setLoc must run before the setText calls below: setText fires afterTextChanged,
				// which writes the text into entityList at mParent. If a recycled view still
				// pointed at its old row, that row would get this row's text.
				myTextWatcher = (MyTextWatcher) holdView.editParamType.getTag();
				myTextWatcher.setLoc(position, 0);

				myTextWatcher = (MyTextWatcher) holdView.editParamValue
						.getTag();
				myTextWatcher.setLoc(position, 1);

				
				// The delete icons are re-pointed the same way, so a tap clears the field of the
				// row now shown.
				onClick = (MyOnClickListener) holdView.imgDelKey
						.getTag();
				onClick.setLoc(position, 0);

				
				onClick = (MyOnClickListener) holdView.imgDelValue
						.getTag();
				onClick.setLoc(position, 1);

				holdView.editParamType.setText(paramEntity.getName());

				holdView.editParamValue.setText(paramEntity.getValue());

				// Rebinding can move focus between recycled rows, so both fields are cleared
				// first. The remembered field then gets focus back with the cursor at the end of
				// its text.
				holdView.editParamType.clearFocus();
				holdView.editParamValue.clearFocus();
				if (indexParent != -1 && indexChild != -1
						&& indexParent == position) {
					if (indexChild == 0) {

						holdView.editParamType.requestFocus();
						holdView.editParamType.setSelection(holdView.editParamType.getText().length());
					} else {
						holdView.editParamValue.requestFocus();
						holdView.editParamValue.setSelection(holdView.editParamValue.getText().length());
					}
				}
			}

			return convertView;
		}
		
		// Must be larger than every value getItemViewType returns, here 2 and 3.
		@Override
		public int getViewTypeCount() {
			return 5;
		}
		
		@Override
		public int getItemViewType(int position) {
			int type;
			if (position == entityList.size()) {
				type = 2;
			}else{
				type = 3;
			}
			return type;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		// Records which field was touched when the finger lifts. Returning false lets the EditText
		// still handle the touch and open the keyboard.
		View.OnTouchListener touchListener = new View.OnTouchListener() {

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
			// Entries plus one add row, capped at 15. For example, 3 entries give 4 rows. At 15
			// entries the count stays 15, so the add row is gone and no more can be added by
			// tapping.
			return entityList.size()<15?entityList.size() + 1:15;
		}
		// Scratch holders used only while getView wires a new row; each row keeps its own
		// instances in view tags.
		private MyTextWatcher myTextWatch;
		private MyOnClickListener onClick;
		class MyTextWatcher implements TextWatcher {
			private int mParent;
			private int mChild;

			public MyTextWatcher() {
			}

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

			/**
			 * Copies the whole text into the entry at mParent: field 0 sets the name, anything
			 * else sets the value.
			 */
			@Override
			public void afterTextChanged(Editable s) {

				if (s != null) {
					if (mChild == 0) {// key
						entityList.get(mParent).setName(s.toString());
					} else {// value
						entityList.get(mParent).setValue(s.toString());
					}
				}
			}
		}

		class MyOnClickListener implements android.view.View.OnClickListener {
			private int mParent;
			private int mChild;

			@Override
			public void onClick(View v) {
				// Empties the chosen field in the model. notifyDataSetChanged then rebinds the row
				// so its EditText shows the empty text.
				if (mChild == 0) {
					entityList.get(mParent).setName("");
				} else {
					entityList.get(mParent).setValue("");
				}
				notifyDataSetChanged();
			}

			private void setLoc(int parent, int child) {
				mParent = parent;
				mChild = child;
			}
		}

	};
	/**
	 * Returns the list as edited, including blank entries, under "data".
	 */
	protected void finishForResult() {
		Intent data = new Intent();
		data.putExtra("data", entityList);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Name and value are set to empty strings explicitly, so new rows bind as blank text.
	 */
	public void addParam() {
		ProductParam param = new ProductParam();
		param.setName("");
		param.setValue("");
		entityList.add(param);
		adapter.notifyDataSetChanged();
	}
}
