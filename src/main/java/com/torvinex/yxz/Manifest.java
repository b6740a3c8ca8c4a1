/*
 * Exposes the package's custom permission name as a string constant.
 */
package com.torvinex.yxz;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.torvinex.yxz.permission.JPUSH_MESSAGE";
	}
}
