/*
 * Builds a payment URL from the system-config base URL, the logged-in customer ID and the pid
 * extra, and shows it as a 600×640 QR image. onCreate reads pid in init before initView, because
 * initView goes through getQRBitmap and stitchingString, which need it. If any part is missing,
 * QRString stays null, createQRImage returns null and the body layout is hidden. QRString and
 * QRbmp are shared state: the copy link puts QRString on the clipboard, and a long press saves
 * QRbmp as a JPEG in external storage and registers it with the media store. The query link
 * replaces this screen with QRCodeQueryActivity.
 */
package com.teltalio.customer.qrcodepayment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.model.ProcessAction;
import com.teltalio.customer.enty.SystermConfig;
import com.teltalio.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

/**
 * 二维码支付
 *
 */

public class QRcodePaymentActivity extends WeijinBaseActivity implements View.OnClickListener {

    private ImageView ivQRcode;
    private String pid;
    /**
     * Path segment placed between the base URL and the customer ID.
     */
    private final String MONTAGE = "/union/OCP/";
    /**
     * Suffix placed after pid; it includes its own leading slash.
     */
    private final String POSTFIX = "/.aspx";
    /**
     * Set once in initView. It stays null when the URL could not be built or encoded, and the
     * long-press handler checks for that.
     */
    private Bitmap QRbmp = null;
    /**
     * Stays null until stitchingString succeeds; both the copy action and createQRImage treat null
     * as failure.
     */
    private String QRString = null;
    private TextView copyQRcode;
    private TextView hint;
    private TextView query;
    private RelativeLayout rlView;

    /**
     * Only pid is read back by this class, in init.
     */
    public static void open(Context context, String pid,
                            List<ProcessAction> ListPA) {
        Intent intent = new Intent(context, QRcodePaymentActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("ListPA", (Serializable) ListPA);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_payment);
        setCenter("二维码支付");
        setLeft(R.drawable.icon_arrow_left);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
        initView();
    }

    private void init() {
        // Must run before initView, since stitchingString returns null when pid is null.
        pid = getIntent().getStringExtra("pid");
    }

    private void initView() {
        rlView = (RelativeLayout) findViewById(R.id.boday);
        ivQRcode = (ImageView) findViewById(R.id.ivQRcode);
        copyQRcode = (TextView) findViewById(R.id.copyQRcode);
        hint = (TextView) findViewById(R.id.hint);
        query = (TextView) findViewById(R.id.query);
        QRbmp = getQRBitmap();
        // With no bitmap, the whole body is hidden so that no empty QR area shows. The bitmap is
        // used as the image view's background.
        if (QRbmp != null) {
            Drawable drawable = bitmapToDrawable(QRbmp);
            ivQRcode.setBackground(drawable);
        } else {
            rlView.setVisibility(View.GONE);
        }
        copyQRcode.setOnClickListener(this);
        query.setOnClickListener(this);
        ivQRcode.setOnLongClickListener(longClick);
        copyQRcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }


    private Bitmap getQRBitmap() {
        SystermConfig systemConfig = BaseApplication.getSystemConfig();
        // When the config or its URL is absent, QRString keeps its initial null and createQRImage
        // shows the failure message.
        if (systemConfig != null && systemConfig.getOPCURL() != null) {
            String OPCurl = systemConfig.getOPCURL();
            QRString = stitchingString(OPCurl);
        }
        Bitmap qrBitmap = createQRImage(QRString);
        return qrBitmap;
    }


    /**
     * 拼接二维码
     */
    private String stitchingString(String OPCurl) {
        String qr = null;
        if (OPCurl != null && pid != null) {
            // For example, base "B", customer ID "42" and pid "7" give "B/union/OCP/42/7/.aspx".
            qr = OPCurl + MONTAGE + BaseApplication.getLoginUserCustromID() + "/" + pid + POSTFIX;
            LogUtil.log("Test", qr);
        }
        return qr;
    }

    @Override
    protected void doLeft() {
        super.doLeft();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copyQRcode:
                copyQRcode();
                break;
            case R.id.query:
                QRCodeQuery();
                break;
            default:
                break;
        }
    }

    private void QRCodeQuery() {
        // Finishing first removes the payment screen from the back stack; startActivity still
        // works afterwards on this context.
        finish();
        startActivity(new Intent(this, QRCodeQueryActivity.class));
    }

    // 复制二维码字符串
    private void copyQRcode() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (QRString != null) {
            // Copies the encoded URL text itself, not the image.
            cmb.setText(QRString);
            showMsg("复制成功");
        } else {
            showMsg("二维码字符串为空");
        }
    }

    private Drawable bitmapToDrawable(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        return drawable;
    }

    private View.OnLongClickListener longClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returns false, so the long press is not reported as consumed.
            if (v.getId() == R.id.ivQRcode && ivQRcode != null) {
                Drawable bitmap = ivQRcode.getBackground();
                if (QRbmp != null) {
                    // On failure, downImage has already shown its own message, so nothing more is
                    // shown here.
                    if (downImage(QRbmp)) {
                        showMsg("保存成功");
                    }
                } else {
                    showMsg("保存失败");
                }
            }
            return false;
        }
    };

    /**
     * 保存图片到SD卡
     *
     * @return 是否保存成功
     */
    private boolean downImage(Bitmap bmp) {
        // Uses a "QR" folder at the external storage root. mkdir creates only that one level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "QR");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp as the name keeps repeated saves from overwriting one another.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        String path = file.getPath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. The QR pixels are fully opaque, so losing
            // alpha in JPEG changes nothing.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showMsg("保存失败");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            // On the success path the stream is closed inside the try. This close covers a write
            // or flush that failed after the stream was opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            showMsg("保存失败");
            return false;
        }
        // 其次把文件插入到系统图库
        try {
            // insertImage adds a copy of the saved file to the system gallery. It throws
            // FileNotFoundException if the file cannot be read back.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showMsg("保存失败");
            return false;
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(file)));
        // Returns true only after both the file write and the gallery insert succeeded.
        return true;
    }

    /*
     * 生成二维码Bitmap
     */
    private final int QR_WIDTH = 600, QR_HEIGHT = 640;

    /**
     * Returns null in two cases: on empty input, with a message, and on a WriterException, where
     * the failure is only logged.
     */
    private Bitmap createQRImage(String url) {
        Bitmap bitmap = null;
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                // Covers both null and the empty string; the checks overlap.
                showMsg("生成二维码失败");
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets characters beyond ASCII in the URL be encoded correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // One ARGB int per pixel, in row-major order. For example, x=5 and y=2 map to index
            // 2*600+5 = 1205.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // A set module becomes opaque black; every other pixel becomes opaque
                        // white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major layout of pixels, so each row lands on
            // its own scanline.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
