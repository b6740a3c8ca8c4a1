/*
 * Extracts digits from text, mainly to pull a four-digit verification code out of an SMS body, and
 * offers a null-or-empty check.
 */
package com.torvinex.yxz.util;

/**
 * @file 字符串处理工具
 */

public class StringUtil {

    /**
     * 从内容里面拿到验证码的功能
     *
     * @param str
     * @return
     */
    public static String getVF(String str) {
        String verifyStr = getNumberFromString(str);
        String copyStr = "";
        // Only the first four digits found anywhere in the text are kept, and fewer than four
        // yields an empty string. Example: "code 5821, ref 9" gives "58219" and returns "5821".
        if (verifyStr != null && verifyStr.length() >= 4) {
            copyStr = verifyStr.substring(0, 4);
        }
        return copyStr;
    }

    /**
     * 获取纯数字
     *
     * @return
     */
    public static String getNumberFromString(String str) {
        String result;
        StringBuilder output = new StringBuilder(result = "");
        str = str.trim();
        if (str != null && !"".equals(str)) {
            for (int i = 0; i < str.length(); i++) {
                // 48 to 57 are the character codes of '0' through '9'; every other character,
                // including non-ASCII digits, is dropped.
                if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
                    output.append(str.charAt(i));
                }
            }
            result = output.toString();
        }
        return result;
    }


    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }
}
