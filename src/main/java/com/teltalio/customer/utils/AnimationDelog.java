package com.teltalio.customer.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * Loading dialog. Build it through createDialog; it is transparent and blocks dismissal until the
 * caller dismisses it.
 */
public class AnimationDelog extends Dialog{

	private Context context = null;
	private static AnimationDelog customProgressDialog = null;
	
	private TextView tvMessage; 
	
	public AnimationDelog(Context context){
		super(context);
		this.context = context;
	}

	public AnimationDelog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each call builds a new dialog and returns it; no static reference to it is kept, so the
     * caller holds the dialog.
     */
    public static AnimationDelog createDialog(Context context){
    		AnimationDelog customProgressDialog = new AnimationDelog(context,R.style.dialogaddress);
		customProgressDialog.setContentView(R.layout.activity_animation_delog);
		// Only this step assigns tvMessage, so setMessage needs a dialog built by createDialog.
		customProgressDialog.tvMessage=(TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		
		customProgressDialog.setCanceledOnTouchOutside(false);
		

		customProgressDialog.setCancelable(false);//能否点back消失。
		customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return customProgressDialog;
    }
 
    /**设置进度提示信息
	 * @param msg
	 */
	public void setMessage(String msg) {
    		tvMessage.setText(msg);
	}
}
