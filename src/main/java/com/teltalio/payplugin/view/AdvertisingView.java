package com.teltalio.payplugin.view;

import android.content.Context;

import com.teltalio.customer.ProductImagListener;
import com.teltalio.customer.utils.ui.ProductShowPhotoesView;
import com.teltalio.model.Advertising;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad carousel: the photo pager showing each ad's image.
 */
public class AdvertisingView extends ProductShowPhotoesView implements ProductImagListener {

	public AdvertisingView(Context context) {
		super(context);
		setProductImagListener(this);
	}

	/** A null list shows nothing. Call notifyDataChanged() after it. */
	public void setmAdvertisings(List<Advertising> ads) {
		List<String> urls = new ArrayList<String>();
		if (ads != null) {
			for (Advertising ad : ads) {
				urls.add(ad.getImageUrl());
			}
		}
		setUrls(urls);
	}

	@Override
	public void setViewIndex(int i) {
	}
}
