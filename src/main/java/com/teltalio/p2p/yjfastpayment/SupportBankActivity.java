/*
 * Shows the banks a card can be added for and returns the one tapped to the caller. The list comes
 * from the bank list cached by NativeBankList when there is one; otherwise it is fetched from the
 * pay server through PayManager, and each fetch that parses is written back to that cache. Tapping
 * a row puts the Bank in the result and closes the screen. Pulling the header fetches again.
 * Pulling the footer ends at once, because nothing is paged.
 */
package com.teltalio.p2p.yjfastpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
import com.teltalio.model.fastpayment.Bank;
import com.teltalio.p2p.R;
import com.teltalio.p2p.yjfastpayment.adapter.Adapter;
import com.teltalio.p2p.yjfastpayment.adapter.BankAdapter;
import com.teltalio.p2p.yjfastpayment.ui.DialogLinstener;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.payplugin.PayManager;
import com.teltalio.systemdefine.Define;
import com.teltalio.util.NativeBankList;
import com.teltalio.util.P2PAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SupportBankActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	
	private String taskTag = "GetSupportBanks";
	private ListView list;
	private Adapter mBankAdapter = null;
	private List<Bank> banks;
	private Bank selectedBank;
	private Define.BankCardType type = Define.BankCardType.CREDIT;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private Context mContext = this;
	private P2PAsyncTask mTradeNotesTask = null;
	private NativeBankList nativeBankList;
	/**
	 * Both buttons of the confirm dialog only dismiss it.
	 */
	private DialogLinstener mConfirmDilaogListener = new DialogLinstener() {
		
		@Override
		public void ok(String tag) {	
			cancelConfirmDialog();
		}
		
		@Override
		public void cancel(String tag) {
			cancelConfirmDialog();	
		}
	
	};
	
	
	/**
	 * Starts the screen for a result with request code 0. The two extras are read back under the
	 * same keys in initView.
	 */
	public static void lanuch(Activity context, Bank bank, Define.BankCardType cardType) {
		Intent intent = new Intent(context, SupportBankActivity.class);
		intent.putExtra("selectedBank", bank);
		intent.putExtra("type", cardType);
		context.startActivityForResult(intent, 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.p2p_yj_banks;
	}

	@Override
	protected void initView() {
		super.initView();
		setCenter(resources.getString(R.string.title_add_bank));
		setLeft(R.drawable.p2p_yj_icon_header_back);
		
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.yj_BankPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		
		// These replace the field defaults, so type holds whatever card type the caller passed.
		selectedBank = (Bank)getIntent().getSerializableExtra("selectedBank");
		type = (Define.BankCardType)getIntent().getSerializableExtra("type");
		
		list = (ListView)findViewById(R.id.list);
		list.setOnItemClickListener(this);
		
		banks = new ArrayList<Bank>();
		mBankAdapter = new BankAdapter(this, (ArrayList<Bank>) banks);
		list.setAdapter(mBankAdapter);
		nativeBankList = new NativeBankList();
		
		// A null cache means nothing is stored yet, so the list is fetched. Otherwise the cached
		// JSON is parsed and shown with no network call.
		if(nativeBankList.getBankList(mContext) == null) {
			loadData();
		} else {
			refreshList();
		}
	}
	
	private void refreshList() {
		banks = Bank.getList(nativeBankList.getBankList(mContext));
		mBankAdapter.setDatas((ArrayList<Bank>) banks);
		mBankAdapter.notifyDataSetChanged();
	}
	
	private void loadData() {
		// The task is built on the first call and reused on later ones, so its progress message is
		// set only once.
		if(mTradeNotesTask == null) {
			mTradeNotesTask = new P2PAsyncTask(this) {
				Response res = null;

				@Override
				public void doInBack() {
					try {
						res = getApi().getBanks(SupportBankActivity.this);
					} catch (PayException e) {						
						e.printStackTrace();
						res = new Response();
						res.flag = 0;
						res.errorMsg = e.getMessage();
					}
				}

				@Override
				public void onPosExcute() {
					super.onPosExcute();
					if (res.flag == 0) {
						showErrorMsg(res.errorMsg);
					} else {
						banks = Bank.getList((JSONArray)(res.data));
						// Only a list that parsed is cached and shown. A null parse leaves both
						// the cache and the list as they were.
						if(banks != null) {
							nativeBankList.saveBankList(mContext, (JSONArray)(res.data));
							mBankAdapter.setDatas((ArrayList<Bank>) banks);
							mBankAdapter.notifyDataSetChanged();
						}
					}
					// Runs after success and after failure alike, so the header spinner always
					// stops.
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			};
			mTradeNotesTask.setMessage(resources.getString(R.string.load_));
		}
		mTradeNotesTask.excute();
	}
	
	protected PayManager getApi() {
		return  PayManager.getInstance(P2PApplication.PayUrl);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		// The Bank is read from the row view's tag, not from banks by position.
		selectedBank = (Bank)view.getTag();
		Intent intent = new Intent();
		intent.putExtra("selectedBank", selectedBank);
		// -1 is the value of Activity.RESULT_OK.
		setResult(-1, intent);
		finish();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		banks = new ArrayList<Bank>();
		loadData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	
}
