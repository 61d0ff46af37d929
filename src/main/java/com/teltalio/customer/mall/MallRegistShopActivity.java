package com.teltalio.customer.mall;

import android.os.Bundle;
import android.view.View;

import com.teltalio.customer.enty.MallClassityTypeEntity;

/**
 * 开通商铺 after the main category was chosen in MallNewRegistActivity (extra "id" = TypeID): the
 * shop form of MallRegistActivity with that category fixed and its row hidden.
 */
public class MallRegistShopActivity extends MallRegistActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entity = new MallClassityTypeEntity();
		entity.setTypeID(getIntent().getStringExtra("id"));
		linearType.setVisibility(View.GONE);
	}
}
