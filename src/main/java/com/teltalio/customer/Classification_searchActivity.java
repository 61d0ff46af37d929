/*
 * Lets the user pick a product category, optionally narrowed by a keyword, and hands the chosen
 * one back to the calling activity. A caller starts it through lanuch with a request code and the
 * currently selected type ID. onStart requests the category tree when none is loaded, onCompelete
 * flattens it into two-level labels, and the list adapter draws whatever the filtered lists hold.
 * Tapping a row records the choice, and the confirm button returns it as the "name_code" extra.
 */
package com.teltalio.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.mall.SepcValueBean;
import com.teltalio.bean.union.ProductTypeBean;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.model.mall.CommodiType;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//搜索， 类目
public class Classification_searchActivity extends WeijinBaseActivity implements BeanListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView bt_ok;
	private EditText ed_logo;
	ListView search_list;
	private ProductTypeBean mProductTypeBean;
    private List<ProductDetail> mProductDetails = null;
    private SepcValueBean mSpecValueBean;
    private int SpecCount = 0;
    private String typeID="";
    /**
     * Parsed category tree from the last response; empty or null means onStart will request it
     * again.
     */
    private List<CommodiType> datas=new ArrayList<CommodiType>();
    /**
     * strings and Codes hold every flattened label and its sub-type ID at the same index;
     * tempstrings and tempCode are the same kind of pair, limited to the current filter, and are
     * what the adapter shows.
     */
    ArrayList<String> strings=new ArrayList<String>();
	ArrayList<String> Codes=new ArrayList<String>();
	ArrayList<String> tempstrings=new ArrayList<String>();
	ArrayList<String> tempCode=new ArrayList<String>();
	int index=-1;
	/**
	 * Starts the picker for a result, so the caller receives it in onActivityResult under the
	 * given request code.
	 */
	public static void lanuch(Activity activity,List<ProductDetail> productDetail,int request,String typeid){
		Intent intent = new Intent(activity, Classification_searchActivity.class);
		intent.putExtra("productDetails", (Serializable)productDetail);
		intent.putExtra("typeID",typeid);
		activity.startActivityForResult(intent, request);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		typeID=getIntent().getStringExtra("typeID");
		setContentView(R.layout.activity_classification_search);
		bt_ok = (TextView) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		ed_logo = (EditText) findViewById(R.id.ed_logo);
		search_list=(ListView) findViewById(R.id.search_list);
		search_list.setOnItemClickListener(this);
		dapter=new MyaDapter();
		search_list.setAdapter(dapter);
		mProductTypeBean = new ProductTypeBean(Classification_searchActivity.this, this, BaseApplication.getLoginUserAccount(),
                BaseApplication.serverIP);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Checking here rather than in onCreate means returning to this screen refetches only if
		// the earlier load produced nothing.
		if(datas==null||datas.size()<=0){
			getData();
		}
	}
	/**
	 * 获取类目
	 */
	private void getData(){
		// Every filter argument is passed empty; the answer arrives asynchronously in onCompelete.
		mProductTypeBean.getList("", "", "", "", "", "", "", "");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// Trimmed so surrounding spaces do not prevent a match in putData.
			String data=ed_logo.getText().toString().trim();
			putData(data);
			break;
		case R.id.ok://确定
			// str stays empty until a row is tapped, so confirming without a choice only shows a
			// toast.
			if(!StringUtil.isEmpty(str)){
				Intent intent = new Intent();
				intent.putExtra("name_code", str);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				showToast("请选择类目!");
			}
			break;
		case R.id.back://取消
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onCompelete(String tag, Object result) {
		if (result != null) {
			if(datas!=null){
				datas.clear();
			}
			// The parsed list replaces the old one; if it comes back null or empty, the display
			// keeps its previous rows.
			datas = CommodiType.onPuseNoAll((JSONArray)result);
			
           if(datas!=null&&datas.size()>0){
        	   putDataAll();
           }
		}
	}
	/**
	 * 按关键字筛选类目
	 */
	private void putData(String logo){
		tempstrings.clear();
		tempCode.clear();
		for (int i = 0; i < strings.size(); i++) {
			// Plain case-sensitive substring match, and an empty keyword matches every label,
			// restoring the full list; for example, keyword "Fru" keeps "Food>>Fruit".
			if(strings.get(i).contains(logo)){
				tempstrings.add(strings.get(i));
				tempCode.add(Codes.get(i));
			}
		}
		dapter.notifyDataSetChanged();
	}
	private void putDataAll(){
		tempstrings.clear();
		tempCode.clear();
		strings.clear();
		Codes.clear();
		// Only second-level entries become rows: a parent A with subs B and C yields "A>>B" and
		// "A>>C", each paired with its sub's PTypeID, while a parent with no subs adds nothing.
		for (int i = 0; i < datas.size(); i++) {
			String aa=datas.get(i).getTypeName();
			for(int j=0;j<datas.get(i).getSub().size();j++){
				String str=datas.get(i).getSub().get(j).getTypeName();
				tempCode.add(datas.get(i).getSub().get(j).getPTypeID());
				tempstrings.add(aa+">>"+str);
				strings.add(aa+">>"+str);
				Codes.add(datas.get(i).getSub().get(j).getPTypeID());
			}
		}
		dapter.notifyDataSetChanged();
	}
	@Override
	public void onError(String tag, String code, String message) {
		
		
	}

	@Override
	public void onStart(String tag) {
		
	}
	
	MyaDapter dapter;
	class MyaDapter extends BaseAdapter{

		@Override
		public int getCount() {
			return tempstrings.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodle hodle=null;
			if(convertView==null){
				convertView=LayoutInflater.from(Classification_searchActivity.this).inflate(R.layout.class_list_item, null);
				hodle=new ViewHodle();
				hodle.tv=(TextView) convertView.findViewById(R.id.tv);
				hodle.checkBox1=(CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(hodle);
			}else{
				hodle=(ViewHodle) convertView.getTag();
			}
			// The row whose code equals typeID is drawn checked and red, so the ID passed in at
			// launch preselects a row and a tap moves the mark.
			if(tempCode.get(position).equals(typeID)){
				hodle.tv.setTextColor(getResources().getColor(R.color.red));
				hodle.checkBox1.setChecked(true);
			}else{
				hodle.checkBox1.setChecked(false);
				hodle.tv.setTextColor(getResources().getColor(R.color.mall_text));
			}
			hodle.tv.setText(tempstrings.get(position));
			return convertView;
		}
	}
	class ViewHodle{
		TextView tv;
		CheckBox checkBox1;
	}
	private String str="";
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Label and code are joined by a comma; label "A>>B" with code 12 gives "A>>B,12".
		str=tempstrings.get(position)+","+tempCode.get(position);
		typeID=tempCode.get(position);
		index=position;
		// Redraws so the check mark moves to the tapped row.
		dapter.notifyDataSetChanged();
	}
}
