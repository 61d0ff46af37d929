/*
 * Loads the products available to the logged-in customer for a given code, then either runs a
 * single product directly or lists several so the user can pick one. onCreate checks the
 * PayManager sign-in for the login account. If the customer is not signed in, a background task
 * signs in first, and both paths then call getProduct. A successful response is parsed into
 * mPayProducts and written to shared preferences grouped by product code, and then the screen
 * branches: with no products it shows a message and closes; with one it runs that product; with
 * several it switches to a list layout. A product with a non-empty apply ID shows that text and
 * needs confirmation before ProductProcessController.process runs.
 */
package com.teltalio.customer.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.controller.ProductProcessController;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Product;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.customer.utils.ui.NormalDialog;
import com.teltalio.model.response.PayResponse;
import com.teltalio.model.response.Response;
import com.teltalio.pay.http.PayException;
import com.teltalio.payplugin.PayManager;
import com.teltalio.util.LogUtil;
import com.teltalio.util.SharedPreferenceUtils;
import com.teltalio.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsActivity extends WeijinBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public final static int PAGE_INDEX = 2;
    private List<Product> mPayProducts = null;
    private ListView mListView;
    private String code;
    private String menuCode;
    private Adapter adapter;
    private Context mContext;
    private JSONArray arr;
    private TextView tvContent;
    private String content;
    private String title = "";

    /**
     * Both overloads cast the context to Activity, so the caller must pass an Activity; this one
     * carries menuCode and no title.
     */
    public static void open(Context context, String code, String menuCode, String content){
        Intent intent = new Intent(context, ProductsActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("content", content);
        intent.putExtra("menuCode", menuCode);
        ((Activity)context).startActivity(intent);
    }

    /**
     * Carries a title but no menuCode, which onCreate then turns into an empty string.
     */
    public static void open(String title, Context context, String code, String content){
        Intent intent = new Intent(context, ProductsActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        ((Activity)context).startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        mContext = this;
        code = getIntent().getStringExtra("code");
        menuCode = getIntent().getStringExtra("menuCode");
        // A missing menuCode becomes "" so the product request always sends a string.
        menuCode = StringUtil.isEmpty(menuCode) ? "" : menuCode;

        // Null when the first open overload was used; it is passed as-is to
        // ProductProcessController.process.
        title = getIntent().getStringExtra("title");
        getNewApi();
        boolean isSignIn = PayManager.isSignIn(this,
                BaseApplication.getLoginUserAccount());
        // Either way, getProduct runs next; the only difference is whether a sign-in happens
        // first.
        if (isSignIn) {
            getProductCheckLoca();
        } else {
            CheckVersionIsUpdate();
        }

    }

    /**
     * Binds views that exist only in the choice_channel layout, so it must run after
     * setContentView switches to that layout.
     */
    private void init() {
        content = getIntent().getStringExtra("content");
        mListView = (ListView) findViewById(R.id.channels_list);
        mListView.setOnItemClickListener(this);

        tvContent = (TextView)findViewById(R.id.recharge_content);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content);
        adapter = new Adapter();
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setLeft(R.drawable.icon_arrow_left);
        setCenter("选择产品");
    }

    private void CheckVersionIsUpdate() {
        CustomerAsyncTask mtast = new CustomerAsyncTask(this) {

            @Override
            public void doInBack() {
                try {
                    // A sign-in failure is only logged and caught here, so doInBack returns
                    // normally.
                    getNewApi().signIn(ProductsActivity.this,
                            BaseApplication.getLoginUserAccount());
                } catch (PayException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPosExcute() {
                // Products are requested after the sign-in attempt, whether or not it succeeded.
                super.onPosExcute();
                // 更新产品
                getProductCheckLoca();
            }

        };
        mtast.excute();
    }

    private void getProductCheckLoca() {
        getProduct();
    }

    private void getProduct() {
        CustomerAsyncTask mTask = new CustomerAsyncTask(this) {
            Response res = null;

            @Override
            public void onPrepare() {
                setMessage("正在查询产品...");
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {
                    res = getApi().getProductList(ProductsActivity.this,
                            BaseApplication.getLoginUser().getCustomerID(),
                            code, menuCode);
                } catch (PayException e) {
                    e.printStackTrace();
                    // Turns the exception into a FAIL PayResponse that carries the message, so
                    // onPosExcute always has a response to branch on; errorCode is not set here.
                    res = new PayResponse();
                    res.flag = Response.FLAG.FAIL;
                    res.errorMessage = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                // Any flag other than FAIL is treated as success.
                if (res.flag.equals(Response.FLAG.FAIL)) {
                    getProductsError(res);
                } else {
                    getProductsSucess(res);
                }
            }
        };
        mTask.excute();
    }

    private void getProductsSucess(Response res) {
        // On success data must be a JSONArray of products.
        JSONArray jsonArray = (JSONArray) res.data;
        mPayProducts = Product.getProducts(jsonArray);
        // The cache is written before the branches below, so the single-product paths store the
        // list too.
        saveProductToCache(res);

        if (mPayProducts != null && mPayProducts.size() > 0) {
            // For example, one product with an empty apply ID is processed at once and the screen
            // closes without showing a list.
            if (mPayProducts.size() == 1) {
                if (mPayProducts.get(0).getApplyID() != null && mPayProducts.get(0).getApplyID().length() > 0) {
                    showDialog(mPayProducts.get(0));
                } else {
                    Product p = mPayProducts.get(0);
                    ProductProcessController.process(mContext, p.getCode() , p, null, title);
                    finish();
                }
            } else {
                // Only the case with several products switches layout; the list is filled from
                // mPayProducts by the adapter.
                setContentView(R.layout.choice_channel);
                init();
                adapter.notifyDataSetChanged();
            }
        } else {
            showMsg("当前没有可用产品!");
            finish();
        }
    }

    /**
     * The dialog text is the product's apply ID; confirming runs the product, and both buttons
     * close this screen.
     */
    private void showDialog(final Product product){
        NormalDialog.Builder builder = new NormalDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(product.getApplyID());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LogUtil.log("Test", "product.getCode():" + product.getCode());
                ProductProcessController.process(mContext, product.getCode() , product, null, title);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        // 生成一个NormalDialog
        NormalDialog normalDialog = builder.create();
        normalDialog.show();
    }

    private void saveProductToCache(Response res) {
        if (mPayProducts != null && mPayProducts.size() > 0) {
            // Groups the products by code; each group is saved as JSON array text made by joining
            // toJsonString results, for example two products become "[a,b]".
            Map<String, List<Product>> maps = Product.spiltByCode(mPayProducts);
            Iterator<String> iterator = maps.keySet().iterator();

            JSONObject jsonProces = null;
            // res must be a PayResponse here, since it is cast to read the processes object.
            if (((PayResponse)res).processes != null) {
                jsonProces = (JSONObject) ((PayResponse) res).processes;
            }

            while (iterator.hasNext()) {
                String key = iterator.next();
                List<Product> ps = maps.get(key);
                if (ps != null && ps.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    for (Product product : ps) {
                        sb.append(product.toJsonString() + ",");
                    }
                    // Removes the trailing comma; the group is not empty, so the buffer always
                    // ends with one.
                    sb = sb.deleteCharAt(sb.length() - 1);
                    sb.append("]");
                    String process = null;
                    // Both the process lookup and the save below use this screen's code rather
                    // than the group key, so each group is stored under the same code and process
                    // text.
                    if (jsonProces != null && jsonProces.has(code)) {
                        process = jsonProces.opt(code).toString();
                    }
                    SharedPreferenceUtils.saveCustomerProducts(
                            getApplicationContext(), BaseApplication
                                    .getLoginUserCustromID(),
                            code, sb.toString(), process, res.productVersion);
                }

            }
        }
    }

    private void getProductsError(Response res) {
        // Shows errorCode and errorMessage, then closes; a null response leaves the screen open
        // with no message.
        if (res != null) {

            showMsg(res.errorCode + ":" + res.errorMessage);
            finish();
        }
    }

    @Override
    protected void doLeft() {
        super.doLeft();
        // Marks the result as cancelled for a caller that started this screen for a result.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        // Every id falls to default, so a click does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        // The position indexes mPayProducts directly, which is the same list the adapter counts.
        Product p = mPayProducts.get(position);
        if (p.getApplyID() != null && p.getApplyID().length() > 0) {
            showDialog(p);
        } else {
            // Unlike the single-product path, this passes an empty title and does not finish, so
            // the list stays open underneath.
            ProductProcessController.process(this, p.getCode() , p, null, "");
        }
    }

    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows zero rows until products have been loaded.
            return mPayProducts != null ? mPayProducts.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mPayProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given and only inflates a new row otherwise.
            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater()
                        .inflate(R.layout.product_list_item, null);
            }

            TextView pName = (TextView) convertView
                    .findViewById(R.id.productName);
            TextView pHint = (TextView) convertView.findViewById(R.id.productHint);
            Product mProduct = (Product) getItem(position);
            pName.setText(mProduct.getpName());
            // The hint appears only for a non-empty apply ID, the same test onItemClick uses to
            // ask for confirmation.
            if (mProduct.getApplyID() != null && mProduct.getApplyID().length() > 0) {
                pHint.setVisibility(View.VISIBLE);
                pHint.setText(mProduct.getApplyID());
            } else {
                pHint.setVisibility(View.GONE);
            }

            return convertView;
        }

    }


}
