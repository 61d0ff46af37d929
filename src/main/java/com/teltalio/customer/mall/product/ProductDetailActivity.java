/*
 * Edits one mall product on Android. It loads the product named by the pid extra, fills the form,
 * and lets the user change fields, specs, parameters, type, intro photos and show photos, then
 * sends the whole product back in one update call. mProduct is the shared state: it is created
 * only when the info request completes, and later edit-screen results, uploads and saves read or
 * change it. Sub-screens are started for a result, and their data lands in onActivityResult under
 * request codes 1, 2, 3 and 88. Photos from the album (200) or camera (100) are shrunk, uploaded
 * and slotted into the show-photo list. The product status decides which fields stay editable, and
 * the button pressed picks both the save mode sent to the server and the result code returned to
 * the caller.
 */
package com.teltalio.customer.mall.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.customer.shopping.ShoppingManager;
import com.teltalio.bean.union.ProductBean;
import com.teltalio.bean.union.shopping.bean.HomeAdlistBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Classification_searchActivity;
import com.teltalio.customer.Config;
import com.teltalio.customer.ProductImagListener;
import com.teltalio.customer.R;
import com.teltalio.customer.WindowDisplayActivity;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.mall.CustomerParamActivity;
import com.teltalio.customer.mall.view.ProductTypeFragment;
import com.teltalio.customer.utils.ui.ProductShowPhotoesView;
import com.teltalio.customer.view.AddPicturePopupWindowUI;
import com.teltalio.model.mall.CommodiType;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.ProductParam;
import com.teltalio.model.mall.ProductSpec;
import com.teltalio.model.mall.WindowDIsplayBean;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.PayFileUpLoadListener;
import com.teltalio.pay.http.Response;
import com.teltalio.systemdefine.MallDefine;
import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for its own product-info request as BeanListener, for view clicks, and for type picks
 * from a ProductTypeFragment; the save request and the window-display list use separate anonymous
 * listeners.
 */
public class ProductDetailActivity extends WeijinBaseActivity implements
		View.OnClickListener, BeanListener, ProductTypeFragment.ProductTypeFragmentListener {

	/**
	 * Request codes for the parameter, intro-photo and spec screens; onActivityResult tells
	 * results apart by these, so they must differ from guige (88) and the picture codes 100 and
	 * 200.
	 */
	private final int REQUEST_PRODUCTPRAMA = 1;
	private final int REQUEST_PRODUCTPHOTO = 2;
	private final int REQUEST_PRODUCTSPEC = 3;
	private View llyPs;
	private EditText etAddress;
	private EditText etPName;
	private TextView tvType;
	private EditText etPrice;
	private EditText etStorageCount;

	private TextView tvSpec;
	private TextView tvPhoto;
	private TextView tvParam;
	private EditText etDes;

	private ShoppingManager shoppingManager;
	private ProductBean mProductBean;
	private Product mProduct;
	private ProductTypeFragment mProductTypeFragment;
	LinearLayout save_ok;
	private ProductShowPhotoesView mProductShowPhotoesView;
	TextView bt_ok;
	TextView save_bt;
	TextView unitname;
	/**
	 * Starts the editor without asking for a result, so the result codes set after a save reach no
	 * caller.
	 */
	public static void lanuch(Context context, String pid, String status) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("status", status);
		context.startActivity(intent);
	}

	TextView window_display;
	HomeAdlistBean adlistBean;
	Button ok;
	/**
	 * Starts the editor for a result; after a successful save the caller receives 13, 12 or 14
	 * with the edited Product under the mProduct extra.
	 */
	public static void lanuch(Activity context, String pid, String status,int requestCode) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("pid", pid);
		intent.putExtra("status", status);
		context.startActivityForResult(intent,requestCode);
	}

	private View specLine;
	private View specTitle;
	
	private String pid;
	private String status;
	/**
	 * Request code for the type picker started by updatePType.
	 */
	final int guige =88;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// status comes only from the launch extras and picks the button layout below; the
		// product's own status, read later in dealProductStatus, decides what is editable.
		pid = getIntent().getStringExtra("pid");
		status = getIntent().getStringExtra("status");
		if (StringUtil.isEmpty(pid)) {
			finish();
			showMsg("产品ID为空");
		} else {
			setContentView(R.layout.mall_productdetail);
			setCenter("产品编辑");
			setLeft(R.drawable.icon_arrow_left, "");
			// Loads the window-display list. On success the popup is built once, with btOK and the
			// mProduct of that moment, then refilled and shown at the bottom on each load. btOK is
			// a field initializer, so it is already set when this callback runs.
			adlistBean=	new HomeAdlistBean(this, new BeanListener() {
				
				@Override
				public void onStart(String api) {
					
				}
				
				@Override
				public void onError(String api, String code, String message) {
					showMsg(message.toString());
				}
				
				@Override
				public void onCompelete(String api, Object result) {
					ArrayList<WindowDIsplayBean> dIsplayBeans=(ArrayList<WindowDIsplayBean>)WindowDIsplayBean.onParse((JSONObject) result);
					if (windowDisplayActivity == null) {
						windowDisplayActivity = new WindowDisplayActivity(ProductDetailActivity.this,btOK);
						windowDisplayActivity.setmProduct(mProduct);

					}
					windowDisplayActivity.setDataList(dIsplayBeans);
					windowDisplayActivity.showAtLocation ((View) ProductDetailActivity.this.findViewById( R.id.bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
				}
			}, BaseApplication.getLoginUserAccount(), BaseApplication.mallUrl);
			// Requests the product info with this activity as listener, so its onStart,
			// onCompelete and onError handle the reply.
			mProductBean = new ProductBean(this, this,
					BaseApplication.getLoginUserAccount(), BaseApplication.mallUrl, pid);
			// Sends the update built in updateProduct. isSaveOrRelease, set by the button that
			// triggered the save, maps to the result code: 0 gives 13, 1 gives 12, 2 gives 14, and
			// any other value sets none before finishing.
			shoppingManager = new ShoppingManager(this, new BeanListener() {
				@Override
				public void onStart(String api) {
				}

				@Override
				public void onError(String api, String code, String message) {
					cancelProgress();
					String s = "操作失败";
					if (!StringUtil.isEmpty(message)) {
						s = message;
					}
					showMsg(s);
				}

				@Override
				public void onCompelete(String api, Object result) {
					cancelProgress();
					showMsg("编辑成功");
					Intent intent = new Intent();
					intent.putExtra("mProduct", mProduct);
					if(isSaveOrRelease.equals("0")){
						setResult(13, intent);
					}else if(isSaveOrRelease.equals("1")){
						setResult(12, intent);
					}else if(isSaveOrRelease.equals("2")){
						setResult(14, intent);
					}
					
					finish();
				}
			}, BaseApplication.getLoginUserAccount(),
					BaseApplication.mallBaseUrl);
			// Views are bound before getData so that putData can fill them when the info arrives.
			initView();
			save_ok=(LinearLayout)findViewById(R.id.save_ok);
			bt_ok=(TextView)findViewById(R.id.bt_ok);
			bt_ok.setOnClickListener(this);
			save_bt=(TextView)findViewById(R.id.save_bt);
			save_bt.setOnClickListener(this);
			icon_addpic=(ImageView)findViewById(R.id.icon_addpic);
			icon_addpic.setOnClickListener(this);
			ok=(Button)findViewById(R.id.ok);
			// Status 1 shows the save_ok bar with its two buttons (modes 0 and 1); any other
			// status shows the single ok button (mode 2).
			if(status.equals("1")){
				save_ok.setVisibility(View.VISIBLE);
				ok.setVisibility(View.GONE);
			}else{
				save_ok.setVisibility(View.GONE);
				ok.setVisibility(View.VISIBLE);
			}
			getData();
		}
	}

	private void initView() {
		// The photo pager is sized as a square with the screen width as its side.
		mProductShowPhotoesView = (ProductShowPhotoesView) findViewById(R.id.showPhotoes);
		LinearLayout.LayoutParams mProductShowPhotoesViewParam = new LinearLayout.LayoutParams(
				Config._ScreenWidth, Config._ScreenWidth);
		mProductShowPhotoesView.setLayoutParams(mProductShowPhotoesViewParam);
		mProductShowPhotoesView.setProductImagListener(new ProductImagListener() {
			// Called with the index of the image now shown. The index is stored as the add icon's
			// tag so a tap knows which slot to replace. The icon is shown when the slot is past
			// the list end or holds an empty name, unless isEditSale is set. For example, with 2
			// photos, index 3 exceeds the last index 1, so the icon shows.
			@Override
			public void setViewIndex(int indexImagView) {//判断 image 的显示隐藏
				
					LogUtil.log("imgname", " addImgICo:"+addImgICo);
					icon_addpic.setTag(indexImagView);
					if (mProduct.getShowPhotoes() != null) {
						int lengs = mProduct.getShowPhotoes().size() - 1;
						if (indexImagView > lengs) {
							if(!isEditSale){
								icon_addpic.setVisibility(View.VISIBLE);
							}
						} else if (StringUtil.isEmpty(mProduct.getShowPhotoes()
								.get(indexImagView))) {
							if(!isEditSale){
								icon_addpic.setVisibility(View.VISIBLE);
							}
						} else {
							icon_addpic.setVisibility(View.INVISIBLE);
						}
				}
			}
		});

		etPName = (EditText) findViewById(R.id.pname);
		tvType = (TextView) findViewById(R.id.type);
		etDes = (EditText)findViewById(R.id.des);
		specLine = findViewById(R.id.line3);
		specTitle = findViewById(R.id.spec_title);
		tvSpec = (TextView) findViewById(R.id.spec);
		tvPhoto = (TextView) findViewById(R.id.photo);
		tvParam = (TextView) findViewById(R.id.param);
		etAddress = (EditText) findViewById(R.id.address);
		etPrice = (EditText) findViewById(R.id.price);
		etStorageCount = (EditText) findViewById(R.id.storageCount);

		llyPs = findViewById(R.id.pslly);

		tvSpec.setOnClickListener(this);
		tvPhoto.setOnClickListener(this);
		tvParam.setOnClickListener(this);
		tvType.setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		window_display=(TextView)findViewById(R.id.window_display);
		window_display.setOnClickListener(this);
		unitname=(TextView)findViewById(R.id.unitname);
	}

	/**
	 * Builds the upload fields from mProduct and the form. Price, stock and description are
	 * written back into mProduct first, so the Product passed to the caller matches what was sent.
	 */
	private void updateProduct() {

		// Joins the show-photo names with commas, e.g. a.jpg and b.jpg give a.jpg,b.jpg; a null
		// list gives an empty string.
		String ShowPhotoes = "";
		if(mProduct.getShowPhotoes()!=null){
			for (int i = 0; i < mProduct.getShowPhotoes().size(); i++) {
				if (i == 0) {
					ShowPhotoes = ShowPhotoes + mProduct.getShowPhotoes().get(i);
				} else {
					ShowPhotoes = ShowPhotoes + "," + mProduct.getShowPhotoes().get(i);
				}
			}
		}
		String IntroPhotoes = "";
		if(mProduct.getIntroPhotoes()!=null){
			for (int i = 0; i < mProduct.getIntroPhotoes().size(); i++) {
				if (i == 0) {
					IntroPhotoes = IntroPhotoes + mProduct.getIntroPhotoes().get(i);
				} else {
					IntroPhotoes = IntroPhotoes + "," + mProduct.getIntroPhotoes().get(i);
				}
			}
		}
		// Only the file name after the last slash is sent, e.g. img/face/x.jpg becomes x.jpg. A
		// name with no slash stays as it is, because lastIndexOf gives -1 and the substring starts
		// at 0.
		String facePhoto = mProduct.getFacePhoto();
		if (StringUtil.isEmpty(facePhoto)) {
			facePhoto = "";
		} else {
			int lastSlash = facePhoto.lastIndexOf("/");
			facePhoto = facePhoto.substring(lastSlash + 1, facePhoto.length());
		}
		mProduct.setStorageCount(etStorageCount.getText().toString());
		mProduct.setPrice(etPrice.getText().toString());
		mProduct.setDes(etDes.getText().toString());
		shoppingManager.sendManager(mProduct.getPid(), etPName.getText()
				.toString(), mProduct.getpTypeID(),
				mProduct.getExpressCost(), mProduct.getExpressAmount(), etPrice
				.getText().toString(), etStorageCount.getText()
				.toString(), ShowPhotoes, IntroPhotoes, facePhoto, etDes
				.getText().toString(), mProduct.getProductDetailUpLoadString(
				), mProduct.getParamUploadString(),isSaveOrRelease,etAddress.getText()
				.toString(),"-1");
	}

	private void getData() {
		// The result arrives in onCompelete, which builds mProduct; until then mProduct is null.
		mProductBean.getInfo("");
	}

	private void putData() {
		// Photo names are stored without their base path, so each is prefixed with showPhotoPath
		// to form a loadable URL. With no path or no photos, the pager gets only a default
		// background.
		List<String> showPhotoes = mProduct.getShowPhotoes();
		String showPhotoPath = mProduct.getShowPhotoPath();
		if (!StringUtil.isEmpty(showPhotoPath) && showPhotoes != null
				&& showPhotoes.size() > 0) {
			List<String> strs = new ArrayList<String>();
			for (int index = 0; index < showPhotoes.size(); index++) {
				strs.add(showPhotoPath + showPhotoes.get(index));
			}
			mProductShowPhotoesView.setUrls(strs);
			mProductShowPhotoesView.notifyDataChanged();
		} else {
			mProductShowPhotoesView.setBackgroundResource(R.drawable.shopping_default_img);
		}

		etPName.setText(mProduct.getpName());  
		tvType.setText(mProduct.getpTypeName());  
		etDes.setText(mProduct.getDes());
		unitname.setText(mProduct.getUnitName());

		etAddress.setText(mProduct.getProductAddress());
		etStorageCount.setText(mProduct.getStorageCount());
		// Only the first product detail is checked. If it has specs, the spec title, line and
		// entry are shown and llyPs is hidden; otherwise llyPs shows and the price field is filled
		// from that detail.
		List<ProductDetail> mProductDetails = mProduct.getmProductDetails();
		if (mProductDetails != null && mProductDetails.size() > 0) {
			ProductDetail mProductDetail = mProductDetails.get(0);
			List<ProductSpec> spec = mProductDetail.getSpecs();
			boolean hasSpec = false;
			if (spec != null && spec.size() > 0) {
				hasSpec = true;
			}
			llyPs.setVisibility(!hasSpec ? View.VISIBLE : View.GONE);
			specLine.setVisibility(!hasSpec ? View.GONE : View.VISIBLE);
			specTitle.setVisibility(!hasSpec ? View.GONE : View.VISIBLE);
			tvSpec.setVisibility(hasSpec ? View.VISIBLE : View.GONE);
			if (!hasSpec) {
				etPrice.setText(mProductDetail.getPrcie());
			}
		}
		dealProductStatus();
	}

	boolean isEditSale = false;
	/**
	 * Maps the product's status to a modify type. Price mode locks name, type, params, intro
	 * photos, address and description but leaves price, stock and specs open; it also shows the
	 * window-display entry and sets isEditSale, which keeps the add-photo icon hidden. AllInfo
	 * opens every field and marks present params, specs and intro photos as edited. Any other type
	 * locks all fields.
	 */
	private void dealProductStatus() {
		int status = mProduct.getStatus();
		MallDefine.ProductModifyType modifyType = MallDefine.ProductStatus
				.getProductModifyType(status);
		switch (modifyType) {
		case Price:
			etPName.setFocusableInTouchMode(false);
			etPName.setFocusable(false);
			tvType.setEnabled(false);
			tvParam.setEnabled(false);
			tvPhoto.setEnabled(false);
			etAddress.setFocusable(false);
			etAddress.setFocusableInTouchMode(false);
			etDes.setFocusable(false);
			etDes.setFocusableInTouchMode(false);
			etPrice.setFocusable(true);
			etPrice.setFocusableInTouchMode(true);
			etStorageCount.setFocusable(true);
			etStorageCount.setFocusableInTouchMode(true);
			tvSpec.setEnabled(true);
			window_display.setVisibility(View.VISIBLE);
			isEditSale=true;
			break;
		case AllInfo:
			etPName.setFocusableInTouchMode(true);
			etPName.setFocusable(true);
			tvType.setEnabled(true);
			tvParam.setEnabled(true);
			tvPhoto.setEnabled(true);
			etAddress.setFocusable(true);
			etAddress.setFocusableInTouchMode(true);
			etDes.setFocusable(true);
			etDes.setFocusableInTouchMode(true);
			etPrice.setFocusable(true);
			etPrice.setFocusableInTouchMode(true);
			etStorageCount.setFocusable(true);
			etStorageCount.setFocusableInTouchMode(true);
			tvSpec.setEnabled(true);
			if(mProduct.getParams()!=null){
				tvParam.setText("已编辑");
			}
			if(mProduct.getmProductDetails()!=null){
				tvSpec.setText("已编辑");
			}
			if(mProduct.getIntroPhotoes()!=null){
				tvPhoto.setText("已编辑");
			}
			if(mProduct.getpTypeName()!=null){
			}
			break;
		default:
			etPName.setFocusableInTouchMode(false);
			etPName.setFocusable(false);
			tvType.setEnabled(false);
			tvParam.setEnabled(false);
			tvPhoto.setEnabled(false);
			etDes.setFocusable(false);
			etDes.setFocusableInTouchMode(false);
			etAddress.setFocusable(false);
			etAddress.setFocusableInTouchMode(false);
			etPrice.setFocusable(false);
			etPrice.setFocusableInTouchMode(false);
			etStorageCount.setFocusable(false);
			etStorageCount.setFocusableInTouchMode(false);
			tvSpec.setEnabled(false);
			break;
		}
	}

	@Override
	protected void onPause() {
		// The photo pager is paused and resumed together with the activity.
		super.onPause();
		mProductShowPhotoesView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mProductShowPhotoesView.resume();
	}

	private void updateSpec() {
		UpdateProductSpecActivity.lanuch(this, mProduct.getmProductDetails(),REQUEST_PRODUCTSPEC);
	}

	private void updateParam() {
		CustomerParamActivity.lanuch(this, mProduct.getParams(),
				REQUEST_PRODUCTPRAMA);
	}
	/**
	 * Builds full intro-photo URLs: the first P_O/ is removed from the intro path, then P_XXX/ and
	 * the name are appended, e.g. img/P_O/ and a.jpg give img/P_XXX/a.jpg. The same base is handed
	 * to the photo screen. With no intro photos, path stays empty and the base is just P_XXX/.
	 */
	private void updatePhoto() {
		List<String> photoes = new ArrayList<String>();
		List<String> introStrings = mProduct.getIntroPhotoes();
		String path="";
		if(introStrings!=null){
			for (String string : introStrings) {
				 path=getNewString(mProduct.getIntroPhotoPath(), "P_O/");
				photoes.add(path + "P_XXX/" + string);
			}
		}
		ProductPhotoesActivity.lancuh(this, photoes,
				REQUEST_PRODUCTPHOTO,path+"P_XXX/");
	}
	/**
	 * Removes only the first occurrence of prefix, e.g. a/P_O/b/P_O/ with P_O/ gives a/b/P_O/; a
	 * source without the prefix is returned unchanged.
	 */
	public String getNewString(String source,String prefix){
		if(source.contains(prefix)){
			int postion = source.indexOf(prefix);
			int length = prefix.length();
			int Length = source.length();
			String newString =source.substring(0,postion)+source.substring(postion+length, Length);
			source =newString;
		}
		return source;
	}
	/**
	 * Opens the type picker with the current details and type ID; its answer returns under guige.
	 */
	private void updatePType() {
		Classification_searchActivity.lanuch(this, mProduct.getmProductDetails(),guige, mProduct.getpTypeID());
	}

/**
 * Save mode sent with the update and read by the save callback: 0 comes from save_bt, 1 from bt_ok
 * and 2 from ok.
 */
String isSaveOrRelease="";
	WindowDisplayActivity windowDisplayActivity = null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			isSaveOrRelease="2";
			updateProduct();
			break;
		case R.id.spec:
			updateSpec();
			break;
		case R.id.photo:
			updatePhoto();
			break;
		case R.id.param:
			updateParam();
			break;
		case R.id.type:
			updatePType();
			break;
		case R.id.save_bt:
			isSaveOrRelease="0";
			updateProduct();
			break;
		case R.id.bt_ok:
			isSaveOrRelease="1";
			updateProduct();
			break;
		case R.id.icon_addpic:
			// The tag holds the slot index set by setViewIndex. It is copied here because the
			// upload listener later replaces the slot at addImgICo.
			addImgICo=(Integer) v.getTag();
			LogUtil.log("imgname", "以下的一致才对 addImgICo:"+addImgICo);
			startAnimation();
			break;
		case R.id.window_display:
			adlistBean.getadlist("", BaseApplication.getLoginUserCustromID(), "");
			break;
		default:
			break;
		}
	}

	/**
	 * Passed to the window-display popup, which calls ok or onError after it acts.
	 */
	WindowDisplayActivity.BtOK btOK=new WindowDisplayActivity.BtOK() {
		
		@Override
		public void ok() {
			Toast toast = Toast.makeText(ProductDetailActivity.this, "成功", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		
		@Override
		public void onError() {
			showMsg("失败");
			
		}
	};

	/**
	 * Each completed info request replaces mProduct with a fresh Product parsed from the JSON,
	 * dropping any unsaved edits, then refills the form.
	 */
	@Override
	public void onCompelete(String url, Object result) {
		cancelProgress();
		JSONObject json = (JSONObject) result;
		mProduct = new Product(json);
		putData();
	}

	/**
	 * Without product info the screen cannot work, so it closes.
	 */
	@Override
	public void onError(String api, String code, String message) {
		cancelProgress();
		showMsg("获取商品信息失败");
		finish();

	}

	@Override
	public void onStart(String api) {
		showProgress("正在获取商品的详细信息");
	}

	@Override
	public void onItemClick(CommodiType parent, CommodiType child) {
		// Shows the pick as parent >> child; the type ID is not changed here.
		tvType.setText(parent.getTypeName() + " >> " + child.getTypeName());
		mProductTypeFragment.dismiss();
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		// Results from the edit screens replace the matching part of mProduct and mark its entry
		// as edited; a cancel leaves mProduct untouched.
		if (request == REQUEST_PRODUCTPRAMA) {
			if (result == RESULT_OK) {
				List<ProductParam> param = (List<ProductParam>) data
						.getSerializableExtra("data");
				mProduct.setParams(param);
				tvParam.setText("已编辑");
			}
		} else if (request == REQUEST_PRODUCTSPEC) {
			if (result == RESULT_OK) {
				List<ProductDetail> productDetails = (List<ProductDetail>) data
						.getSerializableExtra("datas");
				mProduct.setmProductDetails(productDetails);
				tvSpec.setText("已编辑");
			}
		} else if (request == REQUEST_PRODUCTPHOTO) {
			if (result == RESULT_OK) {
				ArrayList<String> introPhotoes = data
						.getStringArrayListExtra("data");
				mProduct.setIntroPhotoes(introPhotoes);
				tvPhoto.setText("已编辑");
			}
		}else if (request == guige) {
			if (result == RESULT_OK) {
				
				// The type picker returns name_code as name,ID. The label changes only when the
				// name differs, while the ID is stored on every OK result.
				String[] temp = data.getStringExtra("name_code").split(",");
				
				if(!mProduct.getpTypeName().equals(temp[0])){//判断旧的分类名称和新的分类名称不一致。
					String stime = temp[0];
					tvType.setText(stime);//新的分类名称显示给商品编辑的分类
				}
				// 新的分类ID 给商品
				mProduct.setpTypeID(temp[1]);
			}
		} else {
			// Picture results: 200 is the album pick and 100 the camera shot.
			getContentResolver();
			byte[] photo = null;
			Bitmap bitmap = null;
			if (request == 200 && result == RESULT_OK) {
				Uri originalUri = data.getData();// 选择的图片
				if(data.getType()!=null && "file".equals(originalUri.getScheme())){
					String flispath=originalUri.toString().substring(7, originalUri.toString().length());
					File mFile = new File(flispath);//将获取到的字符串转化为FILE路径
					if(mFile.exists()){//文件存在则读取出来
						 bitmap = BitmapFactory.decodeFile(flispath);
					}
					addImgICoPath = flispath;
						dealPoto(bitmap, photo);
					return;
				}
				// Other URIs are resolved to a file path through the MediaStore DATA column of the
				// first row.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				// 获得图片路径列的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);//可能为空
				addImgICoPath = path;
				if (path != null ) {
					bitmap = getimage(path);
					dealPoto(bitmap, photo);
				}else{
					showMsg("上传失败");
				}
			} else if (request == 100 && result == RESULT_OK) {// 相机
				// The path is rebuilt from capturePath with the same formula used in
				// getImgfromCamera, so the two must stay in step.
				addImgICoPath = new File(Environment.getExternalStorageDirectory(), capturePath + ".jpg").toString();
				dealPoto(getimage(addImgICoPath), photo);
			}
		}
		super.onActivityResult(request, result, data);
	}

	/**
	 * Runs the bitmap through compressImage's JPEG quality loop, re-encodes the result as PNG at
	 * quality 100, and uploads those bytes.
	 */
	void dealPoto(Bitmap bitmap, byte[] mByte) {
		if (bitmap != null|| mByte != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 压缩图片
			Bitmap bitmap1 = compressImage(bitmap);
			bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out);
			updataPhoto(out.toByteArray());
		}
	}

	private Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		// First pass reads only the size. inSampleSize then scales by the longer side, e.g.
		// 3000x2000 gives 3000/750 = 4. A square image is scaled by its width, like a wide one.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1024f;// 这里设置高度为1024f
		float ww = 750f;// 这里设置宽度为750f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		if (bitmap == null)
			return null;
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * Lowers the JPEG quality in steps of 10 until the output is at most 100 KB or quality 0 has
	 * been tried. The first retry
	 * still uses quality 100, so the order is 100, 100, 90, 80 and so on.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Kilobytes use integer division, so output of up to 103423 bytes (101 * 1024 - 1) already
		// counts as 100 and ends the loop.
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	/**
	 * Local path of the picked image and the slot it replaces; both are set before the upload and
	 * read in mUploadListener.
	 */
	String addImgICoPath="";
	int addImgICo=-1;
	/**
	 * The upload result comes back to mUploadListener; a PayException thrown while starting the
	 * upload shows a failure message instead.
	 */
	private void updataPhoto(byte[] data) {
		try {
			LogUtil.log("updata", data.length + "  --" + data.toString());
			getApi().UploadFile(this, BaseApplication.baseUrl,
					BaseApplication.getLoginUserAccount(), data, "",
					mUploadListener);
			
		} catch (PayException e) {
			e.printStackTrace();
			showMsg("上传失败");
		}
	}
	
	private AddPicturePopupWindowUI popupWindow;
	/**
	 * Handles the add-picture popup: the camera button dismisses the popup before launching, while
	 * the album button launches first and then dismisses.
	 */
	View.OnClickListener ol = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_cancel:// 取消
				popupWindow.dismiss();
				break;
			case R.id.btn_take_photo:// 照相
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				getImgfromCamera();
				break;
			case R.id.btn_pick_photo:// 图片
				getImgfromAlbum();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	private ImageView icon_addpic;

	/**
	 * The popup is created once and reused for every later tap.
	 */
	private void startAnimation() {
		if (popupWindow == null) {
			popupWindow = new AddPicturePopupWindowUI(this, ol);
		}
		popupWindow.showAtLocation((View) findViewById(R.id.bottom),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The picker result returns with request code 100's sibling, 200.
	 */
	private void getImgfromAlbum() {
		Intent intentBy;
		intentBy = new Intent(Intent.ACTION_GET_CONTENT);
		intentBy.addCategory(Intent.CATEGORY_OPENABLE);
		intentBy.setType("image/*");
		startActivityForResult(intentBy, 200);
	}

	private String capturePath;

	private void getImgfromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A millisecond timestamp names the shot file in external storage; the result returns
		// under request code 100.
		capturePath = System.currentTimeMillis() + "";
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), capturePath + ".jpg")));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, 100);
	}
	String scadImagPath="";
	/**
	 * Handles the upload of one show photo picked through the add icon.
	 */
	private PayFileUpLoadListener mUploadListener = new PayFileUpLoadListener() {

		@Override
		public void onTransferred(String api, long transferredNum) {

		}

		@Override
		public void onStart(String api, long total) {

		}

		@Override
		public void onError(String api, String errors) {
			showMsg("替换失败");
		}

		@Override
		public void onCompelete(String api, Response response) {
			showMsg("上传成功"+"l"+response.errorMsg);
			// The server returns the stored file name under the key name.
			String name=((JSONObject) response.data).optString("name");
			LogUtil.log("imgname", name+" addImgICo:"+addImgICo);
			List<String> showPhotoes=mProduct.getShowPhotoes();
			// 补齐到5个位置后替换当前位置的图片名
			int lens=showPhotoes.size();
			// For example, [a, b] with slot 3 becomes [a, b, "", name, ""]. With exactly 5
			// entries, the product's own list is changed in place; with more than 5, nubs is
			// negative and no padding is added.
			int nubs = 5-lens;
			List<String> addImgName=new ArrayList<>();
			if(lens!=5){
				for (int i = 0; i <showPhotoes.size(); i++) {
					addImgName.add(showPhotoes.get(i));
				}
			}else{
				addImgName=mProduct.getShowPhotoes();
			}
			if(nubs!=0){
				for (int i = 0; i <nubs; i++) {
					addImgName.add("");
				}
			}
			addImgName.remove(addImgICo);
			addImgName.add(addImgICo, name);
			mProduct.setShowPhotoes(addImgName);
			for (int i = 0; i < mProduct.getShowPhotoes().size(); i++) {
				LogUtil.log("imgname", name+" addImgICo:"+addImgICo);
			}
			// The pager's URL at the same slot is swapped for the local file path, so the new
			// picture shows without being loaded from the server.
			List<String> listUrls = mProductShowPhotoesView.getUrls();
			listUrls.remove(addImgICo);
			listUrls.add(addImgICo, addImgICoPath);
			icon_addpic.setVisibility(View.INVISIBLE);//展示后隐藏
			for (int j = 0; j < listUrls.size(); j++) {
				LogUtil.log("imgname", " addImgICo:"+addImgICo+" name:"+listUrls.get(j));
			}
			mProductShowPhotoesView.setUrls(listUrls);
			mProductShowPhotoesView.notifyDataChanged();
		}
	};
}
