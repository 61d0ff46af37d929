/*
 * Buys a game top-up product for a typed game account, confirmed with a pay password. open passes
 * the Product, plus a list under "params". init shows the product's name and price, and the
 * confirm click checks the account before showing a password dialog. The dialog hosts an
 * InputPayPasswd keyboard that reports back through the BaseViewListener methods. onCompelete runs
 * buyProduct in a CustomerAsyncTask and routes the Response to ChargeResultActivity or
 * TransactionErrorActivity, onError shows a toast, and onCancel hides the dialog. The dialog and
 * keyboard are created once and kept in dlg and keyBoard, and onDestroy releases the keyboard.
 */
package com.teltalio.customer.tools.gamecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.collection.TransactionErrorActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.tools.charge.ChargeResultActivity;
import com.teltalio.pay.http.Response;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.p2p.base.BaseViewListener;
import com.teltalio.util.InputPayPasswd;

import java.io.Serializable;
import java.util.List;

public class GameChargeActivity extends ProcessBaseActivity implements OnClickListener,BaseViewListener{
    private TextView  game_pname,game_psize;
    /**
     * edNum holds the trimmed account captured at confirm time and read later by the purchase
     * task; mPSize is the quantity string, parsed to 1 for buyProduct.
     */
    private String edNum,mPrice,mPSize = "1",mPName,mPid,selectComp;
    private EditText game_num;
    private Product product;
    /**
     * Created on the first confirm and reused after that; onCompelete and onCancel dismiss it.
     */
    private AlertDialog dlg;
    /**
     * Password keyboard shown inside dlg, with this activity as its listener.
     */
    private InputPayPasswd keyBoard;
    public static void open(Context context,Product p,List<Object>  list)
    {
        Intent intent=new Intent(context,GameChargeActivity.class);
        intent.putExtra("params",(Serializable)list);
        intent.putExtra("product",p);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_userinput);
        init();
        setLeft(R.drawable.icon_arrow_left);
        setCenter("游戏充值");

    }

    private void init()
    {
        product = (Product) getIntent().getSerializableExtra("product");
        // Without a product no purchase can be built, so the screen shows a message and finishes.
        if(product==null)
        {
            showMsg("产品不正确无法正常充值");
            finish();
        }else{
            Button button=(Button) findViewById(R.id.game_confim);
            button.setOnClickListener(this);
            game_pname = (TextView) findViewById(R.id.game_pname);
            game_psize = (TextView) findViewById(R.id.game_psize);
            game_pname.setText(product.getpName());
            game_psize.setText(product.getPrice());
            game_num = (EditText) findViewById(R.id.game_num);
        }
    }

    @Override
    protected void doLeft() {
        super.doLeft();
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // keyBoard exists only once the dialog has been opened, hence the null check.
        if(keyBoard!=null){
            keyBoard.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                doLeft();
                break;
            case R.id.game_confim:
                // Trimming makes an account of only spaces count as empty.
                edNum = game_num.getText().toString().trim();
                if(TextUtils.isEmpty(edNum)){
                    showToast("游戏账号不能为空");
                    return;
                }else{
                    showInputPwdDialog(this, "");
                }
                break;
        }

    }

    private void showInputPwdDialog(Context context, String password)
    {
        // The first call shows the dialog and then adds the keyboard view to its window; later
        // calls just show the same dialog with the same keyboard.
        if (dlg == null)
        {
            dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            keyBoard = (InputPayPasswd) getNewApi().getInputPayPasswd(context, BaseApplication.getLoginUser().getCustomerID(), this);
            // Size follows screen width: with Config._ScreenWidth of 720 the view is 700 wide and
            // 740 tall.
            window.addContentView(keyBoard.getContentView(), new ViewGroup.LayoutParams(Config._ScreenWidth - 20, Config._ScreenWidth + 20));
            window.setGravity(Gravity.CENTER);

        }
        else
        {
            dlg.show();
        }
    }

    private void onRechargeSucess(final Response res)
    {
        ChargeResultActivity.open(GameChargeActivity.this,res);
    }
    private void onRechargeFail(final Response res)
    {
        TransactionErrorActivity.open(GameChargeActivity.this,res);
    }

    @Override
    public void onError(Object result) {
        // Keyboard errors are shown as a toast of the result's text.
        showToast(result.toString());
    }
    @Override
    public void onCompelete(Object result) {
        // The keyboard's completion result is the entered pay password.
        final String payPasswd = result.toString();
        CustomerAsyncTask mTask=new CustomerAsyncTask(this)
        {
            Response res=null;
            @Override
            public void onPrepare() {
                setMessage("正在交易...请稍等");
                super.onPrepare();
            }
            @Override
            public void doInBack() {
                try {
                    // Quantity is Integer.parseInt of mPSize, so "1" buys one unit with the
                    // captured account, the product PID and the password.
                    res=GameChargeActivity.this.getApi().buyProduct(GameChargeActivity.this,BaseApplication.getLoginUser().getCustomerID(),edNum,product.getPID(),Integer.parseInt(mPSize),payPasswd);
                }catch (Exception e){
                    e.printStackTrace();
                    res=new Response();
                    res.flag=0;
                    res.errorMsg=e.getMessage();
                }
            }
            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // flag 0 marks a failed transaction
                if(res.flag==0)
                {

                    onRechargeFail(res);
                }else{
                    onRechargeSucess(res);
                }

            }
        };
        // The dialog is dismissed right after the task is started, not when the task finishes.
        mTask.excute();
        dlg.dismiss();
    }

    @Override
    public void onCancel(Object result) {

        // Cancelling only hides the dialog, which is reused on the next confirm.
        dlg.dismiss();
    }
}
