package com.teltalio.customer.enty;

/**
 * A phone top-up product (product code "4"); the list parses as Product.getProducts.
 */
public class PhoneRechargeProduct extends Product {
}
