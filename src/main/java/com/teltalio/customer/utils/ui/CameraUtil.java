/*
 * Opens the camera app to take a photo written to a fixed external-storage file, creating its
 * parent directory first; the result returns to the activity with request code 0.
 */
package com.teltalio.customer.utils.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class CameraUtil {

    public static void startCamera(Activity activity) {
        /* 确保照片保存目录存在 */
    	File vFile = new File("/sdcard/customer/customer.png");
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        }
        
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(vFile)); 
        
        try {
            // If no app handles the capture intent, the exception is caught and a toast is shown.
            activity.startActivityForResult(openCameraIntent, 0);
        }
        catch (Exception e) {
            Toast.makeText(activity, "未找到照相机应用", 500).show();
        }
    }
}
