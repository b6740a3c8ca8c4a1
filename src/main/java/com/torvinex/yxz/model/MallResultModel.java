/*
 * content is a list of inner MallModel lists; readers must handle a null content apart from an
 * empty one.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class MallResultModel {



    private List<List<MallModel>> content;

    public List<List<MallModel>> getContent() {
        return content;
    }

    public void setContent(List<List<MallModel>> content) {
        this.content = content;
    }
}
