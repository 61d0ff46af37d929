/*
 * Lists the member's investments in three tabs. Each tab is backed by one State enum constant that
 * keeps its own page number, page count and loaded rows. The radio group switches the current
 * state, the adapter always draws that state's dataArray, and loadData fetches a page for that
 * state and appends it. Pull-down restarts the current tab at page 1, pull-up asks for the next
 * page until PageCount is passed, and tapping a row opens the product detail screen for that loan.
 * One P2PAsyncTask, built on first use, serves every tab because it reads state each time it runs.
 */
package com.teltalio.p2p.accont;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.image.AbImageLoader;
import com.ab.view.pullview.AbPullToRefreshView;
import com.teltalio.application.P2PApplication;
import com.teltalio.enity.UserInvestEnity;
import com.teltalio.p2p.R;
import com.teltalio.p2p.base.Base_Activity;
import com.teltalio.p2p.invest.ProductDetailActivity;
import com.teltalio.pay.http.P2PNetworkInterface;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.FormatString;
import com.teltalio.util.P2PAsyncTask;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountMyInvestActivity extends Base_Activity implements AdapterView.OnItemClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {


    private ListView listView;
    /**
     * The adapter holds no data of its own; it reads state when it draws.
     */
    private RecoderConditionAdapter recoderConditionAdapter=new RecoderConditionAdapter();
    private AbPullToRefreshView mAbPullToRefreshView=null;
    RadioGroup tabbar;
    /**
     * Current tab, whose paging data the adapter, loadData and the pull handlers use. It starts on
     * GOING.
     */
    private State state=State.GOING;

    private AbImageLoader mAbImageLoader = null;
    private P2PAsyncTask mLoginTask=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_mypurse_itemized);
        initView();
        setLeftButton(R.drawable.fanhuijiantou);
        setTitle("投资记录");
        mAbImageLoader = AbImageLoader.newInstance(this);
        //设置图片加载中的图片
        mAbImageLoader.setLoadingImage(R.drawable.loadtu);
        //设置图片加载失败的图片
        mAbImageLoader.setErrorImage(R.drawable.morentupian);
        //设置默认空白时图片
        mAbImageLoader.setEmptyImage(R.drawable.morentupian);
        //设置加载图片的固定大小
        mAbImageLoader.setMaxWidth(0);
        mAbImageLoader.setMaxHeight(0);
        init();
        setListView();
        // Enum constants live as long as the process, so rows and page numbers from an earlier
        // visit would still be there. Each tab is reset to page 1 with an empty list before the
        // first load.
        for(State s:State.values()){
            s.nowPage=1;
            s.pageCount="1";
            s.intList();
        }
        // Loads page 1 of GOING only; the other tabs load when they are first selected.
        loadData();
    }

    private void init(){

        tabbar=(RadioGroup) findViewById(R.id.accountMypurseInvestRadioGroup);
        tabbar.setVisibility(View.VISIBLE);
        tabbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.accountMypurseInvestGoingListButton){
                    state=state.GOING;
                }else if(checkedId==R.id.accountMypurseInvestWaitListButton){
                    state=state.WAITING;
                }else if(checkedId==R.id.accountMypurseInvestDownListButton){
                    state=state.DOWN;
                }
                // A tab is fetched only while it has no rows. After that, switching back just
                // redraws what it holds.
                if(state.dataArray.isEmpty())
                    loadData();
                // Needed even when nothing is loaded, because the adapter now reads another tab's
                // list.
                recoderConditionAdapter.notifyDataSetChanged();
            }
        });
    }
    private void setListView(){
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.accountMypurseItemizedPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        listView=(ListView)findViewById(R.id.accountMypurseItemizedList);
        listView.setOnItemClickListener(this);
        listView.setAdapter(recoderConditionAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the current tab's list, the same list the adapter draws from.
        UserInvestEnity user = state.dataArray.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("ProductID", user.getLoanId());
        bundle.putString("MemberId", "");
        // ProductID carries the loan ID, with an empty MemberId and "-1" under "whereIn".
        bundle.putString("whereIn", "-1");
        goActivity(ProductDetailActivity.class, bundle);
    }

    public void goActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void getState(){
        switch (state){
            default:
                break;
        }
    }

    private void loadData(){
        if(mLoginTask==null) {
            mLoginTask = new P2PAsyncTask(this,mAbPullToRefreshView) {
                Response res = null;

                @Override
                public void doInBack() {

                    try {
                       // Asks for page nowPage of the current tab, 10 rows per page, filtered by
                       // the tab's status code "0", "1" or "2".
                       res=P2PNetworkInterface.P2PInvestNotes(AccountMyInvestActivity.this, P2PApplication.baseUrl, P2PApplication.getCurrentUser().getMemberId(), String.valueOf(state.nowPage), String.valueOf(10),
                                state.status);
                    }catch (PayException e){
                        e.printStackTrace();
                        // A PayException becomes a failed Response with flag 0 and the exception
                        // message.
                        res=new Response();
                        res.flag=0;
                        res.errorMsg=e.getMessage();
                    }
                }

                @Override
                public void onPosExcute() {
                    super.onPosExcute();
                    if(res.flag==0){
                            // onFooterLoad has already advanced nowPage, so a failed page is
                            // rolled back and the next pull-up asks for it again: a failure on
                            // page 3 leaves nowPage at 2. Page 1 is never lowered.
                            if(state.nowPage>1)
                                state.nowPage-=1;
                            showMsg(res.errorMsg);
                    }else {
                        JSONObject json= (JSONObject) res.data;

                        if(json!=null){
                            // PageCount is kept as a string and parsed in onFooterLoad.
                            state.pageCount=json.optString("PageCount");
                            // The fetched page is appended to the tab's rows.
                            state.dataArray.addAll(UserInvestEnity.onParseResponse4List(json));
                            recoderConditionAdapter.notifyDataSetChanged();
                        }
                    }
                    // Both finish calls run on every outcome, so the spinner of whichever pull
                    // started the load stops.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();


                }
            };
            mLoginTask.setMessage(getResources().getString(R.string.load_));
        }
        mLoginTask.excute();
    }

    @Override
    protected void showMsg(String msg) {
        // Null or empty messages are ignored; others show as long toasts.
        if(msg!=null&&msg.length()>0)
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page is advanced before the check. With pageCount "3" and nowPage 3, a pull makes it
        // 4, which exceeds 3, so the end message shows and nothing is fetched.
        state.nowPage+=1;
        if((state.nowPage)>Integer.valueOf(state.pageCount)){
            showMsg(getResources().getString(R.string.has_bottom));
            mAbPullToRefreshView.onFooterLoadFinish();
            return;
        }
        loadData();

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets only the current tab: a new empty list is swapped in and drawn before page 1 is
        // requested.
        state.nowPage=1;
        state.dataArray=new ArrayList<>();
        this.recoderConditionAdapter.notifyDataSetChanged();
        loadData();

    }

    /**
     * Paging state for one tab. status is the code the server filters by, nowPage is the last page
     * requested, pageCount is the total from the last reply, and dataArray holds the rows loaded
     * so far.
     */
    enum State {

        GOING("0"),WAITING("1"),DOWN("2");

        public int nowPage=1;
        public String pageCount="1";
        public List<UserInvestEnity> dataArray=new ArrayList<UserInvestEnity>();
        public String status;

        State(String status){
            this.status=status;
        }
        public void intList(){
            // Replaces the rows with a fresh empty list; onCreate calls this for each tab.
            dataArray=new ArrayList<UserInvestEnity>();
        }


    }
    /**
     * Every count, item and row comes from state.dataArray at call time, so notifyDataSetChanged
     * is enough after a tab switch or a new page.
     */
    public class RecoderConditionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return state.dataArray.size();
        }

        @Override
        public Object getItem(int position) {
            return state.dataArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserInvestEnity user = (UserInvestEnity) getItem(position);
            FormatString formatString=new FormatString();
            ViewHolder mViewHolder = null;
            if (user != null) {
                if (convertView == null) {
                    // A row is inflated only when no recycled view is handed in; the ViewHolder
                    // stored in the tag saves the lookups for reused views.
                    convertView = getLayoutInflater().inflate(R.layout.account_my_invest_item,null);
                    mViewHolder = new ViewHolder();

                    mViewHolder.titleName = (TextView) convertView.findViewById(R.id.account_my_invest_item_title);

                    mViewHolder.expectMoney = (TextView) convertView.findViewById(R.id.account_my_invest_item_expected_text);
                    mViewHolder.loanMoney = (TextView) convertView.findViewById(R.id.cont_my_invest_item_loan_text);
                    mViewHolder.investMoney= (TextView) convertView.findViewById(R.id.account_my_invest_item_invest_text);
                    mViewHolder.rate = (TextView) convertView.findViewById(R.id.account_my_invest_item_rate_text);
                    mViewHolder.investTime = (TextView) convertView.findViewById(R.id.account_my_invest_item_invest_time_text);
                    mViewHolder.getTime = (TextView) convertView.findViewById(R.id.account_my_invest_item_get_time_text);
                    mViewHolder.textTerm = (TextView) convertView.findViewById(R.id.account_my_invest_item_title_term);

                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                mViewHolder.titleName.setText(user.getName());
                // The term label is hidden on the GOING tab. On the other two tabs it shows "第N期"
                // with the row's term.
                if(state==state.GOING){
                    mViewHolder.textTerm.setVisibility(View.GONE);

                }else {
                    mViewHolder.textTerm.setVisibility(View.VISIBLE);
                    mViewHolder.textTerm.setText("第"+user.getTerm()+"期");
                }
                Double money = 0.0;
                if (!StringUtil.isEmpty(user.getLoanMoney())) {
                    money = Double.valueOf(user.getLoanMoney());
                }
                // Amounts go through formatStringToTwoDecimal and get a "¥" prefix.
                mViewHolder.loanMoney.setText("¥"+formatString.formatStringToTwoDecimal(user.getLoanMoney()));
                mViewHolder.investMoney.setText("¥"+formatString.formatStringToTwoDecimal(user.getInvestMoney()));
                mViewHolder.expectMoney.setText("¥"+formatString.formatStringToTwoDecimal(user.getInterestMoney()));
                Double rate = 0.0;
                if (!StringUtil.isEmpty(user.getYearRate())) {
                    // The year rate is scaled by 100 for display: "0.085" becomes 8.5, which is
                    // then formatted and given a "%" sign. An empty rate shows as 0.
                    rate = Double.valueOf(user.getYearRate())*100;
                }
                mViewHolder.rate.setText(formatString.formatStringToTwoDecimal(rate.toString())+"%");
                mViewHolder.investTime.setText(user.getInvestTime());
                mViewHolder.getTime.setText(user.getFootTime());

            }
            return convertView;
        }

        /**
         * Caches the row's TextViews so getView does not search the layout again.
         */
        class ViewHolder{

            TextView titleName;
            TextView textTerm;
            TextView expectMoney;
            TextView investMoney;
            TextView rate;

            TextView investTime;
            TextView getTime;
            TextView loanMoney;
        }
    }

}
