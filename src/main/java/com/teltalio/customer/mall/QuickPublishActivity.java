package com.teltalio.customer.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.customer.shopping.ShoppingManager;
import com.teltalio.bean.union.ProductBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.Classification_searchActivity;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.ProductSpecClassityEntity;
import com.teltalio.customer.enty.ProductSpecClassityEntity.Speces;
import com.teltalio.customer.enty.ProductSpecEntity;
import com.teltalio.customer.enty.Values;
import com.teltalio.customer.mall.product.ProductPhotoesActivity;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ProductDetail;
import com.teltalio.model.mall.ProductParam;
import com.teltalio.model.mall.ProductSpec;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 发布商品. A new product, or with the extra "pid" a rejected or draft product loaded for editing.
 * Photos, intro photos, specs with price and stock, and params are edited in their own screens.
 * "保存" saves a draft and finishes with result 0 (MallManagerMainActivity.Release_of_goods_save);
 * "发布" sends it for review and finishes with result 1 (Release_of_goods_Ok).
 */
public class QuickPublishActivity extends WeijinBaseActivity implements View.OnClickListener, BeanListener {

	private static final int REQUEST_SPEC = 1;
	private static final int REQUEST_PARAM = 2;
	private static final int REQUEST_PHOTO = 3;
	private static final int REQUEST_INTRO_PHOTO = 4;
	private static final int REQUEST_TYPE = 5;

	private EditText etName, etDes, etAddress;
	private TextView tvType, tvPhoto, tvSpec, tvParam, tvIntroPhoto;
	private String pid = "";
	private String typeID = "";
	private String expressCost = "", expressAmount = "";
	private ArrayList<String> showPhotoes = new ArrayList<String>();
	private ArrayList<String> introPhotoes = new ArrayList<String>();
	private ArrayList<ProductParam> params = new ArrayList<ProductParam>();
	/**
	 * The chosen spec template with its price and stock rows, null until set.
	 */
	private ProductSpecClassityEntity spec;
	/**
	 * "0" to save, "1" to publish; read by the send listener for the result code.
	 */
	private String isSaveOrRelease;
	private ShoppingManager shoppingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.instance.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quick_publish);
		setLeft(R.drawable.icon_arrow_left);
		setCenter("发布商品");
		etName = (EditText) findViewById(R.id.quick_publish_name);
		etDes = (EditText) findViewById(R.id.quick_publish_des);
		etAddress = (EditText) findViewById(R.id.quick_publish_address);
		tvType = (TextView) findViewById(R.id.quick_publish_type);
		tvPhoto = (TextView) findViewById(R.id.quick_publish_photo);
		tvSpec = (TextView) findViewById(R.id.quick_publish_spec);
		tvParam = (TextView) findViewById(R.id.quick_publish_param);
		tvIntroPhoto = (TextView) findViewById(R.id.quick_publish_intro_photo);
		tvType.setOnClickListener(this);
		tvPhoto.setOnClickListener(this);
		tvSpec.setOnClickListener(this);
		tvParam.setOnClickListener(this);
		tvIntroPhoto.setOnClickListener(this);
		findViewById(R.id.quick_publish_save).setOnClickListener(this);
		findViewById(R.id.quick_publish_ok).setOnClickListener(this);
		shoppingManager = new ShoppingManager(this, sendListener, BaseApplication.getLoginUserAccount(),
				BaseApplication.mallBaseUrl);
		if (!StringUtil.isEmpty(getIntent().getStringExtra("pid"))) {
			pid = getIntent().getStringExtra("pid");
			new ProductBean(this, this, BaseApplication.getLoginUserAccount(), BaseApplication.mallUrl, pid)
					.getInfo("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quick_publish_type:
			Classification_searchActivity.lanuch(this, null, REQUEST_TYPE, typeID);
			break;
		case R.id.quick_publish_photo:
			ProductPhotoesActivity.lancuh(this, showPhotoes, REQUEST_PHOTO, "");
			break;
		case R.id.quick_publish_intro_photo:
			ProductPhotoesActivity.lancuh(this, introPhotoes, REQUEST_INTRO_PHOTO, "");
			break;
		case R.id.quick_publish_spec:
			Intent intent = new Intent(this, ProductSpecActivity.class);
			intent.putExtra("data", spec);
			startActivityForResult(intent, REQUEST_SPEC);
			break;
		case R.id.quick_publish_param:
			CustomerParamActivity.lanuch(this, params, REQUEST_PARAM);
			break;
		case R.id.quick_publish_save:
			send("0");
			break;
		case R.id.quick_publish_ok:
			send("1");
			break;
		default:
			break;
		}
	}

	/**
	 * Price and stock come from the spec rows: the first row's price and the sum of the stocks.
	 */
	private void send(String saveOrRelease) {
		String name = etName.getText().toString();
		if (StringUtil.isEmpty(name)) {
			showMsg("请填写商品名称");
			return;
		}
		if (StringUtil.isEmpty(typeID)) {
			showMsg("请选择类目");
			return;
		}
		if (spec == null || spec.getStockList() == null || spec.getStockList().isEmpty()) {
			showMsg("请设置商品规格和价格");
			return;
		}
		List<ProductSpecEntity> rows = spec.getStockList();
		int storage = 0;
		try {
			for (ProductSpecEntity row : rows) {
				storage += Integer.parseInt(row.getStock());
			}
		} catch (NumberFormatException e) {
			showMsg("库存请填写整数");
			return;
		}
		String details = "";
		if (!"-100".equals(spec.getTemplateID())) {
			// Rows built from a loaded product carry value texts only; rows built in the spec
			// screen carry the value ids.
			details = rows.get(0).getValue().get(0).getSpecValueID() != null ? spec.getDetails()
					: spec.getDetailsUpdate();
		}
		isSaveOrRelease = saveOrRelease;
		showProgress("正在提交商品信息");
		shoppingManager.sendManager(pid, name, typeID, expressCost, expressAmount, rows.get(0).getPrice(),
				String.valueOf(storage), TextUtils.join(",", showPhotoes), TextUtils.join(",", introPhotoes),
				showPhotoes.isEmpty() ? "" : showPhotoes.get(0), etDes.getText().toString(), details,
				Product.toUploadString(params), saveOrRelease, etAddress.getText().toString(), "-1");
	}

	private BeanListener sendListener = new BeanListener() {
		@Override
		public void onStart(String api) {
		}

		@Override
		public void onError(String api, String code, String message) {
			cancelProgress();
			showMsg(StringUtil.isEmpty(message) ? "操作失败" : message);
		}

		@Override
		public void onCompelete(String api, Object result) {
			cancelProgress();
			showMsg("0".equals(isSaveOrRelease) ? "保存成功" : "发布成功，等待审核");
			setResult("0".equals(isSaveOrRelease) ? MallManagerMainActivity.Release_of_goods_save
					: MallManagerMainActivity.Release_of_goods_Ok);
			finish();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_SPEC:
			spec = (ProductSpecClassityEntity) data.getSerializableExtra("data");
			tvSpec.setText(spec.getTemplateName());
			break;
		case REQUEST_PARAM:
			params = (ArrayList<ProductParam>) data.getSerializableExtra("data");
			tvParam.setText("已编辑");
			break;
		case REQUEST_PHOTO:
			showPhotoes = data.getStringArrayListExtra("data");
			tvPhoto.setText(showPhotoes.size() + "张");
			break;
		case REQUEST_INTRO_PHOTO:
			introPhotoes = data.getStringArrayListExtra("data");
			tvIntroPhoto.setText(introPhotoes.size() + "张");
			break;
		case REQUEST_TYPE:
			// "name,id", as Classification_searchActivity returns it.
			String[] nameCode = data.getStringExtra("name_code").split(",");
			tvType.setText(nameCode[0]);
			typeID = nameCode[1];
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(String api) {
		showProgress("正在获取商品的详细信息");
	}

	@Override
	public void onError(String api, String code, String message) {
		cancelProgress();
		showMsg("获取商品信息失败");
		finish();
	}

	/**
	 * Fills the form from the loaded product. Its spec combinations become the spec template to
	 * edit: the specs of the first combination, the chosen value texts per spec (restored as ticks
	 * once the spec screen has loaded the values) and one price/stock row per combination.
	 */
	@Override
	public void onCompelete(String api, Object result) {
		cancelProgress();
		Product product = new Product((JSONObject) result);
		etName.setText(product.getpName());
		typeID = product.getpTypeID();
		tvType.setText(product.getpTypeName());
		etDes.setText(product.getDes());
		etAddress.setText(product.getProductAddress());
		expressCost = product.getExpressCost();
		expressAmount = product.getExpressAmount();
		showPhotoes = new ArrayList<String>(product.getShowPhotoes());
		if (product.getIntroPhotoes() != null) {
			introPhotoes = new ArrayList<String>(product.getIntroPhotoes());
		}
		if (product.getParams() != null) {
			params = new ArrayList<ProductParam>(product.getParams());
		}
		spec = new ProductSpecClassityEntity();
		spec.setUpDate(true);
		ArrayList<ProductSpecEntity> rows = new ArrayList<ProductSpecEntity>();
		List<ProductDetail> details = product.getmProductDetails();
		if (details == null || details.isEmpty() || details.get(0).getSpecs().isEmpty()) {
			spec.setTemplateID("-100");
			spec.setTemplateName("无规格");
			ProductSpecEntity row = new ProductSpecEntity();
			Values value = new Values();
			value.setValue("无规格");
			row.addValue(value);
			row.setPrice(product.getPrice());
			row.setStock(product.getStorageCount());
			rows.add(row);
		} else {
			spec.setTemplateName("已设置规格");
			List<ProductSpec> first = details.get(0).getSpecs();
			List<Speces> speces = new ArrayList<Speces>();
			@SuppressWarnings("unchecked")
			Set<String>[] set = new Set[first.size()];
			for (int i = 0; i < first.size(); i++) {
				Speces s = new Speces();
				s.setSpecID(first.get(i).getSpecId());
				s.setName(first.get(i).getSpecName());
				speces.add(s);
				set[i] = new HashSet<String>();
			}
			for (ProductDetail detail : details) {
				ProductSpecEntity row = new ProductSpecEntity();
				for (int i = 0; i < detail.getSpecs().size() && i < set.length; i++) {
					Values value = new Values();
					value.setValue(detail.getSpecs().get(i).getSpecValue());
					row.addValue(value);
					set[i].add(value.getValue());
				}
				row.setPrice(detail.getPrcie());
				row.setStock(detail.getAmount());
				rows.add(row);
			}
			spec.setSpeces(speces);
			spec.setSet(set);
		}
		spec.setStockList(rows);
		tvSpec.setText(spec.getTemplateName());
		tvPhoto.setText(showPhotoes.size() + "张");
		tvIntroPhoto.setText(introPhotoes.size() + "张");
	}
}
