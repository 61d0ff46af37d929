/*
 * Collects the inputs for a bill lookup: a province, a city, a payment company and a customer
 * number. Loading cascades. getCity fills the province spinner. Each province selection fills the
 * city spinner. Each city selection fetches that city's companies, preselects the first one and
 * fills the shared CompanyAdapter. The chosen company is kept as the label text, the label tag and
 * companyCode. Submitting queries the bill with these values and, on success, opens
 * LifePaymentOrderActivity with the same ones.
 */
package com.teltalio.customer.tools.lifepayment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @category 便民服务查询（输入用户编号，选择省份等查询信息）[填账单]
 */
public class LifePaymentActivity extends ProcessBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Product id from the launching intent, sent with every request.
	 */
	private String pid = "";
	/**
	 * Set only through putCompanyShowData, and cleared to null when a city has no companies.
	 */
	private String companyCode;
	/**
	 * The province handler indexes this list by spinner position, so it must be assigned before
	 * the province adapter is set. getCity does this in that order.
	 */
	private List<Province> ps;
	private ArrayAdapter<Province> provinceAdapter;
	private ArrayAdapter<City> cityAdapter;

	private Spinner mSpProvince, mSpCity;
	private TextView company;

	private EditText et_target;
	private CompanyAdapter mCompanyAdapter = null;
	private PopupWindow companyWindow;
	private ListView companyList;
	/**
	 * Created once and reused for every submit. Its closures read companyCode and the input fields
	 * when they run, so they always use the current values.
	 */
	private CustomerAsyncTask myTask;

	public static void open(Context context, Product p) {
		Intent intent = new Intent(context, LifePaymentActivity.class);
		intent.putExtra("product", p);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires a "product" extra holding a Product, as open supplies.
		Product p = (Product) getIntent().getSerializableExtra("product");
		pid = p.getPID();
		setContentView(R.layout.lifepayment_inputconditions);
		setLeft(R.drawable.icon_arrow_left);
		setCenter(getString(R.string.lifepayment));
		init();
	}

	private void init() {
		mSpProvince = (Spinner) findViewById(R.id.sp_province);
		mSpCity = (Spinner) findViewById(R.id.sp_city);
		et_target = (EditText) findViewById(R.id.et_target);

		// getCity returns before the provinces arrive. Attaching the listeners right after it
		// still puts them in place before any spinner adapter is set.
		getCity();
		setListener();

		company = (TextView) findViewById(R.id.tv_company);
		company.setOnClickListener(this);

		findViewById(R.id.life_submmit).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_company: // 选择缴费单位
			// The adapter exists only after some company query has succeeded. A zero count means
			// the current city has no supported company.
			if (mCompanyAdapter == null || mCompanyAdapter.getCount() == 0) {
				showToast("暂不支持该地区");
			} else {
				showCompany();
			}
			break;
		case R.id.life_submmit: // 提交查询
			// This checks the label's text length. It is empty until a company is chosen and again
			// after putDate clears it.
			if (company.length() == 0) {
				showToast("请选择缴费单位");
			} else if (et_target.length() == 0) {
				showToast("请输入客户编号");
			} else {
				doGetPaymentOrder(); // 获取缴费账单
			}
			break;
		}
	}

	/**
	 * 获取缴费账单
	 */
	public void doGetPaymentOrder() {
		if (myTask == null) {
			myTask = new CustomerAsyncTask(this) {
				Response res = null;

				@Override
				public void onPrepare() {
					setMessage("正在获取缴费账单……");
					super.onPrepare();
				}

				@Override
				public void doInBack() {
					try {
						// The bill is queried here only to confirm it exists. Its data is not
						// read; the order screen fetches it again with the same parameters.
						res = getApi().getLifeQueryBills(
								LifePaymentActivity.this,
								BaseApplication.getLoginUser().getCustomerID(),
								pid,
								companyCode,
								et_target.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure becomes a flag-0 Response, so onPosExcute can report it with
						// a toast.
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						showToast(res.errorMsg);
					} else {
						try {
							LifePaymentOrderActivity.open(
									LifePaymentActivity.this, pid,
									company.getText().toString(), companyCode,
									et_target.getText().toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
		}

		myTask.excute();
	}

	/**
	 * 查询城市缴费代理单位
	 */
	public void doGetLifeCompanys(){
		// A new task is built on each call, because every city selection triggers a fresh query.
		CustomerAsyncTask mTask = new CustomerAsyncTask(this){
			Response res = null;
			@Override
			public void onPrepare() {
				setMessage("正在获取缴费单位信息...");
				super.onPrepare();
			}
			@Override
			public void doInBack() {
				try {
					// Province and city are sent as the selected items' toString values, which are
					// also the texts ArrayAdapter shows in the spinners.
					res = getApi().getLifeCompanys(LifePaymentActivity.this, 
							BaseApplication.getLoginUser().getCustomerID(), 
							pid, 
							mSpProvince.getSelectedItem().toString(), 
							mSpCity.getSelectedItem().toString());
				} catch (Exception e) {
					e.printStackTrace();
					res = new Response();
					res.flag = 0;
					res.errorMsg = e.getMessage();
				}
			}
			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if(res.flag == 0){
					showToast(res.errorMsg);
				}else{
					// res.data is expected to be a JSONArray. A null or empty result clears the
					// label, companyCode and list.
					List<Company> companies = Company.getCompany((JSONArray)res.data);
					putDate(companies);
				}
			}
		};
		mTask.excute();
	}
	
	/**
	 * Keeps the label text, its tag and companyCode in step. showCompany reads the tag to
	 * highlight the current choice.
	 */
	private void putCompanyShowData(Company c){
		company.setTag(c);
		company.setText(c.getName());
		companyCode = c.getCode();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's current list, which is the list from the latest
		// successful company query.
		Company co = (Company) mCompanyAdapter.getItem(position);
		putCompanyShowData(co);
		companyWindow.dismiss();
	}
	
	/**
	 * 查询缴费地区
	 */
	private void getCity(){
		// Loads the provinces that support this product. A failure, or a result with no provinces,
		// closes the activity because nothing could be chosen.
		CustomerAsyncTask task = new CustomerAsyncTask(this){
			Response res = null;
			@Override
			public void onPrepare() {
				setMessage("正在查询缴费地区");
				super.onPrepare();
			}
			@Override
			public void doInBack() {
				try {
					res = getApi().getProvinces(LifePaymentActivity.this, 
							BaseApplication.getLoginUser().getCustomerID(), pid);
				} catch (PayException e) {
					e.printStackTrace();
					res = new Response();
					res.errorMsg = e.getMessage();
				}
			}

			@Override
			public void onPosExcute() {
				super.onPosExcute();
				if(res.flag == 0){
					showMsg(res.errorMsg);
					finish();
				}else{
					// The parsed list is stored before the adapter is set, which is the order the
					// province listener relies on.
					ps = Province.getProvince((JSONArray)res.data);
					if(ps != null && ps.size() > 0){
						provinceAdapter = new ArrayAdapter<Province>(LifePaymentActivity.this,
								android.R.layout.simple_spinner_item,ps);
						mSpProvince.setAdapter(provinceAdapter);
					}else{
						showMsg("未查询到支持的缴费地区");
						finish();
					}
				}
			}
		};
		
		task.excute();
	}
	
	private void setListener(){
		mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds a new city adapter from the selected province. Setting it changes the
				// city selection, which in turn queries the companies.
				cityAdapter = new ArrayAdapter<City>(LifePaymentActivity.this,
						android.R.layout.simple_spinner_item, ps.get(position)
								.getCitys());
				mSpCity.setAdapter(cityAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				doGetLifeCompanys();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Applies a company query result. With companies A and B, A is shown, stored in companyCode
	 * and highlighted. With a null or empty result, the label, tag and code are cleared and the
	 * list is emptied, so tapping the label reports an unsupported region.
	 */
	private void putDate(List<Company> companies){
		if(companies != null && companies.size() > 0){
			putCompanyShowData(companies.get(0));
			// The adapter may already exist, created by showCompany or by an earlier query.
			// Reusing it keeps the popup's list bound to the same object.
			if(mCompanyAdapter == null){
				mCompanyAdapter = new CompanyAdapter(this);
			}
			mCompanyAdapter.setDatas(companies,companies.get(0));
			mCompanyAdapter.notifyDataSetChanged();
		}else{
			company.setTag(null);
			company.setText("");
			companyCode = null;
			if(mCompanyAdapter != null){
				mCompanyAdapter.setDatas(new ArrayList<Company>(), null);
				mCompanyAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 选择缴费单位
	 */
	private void showCompany(){
		// The popup and its list are built once, on first use. Its height is taken from the
		// label's width, and the final true makes it focusable.
		if(companyWindow == null){
			View view = LayoutInflater.from(this).inflate(R.layout.lifepayment_companypop, null);
			companyWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT , company.getWidth(), true);
			companyList = (ListView) view.findViewById(R.id.companyList);
			companyList.setOnItemClickListener(this);
			// A transparent background together with outside-touchable lets a tap outside the
			// popup dismiss it.
			ColorDrawable dw = new ColorDrawable(0);  
	        companyWindow.setBackgroundDrawable(dw);
	        companyWindow.setOutsideTouchable(true);
	        if(mCompanyAdapter == null){
	        	mCompanyAdapter = new CompanyAdapter(this);
	        }
	        companyList.setAdapter(mCompanyAdapter);
		}else{
			// On later opens the highlight is refreshed from the label tag, since the choice may
			// have changed through putDate or an item click.
			mCompanyAdapter.setSelectCompany((Company)company.getTag());
			mCompanyAdapter.notifyDataSetChanged();
		}
		companyWindow.showAsDropDown(company,0,0);
	}

}
