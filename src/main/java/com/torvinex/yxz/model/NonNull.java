/*
 * Marker annotation with no members; because it has no @Retention, reflection cannot see it at run
 * time.
 */
package com.torvinex.yxz.model;

public @interface NonNull {
}
