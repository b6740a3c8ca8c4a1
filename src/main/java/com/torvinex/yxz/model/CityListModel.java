/*
 * Holds an area's ids, names, url and first_pinyin. toString returns area_name and first_pinyin
 * joined by a comma.
 */
package com.torvinex.yxz.model;

public class CityListModel extends BaseModel{
    public String area_id;
    public String area_id_s;
    public String area_name;
    public String area_name_s;
    public String area_url;
    public String first_pinyin;

    @Override
    public String toString() {
        return area_name+","+first_pinyin;
    }
}
