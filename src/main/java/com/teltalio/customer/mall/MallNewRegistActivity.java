/*
 * Lets the user pick a customer type before opening the shop registration form. Tapping the open
 * row fetches all customer types through UnionApi and shows them in a PopDisplayActivity popup.
 * The btOK callback then stores the picked type's id, shows its name and swaps the arrow icons
 * back. The ok button needs an id and passes it on to MallRegistShopActivity, while cancel clears
 * the choice and closes the screen.
 */
package com.teltalio.customer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.PopDisplayActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.MallClassityTypeEntity;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.UnionApi;
import com.teltalio.util.StringUtil;

import java.util.List;

import org.json.JSONArray;

public class MallNewRegistActivity extends WeijinBaseActivity implements View.OnClickListener {
	TextView Type;
	RelativeLayout open;
	ImageView down;
	ImageView up;
	/**
	 * Type id of the chosen entry. It is empty until btOK sets it, and the ok button refuses to go
	 * on while StringUtil.isEmpty reports it empty.
	 */
	private String id;
	/**
	 * Built on the first successful load and reused, with only its data list replaced on later
	 * loads.
	 */
	PopDisplayActivity windowDisplayActivity=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_register_new);
		setLeft(R.drawable.icon_arrow_left);
		findViewById(R.id.White).setVisibility(View.VISIBLE);
		initView();
		
	}
	private void initView() {
		findViewById(R.id.open).setOnClickListener(this);
		Type = (TextView) findViewById(R.id.FragmentWayText);
		
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		down = (ImageView) findViewById(R.id.down1);
		up = (ImageView) findViewById(R.id.up1);
	}
	List<MallClassityTypeEntity> listData;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open) {
			// The type list is fetched again from the network on each tap of the open row.
			loadData();
		}else if(v.getId() == R.id.ok){
			if(StringUtil.isEmpty(id)){
				showMsg("请选择类别");
			}else{
				Intent intent=new Intent(this, MallRegistShopActivity.class);
			    intent.putExtra("id", id);
			    // The shop form answers MainActivity's request in place of this screen.
			    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			    startActivity(intent);
			    // Closes this screen so going back from the shop form skips the type picker.
			    finish();
			}
		}else if(v.getId() == R.id.cancel){
			Type.setText("主营类别");
			id="";
			finish();
		}
	}
	//弹出网络获取数据
	private void loadData() {
		// The task is created once and reused, the same way as in the other mall screens.
		if(mRegistTask==null){
			mRegistTask=new CustomerAsyncTask(this){
				Response res=null;
				@Override
				public void onPrepare() {
					super.onPrepare();
					
				}
				@Override
				public void doInBack() {
					res=new UnionApi(MallNewRegistActivity.this, BaseApplication.unionBaseUrl).getallcustomertypes();
				}
				@Override
				public void onPosExcute() {
					super.onPosExcute();
					// A failed fetch only shows the server's message; the popup stays closed and
					// the arrows stay unchanged.
					if(res.flag==Response.FLAG.FAIL){
						showMsg(res.errorMessage);
					}else{
						listData=MallClassityTypeEntity.parseJsonArray((JSONArray) res.data);
						
						if(windowDisplayActivity==null){
							 windowDisplayActivity=new PopDisplayActivity(MallNewRegistActivity.this,btOK);
						}
						windowDisplayActivity.setDataList(listData);
						// The popup is shown from the open row, and the arrows flip to the up icon
						// while it is open.
						windowDisplayActivity.showAtLocation((View) findViewById(R.id.open), Gravity.RIGHT, 90, 120);
						up.setVisibility(View.VISIBLE);
						down.setVisibility(View.GONE);
						
					}
				}
				
			};
		}
		mRegistTask.excute();
	}
	private CustomerAsyncTask mRegistTask=null;
	PopDisplayActivity.BtOK btOK=new PopDisplayActivity.BtOK() {//接口回调，得到选择数据项目
		
		@Override
		public void setdata(MallClassityTypeEntity entity) {
			 // Keeps the picked entry's id for the ok button, shows its name, and flips the arrows
			 // back to the down icon.
			 id=entity.getTypeID();
			String name=entity.getTypeName();
			Type.setText(name);
			up.setVisibility(View.GONE);
			down.setVisibility(View.VISIBLE);
		}
	};
}
