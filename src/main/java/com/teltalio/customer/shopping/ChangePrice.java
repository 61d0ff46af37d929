/*
 * Lets the seller change one order product's unit price by a signed amount and edit the shipping
 * fee, then submits both through OrderAllBean.chageprice. initView reads the "order" and "product"
 * intent extras and stores the original price, shipping fee, quantity and the two deductions; two
 * TextWatchers clean each field as it is typed, update productCurrentPrice or productExp, and
 * redraw the summary through formatNoteS. On success it sets result code 2 and closes; the back
 * and cancel buttons close without it.
 */
package com.teltalio.customer.shopping;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltalio.bean.BeanListener;
import com.teltalio.bean.union.shopping.bean.OrderAllBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.model.mall.Product;
import com.teltalio.model.mall.ShoppingMyOrderBean;
import com.teltalio.model.mall.SpecValues;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;

public class ChangePrice extends WeijinBaseActivity implements View.OnClickListener,BeanListener{
	Context context;
	TextView spec,number,price,originalPrice,description,name;
	int productAmount;
	float productCredit;
	float productCoupons;
	/**
	 * Adjusted unit price; starts equal to productPrice and is changed only by
	 * checkPrice(Editable).
	 */
	float productCurrentPrice;
	OrderAllBean orderAllBean;
	ShoppingMyOrderBean orderList = new ShoppingMyOrderBean();
	ArrayList<Product> aProducts = new ArrayList<Product>();
	String CustomerID,ID,Price,express;
	EditText editPrice,expressMoney;
	private Button order_esc,order_ok;
	SpannableString spannable;
	String noteString;
	
	private String lastPriceString = "";
	
	TextView tvNotePrice;
	float productPrice;
	float productExp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.chage_price);
		orderAllBean = new OrderAllBean(this,this,BaseApplication.getLoginUserAccount(),BaseApplication.mallUrl);
		CustomerID = getIntent().getStringExtra("CustomerID");
		initView();
	}		
	
	private void initView(){
		orderList = (ShoppingMyOrderBean) getIntent().getSerializableExtra("order");
		Product product = (Product) getIntent().getSerializableExtra("product");
		
		String str = "";
		ArrayList<SpecValues> values = product.getSpecValues();
		if (values != null && values.size() > 0) {
			for (int t = 0; t < values.size(); t++) {
				// Each spec value is prefixed with "\r", so values "Red" and "XL" give
				// "\rRed\rXL".
				str += "\r"+values.get(t).getValue();
			}
		}
		findViewById(R.id.chagedeatil).setVisibility(View.VISIBLE);
		TextView back=(TextView)findViewById(R.id.back);
		back.setOnClickListener(this);
		order_esc = (Button) findViewById(R.id.order_esc);
		order_esc.setOnClickListener(this);
		order_ok  = (Button)findViewById(R.id.order_ok);
		order_ok.setOnClickListener(this);
		spec = (TextView) findViewById(R.id.specs);
		name = (TextView) findViewById(R.id.Name);
		number = (TextView) findViewById(R.id.num);
		price = (TextView) findViewById(R.id.mount);
		originalPrice = (TextView) findViewById(R.id.pricount);
		description = (TextView) findViewById(R.id.description);
		spec.setText(str);
		name.setText(orderList.getCustomerInfo().getName());
		number.setText(product.getAmount());
		price.setText(product.getPrice());
		// The amount string is parsed as a float and truncated, so "2.0" and "2.9" both give 2; a
		// non-numeric string throws NumberFormatException.
		productAmount = (int) Float.parseFloat(product.getAmount());
		// Both deductions are subtracted from the total in formatNoteS.
		productCredit = Float.parseFloat(orderList.getCoupons("2"));
		productCoupons = Float.parseFloat(orderList.getCoupons("3"));
		productPrice = Float.parseFloat(product.getPrice());
		productCurrentPrice = productPrice;
		productExp = Float.parseFloat(orderList.getExpressMoney());
		
		// Original line total, e.g. price "12.5" and amount 2 show "25.0" (plain float
		// concatenation, not two decimals).
		float f = Float.parseFloat(product.getPrice())*productAmount;
		originalPrice.setText(f+"");
		description.setText(product.getpName());
		ID = product.getOrderProductID()+"";
		editPrice = (EditText) findViewById(R.id.editprice);
		expressMoney = (EditText) findViewById(R.id.express);
		
		editPrice.addTextChangedListener(mEditText);
		// The text is set before setPricePoint attaches its watcher, so this does not call
		// formatNoteS while tvNotePrice is still unassigned.
		expressMoney.setText(orderList.getExpressMoney());
		setPricePoint( expressMoney );
		tvNotePrice = (TextView) findViewById( R.id.shop_price );
		noteString = getString( R.string.text_shopping_note_ );
		formatNoteS( productPrice ,productExp);
	}
	
	TextWatcher mEditText = new TextWatcher() {
		private CharSequence temp;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			checkPrice( s );
		}

	};
	
	private void formatNoteS( float aPrice ,float expressMoney) {
		float f = aPrice*productAmount;
		// Example: price 10, amount 2, shipping 5, deductions 1 and 2 give 20 + 5 - 1 - 2 = 22,
		// formatted "22.00".
		float moneySum = f+expressMoney-productCredit-productCoupons;

		String price = String.format("%.2f", aPrice);// 保留两位小数
		String exp = String.format("%.2f", expressMoney);
		String sum = String.format("%.2f", moneySum);
		// The five arguments fill noteString in order; the deductions are concatenated floats, so
		// they show as "1.0" rather than "1.00".
		String noteS =String.format( noteString ,productAmount+"*"+price, exp, productCredit+"", productCoupons+"", sum );
		spannable = SpannableString.valueOf( noteS );
		SpannableString sp = spannable;
		// Colours opaque red everything from the first "=" in the formatted note to its end.
		int x = sp.toString().indexOf("=");
		sp.setSpan( new ForegroundColorSpan( 0xffff0000 ), x , sp.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		tvNotePrice.setText( sp );
	}
	
	public void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                //删除错误格式
                String str = s.toString();
                int posDot = str.indexOf(".");
                // Drops a leading zero unless a dot follows it: "05" becomes "5" while "0.5"
                // stays.
                if (str.length() > 1 && str.indexOf("0") == 0 && posDot != 1) {
                    s.delete(0, 1);
                    str = s.toString();
                }
                if (posDot >= 0) {
                    // Removes a second dot found after the first, e.g. "1.2." becomes "1.2".
                    int p = str.indexOf(".", posDot + 1);
                    if (p > posDot) {
                        s.delete(p, p + 1);
                        str = s.toString();
                    }
                }

                //只能输入小数，超过2位，删除后2位
                if (posDot == 0) {
                    // ".5" becomes "0.5"; changing the Editable re-enters this watcher, and that
                    // pass does the recalculation, so this branch skips it.
                    s.insert(0, "0");
                } else {
                    if (posDot > 0 && str.length() - posDot - 1 > 2) {
                        // Removes the third digit after the dot, keeping two decimals: "1.234"
                        // becomes "1.23".
                        s.delete(posDot + 3, posDot + 4);
                        str = s.toString();
                    }
                    if( StringUtil.isEmpty( str ) ){
                    	// An empty field counts as zero shipping.
                    	str = "0";
                    }
                    float of = Float.valueOf( str );
        			productExp = of;
        			formatNoteS( productCurrentPrice ,productExp );
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
	
	private void checkPrice( Editable s ){
		String str = s.toString();
        // The price field holds a signed change, not a new price; text not starting with "+" or
        // "-" is cleared with a prompt.
        boolean nn = str.startsWith( "-" );
        boolean pp = str.startsWith( "+" );
        if( nn || pp){
        	// Only the first extra "-" and the first extra "+" after the sign are removed per
        	// call.
        	int p = str.indexOf("-", 1);
        	if(p > 0){
        		 s.delete(p, p + 1);
        	     str = s.toString();
        	}
        	 p = str.indexOf("+", 1);
        	if(p > 0){
        		 s.delete(p, p + 1);
       	       	 str = s.toString();
        	}
            int posDot = str.indexOf(".");
            // Same leading-zero rule shifted past the sign: "+05" becomes "+5", "+0.5" stays.
            if (str.length() > 2 && str.indexOf("0") == 1 && posDot != 2) {
                s.delete(1, 2);
                str = s.toString();
            }
            if (posDot >= 0) {
                p = str.indexOf(".", posDot + 1);
                if (p > posDot) {
                    s.delete(p, p + 1);
                    str = s.toString();
                }
            }
            //只能输入小数，超过2位，删除后2位
            if (posDot == 1) {
                // "+.5" becomes "+0.5"; the insert re-runs this watcher, which finishes the
                // calculation, so this call returns early.
                s.insert(1, "0");
                return;
            } else if (posDot > 0 && str.length() - posDot - 1 > 2) {
                s.delete(posDot + 3, posDot + 4);
            } 
        }else{
        	s.clear();
        	showMsg( "请先输入“+”或“-”号" );
        }
        str = s.toString();
        // An empty field or a lone sign restores the original price.
        if( StringUtil.isEmpty(str) || str.length() == 1){
        	productCurrentPrice = productPrice;
        }else
        if( str.startsWith( "-" ) ){
        	// Example: price 10 and "-2.5" give 7.5; "+3" gives 13.
        	float of = Float.valueOf( str.substring( 1 ) );
        	productCurrentPrice = productPrice-of;
        }else{
        	float of = Float.valueOf( str.substring( 1 ) );
        	productCurrentPrice = productPrice+of;
        }
		formatNoteS(  productCurrentPrice, productExp );
	}
  
	private void checkPrice(){
    	String nowPriceString = editPrice.getText().toString();
    	
    	boolean equals = lastPriceString.equals( nowPriceString );
    	
    	if( equals ){
    		return;
    	}else{
    		if (nowPriceString.startsWith( "+" ) || nowPriceString.startsWith( "-" )){
    			String isLastStart = nowPriceString.substring( 1, nowPriceString.length());
    			if( isLastStart.contains( "-" ) || isLastStart.contains( "+" )){
    				editPrice.setText( lastPriceString );
    				editPrice.setSelection( lastPriceString.length() );
    				return;
    			}
    			if( isLastStart.startsWith( "0" ) ) {
					editPrice.setText( lastPriceString );
	                editPrice.setSelection( lastPriceString.length() );
	                return;
				}else{
					int index = isLastStart.lastIndexOf( "." );
					if (index > -1) {  
	                    if (isLastStart.length() > index + 1
	                            && isLastStart.substring(index + 1).contains(".")) {  
	                    	editPrice.setText( lastPriceString );
	                    	editPrice.setSelection( lastPriceString.length() );
	                    	return;
	                    } else { 
	                        if (isLastStart.length() - index > 2 + 1) {
	                        	editPrice.setText( lastPriceString );
	                        	editPrice.setSelection( lastPriceString.length() );
	                        	return ;
	                        }  
	                    }  
	                } 
				}
			}else{
				if( nowPriceString.length() > 0 ){
					editPrice.setText( lastPriceString );
					editPrice.setSelection( lastPriceString.length() );
					return;
				}
			}
			lastPriceString = nowPriceString;
			editPrice.setSelection( lastPriceString.length() );
    	}
	}
	
	private void sendDate(){
		// Exact float equality; when untouched both sides come from the same parsed strings, so an
		// unchanged form matches and nothing is sent.
		float ep = Float.parseFloat( orderList.getExpressMoney() );
		if(productExp == ep && productCurrentPrice == productPrice){
			showMsg("价格和运费都没有修改~！");
		}else{
			// Sends the adjusted unit price, not the line total, together with the shipping fee
			// and the product's order ID, all as strings.
			orderAllBean.chageprice( orderList.getOrderID(), CustomerID, productExp+"", productCurrentPrice+"", ID );
		}
	}

	@Override
	public void onCompelete(String key, Object result) {
		showMsg("改价成功");
		// Result code 2 is set only here; closing through back or cancel leaves the default
		// cancelled result.
		setResult( 2 );
		finish();
	}

	@Override
	public void onError(String key, String code, String message) {
		showMsg("改价失败");
	}

	@Override
	public void onStart(String key) {
		
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		case R.id.back:
		case R.id.order_esc:
			finish();
			break;
			case R.id.order_ok:
				sendDate();
				break;
		}
	}
}
