/*
 * Holds four static strings whose values equal their field names, used as lookup keys.
 */
package com.torvinex.yxz.model;

public class Node {

    public static String errorCode = "errorCode";//返回码
    public static String errorMsg = "errorMsg";//返回码文本
    public static String result = "result";//总数据
    public static String sonlist = "sonlist";//集合（子列表）


}
