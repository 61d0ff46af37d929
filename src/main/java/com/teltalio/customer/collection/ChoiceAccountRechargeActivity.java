/*
 * Shows a screen for choosing a payment channel for a recharge. On creation it reads the "amount"
 * string extra from the launching intent and formats it into a resource string shown above a list.
 * The list runs in single-choice mode and is bound to mPayProducts through the inner Adapter,
 * which renders each Product's name as a styled TextView. The title bar gets a left arrow whose
 * handler, doLeft, closes the screen.
 */
package com.teltalio.customer.collection;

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

public class ChoiceAccountRechargeActivity extends WeijinBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int PAGE_INDEX = 2;
    private ListView mListView;
    private TextView tvContent;
    private String amount;
    /**
     * Adapter reads this list directly on every getCount and getItem call. After its contents
     * change, call notifyDataSetChanged on adapter so the ListView redraws.
     */
    private ArrayList<Product> mPayProducts = new  ArrayList<Product>();
    private Adapter adapter;
    public static void open(Context context, ArrayList<Product> payProducts, String amount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_channel);
        init();
    }

    private void init() {
        // If the intent carries no "amount" extra this is null, and a %s specifier in the format
        // below then prints the text null.
        amount = getIntent().getStringExtra("amount");
        mListView = (ListView) findViewById(R.id.channels_list);
        mListView.setOnItemClickListener(this);
        tvContent = (TextView) findViewById(R.id.recharge_content);
        String content = getResources().getString(R.string.choice_channel_content);
        tvContent.setText(String.format(content, amount));

        adapter = new Adapter();
        mListView.setAdapter(adapter);
        // Single-choice mode lets the ListView keep one row checked at a time.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        setLeft(R.drawable.icon_arrow_left);
        setCenter("付款");
    }

    @Override
    protected void doLeft() {
        super.doLeft();
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    private class Adapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built and styled in code only when the ListView offers no recycled view. A
            // recycled row keeps its text size, colours and padding and only gets new text below.
            if (convertView == null) {
                convertView = new TextView(ChoiceAccountRechargeActivity.this);
                ((TextView) convertView).setTextSize(18);
                ((TextView) convertView).setTextColor(Color.BLACK);
                ((TextView) convertView).setBackgroundColor(Color.parseColor("#E1E1E1"));
                convertView.setPadding(10, 10, 10, 10);
            }
            Product mProduct = (Product) getItem(position);
            ((TextView) convertView).setText(mProduct.getpName());
            return convertView;
        }
    }
}
