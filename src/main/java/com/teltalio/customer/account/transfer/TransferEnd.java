/*
 * Shows how a transfer ended. The two static launchers open this screen with an isSuccess flag,
 * and on failure they also pass an error code and message. init reads those extras to show either
 * the success marker or the error panel. The completion button ends the ProcessManager flow before
 * this screen closes.
 */
package com.teltalio.customer.account.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessManager;
import com.teltalio.customer.customer.WeijinBaseActivity;

public class TransferEnd extends WeijinBaseActivity implements View.OnClickListener{
   private RelativeLayout errorLayout;
    /**
     * Never assigned, so it holds false and is the fallback when the isSuccess extra is absent.
     */
    private boolean defaultValue;
    /**
     * Success needs only the flag; no error extras are set.
     */
    public static void Successpen(Context context){
        Intent otherIntent = new Intent(context, TransferEnd.class);
        otherIntent.putExtra("isSuccess", true);
        context.startActivity(otherIntent);
    }
    public static void Errorpen(Context context,String errorCode,String errorMessage){
        Intent otherIntent=new Intent(context, TransferEnd.class);
        otherIntent.putExtra("isSuccess", false);
        otherIntent.putExtra("errorCode",errorCode);
        otherIntent.putExtra("errorMessage",errorMessage);
        context.startActivity(otherIntent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kakatransfer_end);
        init();

    }

    private void init(){
        Intent otherIntent =getIntent();
        // An intent without isSuccess reads as false, so the error panel shows.
        boolean isSuccess=otherIntent.getBooleanExtra("isSuccess",defaultValue);
        errorLayout=(RelativeLayout) findViewById(R.id.transfererror);
        TextView transfersuccess = (TextView) findViewById(R.id.transfersuccess_flag);
        TextView transferCode = (TextView) findViewById(R.id.errorCode);
        TextView transferInfo = (TextView) findViewById(R.id.errorInfoCode);
        if (isSuccess){
            transfersuccess.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }else{
            String errorMessage=otherIntent.getStringExtra("errorMessage");
            String errorCode=otherIntent.getStringExtra("errorCode");
            transfersuccess.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            // If either extra is missing, the panel stays visible with the layout's own texts for
            // code and message.
            if (errorMessage!=null && errorCode!=null){
                transferCode.setText(errorCode);
                transferInfo.setText(errorMessage);
            }

        }
        Button completion=(Button)findViewById(R.id.completion);
        completion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.completion:
                // Ends the ProcessManager flow as well as this screen, so one tap closes both.
                ProcessManager.finish();
                finish();
                break;
        }
    }
}
