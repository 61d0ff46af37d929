/*
 * Shows a single-choice list of Product names under the title "查询卡余额" (card balance query). The
 * rows come from mPayProducts, which starts as an empty list. Tapping a row reads that product by
 * position and closes the screen.
 */
package com.teltalio.customer.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Product;

import java.util.ArrayList;

public class ChoiceQueryCardBalanceActivity extends WeijinBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    public static final int PAGE_INDEX_CHAXUN = 1;
    private ListView mListView;
    private BaseAdapter adapter;
    private TextView tvContent;
    /**
     * Created with the activity, so getCount returns 0 instead of failing when no products have
     * been added.
     */
    private ArrayList<Product> mPayProducts = new ArrayList<Product>();

    public static void open(Context context, ArrayList<Product> producs) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_channel);
        init();
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.channels_list);
        mListView.setOnItemClickListener(this);
        tvContent = (TextView) findViewById(R.id.recharge_content);
        tvContent.setText("查询卡余额");
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        // Single-choice mode lets the ListView keep one row marked as checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("查询卡余额");
        
    }


    @Override
    protected void doLeft() {
        super.doLeft();
        finish();
    }

    @Override
    public void onClick(View v) {
        
    }
    
    /**
     * The rows are TextViews built in code rather than from a layout. Styling is applied only when
     * a view is first created, because recycled views keep it.
     */
    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mPayProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return mPayProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView==null) {
        		convertView = new TextView(ChoiceQueryCardBalanceActivity.this);
        		((TextView)convertView).setTextSize(18);
        		((TextView)convertView).setTextColor(Color.BLACK);
        		((TextView)convertView).setBackgroundColor(Color.parseColor("#E1E1E1"));
        		// Padding is given in pixels, not density-independent units.
        		convertView.setPadding(10, 10, 10, 10);
        	}
        	Product mProduct = (Product) getItem(position);
        	((TextView)convertView).setText(mProduct.getpName());
            return convertView;
        }
        
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The product at the tapped position is read, then the activity finishes without setting a
        // result.
        Product p = mPayProducts.get(position);
        finish();
    }
}
