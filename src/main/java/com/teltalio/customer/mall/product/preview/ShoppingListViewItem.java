/*
 * Builds shopping-list product views entirely in code, with no XML layouts. Each cell builder
 * (getOne, getTwo, getThree) creates a ProductViewHolder, stores every child view it makes in the
 * holder's fields, and sets the holder as the returned root view's tag, so an adapter can bind
 * text and images later without calling findViewById. The row builders place several cells side by
 * side in a RelativeLayout, giving cell i the id i+1 so each cell can be anchored to the right of
 * the one before it. They tag the row with an array of the cell holders in column order. When one
 * product per row is requested, getProductItemView returns a single getOne cell instead, tagged
 * with its own holder rather than an array.
 */
package com.teltalio.customer.mall.product.preview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.R;

/**
 * 购物的列表的子视图
 */
public class ShoppingListViewItem {
	/**
	 * Builds a row of lenth list-style cells, each width/3 wide. The holder array has three slots,
	 * so lenth must be at most 3; when lenth is less than 3, the unused slots stay null.
	 */
	public  static View getProductItemView1(Context context,int width,int lenth) {
		  RelativeLayout item=new RelativeLayout(context);
		  AbsListView.LayoutParams paramsFrame = new AbsListView.LayoutParams(width,-2);
		  ProductViewHolder[] Tag=new ProductViewHolder[3];
		for (int i=0;i<lenth;i++) {
			View productItemt=getOne(context,(width/3));
			// getOne returns AbsListView params, which carry no RelativeLayout rules, so the width
			// and height are copied into RelativeLayout params before the position rules are
			// added.
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(productItemt.getLayoutParams());
			productItemt.setLayoutParams(params);

			switch (i) {
				case 0:

					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					break;
				case 1:
				case 2:
					// Cell i has id i+1, so anchoring to id i places it after the previous cell.
					// For example, i=2 gets id 3 and sits right of id 2, the second cell.
					params.addRule(RelativeLayout.RIGHT_OF,i);
					params.addRule(RelativeLayout.ALIGN_TOP,i);
					break;
			}
			// Ids start at 1 because RelativeLayout treats a rule value of 0 as having no anchor,
			// so a cell with id 0 could not be referenced by the RIGHT_OF rule of the next cell.
			productItemt.setId(i+1);
			item.addView(productItemt);
			Tag[i]= (ProductViewHolder) productItemt.getTag();
		}
		item.setTag(Tag);
		item.setLayoutParams(paramsFrame);
		return item;
	}
	/**
	 * Chooses the cell style by pcounts. A value of 1 gives one full-width getOne cell, 2 gives
	 * two getTwo cells with a gap between them, and any other value gives getThree cells, each
	 * width/3 wide with no gap. For multi-cell rows, the tag is an array of pcounts holders.
	 */
	public  static ViewGroup getProductItemView(Context context,int width,int pcounts) {
		ViewGroup item;
		if(pcounts==1){
			// The cast holds because getOne returns a LinearLayout. The row keeps getOne's
			// AbsListView params, and its tag is a single holder, not an array.
			item=(ViewGroup) getOne(context,width);
		}else{
			item=new RelativeLayout(context);
			// The height of 0 is only a placeholder; it is replaced by the cells' height once they
			// are built.
			AbsListView.LayoutParams paramsFrame = new AbsListView.LayoutParams(width,0);
			  int itemWidth=0;
			  int padding=0;
			  ProductViewHolder[] Tag=new ProductViewHolder[pcounts];
			  int itemHeight=0;
			for (int i=0;i<pcounts;i++) {
				View productItemt;
				RelativeLayout.LayoutParams params;
				if(pcounts==2){
					// The width is computed only on the first pass and then reused for every cell.
					// For example, width 1000 gives padding 1000/100=10 and itemWidth
					// (1000-10)/2=495, so 495+10+495 fills exactly 1000.
					if(itemWidth==0){
						itemWidth=width/100;
						padding=itemWidth;
						itemWidth=(width-padding)/2;

					}
					productItemt=getTwo(context,itemWidth);
					// getTwo sets RelativeLayout params on its root, so this cast holds, and the
					// rules below modify that same params object.
					params=(RelativeLayout.LayoutParams) productItemt.getLayoutParams();
				}else{
					if(itemWidth==0){
						// Padding stays 0 in this branch, so three-column cells touch. For
						// example, width 900 gives three cells of 300.
						itemWidth=width/3;
					}
					productItemt=getThree(context,itemWidth);
					params=(RelativeLayout.LayoutParams) productItemt.getLayoutParams();
				}
				// Every cell in the row comes from the same builder with the same width, so the
				// last cell's height stands for the row. getTwo cells are square (itemWidth tall),
				// while getThree cells report -2 (wrap content).
				itemHeight=params.height;
				switch (i) {
					case 0:

						params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						break;
					default:
						params.addRule(RelativeLayout.RIGHT_OF,i);
						params.addRule(RelativeLayout.ALIGN_TOP,i);
						// Only cells after the first get the left gap, which is why exactly one
						// padding fits between two columns.
						params.setMargins(padding,0,0,0);
						break;
				}
				productItemt.setId(i+1);
				item.addView(productItemt);
				Tag[i]= (ProductViewHolder) productItemt.getTag();
			}
			// The row's list params take the cell height measured above, replacing the 0
			// placeholder.
			paramsFrame.height=itemHeight;
			item.setTag(Tag);
			item.setBackgroundColor(Color.TRANSPARENT);
			item.setLayoutParams(paramsFrame);
		}
		return (ViewGroup)item;
	}
	/**添加布局*/
	 public static View getThree(Context context,int with){
		ProductViewHolder holder= new ProductViewHolder();
		holder.mainreout=new RelativeLayout(context);
		// -2 is WRAP_CONTENT, so the cell's height follows its content: the square image area
		// while the detail panel is hidden.
		RelativeLayout.LayoutParams paramsFrame = new RelativeLayout.LayoutParams(with,-2);
		holder.mainreout.setLayoutParams(paramsFrame );
		holder.mainreout.setBackgroundColor(Color.parseColor("#ffffff"));
		LinearLayout.LayoutParams paramslout=new LinearLayout.LayoutParams(-1,-2);
		LinearLayout tr0 =new LinearLayout(context);
		tr0.setOrientation(LinearLayout.VERTICAL);
		tr0.setGravity(Gravity.RIGHT);
		RelativeLayout reLayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsvrereLayout = new RelativeLayout.LayoutParams(with,with);
		reLayout.setLayoutParams(paramsvrereLayout);


		RelativeLayout.LayoutParams paramsvImg=new RelativeLayout.LayoutParams(with, with);
		paramsvImg.setMargins(4,4,4,4);
		holder.facePhoto=new ImageView(context);
   		holder.facePhoto.setLayoutParams(paramsvImg);
		holder.facePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.facePhoto.setImageResource(R.drawable.shopping_default_img);
		reLayout.addView(holder.facePhoto);
		RelativeLayout relativeLayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsvrelativeLayout=new RelativeLayout.LayoutParams(-1,-2);
		// ALIGN_PARENT_BOTTOM inside the square reLayout makes the price bar overlap the lower
		// edge of the image instead of sitting below it.
		paramsvrelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.bottom= relativeLayout;

		relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shoppingitem_down_bj));
		relativeLayout.setLayoutParams(paramsvrelativeLayout);
		RelativeLayout.LayoutParams
				paramsvtext=new RelativeLayout.LayoutParams(-1,-2);
		paramsvtext.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsvtext.setMargins(6,0,0,0);
		holder.moreInfoPrce= new TextView(context);
		holder.moreInfoPrce.setPadding(10,0,0,0);
		holder.moreInfoPrce.setTextColor(Color.RED);
		holder.moreInfoPrce.setTextSize(14);
		holder.moreInfoPrce.setGravity(Gravity.LEFT);
		holder.moreInfoPrce.setLayoutParams(paramsvtext);
		relativeLayout.addView(holder.moreInfoPrce);
		RelativeLayout.LayoutParams paramsv3=new RelativeLayout.LayoutParams(-2, -2);
		// The more button is pinned to the right end of the price bar, and the price text fills
		// from the left.
		paramsv3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsv3.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.moreBtn=new ImageView(context);
		paramsv3.setMargins(0,0,12,0);
		holder.moreBtn
				.setImageResource(R.drawable.shopping_item_more);

		holder.moreBtn.setLayoutParams(paramsv3);
		relativeLayout.addView(holder.moreBtn);
		reLayout.addView(relativeLayout);
		tr0.addView(reLayout);
		holder.moreInfo=new RelativeLayout(context);
		// The panel is with/2 tall and bottom-aligned in the root, so when it is shown it covers
		// the lower half of the image area. For example, with 300 gives a panel 150 tall.
		RelativeLayout.LayoutParams params_yincang = new RelativeLayout.LayoutParams(-1,with/2);
		holder.moreInfo.setBackgroundResource(R.drawable.shopping_item_bj_list);
		params_yincang.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.moreInfo.setLayoutParams(params_yincang);
		holder.address = new TextView(context);
		// The address has no rules, so it sits at the panel's top-left, and at most four lines
		// show before the text is cut off with an ellipsis.
		holder.address.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		holder.address.setTextColor(Color.parseColor("#292e31"));
		holder.address.setTextSize(12);
		holder.address.setMaxLines(4);
		holder.address.setEllipsize(TextUtils.TruncateAt.END);
		holder.moreInfo.addView(holder.address);

		holder.total_amount_tv = new TextView(context);
		RelativeLayout.LayoutParams total_amountparams = new RelativeLayout.LayoutParams(
				-2, -2);
		total_amountparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		total_amountparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		total_amountparams.setMargins( 4, 0, 0, 4);
		holder.total_amount_tv.setTextSize(12);
		holder.total_amount_tv.setTextColor(Color.parseColor("#6c6c6c"));
		holder.total_amount_tv.setLayoutParams(total_amountparams);
		holder.moreInfo.addView(holder.total_amount_tv);

		holder.total_amount = new TextView(context);
		RelativeLayout.LayoutParams totalparams = new RelativeLayout.LayoutParams(
				-2, -2);
		totalparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		totalparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		totalparams.setMargins(0,0,0,4);
		holder.total_amount.setTextSize(10);
		holder.total_amount.setTextColor(Color.parseColor("#cd0000"));
		holder.total_amount.setLayoutParams(totalparams);
		holder.moreInfo.addView(holder.total_amount);

		RelativeLayout.LayoutParams gouwuche = new RelativeLayout.LayoutParams(
				-2, -2);
		gouwuche.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gouwuche.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.cartIv = new ImageView(context);
		gouwuche.setMargins(0,0,2,0);
		holder.cartIv.setImageResource(R.drawable.shopping_item_cart);
		holder.cartIv.setLayoutParams(gouwuche);
		holder.moreInfo.addView(holder.cartIv);



		// The panel starts hidden, so the cell initially shows only the image and the price bar.
		holder.moreInfo.setVisibility(View.GONE);
		tr0.setLayoutParams(paramslout);

		holder.mainreout.addView(tr0);
		holder.mainreout.addView(holder.moreInfo);
		// The holder tag is what getProductItemView reads back to build its holder array.
		holder.mainreout.setTag(holder);
		return holder.mainreout;
	}
	/**购物列表的单行视图*/
	 public static View getOne(Context context,int width) {

		ProductViewHolder holder = new ProductViewHolder();
		 LinearLayout.LayoutParams paramslout;
		holder.mainListLout=new LinearLayout(context);
		AbsListView.LayoutParams mainParams = new AbsListView.LayoutParams(width, -2);
		holder.mainListLout.setOrientation(LinearLayout.HORIZONTAL);
		holder.mainListLout.setBackgroundColor(context.getResources().getColor(R.color.white));
		holder.mainListLout.setLayoutParams(mainParams);
		holder.mainListLout.setGravity(Gravity.CENTER_VERTICAL);
		holder.facePhoto = new ImageView(context);
		int imgwith=width/3;
		// Integer division runs before the multiplication. For example, width 910 gives imgwith
		// 303, and the image is 303 by 303/5*4 = 60*4 = 240.
		paramslout = new LinearLayout.LayoutParams(imgwith,imgwith/5*4);
		// The two gravity constants use separate bits, so adding them equals OR-ing them, which
		// centers the image on both axes.
		paramslout.gravity=Gravity.CENTER_HORIZONTAL+Gravity.CENTER_VERTICAL;
		paramslout.setMargins(6,0,6,0);
		holder.facePhoto.setLayoutParams(paramslout);
		holder.facePhoto.setImageResource(R.drawable.shopping_default_img);
		holder.facePhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		holder.mainListLout.addView(holder.facePhoto);

		RelativeLayout  maininforeout=new RelativeLayout(context);
		// This RelativeLayout holds both the info column and the detail panel, so the panel can be
		// stacked over the column when shown.
		RelativeLayout.LayoutParams mianreout=new RelativeLayout.LayoutParams(width-imgwith,-1);
		maininforeout.setBackgroundColor(context.getResources().getColor(R.color.white));
		maininforeout.setLayoutParams(mianreout);
		holder.mainInforeLout=new LinearLayout(context);
		LinearLayout.LayoutParams main_rout_Params=new LinearLayout.LayoutParams(width-imgwith,-1);
		holder.mainInforeLout.setPadding(12,13,16,10);
		holder.mainInforeLout.setOrientation(LinearLayout.VERTICAL);
		holder.mainInforeLout.setBackgroundColor(context.getResources().getColor(R.color.white));
		holder.mainInforeLout.setLayoutParams(main_rout_Params);
		holder.pname = new TextView(context);
		RelativeLayout.LayoutParams title_Params = new RelativeLayout.LayoutParams(-1, -2);
		holder.pname.setLayoutParams(title_Params);
		holder.pname.setTextSize(14);
		holder.pname.setTextColor(Color.parseColor("#1b2125"));
		holder.pname.setEllipsize(TextUtils.TruncateAt.END);
		holder.pname.setMaxLines(1);
		holder.mainInforeLout.addView(holder.pname);
		LinearLayout  wLayout=new LinearLayout(context);
		LinearLayout.LayoutParams
		wLayoutParams=new LinearLayout.LayoutParams(-2,-2);
		wLayout.setOrientation(LinearLayout.HORIZONTAL);
		wLayoutParams.setMargins(0,15,0,0);
		wLayout.setLayoutParams(wLayoutParams);
		holder.saleCount = new TextView(context);
		LinearLayout.LayoutParams saleCountParams = new LinearLayout.LayoutParams(-2, -2);
		holder.saleCount.setLayoutParams(saleCountParams);
		holder.saleCount.setTextColor(Color.parseColor("#929292"));
		holder.saleCount.setTextSize(12);
		wLayout.addView(holder.saleCount);
		holder.distance = new TextView(context);
		LinearLayout.LayoutParams distanceParams = new LinearLayout.LayoutParams(-2, -2);
		distanceParams.setMargins(12,0,0,0);
		holder.distance.setLayoutParams(distanceParams);
		holder.distance.setTextColor(Color.parseColor("#929292"));
		holder.distance.setTextSize(12);
		wLayout.addView(holder.distance);
		holder.mainInforeLout.addView(wLayout);
		LinearLayout linelout=new LinearLayout(context);
		// The zero-height spacer with weight 1 takes up all the leftover height, pushing the price
		// row and the divider to the bottom of the column.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1,0,1.0f);
		linelout.setLayoutParams(lineParams);
		holder.mainInforeLout.addView(linelout);

		holder.itemreout=new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(-1,-2);
		holder.itemreout.setOrientation(LinearLayout.HORIZONTAL);
		holder.itemreout.setGravity(Gravity.CENTER_VERTICAL);
		holder.itemreout.setLayoutParams(layoutParams);
		TextView tubiao = new TextView(context);
		LinearLayout.LayoutParams tubiaoParams = new LinearLayout.LayoutParams(-2, -2);
		tubiao.setLayoutParams(tubiaoParams);
		tubiao.setTextColor(Color.parseColor("#cd0000"));
		tubiao.setTextSize(10);
		// The currency sign is fixed text, so binding code only needs to set the number in price.
		tubiao.setText("￥");
		holder.itemreout.addView(tubiao);

		holder.price = new TextView(context);
	    LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(-2, -2);
		holder.price.setLayoutParams(priceParams);
		holder.price.setTextColor(Color.parseColor("#cd0000"));
		holder.price.setTextSize(16);
		holder.itemreout.addView(holder.price);
		holder.ExpressCost = new TextView(context);
		// Zero width with weight 1 lets the shipping text take the space left in the row, keeping
		// moreBtn at the far right.
		LinearLayout.LayoutParams ExpressCostParams = new LinearLayout.LayoutParams(0,-2,1.0f);
		ExpressCostParams.setMargins(12, 0, 0, 0);
		holder.ExpressCost.setLayoutParams(ExpressCostParams);
		holder.ExpressCost.setTextColor(Color.parseColor("#8b8b8b"));
		holder.ExpressCost.setTextSize(12);
		holder.itemreout.addView(holder.ExpressCost);
		holder.moreBtn=new ImageView(context);
		LinearLayout.LayoutParams paramsv3=new LinearLayout.LayoutParams(-2, -2);
		paramsv3.setMargins(6, 0, 13,0);
		holder.moreBtn.setLayoutParams(paramsv3);
		holder.moreBtn
				.setImageResource(R.drawable.shopping_item_more);
		holder.itemreout.addView(holder.moreBtn);
		holder.mainInforeLout.addView(holder.itemreout);
		View  viewlins=new View(context);
		// A full-width, 1-pixel-high view acts as the divider line under the price row.
		viewlins.setLayoutParams(new ViewGroup.LayoutParams(-1,1));
		viewlins.setBackgroundColor(Color.parseColor("#c4c4c4"));
		holder.mainInforeLout.addView(viewlins);
		maininforeout.addView(holder.mainInforeLout);

		holder.moreInfo=new RelativeLayout(context);
		// MATCH_PARENT in both directions makes the panel cover the whole info column when it is
		// made visible.
		RelativeLayout.LayoutParams params_yincang = new RelativeLayout.LayoutParams(-1,-1);
		holder.moreInfo.setBackgroundResource(R.drawable.shopping_item_bj_list);
		holder.moreInfo.setPadding(13,13,13,10);
		params_yincang.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.moreInfo.setLayoutParams(params_yincang);
		holder.address = new TextView(context);
		holder.address.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		holder.address.setTextColor(Color.parseColor("#292e31"));
		holder.address.setTextSize(13);
		holder.address.setText("");
		holder.address.setMaxLines(4);
		holder.address.setEllipsize(TextUtils.TruncateAt.END);
		holder.moreInfo.addView(holder.address);
		LinearLayout

				layoutdown=new LinearLayout(context);
		RelativeLayout.LayoutParams paramsDOWN = new RelativeLayout.LayoutParams(-1,
				-2);
		paramsDOWN.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsDOWN.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The right margin is 12+12=24, so the bottom strip ends 24 pixels short of the panel's
		// right edge.
		paramsDOWN.setMargins(12, 0, 12+12, 0);
		layoutdown.setGravity(Gravity.BOTTOM);
		layoutdown.setOrientation(LinearLayout.HORIZONTAL);
		layoutdown.setLayoutParams(paramsDOWN);
		holder.total_amount_tv = new TextView(context);
		RelativeLayout.LayoutParams total_amountparams = new RelativeLayout.LayoutParams(
				-2, -2);
		total_amountparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		total_amountparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		total_amountparams.setMargins( 13, 0, 0, 4);
		holder.total_amount_tv.setTextSize(10);
		holder.total_amount_tv.setTextColor(Color.parseColor("#6c6c6c"));
		holder.total_amount_tv.setLayoutParams(total_amountparams);
		layoutdown.addView(holder.total_amount_tv);

		holder.total_amount = new TextView(context);
		// With weight 1, the amount text fills the space between the leading label and the cart
		// icon, keeping the icon at the right end of the strip.
		LinearLayout.LayoutParams totalparams = new LinearLayout.LayoutParams(0,
				-2,1.0f);
		totalparams.setMargins(0,0,0,4);
		holder.total_amount.setText("");
		holder.total_amount.setTextSize(13);
		holder.total_amount.setTextColor(Color.parseColor("#cd0000"));
		holder.total_amount.setLayoutParams(totalparams);
		layoutdown.addView(holder.total_amount);
		RelativeLayout.LayoutParams gouwuche = new RelativeLayout.LayoutParams(
				-2, -2);
		gouwuche.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gouwuche.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		holder.cartIv = new ImageView(context);
		gouwuche.setMargins(0,0,2,0);
		holder.cartIv.setImageResource(R.drawable.shopping_item_cart);
		holder.cartIv.setLayoutParams(gouwuche);
		layoutdown.addView(holder.cartIv);
		holder.moreInfo.addView(layoutdown);

		// The panel starts hidden, so the row first shows the info column.
		holder.moreInfo.setVisibility(View.GONE);
		maininforeout.addView(holder.moreInfo);
		holder.mainListLout.addView(maininforeout);
		// The root LinearLayout carries the holder, and it is also the view that
		// getProductItemView returns for single-column rows.
		holder.mainListLout.setTag(holder);
		return holder.mainListLout;
	}
	/**两列布局的商品视图*/
	 public static View getTwo(Context context,int with) {
		ProductViewHolder viewHolder = new ProductViewHolder();
		RelativeLayout item = new RelativeLayout(context);
		ImageView icon;
		RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(with,with);
		item.setBackgroundColor(Color.WHITE);
		item.setLayoutParams(itemParams);
		int id = 1;
		icon = new ImageView(context);
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		icon.setLayoutParams(new RelativeLayout.LayoutParams(with, with));
		icon.setImageResource(R.drawable.shopping_default_img);
		item.setId(id++);
		item.addView(icon);
		viewHolder.facePhoto = icon;
		// The bar height scales as 80/358 of the width. For example, with 358 gives 80, and with
		// 495 gives 39600/358 = 110.
		int titieheight=(with*80)/358;
		 RelativeLayout titleReout=new RelativeLayout(context);
		// An alpha of 128 makes the light grey bar about half transparent over the image.
		titleReout.setBackgroundColor(Color.argb(128,248,248,248));
		RelativeLayout.LayoutParams titleReoutParams=new RelativeLayout.LayoutParams(with,(titieheight));
		titleReoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleReout.setLayoutParams(titleReoutParams);
		titleReout.setId(id++);
		TextView titleTV = new TextView(context);
		RelativeLayout.LayoutParams titleTVParams = new RelativeLayout.LayoutParams(with, (titieheight / 2));
		// The side margins are with/20 each. For example, with 495 gives 24 on each side.
		titleTVParams.setMargins(with / 20, 0, with / 20, 0);
		// The name, price and count texts are placeholders shown until the adapter binds real
		// values.
		titleTV.setText("商品名称");
		titleTV.setGravity(Gravity.CENTER_VERTICAL);
		titleTV.setLayoutParams(titleTVParams);
		titleTV.setId(id++);
		titleTV.setTextColor(Color.BLACK);
		titleTV.setSingleLine();
		titleTV.setTextSize(14);
		titleReout.addView(titleTV);
		viewHolder.pname=titleTV;
		TextView priceTv=new TextView(context);
		// The price and the count each take half of the width left after both side margins. For
		// example, with 495 gives (495-48)/2 = 223.
		RelativeLayout.LayoutParams priceTVParams = new RelativeLayout.LayoutParams((with - (with / 20*2))/2, (titieheight / 2));
		// Id 3 is the name, so the price starts under it at the same left edge.
		priceTVParams.addRule(RelativeLayout.ALIGN_LEFT,3);
		priceTVParams.addRule(RelativeLayout.BELOW,3);
		priceTv.setLayoutParams(priceTVParams);
		priceTv.setGravity(Gravity.CENTER_VERTICAL);
		priceTv.setTextColor(Color.rgb(205,0,0));
		priceTv.setText("￥ 1499");
		priceTv.setId(id++);
		priceTv.setTextSize(13);
		titleReout.addView(priceTv);
		viewHolder.price=priceTv;
		TextView countTv=new TextView(context);
		RelativeLayout.LayoutParams countTVParams = new RelativeLayout.LayoutParams((with - (with / 20*2))/2, (titieheight / 2));
		// The count sits right of the price (id 4), in the same vertical band, with its right edge
		// aligned to the name's right edge.
		countTVParams.addRule(RelativeLayout.ALIGN_RIGHT,3);
		countTVParams.addRule(RelativeLayout.RIGHT_OF,4);
		countTVParams.addRule(RelativeLayout.ALIGN_BOTTOM,4);
		countTVParams.addRule(RelativeLayout.ALIGN_TOP,4);

		countTv.setLayoutParams(countTVParams);
		countTv.setGravity(Gravity.CENTER_VERTICAL+Gravity.RIGHT);
		countTv.setTextColor(Color.rgb(111,111,111));
		countTv.setId(id++);
		countTv.setTextSize(12);
		countTv.setSingleLine();
		countTv.setText("0人已买");
		titleReout.addView(countTv);
		item.addView(titleReout);
		viewHolder.saleCount=countTv;
		viewHolder.mainreout=item;
		// The tag carries the holder, which getProductItemView collects into the row's holder
		// array.
		item.setTag(viewHolder);
		return item;
	}
}
