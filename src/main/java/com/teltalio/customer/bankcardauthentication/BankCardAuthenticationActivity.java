/*
 * Collects a cardholder's bank card details, an SMS code and camera photos of both card sides,
 * then submits them for card authentication. Launch extras (orderId, type, and either prefilled
 * fields or a serialized BankCardAuthentication) decide which fields start filled and whether the
 * card number stays editable. Each photo is saved by the camera app into the app's external files
 * directory, shown scaled down and uploaded; the upload listener keeps the server-returned name,
 * and the submission sends those names. The SMS request and the submission run on worker threads
 * and post to main-thread Handlers, which show the outcome; the submission result also goes to
 * ProcessController and opens the failure or main screen.
 */
package com.teltalio.customer.bankcardauthentication;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.ProcessBaseActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProcessController;
import com.teltalio.model.response.PayResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class BankCardAuthenticationActivity extends ProcessBaseActivity implements View.OnClickListener {

    EditText name, id_card, card_end_time, card_nub, phone_nub;
    EditText cvv2_nub, get_sms_tv;
    ImageView add_card_positive, add_card_negative;
    Button bt_ok;
    private Context context;
    /**
     * Server-side names from the upload listener for the back and front photos; the submission
     * needs both to be non-empty.
     */
    String Negativepath;
    String positivepath;
    int requestCode;
    Response resinfo;
    Response resinfoSMS;
    private String phone;
    private String namestr;
    private String id_cardstr;
    private String card_nubstr;
    private String get_sms_tvstr;
    private String cvv2;

    /**
     * Set by the photo clicks before the camera opens, then read by onActivityResult, setImage and
     * the upload listener to choose front or back, so they all act on the side clicked most
     * recently.
     */
    boolean isPositive;
    String orderId = "";
    private Button get_sms_bt;

    private String holdName, cardNumber, phoneNumber, endTime;

    /**
     * Launch type values: "1" comes with prefilled name, card and phone, "2" carries a serialized
     * BankCardAuthentication, "3" carries a card number; init and getdatainfo also compare type
     * with the literals "2" and "3".
     */
    private static final String com_from_AuthenDialog = "3";
    private String type;
    private static final String com_from_BankCardAuthenticationFailureActivity = "2";
    private static final String com_from_BankCardAuthenticationMainActivity = "1";
    private BankCardAuthentication authentication;
    /**
     * Local photo file names, relative to getExternalFilesDir(null), unlike positivepath and
     * Negativepath, which are server names.
     */
    private String cardFontPath, cardBackPath;

    /**
     * Sends only the order id, so type is null and init prefills nothing.
     */
    public static void openBankCardAuthenticationActivity(Context context, String orderId) {
        Intent intent = new Intent(context, BankCardAuthenticationActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * The authentication object travels serialized in the intent; init reads it back only when
     * type is "2".
     */
    public static void openBankCardAuthenticationActivity(Context context, String type, String orderId, BankCardAuthentication authentication) {
        Intent intent = new Intent(context, BankCardAuthenticationActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("authentication", authentication);
        intent.putExtras(mBundle);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Sends no orderId extra, so onCreate sets orderId to null, and that value goes into the
     * submission.
     */
    public static void openBankCardAuthenticationActivity(Context context, String name, String cardNum, String phoneNum, String type) {
        Intent intent = new Intent(context, BankCardAuthenticationActivity.class);
        intent.putExtra("holdName", name);
        intent.putExtra("type", type);
        intent.putExtra("cardNumber", cardNum);
        intent.putExtra("phoneNumber", phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_authentication);
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        setLeft(R.drawable.icon_arrow_left);
        context = this;
        setCenter("输入资料");
        init();
    }

    private void init() {
        name = (EditText) findViewById(R.id.name);
        id_card = (EditText) findViewById(R.id.id_card);
        card_end_time = (EditText) findViewById(R.id.card_end_time);
        card_nub = (EditText) findViewById(R.id.card_nub);
        get_sms_bt = (Button) findViewById(R.id.get_sms_bt);
        get_sms_bt.setOnClickListener(this);
        get_sms_bt.setEnabled(false);
        phone_nub = (EditText) findViewById(R.id.phone_nub);
        phone_nub.addTextChangedListener(watcher);
        // Type "1": the SMS watcher is already attached, so an 11-character prefilled phone
        // enables the SMS button right away; the card number is locked.
        if (type != null && type.equals(com_from_BankCardAuthenticationMainActivity)) {
            holdName = getIntent().getStringExtra("holdName");
            cardNumber = getIntent().getStringExtra("cardNumber");
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            phone_nub.setText(phoneNumber);
            name.setText(holdName);
            card_nub.setText(cardNumber);
            card_nub.setEnabled(false);
        }
        cvv2_nub = (EditText) findViewById(R.id.cvv2_nub);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        // Stays disabled until watcher2 sees a six-character SMS code.
        bt_ok.setEnabled(false);
        get_sms_tv = (EditText) findViewById(R.id.get_sms_tv);
        get_sms_tv.addTextChangedListener(watcher2);
        add_card_positive = (ImageView) findViewById(R.id.add_card_positive);
        add_card_positive.setOnClickListener(this);
        add_card_negative = (ImageView) findViewById(R.id.add_card_negative);
        add_card_negative.setOnClickListener(this);

        bt_ok.setBackgroundColor(getResources().getColor(R.color.light_gray));

        // Type "2" restores the earlier entry; CVV2 and expiry are restored only if both are
        // non-null, and the two photos likewise only as a pair.
        if (type != null && type.equals(com_from_BankCardAuthenticationFailureActivity)) {
            authentication = (BankCardAuthentication) getIntent().getSerializableExtra("authentication");
            phone_nub.setText(authentication.getUserPhone());
            name.setText(authentication.getUserName());
            card_nub.setText(authentication.getUserCardNum());
            id_card.setText(authentication.getUserID());
            if (authentication.getCardCvv() != null && authentication.getCarddate() != null){
                cvv2_nub.setText(authentication.getCardCvv());
                card_end_time.setText(authentication.getCarddate());
            }

            if (authentication.getCardFontPath() != null && authentication.getCardBackPath() != null){
                add_card_positive.setImageBitmap(getBitMap(authentication.getCardFontPath()));
                add_card_negative.setImageBitmap(getBitMap(authentication.getCardBackPath()));
            }
        }

        // Same check as com_from_AuthenDialog: only the card number is prefilled and locked.
        if (type != null && type.equals("3")) {
            cardNumber = getIntent().getStringExtra("cardNumber");
            card_nub.setText(cardNumber);
            card_nub.setEnabled(false);
        }
    }

    private void showEditTextErrorMsg(EditText et, String msg) {
        et.setError(msg);
        et.requestFocus();
    }

    /**
     * Reads every field trimmed and checks them in a fixed order, stopping at the first failure
     * with an error on that field; CVV2 and expiry are optional and only checked when non-empty.
     * Photos are checked only after every field passes.
     */
    private void getdatainfo() {
        cvv2 = cvv2_nub.getText().toString().trim();
        phone = phone_nub.getText().toString().trim();
        namestr = name.getText().toString().trim();
        id_cardstr = id_card.getText().toString().trim();
        card_nubstr = card_nub.getText().toString().trim();
        get_sms_tvstr = get_sms_tv.getText().toString().trim();
        endTime = card_end_time.getText().toString().trim();

        if (!StringUtil.isBankCardNumber(card_nubstr)) {
            showEditTextErrorMsg(card_nub, "银行卡错误");
        } else if (StringUtil.isEmpty(phone)) {
            showEditTextErrorMsg(phone_nub, "手机号不能为空");
        } else if (!StringUtil.isPhoneNumber(phone)) {
            showEditTextErrorMsg(phone_nub, "手机号错误");
        } else if (StringUtil.isEmpty(get_sms_tvstr)) {
            showEditTextErrorMsg(get_sms_tv, "请输入短信验证码");
        } else if (StringUtil.isEmpty(namestr)) {
            showEditTextErrorMsg(name, "请输入持卡人姓名");
        } else if (!StringUtil.isIDs(id_cardstr)) {
            showEditTextErrorMsg(id_card, "身份证号错误");
        } else if (!StringUtil.isEmpty(cvv2) && !StringUtil.isCVV2(cvv2)) {
            showEditTextErrorMsg(cvv2_nub, "请输入正确CVV2码");
        } else if (!StringUtil.isEmpty(endTime) && !StringUtil.isValidDate(endTime)) {
            showEditTextErrorMsg(card_end_time, "请输入正确信用卡有效期");
        } else {
            // Reuse the previously uploaded photo names unless new photos were uploaded here
            if(authentication !=null){
                if (StringUtil.isEmpty(positivepath)) {
                    positivepath = authentication.getPositivepath();
                }
                if (StringUtil.isEmpty(Negativepath)) {
                    Negativepath = authentication.getNegativepath();
                }
            }
            if (StringUtil.isEmpty(positivepath)) {
                showToast("请添加银行卡正面照片");
            } else if (StringUtil.isEmpty(Negativepath)) {
                showToast("请添加银行卡反面照片");
            } else {
                // On the retry path, photos not retaken here keep the local names from the earlier
                // attempt, so the new authentication object still points to the files;
                // authentication is set by init for type "2".
                if (type != null && type.equals("2")) {
                    if (cardFontPath == null) {
                        cardFontPath = authentication.getCardFontPath();
                    }
                    if (cardBackPath == null) {
                        cardBackPath =  authentication.getCardBackPath();
                    }
                }

                 // Built before the request, so a failure screen receives exactly what was just
                 // entered; the constructor arguments are positional and their order matters.
                 authentication = new BankCardAuthentication(phone,
                        namestr, card_nubstr, id_cardstr, cardFontPath, cardBackPath, endTime, cvv2, positivepath, Negativepath);

                showProgress("提交信息中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Runs off the main thread; whatever happens, one message is posted,
                            // so the progress dialog is always cancelled.
                            resinfo = getApi().getbankcardauthentication(context,
                                    BaseApplication.getLoginUserAccount(), BaseApplication.getLoginUserCustromID(),
                                    cvv2, phone, orderId, namestr, id_cardstr, card_nubstr, card_end_time.getText().toString().trim(),
                                    get_sms_tvstr, positivepath, Negativepath);

                        } catch (PayException e) {
                            // A PayException becomes a FAIL response carrying its message, so the
                            // handler reads a non-null resinfo.
                            resinfo = new PayResponse();
                            resinfo.flag = Response.FLAG.FAIL;
                            resinfo.errorMessage = e.getMessage();
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.obj = resinfo;
                        mTixianHandlerinfor.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage can touch views; it reads the
     * resinfo field, not msg.obj.
     */
    private Handler mTixianHandlerinfor = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelProgress();
            // The result is published for ProcessController before either screen opens.
            ProcessController.result = resinfo;
            if (Response.FLAG.FAIL == resinfo.flag) {
                String errorCode = resinfo.errorCode;
                String errorMessage = resinfo.errorMessage;
                // Hands over error code, message, orderId and the authentication object built in
                // getdatainfo, then closes this screen.
                BankCardAuthenticationFailureActivity.openBankCardAuthenticationFailureActivity(context, errorCode, errorMessage, orderId, authentication);
                finish();
            } else {
                showToast("认证成功");
                // the card photos are uploaded: they are not kept on the device
                for (String path : new String[] { cardFontPath, cardBackPath }) {
                    if (path != null) new File(getExternalFilesDir(null), path).delete();
                }
                context.startActivity(new Intent(context, BankCardAuthenticationMainActivity.class));
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only four views register this listener, so the final branch handles bt_ok.
        int id = v.getId();
        if (id == R.id.get_sms_bt) {
            getSms();
        } else if (id == R.id.add_card_positive) {
            isPositive = true;
            checkPermissio();
        } else if (id == R.id.add_card_negative) {
            isPositive = false;
            checkPermissio();
        } else {
            getdatainfo();
        }
    }

    /**
     * Request code 1 must match the check in doNext; with permission already granted the camera
     * opens at once.
     */
    private void checkPermissio() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

            // requestCode 这里表示的是请求的权限编码，和onRequestPermissionsResult两个位置的值要一致

        } else {
            // 已经获得相机权限
            getImgfromCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        doNext(requestCode, grantResults);
    }


    private void doNext(int requestCode, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImgfromCamera();
            } else {
                showMsg("请在应用管理中打开“相机”访问权限");
            }
        }
    }

    private String capturePath;

    private void getImgfromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp gives each capture its own file name, resolved in the same
        // directory that getBitMap and the deletions use.
        capturePath = System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalFilesDir(null), capturePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Request code 100 must match the case in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:// 拍照
                if (resultCode == RESULT_OK) {
                    // the photo it replaces is not needed any more
                    String replaced = isPositive ? cardFontPath : cardBackPath;
                    // With no photo of this side taken here, the one restored from the earlier
                    // attempt is the file being replaced.
                    if (replaced == null && authentication != null)
                        replaced = isPositive ? authentication.getCardFontPath() : authentication.getCardBackPath();
                    if (replaced != null) new File(getExternalFilesDir(null), replaced).delete();
                    if (isPositive) {
                        cardFontPath = capturePath;
                    } else {
                        cardBackPath = capturePath;
                    }
                    // Only after the camera reports success is the new file decoded; a cancelled
                    // capture leaves the previous photo and paths untouched.
                    Bitmap btp = getBitMap(capturePath);
                    setImage(btp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a local photo scaled down: inSampleSize 10 is rounded down by the decoder to a power
     * of two, 8, so a 4000x3000 photo decodes at 500x375.
     */
    private Bitmap getBitMap(String url) {
        File destination = new File(getExternalFilesDir(null), url);
        FileInputStream in = null;
        try {
            in = new FileInputStream(destination);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 10;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        if (in != null) {
            try {
                in.close();
                LogUtil.log("uploadImage", "FileInputStream已关闭");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bitmap;
    }


    /**
     * The scaled bitmap is both uploaded and shown; the tag tells the server which side of the
     * card the photo is.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out_str = new ByteArrayOutputStream();
            compressImage(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out_str);
            String tag;
            String type = "BankCard";
            ImageView imv;
            if (isPositive) {
                tag = "ivIDsFontPhoto";//按照约定的Tag 传入，Tag是照片类型字段
                imv = add_card_positive;
            } else {
                tag = "ivIDsBackPhoto";
                imv = add_card_negative;
            }
            uploadPhoto(tag, type, bitmap);
            imv.setImageBitmap(bitmap);

        }
    }

    /**
     * PNG is lossless, so quality 100 has no effect; the byte array is handed to an upload whose
     * progress and result arrive through mUploadListener.
     */
    private void uploadPhoto(String tag, String type, Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {

            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] datas = baos.toByteArray();
            getApi().uploadPhoto(BankCardAuthenticationActivity.this, type, datas, tag, mUploadListener);

        } catch (Exception e) {
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isAgainUpload = false;
    /**
     * onStart shows and onError or onCompelete cancels the progress dialog; onTransferred is
     * ignored.
     */
    private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener() {

        @Override
        public void onTransferred(String tag, long size) {
        }

        @Override
        public void onStart(String tag, long size) {
            showProgress("正在上传照片");
        }

        @Override
        public void onError(String tag, String e) {
            cancelProgress();
            showMsg("照片上传失败");
        }

        @Override
        public void onCompelete(String tag, com.teltalio.pay.http.Response result) {
            cancelProgress();
            showMsg("照片上传成功" + result.errorMsg);
            // optString returns an empty string rather than throwing when "name" is missing.
            String name = ((JSONObject) result.data).optString("name");
            if (isPositive) {
                positivepath = name;
            } else {
                Negativepath = name;
            }
            isAgainUpload = true;
        }

    };

    /* 压缩图像质量 */
    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) {

            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    Handler handler = new Handler();
    /**
     * Countdown for the SMS button; it is reset to 60 when it reaches zero.
     */
    private int secondsLeft = 60;
    private int TIME = 1000;
    /**
     * Reschedules itself first, then shows and decrements the count: the first run shows 60S, the
     * sixtieth shows 1S and brings the count to 0, which re-enables the button. removeCallbacks
     * must come after postDelayed, because it cancels the repeat posted at the start of that same
     * run.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // 反复执行的操作

                handler.postDelayed(this, TIME);
                // 要执行的操作

                get_sms_bt.setText("再次获取" + Integer.toString(secondsLeft--) + "S");
                if (secondsLeft == 0) {
                    secondsLeft = 60;
                    get_sms_bt.setText("获取验证码");
                    get_sms_bt.setEnabled(true);
                    handler.removeCallbacks(runnable);
                }
                System.out.println("do...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the button after the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * The phone number is checked before anything else; the button is disabled and the countdown
     * starts before the request is sent, so the wait applies whether or not the SMS succeeds.
     */
    private void getSms() {
        String pone = phone_nub.getText().toString().trim();
        if (!StringUtil.isPhoneNumber(pone)) {
            showEditTextErrorMsg(phone_nub, "请输入正确手机号");
            return;
        }
        get_sms_bt.setEnabled(false);
        handler.postDelayed(runnable, TIME);
        showProgress("提交信息中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    resinfoSMS = getApi().getverfycode(context,
                            BaseApplication.getLoginUserAccount(), BaseApplication.getLoginUserCustromID(), phone_nub.getText().toString().trim());

                } catch (PayException e) {
                    resinfoSMS = new PayResponse();
                    resinfoSMS.flag = Response.FLAG.FAIL;
                    resinfoSMS.errorMessage = e.getMessage();
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.obj = resinfoSMS;
                mSMSinfor.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Only reports success or failure; the countdown keeps running either way.
     */
    private Handler mSMSinfor = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelProgress();
            if (Response.FLAG.FAIL == resinfoSMS.flag) {
                showToast("短信发送失败");
            } else {
                showToast("短信发送成功");
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly 11 characters enable the SMS button; any other length disables it, including
            // while the countdown runs.
            if (s.length() == 11) {
                get_sms_bt.setEnabled(true);
            } else {
                get_sms_bt.setEnabled(false);
            }
        }
    };
    TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters enable submission and switch the button colour; any other
            // length restores the disabled grey look.
            if (s.length() == 6) {
                bt_ok.setEnabled(true);
                bt_ok.setBackgroundColor(getResources().getColor(R.color.btn_authentication));
            } else {
                bt_ok.setEnabled(false);
                bt_ok.setBackgroundColor(getResources().getColor(R.color.light_gray));
            }
        }
    };


}
