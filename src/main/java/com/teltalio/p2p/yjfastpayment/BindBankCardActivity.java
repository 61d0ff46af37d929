/*
 * Shows the member's bound bank cards and lets the user pick, view, add or unbind one. Each
 * onResume rebuilds dataArray from the card list stored locally through NativeBankCardList, or,
 * when none is stored, from the server via loadData; a header pull repeats the server load.
 * Clicking a row either returns the card to the calling activity or opens YJBankCardInfoActivity,
 * depending on the "type" extra read in initView. Unbinding goes from the delete icon to the
 * confirm dialog, then delBankCard, then removal from dataArray. onCreate runs initView before
 * onResume, so noDataLayout and the adapter exist when onResume uses them.
 */
package com.teltalio.p2p.yjfastpayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
import com.teltalio.enity.BindBankCardEnity;
import com.teltalio.enity.LoginEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.yjfastpayment.adapter.Adapter;
import com.teltalio.p2p.yjfastpayment.adapter.BankCardAdapter;
import com.teltalio.p2p.yjfastpayment.ui.DialogLinstener;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.NativeBankCardList;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**     
 * 绑定银行卡
 */
public class BindBankCardActivity extends BaseActivity implements AdapterView.OnItemClickListener,
AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    
    /**
     * 布局中的ListView
     * 装在bankCard条目
     */
    private ListView list;
    
    /**
     * 数据源
     */
    private List<BindBankCardEnity> dataArray;
    
    /**
     * 布局中的RelativeLayout
     * 没数据时显示
     */
    private RelativeLayout noDataLayout;
    
    /**
     * 适配器
     */
    private Adapter mBankCardAdapter = null;
    
    /**
     * 下拉刷新组件
     */
    private AbPullToRefreshView mAbPullToRefreshView = null;
    
    /**
     * 上下文对象
     */
    private Context mContext = this;
    
    /**
     * 判断是否是选择银行卡
     */
    private Boolean isUse;
    
    /**
     * Current user from P2PApplication, reread in each onResume; its member id keys the local card
     * list and both requests.
     */
    private LoginEnity loginEnity;
    
    /**
     * Replaced in each onResume; refreshList and the delete task read through it.
     */
    private NativeBankCardList nativeBankCardList;
    
    /**
     * 需要删除的银行卡
     */
    private BindBankCardEnity deleteBankcard;
    
    /**
     * 删除银行卡监听
     */
    private View.OnClickListener deleteBankCardListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The card comes from the clicked view's tag and is kept in deleteBankcard because the
            // confirm dialog's callback runs later and must know which card to unbind.
            BindBankCardEnity bindBankCardEnity = (BindBankCardEnity) v.getTag();
            deleteBankcard = bindBankCardEnity;
            showDeleteDialog();
        }
    };
    
    /**
     * 确定 取消监听
     */
    private DialogLinstener dialogListener = new DialogLinstener() {
        public void ok(String tagStr) {
            cancelConfirmDialog();
            // Unbinds only when a card was chosen; the tag string is not used.
            if (deleteBankcard != null) {
                delBankCard();
            }
        }
        
        public void cancel(String tagStr) {
            cancelConfirmDialog();
        }
    };
    
    /**
     * 删除银行卡网络请求
     */
    private P2PAsyncTask mDelBankCard = null;
    
    /**
     * loadServeData
     */
    private P2PAsyncTask mTradeNotesTask=null;
    
    @Override
    protected int getLayoutId() {
        return R.layout.p2p_yj_userbindbankcards;
    }
    
    @Override 
    protected void onResume() { 
        super.onResume(); 
        loginEnity = P2PApplication.getCurrentUser(); 
        /*本地没有银行卡列表时从服务器获取*/
        nativeBankCardList = new NativeBankCardList();
        // A fresh list on every resume keeps cards from piling up across resumes; the adapter
        // still holds the old reference, so refreshList and loadData hand it the new one through
        // setDatas.
        dataArray = new ArrayList<BindBankCardEnity>();
        
        // A null result means nothing is stored locally for this member, so the list comes from
        // the server.
        if(nativeBankCardList.getBankCards(mContext, loginEnity.getMemberId()) == null){
            loadData();
        }else{
            refreshList();
        }
        
        
        // When loadData was started, its completion callback sets this layout again from the
        // loaded cards.
        if(dataArray.size()==0){
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.GONE);
        }
    } 
    
    private void refreshList(){
        // Reads the stored list again; entries that fail to parse are skipped, so the list may
        // hold fewer cards than were stored.
        JSONArray cards = nativeBankCardList.getBankCards(mContext, loginEnity.getMemberId());
        for(int i=0;i<cards.length();i++){
            try {
                dataArray.add(BindBankCardEnity.onParseResponse(cards.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mBankCardAdapter.setDatas((ArrayList<BindBankCardEnity>) dataArray);
        mBankCardAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void initView() {
        super.initView();
        setCenter(resources.getString(R.string.bind_bank_card));
        // The back icon triggers doLeft, which finishes the page, and the add icon triggers
        // doRight, both through BaseActivity's header listener.
        setLeft(R.drawable.p2p_yj_icon_header_back);
        setRight(R.drawable.p2p_yj_icon_addbank);
        
        
        // The launch intent must carry a "type" string extra, or this throws; "1" selects pick
        // mode and any other value selects view mode.
        if(getIntent().getExtras().getString("type").equals("1")){
            isUse = true;
        }else{
            isUse = false;
        }
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.yj_userBindBankCardsPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        
        
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        
        noDataLayout = (RelativeLayout)findViewById(R.id.noDataLayout);
        
        list = (ListView) findViewById(R.id.bankCardList);
        
        list.setOnItemClickListener(this);
        
        //点击事件加入适配器
        mBankCardAdapter = new BankCardAdapter(this, (ArrayList<BindBankCardEnity>)dataArray);
        ((BankCardAdapter)mBankCardAdapter).setDeleteItemClickListener(deleteBankCardListener);
        // dataArray is still null here because onResume assigns it later; the adapter gets its
        // list through setDatas afterwards.
        list.setAdapter(mBankCardAdapter);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        BindBankCardEnity bc = (BindBankCardEnity)view.getTag();
        // Pick mode returns the card to the caller with RESULT_OK and closes this page; view mode
        // opens the card details with type "2".
        if(isUse){
            
            
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("bankCardID", bc.getBankCardID());
            bundle.putString("bankName",bc.getBankName());
            String bankCardNum = bc.getBankCardNumber();
            bundle.putString("bankCardNum", bankCardNum);
            //获取银行卡 后四位数
            if(!StringUtil.isEmpty(bankCardNum)){
                int bankCardNumLength = bankCardNum.length();
                // Only numbers longer than four characters get bankCardBeforeNum: "123456789"
                // yields "6789", while a four-character number adds no such key.
                if(bankCardNumLength>4){
                    String bankCardBeforeNum = bankCardNum.substring(bankCardNumLength-4, bankCardNumLength);
                    bundle.putString("bankCardBeforeNum", bankCardBeforeNum);
                }
            }
            bundle.putString("mobileNumber", bc.getMobileNumber());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            this.finish();
        }else{
            Intent intent=new Intent(this,YJBankCardInfoActivity.class);
            intent.putExtra("bankCard", bc);
            intent.putExtra("type", "2");
            startActivity(intent);
        }
    }
    
    @Override
    protected void doRight() {
        super.doRight();
        // Opens YJBankCardInfoActivity in mode "1"; the next onResume reloads the list.
        YJBankCardInfoActivity.lanuch(this, "1");
    }

    /**
     * 解绑银行卡提示框
     */  
    private void showDeleteDialog(){
        // The empty tag is fine because dialogListener ignores the tag.
        showConfirmDialog("", resources.getString(R.string.delete_bank_card), dialogListener);
    }
    
    /**
     * 解绑银行卡
     */
    private void delBankCard(){
        if(mDelBankCard == null){
            // The task is built once and rerun by excute; deleteBankcard and loginEnity are read
            // when it runs, so each run deletes the card chosen most recently.
            mDelBankCard = new P2PAsyncTask(this) {
                Response res = null;
                public void doInBack() {
                    try {
                        res = P2PNetworkInterface.P2PDelBankCard(BindBankCardActivity.this,P2PApplication.baseUrl,loginEnity.getMemberId(),deleteBankcard.getBankCardID());
                    } catch (final PayException e) {
                        e.printStackTrace();
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }
                }
                public void onPosExcute() {
                    super.onPosExcute();
                    if (res.flag == 0) {
                        showErrorMsg(res.errorMsg);
                    }else{
                        
                        
                        // On success the card is removed from dataArray by matching bankCardID,
                        // and the adapter and the empty-state layout are updated.
                        for(int i=0;i<dataArray.size();i++){
                            BindBankCardEnity bindBankCardEnity = dataArray.get(i);
                            if(bindBankCardEnity.getBankCardID().equals(deleteBankcard.getBankCardID())){
                                dataArray.remove(i);
                                mBankCardAdapter.setDatas((ArrayList<BindBankCardEnity>) dataArray);
                                mBankCardAdapter.notifyDataSetChanged();
                                if(dataArray.size()==0){
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }else{
                                    noDataLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        JSONArray dataJS = new JSONArray();
                        for(int i=0;i<dataArray.size();i++){
                            BindBankCardEnity dataItem = dataArray.get(i);
                            JSONObject data = nativeBankCardList.bankCardEnityChangeJsonArray(dataItem);
                            dataJS.put(data);
                        }
                    }
                }
         };
         mDelBankCard.setMessage(resources.getString(R.string.deleting));
        }
        mDelBankCard.excute();
    }
    
    /**
     * 获取银行卡列表
     */
    private void loadData(){
        if(mTradeNotesTask==null){
            // Built once; later calls rerun the same task, which appends to whatever list
            // dataArray refers to at that time, so callers replace dataArray first.
            mTradeNotesTask=new P2PAsyncTask(this) {
                Response res=null;
                public void doInBack() {
                    try {
                        res = P2PNetworkInterface.P2PGetBankCard(BindBankCardActivity.this,P2PApplication.baseUrl,loginEnity.getMemberId(),"2");
                    } catch (final PayException e) {
                        e.printStackTrace();
                        res = new Response();
                        res.flag = 0;
                        res.errorMsg = e.getMessage();
                    }
                }
                public void onPosExcute(){
                    super.onPosExcute();
                    if(res.flag==0){
                        showErrorMsg(res.errorMsg);
                    }else{
                        BindBankCardEnity bindBankCardEnity = new BindBankCardEnity();
                        // Cards sit under "Cards" in the response data object; when data is null
                        // the adapter is left untouched, and when Cards is missing the empty list
                        // is shown.
                        JSONObject json = (JSONObject)res.data;
                        if(json!=null){
                            JSONArray array = (JSONArray)json.opt("Cards");
                            if(array!=null){
                                for(int i=0;i<array.length();i++){
                                    try {
                                        // A card that fails to parse is skipped and the rest still
                                        // load.
                                        bindBankCardEnity = BindBankCardEnity.onParseResponse(array.getJSONObject(i));
                                        dataArray.add(bindBankCardEnity);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                
                            }
                            mBankCardAdapter.setDatas((ArrayList<BindBankCardEnity>) dataArray);
                            mBankCardAdapter.notifyDataSetChanged();
                            if(dataArray.size()==0){
                                noDataLayout.setVisibility(View.VISIBLE);
                            }else{
                                noDataLayout.setVisibility(View.GONE);
                            }
                        }
                        
                    }
                    // Called on both success and failure so the pull header always stops its
                    // spinner.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                }
            };
            mTradeNotesTask.setMessage(resources.getString(R.string.loading));
        }
        mTradeNotesTask.excute();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Without a new list, reloading would append the server's cards to those already shown.
        dataArray = new ArrayList<BindBankCardEnity>();
        loadData();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // There is no paging here: the footer load ends at once so its spinner stops.
        mAbPullToRefreshView.onFooterLoadFinish();
    }
    
    
}
