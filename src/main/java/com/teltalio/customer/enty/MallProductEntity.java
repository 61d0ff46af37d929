/*
 * Parses a product-list JSON response into a list of product entries. getMallProductEntityAll
 * reads the shared "FacePhotoPath" once from the top-level object, stamps it on every product,
 * then copies each product object's keys into string fields. Prices, counts and times stay as
 * received text. The face photo getter does not return the stored name directly; it passes it
 * through MallDefine.Photo.getPhoto for the List photo type.
 */
package com.teltalio.customer.enty;

import com.teltalio.systemdefine.MallDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallProductEntity {
    private String productID;
    private String ProductName;
    private String ProductIntro;
    private String ProductPhotoNames;
    private String Price;
    private String MemberPrice;
    private String SaledCount;
    private String SaleAbleCount;
    private String TotalCount;
    private String Status;
    private String EntryTime;
    private String ExpressCost;
    private String ExpressAmount;
    private String ProductPhotoDir;
    private String FacePhoto;
    private String ProductAddress;
    /**
     * Copied from the response's top-level object, not from the product's own object, so all
     * products from one call share the same value.
     */
    private String FacePhotoPath;

    /**
     * Returns an empty list, never null, when jsonObject is null or has no "Products" array; a
     * missing FacePhotoPath becomes "". Elements of Products must be JSON objects, because
     * optJSONObject gives null for anything else and the following optString calls need an object.
     * For example, {"FacePhotoPath":"p","Products":[{"ProductID":"1"},{"ProductID":"2"}]} yields
     * two entries, both with FacePhotoPath "p".
     */
    public static ArrayList<MallProductEntity> getMallProductEntityAll(JSONObject jsonObject) {
        ArrayList<MallProductEntity> list = new ArrayList<MallProductEntity>();
        if (jsonObject != null) {
            // Read before the loop because this value sits beside the Products array, not inside
            // each product.
            String fpp = jsonObject.optString("FacePhotoPath");
            JSONArray jArr = jsonObject.optJSONArray("Products");
            if (jArr != null) {
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject obj = jArr.optJSONObject(i);
                    MallProductEntity entity = new MallProductEntity();

                    entity.FacePhotoPath = fpp;

                    entity.productID = obj.optString("ProductID");
                    entity.ProductName = obj.optString("ProductName");
                    entity.ProductIntro = obj.optString("ProductIntro");
                    entity.ProductPhotoNames = obj.optString("ProductPhotoNames");
                    // Price and MemberPrice stay strings, and an absent key gives "". Parse and
                    // check them before doing arithmetic.
                    entity.Price = obj.optString("Price");
                    entity.MemberPrice = obj.optString("MemberPrice");
                    // The three count fields are also kept as text, so comparing them as strings
                    // would order "10" before "9".
                    entity.SaledCount = obj.optString("SaledCount");
                    entity.SaleAbleCount = obj.optString("SaleAbleCount");
                    entity.TotalCount = obj.optString("TotalCount");
                    entity.Status = obj.optString("Status");
                    entity.EntryTime = obj.optString("EntryTime");
                    entity.ExpressCost = obj.optString("ExpressCost");
                    entity.ExpressAmount = obj.optString("ExpressAmount");
                    entity.ProductPhotoDir = obj.optString("ProductPhotoDir");
                    entity.FacePhoto = obj.optString("FacePhoto");
                    entity.ProductAddress = obj.optString("ProductAddress");
                    list.add(entity);
                }
            }
        }
        return list;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductIntro() {
        return ProductIntro;
    }

    public void setProductIntro(String productIntro) {
        ProductIntro = productIntro;
    }

    public String getProductPhotoNames() {
        return ProductPhotoNames;
    }

    public void setProductPhotoNames(String productPhotoNames) {
        ProductPhotoNames = productPhotoNames;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMemberPrice() {
        return MemberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        MemberPrice = memberPrice;
    }

    public String getSaledCount() {
        return SaledCount;
    }

    public void setSaledCount(String saledCount) {
        SaledCount = saledCount;
    }

    public String getSaleAbleCount() {
        return SaleAbleCount;
    }

    public void setSaleAbleCount(String saleAbleCount) {
        SaleAbleCount = saleAbleCount;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        TotalCount = totalCount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getEntryTime() {
        return EntryTime;
    }

    public void setEntryTime(String entryTime) {
        EntryTime = entryTime;
    }

    public String getExpressCost() {
        return ExpressCost;
    }

    public void setExpressCost(String expressCost) {
        ExpressCost = expressCost;
    }

    public String getExpressAmount() {
        return ExpressAmount;
    }

    public void setExpressAmount(String expressAmount) {
        ExpressAmount = expressAmount;
    }

    public String getProductPhotoDir() {
        return ProductPhotoDir;
    }

    public void setProductPhotoDir(String productPhotoDir) {
        ProductPhotoDir = productPhotoDir;
    }

    /**
     * Returns what MallDefine.Photo.getPhoto derives from the stored name for the List photo type,
     * not the raw value. A value set through setFacePhoto may therefore not come back unchanged.
     * No other getter in this class transforms its field.
     */
    public String getFacePhoto() {
        return MallDefine.Photo.getPhoto(FacePhoto, MallDefine.PhotoType.List);
    }

    /**
     * Stores the raw name; the conversion happens only when getFacePhoto reads it.
     */
    public void setFacePhoto(String facePhoto) {
        FacePhoto = facePhoto;
    }

    public String getProductAddress() {
        return ProductAddress;
    }

    public void setProductAddress(String productAddress) {
        ProductAddress = productAddress;
    }

    public String getFacePhotoPath() {
        return FacePhotoPath;
    }

    public void setFacePhotoPath(String facePhotoPath) {
        FacePhotoPath = facePhotoPath;
    }
}
