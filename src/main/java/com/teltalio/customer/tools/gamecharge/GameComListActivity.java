/*
 * Lists the game companies read from assets and opens the product list for the one tapped.
 * initView loads gameComps through LoadAssetUtil.getComps, then attaches the inner Adapter, which
 * renders each entry's name as a plain TextView. onItemClick records the tapped entry's code and
 * name, and getProducts passes them, with the fixed code "3", to ProductsActivity.open.
 */
package com.teltalio.customer.tools.gamecharge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.model.GameComps;
import com.teltalio.util.LoadAssetUtil;

import java.util.List;

public class GameComListActivity extends WeijinBaseActivity implements OnItemClickListener{
    private ListView comlist;
    private String selectCode,selectComp;
    /**
     * Filled once in initView before the adapter is attached; the adapter reads it for count,
     * items and rows.
     */
    List<GameComps> gameComps=null;
    Adapter compAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_comlist);
        initView();
    }

    private void initView(){
        comlist= (ListView) findViewById(R.id.game_mcomlist);
        gameComps= LoadAssetUtil.getComps(this);
        compAdapter=new Adapter();
        comlist.setAdapter(compAdapter);
        // Single choice mode lets the list mark the tapped row as checked.
        comlist.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        comlist.setOnItemClickListener(this);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("产品列表");
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes gameComps directly because the adapter shows the list in order, one row
        // per entry.
        selectCode=gameComps.get(position).getCompCode();
        selectComp=gameComps.get(position).getCompName();
        getProducts();
    }
    private void getProducts(){
        // The same fixed code is sent on every selection; only the company code and name vary.
        String code = "3";
        ProductsActivity.open(GameComListActivity.this, code, selectCode, selectComp);
    }

    private class Adapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return gameComps.size();
        }
        @Override
        public Object getItem(int position) {
            return gameComps.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are styled once when created; reused rows keep that styling and only get
            // new text.
            if(convertView==null)
            {
                convertView=new TextView(GameComListActivity.this);
                ((TextView)convertView).setTextSize(18);
                ((TextView)convertView).setTextColor(Color.BLACK);
                ((TextView)convertView).setBackgroundColor(Color.parseColor("#E1E1E1"));
                convertView.setPadding(10, 10, 10, 10);

            }
            GameComps mGameComps=(GameComps) getItem(position);
            ((TextView)convertView).setText(mGameComps.getCompName());
            return convertView;
        }

    }


}
