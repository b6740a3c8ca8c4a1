/*
 * Holds one category's id, name, url and count, plus a list of its sub-category models.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class AllCategoryFatherModel extends BaseModel {
    public String cat_id;
    public String cat_name;
    public String cat_url;
    public int cat_count;
    public List<AllCategorySonModel> sonLists;
}
