/*
 * Holds a totalPage count and two lists of CommnuityModel entries.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class CommnuityListModel extends BaseModel{
   public int totalPage;
    public List<CommnuityModel> villageList;
    public List<CommnuityModel> villageListMe;
}
