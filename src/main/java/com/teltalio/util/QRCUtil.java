/*
 * Turns a text into a QR code bitmap by copying zxing's bit matrix into pixels, one pixel per
 * cell.
 */
package com.teltalio.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes drawn with zxing.
 */
public class QRCUtil {

	/**
	 * A black-on-white QR code of the UTF-8 text, width x height pixels; null when zxing cannot
	 * encode the text.
	 */
	public static Bitmap CreateQRCCode(String text, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A quiet border of one module rather than zxing's wider default.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			LogUtil.log("QRCUtil", "CreateQRCCode: " + e);
			return null;
		}
		// The bitmap takes the matrix's size, not the requested one.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The pixels are stored row by row: with w = 200, cell (3, 2) goes to index 2 *
				// 200 + 3 = 403.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
