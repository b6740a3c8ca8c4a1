package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * Serializable address record held in public fields.
 */
public class ZiTiAddressModel implements Serializable{

	private static final long serialVersionUID = 1L;

	public String pick_addr_id;
	public String name;
	public String province;
	public String city;
	public String area;
	public String phone;
	public int addr_type;

	/**
	 * Returns only name, so any view that renders this object through toString shows just the
	 * name, which may be null.
	 */
	@Override
	public String toString() {
		return this.name;
	}
}
