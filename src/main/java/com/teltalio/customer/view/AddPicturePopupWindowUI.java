package com.teltalio.customer.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.teltalio.customer.R;

/**
 * Bottom popup to add a picture: take a photo (R.id.btn_take_photo), pick one from the album
 * (R.id.btn_pick_photo) or cancel (R.id.btn_cancel). The caller's listener handles all three.
 */
public class AddPicturePopupWindowUI extends PopupWindow {

	public AddPicturePopupWindowUI(Activity context, View.OnClickListener listener) {
		super(context);
		View view = context.getLayoutInflater().inflate(R.layout.view_popup_add_picture, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		setAnimationStyle(R.style.GetPicturePopupWindowAnimation);
	}
}
