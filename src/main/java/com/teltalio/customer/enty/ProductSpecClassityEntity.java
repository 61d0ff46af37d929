/*
 * Holds a product specification template: customer ID, template ID and name, and a list of Speces,
 * each with a name, an ID and a list of Values. parseJson builds templates from JSON,
 * Speces.getData checks one spec's name and values and joins them into a comma string, and
 * getDetails and getDetailsUpdate join the spec IDs with "|" and then append each stock entry. The
 * flags and the set array are only carried through getters and setters, and equals compares only
 * TemplateID.
 */
package com.teltalio.customer.enty;

import android.content.Context;

import com.teltalio.customer.R;
import com.teltalio.pay.http.PayException;
import com.teltalio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *商品分类
 */
public class ProductSpecClassityEntity implements Serializable{
    private String CustomerID;
    private String TemplateID;
    private String TemplateName;
    private List<Speces> speces;
    private boolean isDel=false;
	private ArrayList<ProductSpecEntity> stockList;
	/**
	 * One set of strings per slot, only stored and returned by this class.
	 */
	Set<String>[] set;
	boolean upDate=false;
	boolean upDateChange=false;
	/**
	 * Equal when TemplateID matches; o is cast without a type check, so it must be this class.
	 * TemplateID is "" from the no-arg constructor and comes from optString in parseJson, so it is
	 * not null on those paths.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null) {
			return false;
		}
		ProductSpecClassityEntity p = (ProductSpecClassityEntity)o;
		if(TemplateID.equals(p.getTemplateID())) {
			return true;
		}
		return false;
	}

	public boolean isUpDateChange() {
		return upDateChange;
	}

	public void setUpDateChange(boolean upDateChange) {
		this.upDateChange = upDateChange;
	}

	public Set<String>[] getSet() {
		return set;
	}

	public void setSet(Set<String>[] set) {
		this.set = set;
	}

	/**
	 * One specification with its name, ID and list of values, plus two UI flags that JSON parsing
	 * never sets.
	 */
	public static class Speces implements Serializable{
		private String Name;
        private String SpecID;
        List<Values> values;
		private boolean  isFocused;
		private boolean isOpenAll=false;
		public  boolean isFocused() {
			return isFocused;
		}
		public void setFocused(boolean isFocused) {
			this.isFocused = isFocused;
		}

		public boolean isOpenAll() {
			return isOpenAll;
		}

		public void setOpenAll(boolean isOpenAll) {
			this.isOpenAll = isOpenAll;
		}
		/**
		 * Starts with one blank Values entry; parseSpeces replaces the list with the parsed one,
		 * or with null when "Values" is missing.
		 */
		public Speces() {
        	values=new ArrayList<Values>();
            values.add(new Values());
        }
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getSpecID() {
			return SpecID;
		}
		public void setSpecID(String specID) {
			SpecID = specID;
		}
		public List<Values> getValues() {
			return values;
		}
		public void setValues(List<Values> values) {
			this.values = values;
		}

		public void addClassity(Values classity) {
			values.add(classity);
		}

		/**
		 * Sets the text of the value at position; a position outside the list throws
		 * IndexOutOfBoundsException from get.
		 */
		public void replaceClassity(int position,String classity) {
			getClassity(position).setValue(classity);
		}
		public Values getClassity(int position) {
			return (Values) values.get(position);
		}
		
		public void deleClassity(int position) {
			values.remove(position);
		}
		
		/**
		 * Name followed by each value, comma-separated; e.g. "Color" with "Red" and "Blue" gives
		 * "Color,Red,Blue".
		 */
		@Override
		public String toString() {
			String str=Name;
			for(Values element:values) {
				str=str+","+element.getValue();
			}
			return str;
		}
		
		/**
		 * Validates in order: the name, then that at least one value exists, then each value for
		 * emptiness and duplicates, and last the special characters. position is zero-based and is
		 * shown to the user plus one.
		 */
		public String getData(Context context,int position) throws PayException {
			String str=Name;
			String regEx = "[~!@#$%^&*<>]"; 
	        Pattern pp = Pattern.compile(regEx);
	        if (StringUtil.isEmpty(Name)) {
	        	String s = context.getString(R.string.text_exception_spec_name);
	        	throw new PayException(String.format(s, position+1));
			}
	        // A null values list counts as zero and fails the same check as an empty one.
	        int  size=values==null?0:values.size();
	        if(size<1) {
	        	throw new PayException("规格值不能为空");
	        }
	        Set<String> setList = new HashSet<String>();
	        for(int i=0;i<size;i++) {
	        	Values element = (Values) values.get(i);
	        	String vStr = element.getValue();
	        	if(StringUtil.isEmpty(vStr)) {
	        		String s = context.getString(R.string.text_exception_spec_value);
	        		throw new PayException(String.format(s, position+1,i+1));
				}
	        	// Duplicates are compared after trimming, so "S" and " S " clash, but the
	        	// untrimmed text is what gets appended to the result.
	        	vStr=vStr.trim();
	        	if (setList.contains(vStr)) {
				 	throw new PayException("规格值不可以重复！");
				}
				setList.add(vStr);
	        	str=str+","+element.getValue();
	        }
	        // The special-character check covers the whole joined string, name included, and runs
	        // only after all values pass, so emptiness and duplicate errors are reported first.
	        Matcher mm = pp .matcher(str);
	        if (mm.find()) {
	        	throw new PayException(context.getString(R.string.text_exception_spec_teshu));
	        }

			return str;
		}
    }
	
	
	 /**
	  * Returns null for null input; speces becomes null when "Speces" is missing, because
	  * optJSONArray returns null.
	  */
	 public static ProductSpecClassityEntity parseJson(JSONObject jObject) {
        if (jObject == null) {
			return  null;
		}
        ProductSpecClassityEntity entity = new ProductSpecClassityEntity();
        entity.CustomerID=jObject.optString("CustomerID");
        entity.TemplateID= jObject.optString("TemplateID");
        entity.TemplateName=jObject.optString("TemplateName");
        entity.speces=parseSpeces(jObject.optJSONArray("Speces"));

		return entity;
	}
	 
	 /**
	  * Unlike the single-object version, an empty array gives an empty list; a non-object element
	  * adds a null entry.
	  */
	 public static List<ProductSpecClassityEntity> parseJson(JSONArray jArray) {
	        if (jArray == null) {
				return  null;
			}
	        List<ProductSpecClassityEntity> list = new ArrayList<ProductSpecClassityEntity>();
	        for (int i = 0; i < jArray.length(); i++) {
	        	JSONObject jObject = jArray.optJSONObject(i);
		        list.add(parseJson(jObject));
			}
			return list;
		}
	 
	 /**
	  * Returns null for a null array; otherwise each element's fields are read from it as an
	  * object.
	  */
	 public  static  List<Speces> parseSpeces(JSONArray jArray){

	        if (jArray == null) {
			return  null;
	        }
	        List<Speces> list = new ArrayList<Speces>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.optJSONObject(i);
				Speces entity = new Speces();
				entity.Name=jObject.optString("Name");
				entity.SpecID=jObject.optString("SpecID");
				// Replaces the blank value seeded by the Speces constructor.
				entity.values=parseValues(jObject.optJSONArray("Values"));
				list.add(entity);
			}
			
			return list;
		}
	 private static List<Values> parseValues(JSONArray jArray) {
	        if (jArray == null) {
			return  null;
	        }
	        List<Values> list = new ArrayList<Values>();
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = jArray.optJSONObject(i);
				Values entity = new Values();
				entity.setSpecValueID( jObject.optString("SpecValueID"));
				entity.setValue(jObject.optString("Value"));
				list.add(entity);
			}
		
			return list;
		}
	 
	 
	 /**
	  * Returns "" when stockList is null or empty. Otherwise joins the spec IDs with "|" and
	  * appends "&" plus each stock entry's getData(); e.g. spec IDs 3 and 5 with entries a and b
	  * give "3|5&a&b".
	  */
	 public String getDetails() {
		 String str="";
	     if (stockList != null&&!stockList.isEmpty()) {
	    	 // Reset to null so the first spec ID replaces it instead of following a separator.
	    	 str= null;
	    	 for(Speces elems:speces) {
	    		 if(StringUtil.isEmpty(str)) {
	    			 str=elems.getSpecID();
	    		 }else {
	    			 str=(str+"|"+elems.getSpecID());
	    		 }
	    	 }
	    	 int size=stockList.size();
	    	 for(int i=0;i<size;i++) {
	    		 ProductSpecEntity entity = (ProductSpecEntity) stockList.get(i);
	    		 str=str+"&"+entity.getData();
	    	 }
		}
			return str;
			
		}
	 
	 /**
	  * Same layout as getDetails, but each stock entry contributes getValueData(); the two
	  * prefixes must stay in step.
	  */
	 public String getDetailsUpdate() {//修改获取参数
		 String str="";
	     if (stockList != null&&!stockList.isEmpty()) {
	    	 str= null;
	    	 for(Speces elems:speces) {
	    		 if(StringUtil.isEmpty(str)) {
	    			 str=elems.getSpecID();
	    		 }else {
	    			 str=(str+"|"+elems.getSpecID());
	    		 }
	    	 }
	    	 int size=stockList.size();
	    	 for(int i=0;i<size;i++) {
	    		 ProductSpecEntity entity = (ProductSpecEntity) stockList.get(i);
	    		 str=str+"&"+entity.getValueData();
	    	 }
		}
			return str;
			
		}


	public boolean isUpDate() {
		return upDate;
	}

	public void setUpDate(boolean upDate) {
		this.upDate = upDate;
	}

	public ArrayList<ProductSpecEntity> getStockList() {
		return stockList;
	}

	public void setStockList(ArrayList<ProductSpecEntity> stockList) {
		this.stockList = stockList;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public String getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}

	public String getTemplateID() {
		return TemplateID;
	}

	public void setTemplateID(String templateID) {
		TemplateID = templateID;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

	public List<Speces> getSpeces() {
		return speces;
	}

	public void setSpeces(List<Speces> speces) {
		this.speces = speces;
	}

	/**
	 * TemplateID starts as "" so equals can compare a new entity without meeting a null
	 * TemplateID.
	 */
	public ProductSpecClassityEntity() {
		super();
		TemplateID="";
	}
}
