/*
 * Gathers an order request: buyer, store and memo strings plus a map from product id to quantity.
 * putProduct writes into whichever map the field holds at call time, so setProductList changes the
 * map that later putProduct calls fill.
 */
package cn.com.obdarix.meos.sdk.model;

import cn.com.obdarix.meos.util.ExtHashMap;

public class CreateOrderForm {
    String buyerID,storeID,buyerMemo;
    /**
     * Created up front so putProduct works without setProductList. Setting the list to null makes
     * the next putProduct throw NullPointerException.
     */
    ExtHashMap<String, Integer> productList = new ExtHashMap<String, Integer>();

    public String getBuyerID() {
        return buyerID;
    }

    public void setBuyerID(String buyerID) {
        this.buyerID = buyerID;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getBuyerMemo() {
        return buyerMemo;
    }

    public void setBuyerMemo(String buyerMemo) {
        this.buyerMemo = buyerMemo;
    }

    public ExtHashMap<String, Integer> getProductList() {
        return productList;
    }

    public void setProductList(
            ExtHashMap<String, Integer> productList) {
        this.productList = productList;
    }

    public void putProduct(String productId, Integer num) {
        this.productList.put(productId, num);
    }
}
