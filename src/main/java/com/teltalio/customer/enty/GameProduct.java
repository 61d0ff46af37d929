package com.teltalio.customer.enty;

/**
 * A game top-up product (product code "3"); the list parses as Product.getProducts.
 */
public class GameProduct extends Product {
}
