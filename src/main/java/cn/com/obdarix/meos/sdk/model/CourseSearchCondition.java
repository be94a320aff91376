/*
 * Holds course search criteria and turns them into a string-to-string form map for a request. The
 * constructor gives every criterion except storeName a default, and setters change the criteria
 * one by one. getHttpMap writes a subset of them through the ConditionBase helpers, passing a
 * running index from call to call.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CourseSearchCondition extends ConditionBase {
    /**
     * storeName is the one field the constructors leave unset, so it stays null until setStoreName
     * is called.
     */
    String keyword,categoryID,storeId,region,storeName;
    SortType sortType;
    SortFieldType sortField;
    /**
     * The int filters other than the two price bounds start at 0 in the constructor.
     */
    int beginSalesPrice,endSalesPrice,promotion,favoriteStores,buyedStores,freeTrial;
    Date shelveUpBeginDate,shelveUpEndDate;
    List<String> guaranteeIDs;
    int delete;
    int down;

    /**
     * Same as a search with the empty keyword.
     */
    public CourseSearchCondition() {
        this("");
    }

    /**
     * The price bounds start at Integer.MIN_VALUE and Integer.MAX_VALUE, so the default range
     * spans every int. Both dates share the inherited DEFAULT_DATE_VALUE instance, and sorting
     * starts as DESC on PRODUCT.
     */
    public CourseSearchCondition(String keyWord) {
        this.keyword = keyWord;
        this.beginSalesPrice = Integer.MIN_VALUE;
        this.categoryID = "";
        this.endSalesPrice = Integer.MAX_VALUE;
        this.favoriteStores = 0;
        this.buyedStores = 0;
        this.guaranteeIDs = new ArrayList<String>();
        this.freeTrial = 0;
        this.promotion = 0;
        this.region = "";
        this.shelveUpBeginDate = DEFAULT_DATE_VALUE;
        this.shelveUpEndDate = DEFAULT_DATE_VALUE;
        this.sortType = SortType.DESC;
        this.sortField = SortFieldType.PRODUCT;
        this.storeId = "";
        this.delete = 0;
        this.down = 0;
    }


    /**
     * Writes ten entries in a fixed order. The index starts at 0, and each helper's returned index
     * feeds the next call, so reordering lines changes the index each key is written with. The two
     * price bounds pass the flag false and the other eight pass true. Region, promotion,
     * buyedStores, guaranteeIDs, delete, down and both sort settings stay on the object and are
     * never written. Keys are sent exactly as spelled here.
     */
    public HashMap<String, String> getHttpMap()
    {
        int i=0;
        HashMap<String, String> reMapForm= new HashMap<String, String>();
        i=putDictionaryString(reMapForm,i,"KeyWords",keyword,true);
        i=putDictionaryString(reMapForm,i,"CatagoryID",categoryID,true);
        i=putDictionaryString(reMapForm,i,"StoreId",storeId,true);
        i=putDictionaryInt(reMapForm,i,"BeginSalesPrice",beginSalesPrice,false);
        i=putDictionaryInt(reMapForm,i,"EndSalesPrice",endSalesPrice,false);
        i=putDictionaryDate(reMapForm,i,"ShelveUpBeginDate",shelveUpBeginDate,true);
        i=putDictionaryDate(reMapForm,i,"ShelveUpEndDate",shelveUpEndDate,true);
        i=putDictionaryInt(reMapForm,i,"FavoriteStores",favoriteStores,true);
        // storeName reaches the helper as null unless setStoreName was called.
        i=putDictionaryString(reMapForm,i,"StoreName",storeName,true);
        i=putDictionaryInt(reMapForm,i,"FreeTrial",freeTrial,true);
        return reMapForm;
    }


    public String getKeyword() {
        return keyword;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public String getCategoryID() {
        return categoryID;
    }


    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }


    public String getStoreId() {
        return storeId;
    }


    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }


    public String getStoreName() {
        return storeName;
    }


    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }


    /**
     * Returns the stored Date object itself, which by default is the shared DEFAULT_DATE_VALUE
     * instance.
     */
    public Date getShelveUpBeginDate() {
        return shelveUpBeginDate;
    }


    public void setShelveUpBeginDate(Date shelveUpBeginDate) {
        this.shelveUpBeginDate = shelveUpBeginDate;
    }


    public Date getShelveUpEndDate() {
        return shelveUpEndDate;
    }


    public void setShelveUpEndDate(Date shelveUpEndDate) {
        this.shelveUpEndDate = shelveUpEndDate;
    }


    public int getBeginSalesPrice() {
        return beginSalesPrice;
    }


    public void setBeginSalesPrice(int beginSalesPrice) {
        this.beginSalesPrice = beginSalesPrice;
    }


    public int getEndSalesPrice() {
        return endSalesPrice;
    }


    public void setEndSalesPrice(int endSalesPrice) {
        this.endSalesPrice = endSalesPrice;
    }


    public int getPromotion() {
        return promotion;
    }


    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }


    public int getFreeTrial() {
        return freeTrial;
    }


    public void setFreeTrial(int freeTrial) {
        this.freeTrial = freeTrial;
    }


    public String getRegion() {
        return region;
    }


    public void setRegion(String region) {
        this.region = region;
    }


    public SortFieldType getSortField() {
        return sortField;
    }


    public void setSortField(SortFieldType sortField) {
        this.sortField = sortField;
    }


    public SortType getSortType() {
        return sortType;
    }


    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }


    /**
     * Returns the live list, so adding to it changes this condition's guarantee ids.
     */
    public List<String> getGuaranteeIDs() {
        return guaranteeIDs;
    }


    public void setGuaranteeIDs(List<String> guaranteeIDs) {
        this.guaranteeIDs = guaranteeIDs;
    }


    public int getFavoriteStores() {
        return favoriteStores;
    }


    public void setFavoriteStores(int favoriteStores) {
        this.favoriteStores = favoriteStores;
    }


    public int getBuyedStores() {
        return buyedStores;
    }


    public void setBuyedStores(int buyedStores) {
        this.buyedStores = buyedStores;
    }

    public int getDelete() {
        return delete;
    }


    public void setDelete(int delete) {
        this.delete = delete;
    }


    public int getDown() {
        return down;
    }


    public void setDown(int down) {
        this.down = down;
    }
}
