/*
 * Shows the borrower information for the product on the detail screen. onCreateView inflates the
 * layout, looks up the labels and starts upLoadData. upLoadData asks the server for loan member
 * info keyed by the ID that the host activity supplies through ProductDetailInterface. On success
 * the parsed MemberInformationEnity fills the labels in upRefresh, and iniText then relabels
 * fields for personal or company borrowers. Failures are shown as a toast through showMsg.
 */
package com.teltalio.p2p.invest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.application.P2PApplication;
import com.teltalio.enity.MemberInformationEnity;
import com.teltalio.enity.PersonOrCompanyEntity;
import com.teltalio.p2p.R;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;

import org.json.JSONObject;

/**
 * 产品详情基本信息Fragment
 * 
 */
@SuppressLint("NewApi")
public class ProductDetailBaseInformationFragment extends Fragment {

	private TextView yuQiNum, complateNum, fangKuanNum, faBuNum, totalNum,
			takeInText, companyTypeText, cityText, marriedText, ageText,
			nameText, textAssets, tvAccountName, tvBirthday, tvIncomeMoney;
	private RatingBar ratingBar;
	private P2PAsyncTask mLoginTask = null;
	/**
	 * Kept so that iniText can look up and change views outside the fields bound in getView.
	 */
	View view;
	/**
	 * resources
	 */
	private Resources resources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resources = getResources();
		view = inflater.inflate(
				R.layout.product_detail_base_information_fragment, null);
		getView(view);
		upLoadData();
		return view;
	}

	/**
	 * 实例化控件
	 * 
	 * @param view
	 */
	private void getView(View view) {
		nameText = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationNameText);
		ageText = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationAgeText);
		marriedText = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationMarriedText);
		cityText = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationCityText);
		companyTypeText = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationCompanyTypeText);
		takeInText = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationTakeInText);
		textAssets = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationPhoneText);
		totalNum = (TextView) view
				.findViewById(R.id.productDetailBaseInformationLoanNotesTotalNum);
		faBuNum = (TextView) view
				.findViewById(R.id.productDetailBaseInformationLoanNotesFaBuNum);
		fangKuanNum = (TextView) view
				.findViewById(R.id.productDetailBaseInformationLoanNotesFangKuanNum);
		complateNum = (TextView) view
				.findViewById(R.id.productDetailBaseInformationLoanNotesComplateNum);
		yuQiNum = (TextView) view
				.findViewById(R.id.productDetailBaseInformationLoanNotesYuQiNum);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		// Fixed at five stars; upRefresh later sets the rating by parsing the credit level string
		// with Float.valueOf, which throws if the text is not a number.
		ratingBar.setNumStars(5);
		tvAccountName = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationName);
		tvBirthday = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationAge);
		tvIncomeMoney = (TextView) view
				.findViewById(R.id.productDetailBaseInformationBaseInformationTakeIn);
	}

	/**
	 * 加载
	 */
	private void upLoadData() {
		if (mLoginTask == null) {
			mLoginTask = new P2PAsyncTask(getActivity()) {
				Response upRes = null;

				@Override
				public void doInBack() {
					try {
						// The key sent to P2PGetLoanMemberInfo is the host's product ID; it is
						// null when the host does not implement ProductDetailInterface.
						String memberID = getProductID();
						upRes = P2PNetworkInterface.P2PGetLoanMemberInfo(
								getActivity(), P2PApplication.baseUrl,
								memberID);
					} catch (PayException e) {
						e.printStackTrace();
						upRes = new Response();
						upRes.flag = 0;
						upRes.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// Flag 0 comes from a failed call or from the exception path above; any other
					// flag is treated as success, and data is cast to a JSONObject.
					if (upRes.flag == 0) {
						showMsg(upRes.errorMsg);
					} else {
						JSONObject upData = (JSONObject) upRes.data;
						MemberInformationEnity memberInformationEnity = MemberInformationEnity
								.onParseResponse(upData);
						upRefresh(memberInformationEnity);
					}
				}
			};
			// The loading message is set only when the task is first built.
			mLoginTask.setMessage(resources.getString(R.string.load_));
		}
		mLoginTask.excute();
	}

	/**
	 * 刷新
	 * 
	 * @param memberInformationEnity
	 */
	private void upRefresh(MemberInformationEnity memberInformationEnity) {
		if (memberInformationEnity != null) {
			// 姓名
			nameText.setText(FormatString.hideName(memberInformationEnity
					.getMemberName()));
			// 年龄
			ageText.setText(memberInformationEnity.getAge());
			// 婚姻状况
			if (0 == (memberInformationEnity.getIsMarried() == null
					|| "".equals(memberInformationEnity.getIsMarried().trim())
							? -1
							: Integer.valueOf(memberInformationEnity
									.getIsMarried()))) {
				// Reached only when IsMarried parses to 0. Null or blank text maps to -1 and, like
				// any other number, shows the married label; text that is not a number makes
				// Integer.valueOf throw.
				marriedText.setText(resources
						.getString(R.string.person_info_no_married));
			} else {
				marriedText.setText(
						resources.getString(R.string.person_info_married));
			}
			// 城市
			cityText.setText(memberInformationEnity.getProvice() + " "
					+ memberInformationEnity.getCity());
			// 公司类型
			companyTypeText.setText(memberInformationEnity.getIndustry());
			// 收入
			takeInText.setText(memberInformationEnity.getIncomeOfYear() + "元");
			// 资产
			textAssets.setText(memberInformationEnity.getAssets());
			// 共发布
			totalNum.setText(memberInformationEnity.getTotal());
			// 正在发布
			faBuNum.setText(memberInformationEnity.getFaBu());
			// 放款
			fangKuanNum.setText(memberInformationEnity.getFangKuan());
			// 已完成
			complateNum.setText(memberInformationEnity.getComplate());
			// 已逾期
			yuQiNum.setText(memberInformationEnity.getYuQi());
			// 信用等级
			ratingBar.setRating(Float.valueOf(memberInformationEnity
					.getCreditLevel()));
			// Runs after the values are set and changes only the caption labels beside them,
			// chosen by the member type.
			iniText(memberInformationEnity.getMIType());
		}
	}

	//按个人或企业类型初始化标签
	private void iniText(String mIType){
		PersonOrCompanyEntity personOrCompanyEntity=PersonOrCompanyEntity.getName(getActivity(), mIType);
		tvAccountName.setText(personOrCompanyEntity.getAccountName());
		tvBirthday.setText(personOrCompanyEntity.getBirthday());
		tvIncomeMoney.setText(personOrCompanyEntity.getIncomeMoney());
	  // Type "1" relabels the city caption as work location, type "2" relabels it as company
	  // location, and any other value leaves the layout captions.
	  if("1".equals(mIType)){
		  ((TextView)view.findViewById(R.id.productDetailBaseInformationBaseInformationCity)).setText("工作所在地");
	  }else if("2".equals(mIType)){
		  // Company borrowers have no marital status, so the whole marital row is hidden.
		  view.findViewById(R.id.productDetailBaseInformationBaseInformationMarriedLinear).setVisibility(View.GONE);
		  ((TextView)view.findViewById(R.id.productDetailBaseInformationBaseInformationCity)).setText("公司所在地");
	  }
	}
	
	/**
	 * 获取MemberID
	 * 
	 * @return MemberID
	 */
	private String getMemberID() {
		// Returns null when the host activity does not implement ProductDetailInterface.
		String memberId = null;
		Activity activity = getActivity();
		if (activity instanceof ProductDetailInterface) {
			ProductDetailInterface mMainActivity = (ProductDetailInterface) activity;
			memberId = mMainActivity.getMemberId();
		}
		return memberId;
	}

	/**
	 * 获取ProductID
	 * 
	 * @return ProductID
	 */
	private String getProductID() {
		String str = null;
		Activity activity = getActivity();
		if (activity instanceof ProductDetailInterface) {
			ProductDetailInterface mMainActivity = (ProductDetailInterface) activity;
			str = mMainActivity.getProductID();
		}
		return str;
	}

	/**
	 * 提示信息
	 * 
	 * @param msg
	 */
	protected void showMsg(String msg) {
		// Empty messages are skipped, and so is any message that arrives after the fragment has
		// left its activity, since a Toast needs a context.
		if (msg != null && msg.length() > 0 && getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
	}
}
