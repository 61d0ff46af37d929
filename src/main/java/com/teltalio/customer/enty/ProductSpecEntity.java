/*
 * Holds one product spec combination: a list of Values plus price and stock strings. It renders
 * the combination in three string forms. The Parcel constructor reads price, then stock, then the
 * list, so the writer must use that same order.
 */
package com.teltalio.customer.enty;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductSpecEntity implements Serializable{
	private List<Values> value=new ArrayList<Values>();
	
	
	private String price;
	private String stock;
	public ProductSpecEntity(){}
	public ProductSpecEntity(Parcel parcel) {
		this.price=parcel.readString();
		this.stock=parcel.readString();
		parcel.readList(value, Values.class.getClassLoader());
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public List<Values> getValue() {
		return value;
	}
	public void setValue(List<Values> value) {
		this.value = value;
	}
	public void addValue(Values value){
		this.value.add(value);
	}
	/**
	 * Replaces the element at positon if one exists, otherwise inserts there. For example, with
	 * size 2, position 1 swaps the second item and position 2 appends. A position above size makes
	 * add throw IndexOutOfBoundsException.
	 */
	public void addValue(int positon,Values value){
		if(positon<this.value.size())this.value.remove(positon);
		this.value.add(positon,value);
	}
	
	/**
	 * The copy gets its own list, so adding or removing there leaves the source list alone, but
	 * both lists hold the same Values objects.
	 */
	public static ProductSpecEntity copyFrom(ProductSpecEntity entity){
		ProductSpecEntity data=new ProductSpecEntity();
		data.value.addAll(entity.getValue());
		data.price=entity.getPrice();
		data.stock=entity.getStock();
		return data;
	}
	@Override
	public String toString() {
		Values v;
		String str="";
		for (int i = 0; i < value.size(); i++) {
			v=value.get(i);
			if(i==0)str=""+"\""+v.getValue()+"\"";
			else str+="+"+"\""+v.getValue()+"\"";
		}
		return str;
	}
	/**
	 * Joins spec value IDs with "|", then appends stock, price and "-1". For example, IDs "a" and
	 * "b", stock "5" and price "9" give "a|b|5|9|-1". An empty list yields "|5|9|-1".
	 */
	public String getData(){
		Values v;
		String str="";
		for (int i = 0; i < value.size(); i++) {
			v=value.get(i);
			if(i==0)str=v.getSpecValueID();
			else str+="|"+v.getSpecValueID();
		}
		str+="|"+stock+"|"+price+"|-1";
		return str;
	}
	/**
	 * Same layout as getData, but it uses the display values and ends in "|0" instead of "-1".
	 */
	public String getValueData(){
		Values v;
		String str="";
		for (int i = 0; i < value.size(); i++) {
			v=value.get(i);
			if(i==0)str=v.getValue();
			else str+="|"+v.getValue();
		}
		str+="|"+stock+"|"+price+"|0";
		return str;
	}

}
