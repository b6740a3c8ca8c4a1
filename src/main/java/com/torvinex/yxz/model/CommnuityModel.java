/*
 * Holds a village's id, range, name, address and url. toString shows only the id, for example
 * village_id=12.
 */
package com.torvinex.yxz.model;

public class CommnuityModel extends BaseModel{
    public String village_id;
    public String range;
    public String village_name;
    public String village_address;
    public String market_url;

    @Override
    public String toString() {
        return "village_id="+village_id;
    }
}
