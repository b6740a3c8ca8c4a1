/*
 * Holds an end_time long, a name, a have flag and active_list, which starts as an empty ArrayList
 * rather than null.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;
import java.util.List;

public class CZQGModel {
    public long end_time;
    public String name;
    public List<NewGoodeModel> active_list = new ArrayList<>();
    public boolean have;
}
