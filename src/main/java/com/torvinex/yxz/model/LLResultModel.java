/*
 * Groups one list of article entries with its page number and a list of LLTopMoudleModel entries;
 * accessors only.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class LLResultModel {

    private List<LLTopMoudleModel> indexType;
    private List<LLListModel> newBbsAricleList;
    /**
     * The page number is an int defaulting to 0 and is stored independently of the list size.
     */
    private int newBbsAriclePage;

    public List<LLListModel> getNewBbsAricleList() {
        return newBbsAricleList;
    }



    public int getNewBbsAriclePage() {
        return newBbsAriclePage;
    }

    public void setNewBbsAriclePage(int newBbsAriclePage) {
        this.newBbsAriclePage = newBbsAriclePage;
    }

    public void setNewBbsAricleList(List<LLListModel> newBbsAricleList) {
        this.newBbsAricleList = newBbsAricleList;
    }

    public List<LLTopMoudleModel> getIndexType() {

        return indexType;
    }

    public void setIndexType(List<LLTopMoudleModel> indexType) {
        this.indexType = indexType;
    }
}
