/*
 * Callback for product cells, with one method each for opening an item, adding it to the cart and
 * a "more" action.
 */
package com.teltalio.customer.mall.product.preview;

public interface ProductItemClickListener {
	public void onItemClick(Object object);
	public void onAddCart(Object object);
	public void onMoreClick(Object object);
}
