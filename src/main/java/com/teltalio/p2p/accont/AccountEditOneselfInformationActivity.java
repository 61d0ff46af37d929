/*
 * Shows and edits a member's personal profile. onCreate binds the views, fills them from the
 * launching intent's extras and loads a province list from assets. Each selector button opens one
 * shared drop-down PopupWindow whose rows come from whichever List<String> downPopWindowContent
 * points to at that moment. Each button's Boolean tag records whether it is the open one, and
 * onItemClick reads those tags to pick the field that receives the chosen row. The save button
 * validates the fields on a P2PAsyncTask and sends them through
 * P2PNetworkInterface.P2PSetOneselfInformation; on a nonzero response flag it stores the name in
 * shared preferences and finishes.
 */
package com.teltalio.p2p.accont;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.LoginEnity;
import com.teltalio.enity.PersonOrCompanyEntity;
import com.teltalio.model.City;
import com.teltalio.model.Province;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.p2p.login_register.DatePikerView;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.LoadAssetUtil;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.SharedPreferenceUtils;
import com.teltalio.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements OnItemClickListener so the pop-up ListView reports picks back here; button clicks
 * reach the onClick override below because setClick registers this activity as their listener.
 */
public class AccountEditOneselfInformationActivity extends Base_Activity
		implements AdapterView.OnItemClickListener {
	private EditText nameText;
	private TextView ageText;
	private TextView provinceText;
	private TextView cityText;
	private TextView industryText;
	private TextView marriageText;
	private TextView takeInText;
	private TextView originProvinceText;
	private TextView educationText;
	private TextView phoneNumText;
	private EditText editRegistNum;
	private EditText editRealName;

	private EditText editIdentity;
	private Button saveButton;
	private TextView tvAccountName, tvphoneNumber, tvIdentity, tvRealName, tvBirthday, 
			tvProvince, tvCity, tvIncomeMoney;
	private TextView provinceArrowhead;
	private TextView cityArrowhead;
	private TextView industryArrowhead;
	private TextView marriageArrowhead;
	private TextView takeInArrowhead;
	private TextView originProvinceArrowhead;
	private TextView educationArrowhead;
	private Button provinceSelectButton;
	private Button originProvinceSelectButton;
	private Button educationSelectButton;
	private Button citySelectButton;
	private Button industrySelectButton;
	private Button marriageSelectButton;
	private Button takeInSelectButton;
	/**
	 * Created on the first showDownPopwindow call and reused by every selector afterwards; it is
	 * null until then, which is why each dismiss call checks it first.
	 */
	private PopupWindow downPopWindow = null;
	/**
	 * Reads downPopWindowContent on every call, so pointing that field at another list and calling
	 * notifyDataSetChanged is enough to switch the rows shown.
	 */
	private BaseAdapter adapter;
	/**
	 * Built on the first save and run again by later saves through excute.
	 */
	private P2PAsyncTask mSaveTask = null;
	/**
	 * Cities of the province matched in changeCity, or null when no province matched.
	 */
	private List<Object> citys;
	/**
	 * Province objects loaded by LoadAssetUtil.loadPC; each element is cast to Province, and each
	 * of its cities to City.
	 */
	private List<Object> pcs;
	/**
	 * Assigned by reference to the province list, the city list or a list wrapped from a string
	 * array, depending on which selector was opened last.
	 */
	private List<String> downPopWindowContent;
	private List<String> downPopWindowContentProvince;
	/**
	 * Cleared and refilled in place by changeCity each time the city selector opens.
	 */
	private List<String> downPopWindowContentCity;
	private Resources resources;
	/**
	 * Used by save to parse the birth date text; text that does not match yyyy-MM-dd throws
	 * ParseException.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_edit_oneself_intormation_activity);
		resources = getResources();
		initView();
		setLeftButton(R.drawable.fanhuijiantou);
		setTitle(getResources().getString(R.string.title_person_info));
		// Must run before setText, setTag and setClick, because all three use the view fields it
		// looks up.
		getView();
		setText();
		setTag();
		setClick();
		downPopWindowContent = new ArrayList<String>();
		downPopWindowContentCity = new ArrayList<String>();
		// downPopWindowContentProvince must exist before initProvice appends to it below.
		downPopWindowContentProvince = new ArrayList<String>();
		// When pcs is null, initProvice adds nothing and changeCity leaves the city list empty, so
		// both pop-ups show no rows.
		pcs = LoadAssetUtil.loadPC(this);
		initProvice();
	}

	/**
	 * Looks up every view field in the layout set in onCreate; each cast assumes the id belongs to
	 * a widget of that type.
	 */
	private void getView() {
		nameText = (EditText) findViewById(R.id.accountEditOneselfInformationNameText);
		ageText = (TextView) findViewById(R.id.accountEditOneselfInformationAgeText);
		originProvinceText = (TextView) findViewById(R.id.accountEditOneselfInformationOriginText);
		originProvinceArrowhead = (TextView) findViewById(R.id.accountEditOneselfInformationOriginArrowhead);
		originProvinceSelectButton = (Button) findViewById(R.id.accountEditOneselfInformationOriginSelectButton);
		educationText = (TextView) findViewById(R.id.accountEditOneselfInformationEducationText);
		educationArrowhead = (TextView) findViewById(R.id.accountEditOneselfInformationEducationArrowhead);
		educationSelectButton = (Button) findViewById(R.id.accountEditOneselfInformationEducationSelectButton);
		provinceText = (TextView) findViewById(R.id.accountEditOneselfInformationProvinceText);
		provinceArrowhead = (TextView) findViewById(R.id.accountEditOneselfInformationProvinceArrowhead);
		provinceSelectButton = (Button) findViewById(R.id.accountEditOneselfInformationProvinceSelectButton);
		cityText = (TextView) findViewById(R.id.accountEditOneselfInformationCityText);
		cityArrowhead = (TextView) findViewById(R.id.accountEditOneselfInformationCityArrowhead);
		citySelectButton = (Button) findViewById(R.id.accountEditOneselfInformationCitySelectButton);
		industryText = (TextView) findViewById(R.id.accountEditOneselfInformationIndustryText);
		industryArrowhead = (TextView) findViewById(R.id.accountEditOneselfInformationIndustryArrowhead);
		industrySelectButton = (Button) findViewById(R.id.accountEditOneselfInformationIndustrySelectButton);
		marriageText = (TextView) findViewById(R.id.accountEditOneselfInformationMarriageText);
		marriageArrowhead = (TextView) findViewById(R.id.accountEditOneselfInformationMarriageArrowhead);
		marriageSelectButton = (Button) findViewById(R.id.accountEditOneselfInformationMarriageSelectButton);
		takeInText = (TextView) findViewById(R.id.accountEditOneselfInformationTakeInText);
		takeInArrowhead = (TextView) findViewById(R.id.accountEditOneselfInformationTakeInArrowhead);
		takeInSelectButton = (Button) findViewById(R.id.accountEditOneselfInformationTakeInSelectButton);
		phoneNumText = (TextView) findViewById(R.id.accountEditOneselfInformationPhoneNumText);
		saveButton = (Button) findViewById(R.id.accountEditOneselfInformationSaveButton);
		editRealName = (EditText) findViewById(R.id.accountEditOneselfInformationRealNameText);
		editIdentity = (EditText) findViewById(R.id.accountEditOneselfInformationIdentityText);
		editRegistNum = (EditText) findViewById(R.id.accountEditOneselfInformationRegistNumText);
		tvAccountName = (TextView) findViewById(R.id.accountEditOneselfInformationName);
		tvphoneNumber = (TextView) findViewById(R.id.accountEditOneselfInformationPhoneNum);
		tvIdentity = (TextView) findViewById(R.id.accountEditOneselfInformationIdentity);
		tvRealName = (TextView) findViewById(R.id.accountEditOneselfInformationRealName);
		tvBirthday = (TextView) findViewById(R.id.accountEditOneselfInformationAge);
		tvProvince = (TextView) findViewById(R.id.accountEditOneselfInformationPlace);
		tvCity = (TextView) findViewById(R.id.accountEditOneselfInformationCity);
		tvIncomeMoney = (TextView) findViewById(R.id.accountEditOneselfInformationTakeIn);
	}

	/**
	 * Sets the label texts from PersonOrCompanyEntity for the given mIType, then hides rows by
	 * type. For "1" it hides the registration-number row; for "2" it hides the marriage, education
	 * and origin-province rows. Any other value hides nothing.
	 */
	private void iniText(String mIType) {
		PersonOrCompanyEntity entity = PersonOrCompanyEntity.getName(context, mIType);
		tvAccountName.setText(entity.getAccountName());
		tvphoneNumber.setText(entity.getPhoneNumber());
		tvIdentity.setText(entity.getUserAccountID());
		tvRealName.setText(entity.getRealName());
		tvBirthday.setText(entity.getBirthday());
		tvProvince.setText(entity.getProvince());
		tvCity.setText(entity.getCity());
		tvIncomeMoney.setText(entity.getIncomeMoney());
		if("1".equals(mIType)){
			findViewById(R.id.accountEditOneselfInformationLineRegistNum).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationRegistNum).setVisibility(View.GONE);
			editRegistNum.setVisibility(View.GONE);
		}else if("2".equals(mIType)){
			findViewById(R.id.accountEditOneselfInformationLine6).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationMarriage).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationMarriageBG).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationLineOriginProvince).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationEducation).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationEducationBG).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationLine30).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationOriginProvince).setVisibility(View.GONE);
			findViewById(R.id.accountEditOneselfInformationOriginProvinceBG).setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the fields from the intent extras. With no extras nothing is set, not even the labels
	 * from iniText, and each field keeps its layout text. Each extra below replaces its field only
	 * when present.
	 */
	private void setText() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String mIType = bundle.getString("mIType");
			iniText(mIType);
			if (bundle.getString("name") != null) {
				nameText.setText(bundle.getString("name"));
			}
			if (bundle.getString("age") != null) {
				ageText.setText(bundle.getString("age"));
			}
			if (bundle.getString("provice") != null) {
				provinceText.setText(bundle.getString("provice"));
			}
			if (bundle.getString("city") != null) {
				cityText.setText(bundle.getString("city"));
			}
			if (bundle.getString("industry") != null) {
				industryText.setText(bundle.getString("industry"));
			}
			if (bundle.getString("marriage") != null) {
				marriageText.setText(bundle.getString("marriage"));
			}
			if (bundle.getString("takeIn") != null) {
				takeInText.setText(bundle.getString("takeIn"));
			}
			if (bundle.getString("phoneNum") != null) {
				phoneNumText.setText(bundle.getString("phoneNum"));
			}
			if (bundle.getString("realName") != null) {
				editRealName.setText(bundle.getString("realName"));
			}
			if (bundle.getString("identity") != null) {
				String str = bundle.getString("identity");
				// An empty identity extra clears the field, while a missing one leaves the layout
				// text.
				if (str != null && str.length() > 0) {
					// Values that pass isIDs are shown as is. Any other value of 4 or
					// more characters keeps only its last 4: "AB123456" becomes
					// "**************3456". Anything shorter is shown as is.
					if (StringUtil.isIDs(str)) {
						editIdentity.setText(str);
					} else {
						if (str.length() < 4) {
							editIdentity.setText(str);
						} else {
							str = str.substring(str.length() - 4, str.length());
							editIdentity.setText("**************" + str);
						}
					}
				} else {
					editIdentity.setText("");
				}
			}
			if (!StringUtil.isEmpty(bundle.getString("education"))) {
				educationText.setText(bundle.getString("education"));
			}
			if (!StringUtil.isEmpty(bundle.getString("originProvince"))) {
				originProvinceText.setText(bundle.getString("originProvince"));
			}
			// 用户类型为 1 时隐藏注册号
			if("1".equals(P2PApplication.getCurrentUser().getMIType())){
				editRegistNum.setVisibility(View.GONE);
			}
			// When the current user's getRegeditComplate is "1", real name and identity become
			// read-only: both are disabled and unfocusable.
			if("1".equals(P2PApplication.getCurrentUser().getRegeditComplate())){
				editRealName.setEnabled(false);
				editIdentity.setEnabled(false);
				editRealName.setFocusable(false);
				editIdentity.setFocusable(false);
			}
		}
	}

	/**
	 * Every selector starts closed. changeArrowhead, onItemClick and the dismiss listener cast
	 * these tags to Boolean, so the tags must be set before any click arrives.
	 */
	private void setTag() {
		provinceSelectButton.setTag(false);
		originProvinceSelectButton.setTag(false);
		educationSelectButton.setTag(false);
		citySelectButton.setTag(false);
		marriageSelectButton.setTag(false);
		industrySelectButton.setTag(false);
		takeInSelectButton.setTag(false);
	}

	/**
	 * The seven selectors and the save button share this activity's onClick; ageText opens the
	 * date picker instead.
	 */
	private void setClick() {
		provinceSelectButton.setOnClickListener(this);
		originProvinceSelectButton.setOnClickListener(this);
		educationSelectButton.setOnClickListener(this);
		citySelectButton.setOnClickListener(this);
		marriageSelectButton.setOnClickListener(this);
		industrySelectButton.setOnClickListener(this);
		takeInSelectButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		ageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePikerView.datePiker(context, v,
						ageText.getText().toString());
			}
		});
		// Opens the same picker, with the field's current text, when ageText gains focus without a
		// tap.
		ageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DatePikerView.datePiker(context, v, ageText.getText()
							.toString());
				}
			}
		});
	}

	/**
	 * Hides the keyboard only when the input method is active and a focused view with a window
	 * token exists; HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly.
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/**
	 * Appends each province name in pcs order, so list position i matches pcs index i. It never
	 * clears the list, so it runs once, from onCreate.
	 */
	private void initProvice() {
		if (pcs != null) {
			for (int i = 0; i < pcs.size(); i++) {
				Province province = (Province) pcs.get(i);
				downPopWindowContentProvince.add(province.getName());
			}
		}
	}

	/**
	 * Finds the Province whose name equals provinceText exactly and fills the city list with its
	 * city names. With no match, or a null or empty city list, the list ends up empty; for
	 * example, while provinceText still shows its prompt, the city pop-up has no rows.
	 */
	private void changeCity() {
		if (pcs != null) {
			int len = pcs.size();
			if (len > 0) {
				downPopWindowContentCity.clear();
				for (int i = 0; i < len; i++) {
					// Reset on every pass, so after the loop citys is non-null only when a
					// province matched.
					citys = null;
					Province province = (Province) pcs.get(i);
					if (provinceText.getText().toString()
							.equals(province.getName())) {
						citys = province.getCities();
						break;
					}
				}
				if (citys != null) {
					len = citys.size();
					if (len > 0) {
						for (int i = 0; i < len; i++) {
							City city = (City) citys.get(i);
							downPopWindowContentCity.add(city.getName());
						}
						downPopWindowContent = downPopWindowContentCity;
						return;
					}
				}
			}
		}
		// Both exits point the pop-up at the city list, whether it is filled or empty.
		downPopWindowContent = downPopWindowContentCity;
	}

	/**
	 * Each selector case points downPopWindowContent at its list before calling changeArrowhead,
	 * because showDownPopwindow reads that field for the height rule and the adapter. Origin
	 * province reuses the province list.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.accountEditOneselfInformationProvinceSelectButton:
			downPopWindowContent = downPopWindowContentProvince;
			changeArrowhead(view, provinceArrowhead);
			break;
		case R.id.accountEditOneselfInformationCitySelectButton:
			changeCity();
			changeArrowhead(view, cityArrowhead);
			break;
		case R.id.accountEditOneselfInformationMarriageSelectButton:
			String[] stringArray = resources
					.getStringArray(R.array.array_married);
			// Arrays.asList wraps the resource array as a fixed-size list; the pop-up only reads
			// it.
			downPopWindowContent = Arrays.asList(stringArray);
			changeArrowhead(view, marriageArrowhead);
			break;
		case R.id.accountEditOneselfInformationIndustrySelectButton:
			// 获取要显示的内容
			String[] industryStrArray = resources
					.getStringArray(R.array.array_profession);
			downPopWindowContent = Arrays.asList(industryStrArray);
			changeArrowhead(view, industryArrowhead);
			break;
		case R.id.accountEditOneselfInformationTakeInSelectButton:
			String[] arrStr = resources.getStringArray(R.array.array_income);
			downPopWindowContent = Arrays.asList(arrStr);
			changeArrowhead(view, takeInArrowhead);
			break;
		case R.id.accountEditOneselfInformationOriginSelectButton:
			downPopWindowContent = downPopWindowContentProvince;
			changeArrowhead(view, originProvinceArrowhead);
			break;
		case R.id.accountEditOneselfInformationEducationSelectButton:
			String[] eduStrArray = resources
					.getStringArray(R.array.array_education_level);
			downPopWindowContent = Arrays.asList(eduStrArray);
			changeArrowhead(view, educationArrowhead);
			break;
		case R.id.accountEditOneselfInformationSaveButton:
			// save only builds and starts the task; validation and upload happen in its doInBack.
			save();
			recoverKeyboard();
			break;
		default:
			// Clicks on any other view go to Base_Activity's onClick.
			super.onClick(view);
			break;
		}
	};

	/**
	 * When the button's tag is false, every selector is first reset to closed, so at most one tag
	 * is true. The pop-up is then shown under the button, its tag is set true and its arrow drawn
	 * down. When the tag is already true, its arrow is reset and the pop-up dismissed.
	 */
	private void changeArrowhead(View button, TextView textView) {
		// 如果为 false,显示下弹框,并改变三角形方向
		if (!(Boolean) button.getTag()) {
			changeArrowheadUp(provinceSelectButton, provinceArrowhead);
			changeArrowheadUp(originProvinceSelectButton,
					originProvinceArrowhead);
			changeArrowheadUp(educationSelectButton, educationArrowhead);
			changeArrowheadUp(citySelectButton, cityArrowhead);
			changeArrowheadUp(marriageSelectButton, marriageArrowhead);
			changeArrowheadUp(industrySelectButton, industryArrowhead);
			changeArrowheadUp(takeInSelectButton, takeInArrowhead);

			showDownPopwindow(button);
			// Set after showDownPopwindow because that call may dismiss a pop-up that is already
			// showing. The dismiss listener then resets every tag to false, which would undo a tag
			// set earlier.
			button.setTag(true);
			textView.setBackgroundDrawable(getResources()
					.getDrawable(
							R.drawable.account_automatic_pid_select_repayment_arrowhead_down));
		} else {
			changeArrowheadUp(button, textView);
			if (downPopWindow != null) {
				downPopWindow.dismiss();
			}
		}
	}

	/**
	 * Marks one selector closed (tag false) and draws its arrow pointing up.
	 */
	private void changeArrowheadUp(View button, TextView arrowhead) {
		button.setTag(false);
		arrowhead
				.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.account_automatic_pid_select_repayment_arrowhead_up));
	}

	/** 显示下弹列表框 */
	private void showDownPopwindow(View view) {
		// A layout is inflated on every call but used only the first time, when the window is
		// created; later calls keep that first ListView.
		View v = getLayoutInflater().inflate(R.layout.account_automatic_pop,
				null);
		if (downPopWindow == null) {
			// Starts at the anchor button's width; the width is set again below on each call so
			// the list matches whichever selector opened it.
			downPopWindow = new PopupWindow(v, view.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ListView list = (ListView) v;
			list.setOnItemClickListener(this);
			downPopWindow.setTouchable(true);
			// Focusability plus a non-null background let the window close on an outside touch or
			// the back key, which fires the dismiss listener.
			downPopWindow.setFocusable(true);
			downPopWindow.setBackgroundDrawable(new BitmapDrawable());
			// Any dismissal, whether from a pick, a toggle or an outside touch, resets all seven
			// selectors to closed.
			downPopWindow
					.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							changeArrowheadUp(provinceSelectButton,
									provinceArrowhead);
							changeArrowheadUp(originProvinceSelectButton,
									originProvinceArrowhead);
							changeArrowheadUp(educationSelectButton,
									educationArrowhead);
							changeArrowheadUp(citySelectButton, cityArrowhead);
							changeArrowheadUp(marriageSelectButton,
									marriageArrowhead);
							changeArrowheadUp(industrySelectButton,
									industryArrowhead);
							changeArrowheadUp(takeInSelectButton,
									takeInArrowhead);
						}
					});
			adapter = new Adapter();
			((ListView) v).setAdapter(adapter);
		}
		downPopWindow.setWidth(view.getWidth());
		// Refreshes the rows from the list the caller has just assigned.
		adapter.notifyDataSetChanged();
		// 如果列表正在显示
		if (downPopWindow.isShowing()) {
			// Dismissing first lets showAsDropDown below place the window under the new anchor;
			// this also runs the dismiss listener and clears every tag.
			downPopWindow.dismiss();
		}
		downPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Lists whose last entry is "其它" get a fixed height of 600 pixels; every other list wraps
		// its content.
		if (downPopWindowContent != null && downPopWindowContent.size() > 0) {
			if (downPopWindowContent.get(downPopWindowContent.size() - 1)
					.equals("其它")) {
				downPopWindow.setHeight(600);
			}
		}

		downPopWindow.showAsDropDown(view, 0, 0);
	}

	/**
	 * Checks the tags in a fixed order and writes the picked row into the first open selector's
	 * field. With no tag true, the pick goes to the income field. Because showing a pop-up leaves
	 * only one tag true, the order matters only for that fallback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 根据当前展开的按钮写入所选项
		if ((Boolean) provinceSelectButton.getTag()) {
			selectItem(provinceSelectButton, provinceArrowhead, provinceText,
					downPopWindowContent.get(position));
			// A new province invalidates the chosen city, so the city text returns to the
			// please_choice prompt.
			if (!cityText.getText().toString()
					.equals(getResources().getString(R.string.please_choice))) {
				cityText.setText(getResources().getString(R.string.please_choice));
			}
		} else if ((Boolean) citySelectButton.getTag()) {
			selectItem(citySelectButton, cityArrowhead, cityText,
					downPopWindowContent.get(position));
		} else if ((Boolean) marriageSelectButton.getTag()) {
			selectItem(marriageSelectButton, marriageArrowhead, marriageText,
					downPopWindowContent.get(position));
		} else if ((Boolean) industrySelectButton.getTag()) {
			selectItem(industrySelectButton, industryArrowhead, industryText,
					downPopWindowContent.get(position));
		} else if ((Boolean) originProvinceSelectButton.getTag()) {
			selectItem(originProvinceSelectButton, originProvinceArrowhead,
					originProvinceText, downPopWindowContent.get(position));
		} else if ((Boolean) educationSelectButton.getTag()) {
			selectItem(educationSelectButton, educationArrowhead,
					educationText, downPopWindowContent.get(position));
		} else {
			selectItem(takeInSelectButton, takeInArrowhead, takeInText,
					downPopWindowContent.get(position));
		}
	}

	/**
	 * Writes the text, marks the selector closed and dismisses the pop-up, which resets all
	 * selectors again through the dismiss listener.
	 */
	private void selectItem(View button, TextView arrowhead, TextView textView,
			String text) {
		textView.setText(text);
		changeArrowheadUp(button, arrowhead);
		if (downPopWindow != null) {
			downPopWindow.dismiss();
		}
	}

	/**
	 * Checks run in field order inside doInBack and stop at the first failure. Each failure throws
	 * PayException, which becomes a Response with flag 0 carrying the message, so only one message
	 * is shown and the screen stays open.
	 */
	private void save() {
		if (mSaveTask == null) {
			mSaveTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						String pleaseChoice = getResources().getString(R.string.please_choice);
						LoginEnity loginEnity = P2PApplication
								.getCurrentUser();
						String mAge = ageText.getText().toString()
								.trim();
						if ("".equals(mAge)) {
							throw new PayException(
									"出生日期未填写");
						}
						String strRealName = editRealName.getText()
								.toString();
						if (strRealName == null
								|| StringUtil.isEmpty(strRealName.trim())) {
							throw new PayException(
									"真实姓名不能为空");
						}else {
							if(FormatString.containsSpcChar(strRealName)){
								throw new PayException("真实姓名含有非法字符");
							}
						}

						if (StringUtil.isEmpty(editIdentity.getText()
								.toString().trim())) {
							throw new PayException(
									"身份证号不能为空");
						} else {
							if (!StringUtil.isIDs(editIdentity
									.getText().toString().trim())) {
								throw new PayException(
										"身份证号不正确");
							}
						}
						
						if (provinceText.getText().toString()
								.equals("省")) {
							throw new PayException(
									"请选择所在省份");
						}
						String provinceStr = provinceText.getText()
								.toString();
						if (cityText.getText().toString()
								.equals("市")) {
							throw new PayException(
									"请选择所在市");
						}
						String cityStr = cityText.getText()
								.toString();
						// Marriage is optional: it stays null while the prompt is shown, is "1"
						// when the text equals person_info_married, and is "0" for any other pick.
						String marriageStr = null;
						if (!marriageText.getText().toString()
								.equals(pleaseChoice)) {
							if (marriageText.getText().toString()
									.equals(getResources().getString(R.string.person_info_married))) {
								marriageStr = "1";
							} else {
								marriageStr = "0";
							}
						}
						
						if (industryText.getText().toString()
								.equals(pleaseChoice)) {
							throw new PayException(
									"请选择所属行业");
						}
						String industryStr = industryText.getText()
								.toString();

						if (takeInText.getText().toString()
								.equals(pleaseChoice)) {
							throw new PayException(
									"请选择年收入");
						}
						String takeInStr = takeInText.getText()
								.toString();

						String mIType = loginEnity.getMIType();

						// The registration number is required only when the logged-in user's
						// mIType is "2".
						if ("2".equals(mIType)
								&& StringUtil.isEmpty(editRegistNum
										.getText().toString())) {
							throw new PayException(
									"注册号不能为空");
						}
						String age = ageText.getText()
								.toString();
						if (!StringUtil.isEmpty(age)) {
							try {
								Date dt = sdf.parse(age);
								Date d = new Date();
								// Compares year, then month, then day, so the time of day is
								// ignored. A birth date one day after today fails on the day
								// comparison, while today itself passes.
								if (dt.getYear() > d.getYear()
										|| (dt.getYear() == d.getYear() && dt
												.getMonth() > d.getMonth())
										|| (dt.getYear() == d.getYear()
												&& dt.getMonth() == d.getMonth() && dt
												.getDate() > d.getDate())) {
									throw new PayException(
											"出生日期不能大于当前日期！");
								}
							} catch (ParseException e) {
								// Unparsable text skips the future-date check, and the text is
								// still sent unchanged below.
								e.printStackTrace();
							}
						}
						String education = educationText.getText().toString();
						// The education and origin-province prompt texts are sent as empty
						// strings, which makes these two fields optional.
						if(getString(R.string.education_level).equals(education)){
							education = "";
						}
						String originP = originProvinceText.getText().toString();
						if(getString(R.string.suo_zi_province).equals(originP)){
							originP = "";
						}
						
						res = P2PNetworkInterface
								.P2PSetOneselfInformation(
										AccountEditOneselfInformationActivity.this,
										P2PApplication.baseUrl,
										loginEnity.getMemberId(),
										editRegistNum.getText()
												.toString(),
										ageText.getText().toString(),
										provinceStr,
										cityStr,
										industryStr,
										marriageStr,
										takeInStr,
										strRealName,
										editIdentity.getText().toString(),
										education,
										originP);
					} catch (PayException e) {
						e.printStackTrace();
						// Any PayException caught here becomes a failed Response, so onPosExcute
						// always has a non-null res to read.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// errorMsg is shown whatever the flag is. A nonzero flag counts as success: it
					// saves nameText under the current member id and closes the screen.
					showMsg(res.errorMsg);
					if (res.flag != 0) {
						SharedPreferenceUtils.saveUserName(AccountEditOneselfInformationActivity.this,nameText.getText().toString(),P2PApplication.getCurrentUser().getMemberId());
						finish();
					}
				}
			};
			// The progress message is set once, when the task is created.
			mSaveTask.setMessage(getResources().getString(R.string.up_load));
		}
		mSaveTask.excute();
	}

	/**
	 * Backs the pop-up ListView with whatever list downPopWindowContent holds when it is called;
	 * item ids are simply the positions.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downPopWindowContent.size();
		}

		@Override
		public Object getItem(int position) {
			return downPopWindowContent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews built in code; a recycled row keeps its styling and only
			// gets new text.
			if (convertView == null) {
				convertView = new TextView(AccountEditOneselfInformationActivity.this);
				((TextView) convertView).setBackgroundColor(Color.TRANSPARENT);
				((TextView) convertView).setTextSize(18);
				((TextView) convertView).setPadding(8, 16, 8, 16);
			}
			((TextView) convertView).setText(downPopWindowContent
					.get(position));
			return convertView;
		}

	}

}
