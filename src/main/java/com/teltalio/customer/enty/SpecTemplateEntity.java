/*
 * Holds a spec name and its list of option strings, edited by index. The constructor seeds the
 * list with one empty entry, so a new template has size 1. toString joins the name and every entry
 * with commas. For example, name "Color" with entries "" and "Red" gives "Color,,Red".
 */
package com.teltalio.customer.enty;

import java.util.ArrayList;
import java.util.List;

public class SpecTemplateEntity {
	private String specName;
	private Object obj;
	private List<String> listClassity=new ArrayList<String>();
	public SpecTemplateEntity(){
		addClassity("");
	}
	public Object getObj() {
		return obj;
	}
	public void setObj(Object obj) {
		this.obj = obj;
	}
	
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public List<String> getListClassity() {
		return listClassity;
	}
	public void setListClassity(List<String> listClassity) {
		this.listClassity = listClassity;
	}
	public void addClassity(String classity){
		listClassity.add(classity);
	}
	/**
	 * Removes, then inserts at the same index, so position must be below the current size or the
	 * removal throws.
	 */
	public void replaceClassity(int position,String classity){
		deleClassity(position);
		listClassity.add(position, classity);
	}
	public String getClassity(int position){
		return listClassity.get(position);
	}
	public void deleClassity(int position){
		listClassity.remove(position);
	}
	
	@Override
	public String toString() {
		String str=specName;
		for (String s : listClassity) {
			str+=","+s;
		}
		return str;
	}
}
