/*
 * Holds one sub-category's id, name, display name and url as strings.
 */
package com.torvinex.yxz.model;

public class AllCategorySonModel extends BaseModel {
    public String cat_id;
    public String cat_name;
    public String displayname;
    public String cat_url;

}
