/*
 * Edits an ordered list of picture entries passed in under "datas" and returns it under "data"
 * with RESULT_OK. Tapping a row opens a popup to delete or replace that entry. The Add button
 * opens a popup to choose the camera or the album. A chosen picture is downsampled,
 * JPEG-compressed toward 100 KB, re-encoded as PNG and uploaded. The upload callback then appends
 * the returned name, or puts it in place of the entry at index. isreplace and index are set by the
 * popup buttons and read in that callback. capturePath is kept in the saved state so the camera
 * result can be found after the activity is recreated.
 */
package com.teltalio.customer.mall.product;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.view.AddPicturePopupWindowUI;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.Response;
import com.teltalio.util.ImageUtils;
import com.teltalio.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProductPhotoesActivity extends WeijinBaseActivity {
	/**
	 * Each row tap opens the delete/replace popup for that row's position.
	 */
	AdapterView.OnItemClickListener oick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			showPopWindowSetting(position);
		}
	};

	/**
	 * mContext must be an Activity and data must be an ArrayList at runtime because of the casts.
	 * The edited list comes back to the caller with the given request code.
	 */
	public static void lancuh(Context mContext, List<String> data, int request, String photoTitle) {
		Intent mIntent = new Intent(mContext, ProductPhotoesActivity.class);
		mIntent.putExtra("datas", (java.util.ArrayList<String>) data);
		mIntent.putExtra("photoTitle", photoTitle);
		((Activity) mContext).startActivityForResult(mIntent, request);
	}

	Button btAdd, btFinish;
	ListView listView;
	List<String> listData;
	View popWindowSettingView;
	private PopupWindow popWindowSetting;
	/**
	 * Position chosen for replacement, -1 until a replace is tapped. The adapter also uses it to
	 * show the upload status text, and the upload callback uses it to skip that entry when
	 * renaming.
	 */
	int index = -1;
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.mall_publish_desc_bt_add:
				// A new picture is appended rather than swapped in when its upload completes.
				isreplace = false;
				startAnimation();
				break;
			case R.id.mall_publish_desc_bt_finish:
				finishForResult();
				break;
			case R.id.btn_photo_del:
				// The tag holds the tapped position, set by showPopWindowSetting. Unboxing it to
				// int means remove(int) deletes by position, not by matching a string.
				int positionD=(Integer) v.getTag();
				 listData.remove(positionD);
				mListAdapter.notifyDataSetChanged();
			
				popWindowSetting.dismiss();
				break;

			case R.id.btn_cancel:
				popWindowSetting.dismiss();
				break;

			case R.id.btn_take_photo:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				getImgfromCamera();

				break;
			case R.id.btn_pick_photo:
				getImgfromAlbum();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

				break;
			case R.id.btn_photo_replace:
				isreplace = true;
				// Stored before the source popup opens, so the later upload callback knows which
				// entry to replace.
				index = (Integer) v.getTag();

				if (popWindowSetting != null)
					popWindowSetting.dismiss();
				startAnimation();
				break;

			}
		}
	};
	private String photoTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the file name the camera was told to write, so request 100 can read the file
		// after recreation.
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
		}

		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_product_photo);
		setLeft(R.drawable.icon_arrow_left);
		 
		setCenter("商品描述");
		findViewById();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
	}

	private void findViewById() {
		btAdd = (Button) findViewById(R.id.mall_publish_desc_bt_add);
		btFinish = (Button) findViewById(R.id.mall_publish_desc_bt_finish);
		listView = (ListView) findViewById(R.id.mall_publish_desc_list_picture);

		btAdd.setOnClickListener(ol);
		btFinish.setOnClickListener(ol);
		// The list from the intent is edited in place and is the one returned by finishForResult.
		listData = (List<String>) getIntent().getSerializableExtra("datas");
		photoTitle = (String) getIntent().getStringExtra("photoTitle");

		listView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(oick);
	}

	protected void finishForResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("data", (java.util.ArrayList<String>) listData);
		setResult(RESULT_OK, data);
		finish();
	}

	private void getImgfromAlbum() {
		Intent intentBy = new Intent(Intent.ACTION_GET_CONTENT);
		intentBy.addCategory(Intent.CATEGORY_OPENABLE);
		intentBy.setType("image/*");
		// Request code 200 marks album results in onActivityResult.
		startActivityForResult(intentBy, 200);
	}

	private void getImgfromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The current time in milliseconds becomes the file name, under the external storage root.
		// Request code 100 reads the file back from the same name.
		capturePath = System.currentTimeMillis() + "";
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), capturePath + ".jpg")));
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(openCameraIntent, 100);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		Uri originalUri = null; // 获得图片的uri
		byte[] mContent = null;

		Bitmap bitmap = null;

		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			originalUri = data.getData(); // 获得图片的uri
			if (data.getType() != null && "file".equals(originalUri.getScheme())) {
				String flispath = originalUri.toString().substring(7, originalUri.toString().length());
				File mFile = new File(flispath);
				if (mFile.exists()) {
					bitmap = BitmapFactory.decodeFile(flispath);

				}
				dealPoto(bitmap, mContent);
				return;
			}

			// Other URIs are turned into a file path through the MediaStore DATA column. If the
			// path is null, the user sees a message and nothing is uploaded.
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);

			if (path != null) {
				bitmap = getimage(path);
				isUpdata = true;
				dealPoto(bitmap, mContent);

			} else {
				showMsg("上传失败");
			}

		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// Reads back the file the camera wrote under capturePath.
			bitmap = getimage(new File(Environment.getExternalStorageDirectory(), capturePath + ".jpg").toString());
			isUpdata = true;
			dealPoto(bitmap, mContent);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Compresses again, encodes as PNG at quality 100 and uploads those bytes. The list only
	 * changes in the upload callback, so the refresh here only updates the status text.
	 */
	void dealPoto(Bitmap bitmap, byte[] mByte) {
		Bitmap newBitmap = null;
		if (bitmap != null || mByte != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			newBitmap = compressImage(bitmap);
			newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			updataPhoto(out.toByteArray(), listData.size() + "");
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * onStart shows the progress dialog, and each of the other three callbacks hides it.
	 */
	private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener() {

		@Override
		public void onTransferred(String url, long transferedLength) {
			cancelProgress();

		}

		@Override
		public void onStart(String url, long totalLength) {
			showProgress("正在上传图片,请稍候..");

		}

		@Override
		public void onError(String url, String errMsg) {
			cancelProgress();
			showMsg("替换失败");
		}

		@Override
		public void onCompelete(String url, Response rsp) {
			cancelProgress();
			showMsg("上传成功l" + rsp.errorMsg);
			isUpdata = false;
			// The server response data is read as a JSON object with a "name" field.
			String name = ((JSONObject) rsp.data).optString("name");
			LogUtil.log("imgname", "" + name);
			if (!isreplace) {
				listData.add(name);
			} else {
				// Inserting at index shifts the old entry to index+1, which is then removed. For
				// example, [a,b,c] with index 1 gives [a,n,b,c] and then [a,n,c].
				listData.add(index, photoTitle + name);
				listData.remove(index + 1);
			}

			// prefix every entry except the current index with photoTitle plus its file name
			for (int i = 0; i < listData.size(); i++) {
				// Example: with photoTitle "T/", entry "x/y/p.jpg" becomes "T/p.jpg". An entry
				// with no "/" keeps its whole text after the prefix, because lastIndexOf returns
				// -1. While index is -1, every entry is rewritten.
				if (index != i) {
					String ss = photoTitle
							+ listData.get(i).substring(listData.get(i).lastIndexOf("/") + 1, listData.get(i).length());
					listData.set(i, ss);
				}
			}
			mListAdapter.notifyDataSetChanged();

		}

	};

	/**
	 * Decodes in two passes. The first reads only the dimensions, and the second decodes with a
	 * sample size chosen so the longer side comes near 750 wide or 1024 high.
	 */
	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1024f;// 这里设置高度为1024f
		float ww = 750f;// 这里设置宽度为750f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// A 3000x2000 image is wider than 750, so be = 3000 / 750 = 4. A 1500x3000 image gives be
		// = (int)(3000 / 1024) = 2. A square image is scaled by its width, like a wide one.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// When neither size limit is exceeded, be stays 1 and the image decodes at full size.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// Returns null when the file cannot be decoded, and dealPoto then skips the upload.
		if (bitmap == null)
			return null;
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Re-encodes as JPEG at quality 100, 100, 90, … down to 0 until the encoded size is at most
	 * 100 KB or quality 0 has been tried. Integer division means anything under 101 × 1024 bytes
	 * passes. The limit applies to the encoded bytes: the decoded bitmap that is returned keeps
	 * its pixel dimensions.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Uploads the bytes for the logged-in account, and results arrive through mUploadListener. If
	 * the upload cannot start, it throws PayException, which clears isUpdata and shows a failure
	 * message.
	 */
	private void updataPhoto(byte[] data, String position) {
		try {
			getApi().UploadFile(this, BaseApplication.baseUrl, BaseApplication.getLoginUserAccount(), data, "",
					mUploadListener);

		} catch (PayException e) {
			e.printStackTrace();
			isUpdata = false;
			showMsg("上传失败");
		}

	}

	/**
	 * Decodes the whole byte array, with options when given. Null bytes give null.
	 */
	private Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {

				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	/**
	 * Shared by every readStream call and reset each time, so the returned array is a copy of one
	 * call's data.
	 */
	static ByteArrayOutputStream outStream;

	/**
	 * Reads the stream in 1024-byte chunks until read returns -1, then closes the input stream.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {

		byte[] buffer = new byte[1024];
		int len = 0;
		if (outStream == null) {
			outStream = new ByteArrayOutputStream();
		} else {
			outStream.reset();
		}
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Each item is a string passed to ImageUtils as the image source, with mall_bg shown while
	 * loading and on error.
	 */
	BaseAdapter mListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.product_desc_lsit_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.product_detail_image_gridview_item);

			ImageUtils.getInstace(ProductPhotoesActivity.this).display(imageView, getItem(position).toString(),
					R.drawable.mall_bg, R.drawable.mall_bg);

			TextView text = ((TextView) convertView.findViewById(R.id.product_detail_image_gridview_item_text_state));
			View view = convertView.findViewById(R.id.product_detail_image_gridview_item_model);
			view.setVisibility(View.GONE);

			// The status text appears only on the row being replaced while its upload is pending.
			if (position == index) {
				if (isUpdata) {
					text.setVisibility(View.VISIBLE);

				} else {
					text.setVisibility(View.GONE);
				}
			} else

			{
				text.setVisibility(View.GONE);
			}
			return convertView;
		}

	};
	/**
	 * Set by the add and replace buttons and read by the upload callback to choose between append
	 * and replace.
	 */
	boolean isreplace = false;
	private AddPicturePopupWindowUI popupWindow;
	private String capturePath = null;
	/**
	 * True from picture selection until the upload completes or fails to start.
	 */
	boolean isUpdata = false;

	/**
	 * Same read and decode logic as readStream and getPicFromBytes, but each read uses its own
	 * local output stream.
	 */
	class FileUtil {
		public byte[] readInputStream(InputStream inStream) throws Exception {
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			inStream.close();
			return data;
		}

		public Bitmap getBitmapFromBytes(byte[] bytes, BitmapFactory.Options opts) {
			if (bytes != null)
				if (opts != null) {
					return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
				} else {

					return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
			return null;
		}
	}

	/**
	 * Builds the camera/album popup on first use with ol as its click handler, so its take and
	 * pick buttons are handled in ol. It is shown at the bottom of the list view.
	 */
	private void startAnimation() {

		if (popupWindow == null) {
			popupWindow = new AddPicturePopupWindowUI(this, ol);
		}
		popupWindow.showAtLocation((View) findViewById(R.id.mall_publish_desc_list_picture),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Like getImgfromCamera, but with request code 10 and a quality extra of 0.
	 */
	private void selectPhoto() {

		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capturePath = System.currentTimeMillis() + "";
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), capturePath + ".jpg")));
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(openCameraIntent, 10);
	}

	/**
	 * Copies the map's values in the map's own iteration order.
	 */
	List<String> dealPicturMap(Map<String, String> mMap) {
		List<String> list = new ArrayList<String>();
		for (String str : mMap.values()) {
			list.add(str);
		}
		return list;
	}

	View del;
	View replace;

	/**
	 * The popup is built once and reused. The tags are refreshed on every call so delete and
	 * replace act on the latest tapped position.
	 */
	private void showPopWindowSetting(int position) {

		if (popWindowSetting == null) {

			popWindowSettingView = getLayoutInflater()
					.inflate(R.layout.view_popup_selector_picture_setting, null);
			del = popWindowSettingView.findViewById(R.id.btn_photo_del);
			del.setOnClickListener(ol);
			replace = popWindowSettingView.findViewById(R.id.btn_photo_replace);
			replace.setOnClickListener(ol);

			popWindowSettingView.findViewById(R.id.btn_cancel).setOnClickListener(ol);

			popWindowSetting = new PopupWindow(this);

			popWindowSetting.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWindowSetting.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			popWindowSetting.setFocusable(true);
			popWindowSetting.setOutsideTouchable(true);

			popWindowSetting.setAnimationStyle(R.style.GetPicturePopupWindowAnimation);

			ColorDrawable dw = new ColorDrawable(0x00008000);
			popWindowSetting.setBackgroundDrawable(dw);

			popWindowSetting.setContentView(popWindowSettingView);

			// dismiss when the touch is released above the popup content
			popWindowSettingView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// pop_layout's top and the touch y are both in the popup view's coordinates,
					// so a release above the content closes the popup. Returning true consumes
					// every touch on the root view.
					int height = popWindowSettingView.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();

					if (event.getAction() == MotionEvent.ACTION_UP) {

						if (y < height) {
							popWindowSetting.dismiss();
						}
					}

					return true;
				}
			});

		}

		del.setTag(position);
		replace.setTag(position);

		popWindowSetting.showAtLocation(listView, Gravity.CENTER, 0, 0);

	}
}
