/*
 * Holds store search criteria and turns them into a string-to-string form map. The single
 * constructor sets every field's default, and setters change them. getHttpMap writes at most three
 * entries straight into a HashMap, without the ConditionBase helpers.
 */
package cn.com.obdarix.meos.sdk.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreSearchCondition extends ConditionBase {

    String keyword,storeOwner,salerName,region;
    List<String> scopeIDs;
    int creditLevel,promotion,kewwordRange,stop,stopTrade;
    List<String> guaranteeIDs;
    SortType sortType;
    SortFieldType fieldType;

    /**
     * Defaults are creditLevel 1, the other ints 0, empty strings and lists, and sorting by
     * STORE_CREDIT in DESC order.
     */
    public StoreSearchCondition(String keyword) {
        this.keyword = keyword;
        this.creditLevel = 1;
        this.guaranteeIDs = new ArrayList<String>();
        this.promotion = 0;
        this.region = "";
        this.salerName = "";
        this.scopeIDs = new ArrayList<String>();
        this.storeOwner = "";
        this.kewwordRange = 0;
        this.stop = 0;
        this.stopTrade = 0;
        this.sortType = SortType.DESC;
        this.fieldType = SortFieldType.STORE_CREDIT;
    }

    /**
     * Only the keyword, sort field and sort direction reach the map. Owner, seller, region, scope,
     * credit, promotion, guarantee, range and stop settings are kept on the object but not
     * written. With the defaults and keyword "abc" the result is StoreName=abc,
     * orderBy=SellerGradeCode, sortType=Desc. With keyword "" StoreName is left out.
     */
    public HashMap<String, String> getHttpMap()
    {
        HashMap<String, String> reMapForm=new HashMap<String, String>();
        // A null keyword is not equal to "", so it is stored as a null StoreName value, which
        // HashMap accepts.
        if(!"".equals(keyword))
        {
            reMapForm.put("StoreName", keyword);
        }

        // A null fieldType or sortType set through a setter makes these calls throw
        // NullPointerException.
        reMapForm.put("orderBy", fieldType.getDisplay());
        reMapForm.put("sortType", sortType.getDisplay());
        return reMapForm;
    }

    public String getKeyword() {
        return keyword;
    }


    public SortType getSortType() {
        return sortType;
    }


    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }


    public int getStop() {
        return stop;
    }


    public void setStop(int stop) {
        this.stop = stop;
    }


    public int getStopTrade() {
        return stopTrade;
    }


    public void setStopTrade(int stopTrade) {
        this.stopTrade = stopTrade;
    }


    public SortFieldType getFieldType() {
        return fieldType;
    }


    public void setFieldType(SortFieldType fieldType) {
        this.fieldType = fieldType;
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public String getStoreOwner() {
        return storeOwner;
    }


    public void setStoreOwner(String storeOwner) {
        this.storeOwner = storeOwner;
    }


    public String getSalerName() {
        return salerName;
    }


    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }


    public String getRegion() {
        return region;
    }


    public void setRegion(String region) {
        this.region = region;
    }


    /**
     * Returns the live list held by this condition, not a copy.
     */
    public List<String> getScopeIDs() {
        return scopeIDs;
    }


    public void setScopeIDs(List<String> scopeIDs) {
        this.scopeIDs = scopeIDs;
    }


    public int getCreditLevel() {
        return creditLevel;
    }


    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }


    public int getPromotion() {
        return promotion;
    }


    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }


    public List<String> getGuaranteeIDs() {
        return guaranteeIDs;
    }


    public void setGuaranteeIDs(List<String> guaranteeIDs) {
        this.guaranteeIDs = guaranteeIDs;
    }


    public int getKewwordRange() {
        return kewwordRange;
    }


    public void setKewwordRange(int kewwordRange) {
        this.kewwordRange = kewwordRange;
    }
}
