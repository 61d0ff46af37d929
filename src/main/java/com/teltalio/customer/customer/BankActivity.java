/*
 * Shows a list of banks fetched from the server and returns the one the user taps to the calling
 * screen. onCreate wires up the search box and the list, then getDatas loads the banks in a
 * CustomerAsyncTask. On success it fills banks and serverDatas and attaches the Adapter. Typing in
 * the search box rebuilds banks from serverDatas and refreshes the adapter, and a tap hands that
 * row's Bank back to the caller as the "result" extra with RESULT_OK.
 */
package com.teltalio.customer.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.Bank;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;
import com.teltalio.util.StringUtil;

import java.util.List;

import org.json.JSONArray;

public class BankActivity extends WeijinBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView list;
	private EditText etSearch = null;
	/**
	 * Rows the adapter displays, which each search pass clears and refills.
	 */
	private List<Bank> banks;
	/**
	 * Full server result, which the search filter only reads as the source for every pass.
	 */
	private List<Bank> serverDatas = null;
	private Adapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank);
		setLeft(R.drawable.icon_arrow_left,"");
		list = (ListView) findViewById(R.id.list);
		etSearch = (EditText) findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(searchWatcher);
		list.setOnItemClickListener(this);
		getDatas();
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Nothing happens until data has loaded, so typing before the request returns leaves
			// the list untouched.
			if (serverDatas != null && serverDatas.size() > 0) {
				if (BankActivity.this.banks != null) {
					BankActivity.this.banks.clear();
				}
				String searchText = BankActivity.this.etSearch
						.getText().toString().trim();
				boolean needRefursh = false;
				if (StringUtil.isEmpty(searchText)) {
					// banks was just cleared to size zero, which differs from the non-empty
					// serverDatas, so an empty query copies the full list back.
					if (BankActivity.this.banks == null
							|| BankActivity.this.banks
									.size() != serverDatas.size()) {
						needRefursh = true;
						for (Bank b : serverDatas) {
							BankActivity.this.banks.add(b);
						}
					}
				} else {
					needRefursh = true;
					for (Bank b : serverDatas) {
						String name = b.getName();
						// Matching is a case-sensitive substring test: the query "ab" keeps "xabc"
						// but not "XABC".
						if (name.contains(searchText)) {
							BankActivity.this.banks.add(b);
						}
					}
				}

				if (needRefursh) {
					BankActivity.this.adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void getDatas() {
		new CustomerAsyncTask(this) {
			Response res;

			@Override
			public void onPrepare() {
				setMessage("正在查询数据...");
				super.onPrepare();
			}

			@Override
			public void doInBack() {
				// A PayException becomes a Response with flag 0 and the exception message, so
				// onPosExcute handles failure through the same res field.
				try {
					res = BankActivity.this.getApi().getBanks(BankActivity.this);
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
				// A flag of 0 marks failure: the message is shown and no adapter is attached.
				if (res.flag == 0) {
					BankActivity.this.showMsg(res.errorMsg);
				} else {
					banks = Bank.getList((JSONArray) res.data);
					serverDatas = Bank.getList((JSONArray) res.data);
					// The adapter is created and attached only when at least one bank came back.
					if (banks != null && banks.size() > 0) {
						adapter = new Adapter();
						list.setAdapter(adapter);

					}
				}
			}
		}.excute();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The Bank comes from the row's tag, which getView sets, rather than from position.
		Bank b = (Bank) view.getTag();
		Intent inent = new Intent();
		inent.putExtra("result", b);
		setResult(RESULT_OK, inent);
		finish();
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {

			return banks.size();
		}

		@Override
		public Object getItem(int position) {

			return banks.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Styling is applied only when a new row is created, and recycled rows keep it.
			if (convertView == null) {
				convertView = new TextView(BankActivity.this);
				((TextView)convertView).setTextColor(Color.parseColor("#666666"));
				((TextView)convertView).setBackgroundColor(Color.WHITE);
				((TextView)convertView).setPadding(20, 20, 20, 20);
				((TextView) convertView).setTextSize(16f);
			}

			// Text and tag are set on every call because a recycled row may have shown a different
			// bank before.
			Bank b = (Bank) getItem(position);

			((TextView)convertView).setText(b.getName());
			((TextView)convertView).setTag(b);

			return convertView;
		}

	}
}
