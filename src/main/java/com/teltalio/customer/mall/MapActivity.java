package com.teltalio.customer.mall;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.teltalio.customer.BaseActivity;

/**
 * 商铺位置: opens MapSearchActivity at the device's last known position ("latitude" and
 * "longitude"; none when no position is known, and the user then searches by keyword) and hands its
 * result, RESULT_OK with the chosen LocInfoEntity as "data", back to the caller.
 */
public class MapActivity extends BaseActivity {

	private static final int REQUEST_SEARCH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MapSearchActivity.class);
		Location location = getLastLocation();
		if (location != null) {
			intent.putExtra("latitude", location.getLatitude());
			intent.putExtra("longitude", location.getLongitude());
		}
		startActivityForResult(intent, REQUEST_SEARCH);
	}

	private Location getLastLocation() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		setResult(resultCode, data);
		finish();
	}
}
