/*
 * Normalizes and compares phone numbers, formats an 11- or 12-digit number with dashes for
 * display, and pre-fills a phone input. The input is filled from the number cached in UserStore
 * under SYS_DATA_PHONE, falling back to the line number reported by TelephonyManager. equal relies
 * on getPhone to strip a leading +86 or 0, so both sides are compared in the same form.
 */
package com.torvinex.yxz.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.torvinex.yxz.store.UserStore;

/**
 * @file 电话号码判空判断是否相等工具
 */
public class PhoneUtil {

    /**
     * 判断两个电话号码是否相等
     *
     * @param newStr
     * @param oldStr
     * @return
     */
    public static Boolean equal(String newStr, String oldStr) {
        // 如果前面的有错误，返回错误
        Boolean flag = false;
        // 没输入的不算
        if (newStr == null)
            return flag;
        // A null on either side counts as not equal rather than throwing.
        if (oldStr == null)
            return flag;
        String newPhone = getPhone(newStr);
        String oldPhone = getPhone(oldStr);
        // Example: "+86123" and "0123" both reduce to "123" and compare equal.
        if (newPhone.equals(oldPhone)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 处理电话号码:去除字符串前面的+86或0
     *
     * @param phoneStr
     * @return
     */
    public static String getPhone(String phoneStr) {
        String backStr = phoneStr;
        if (backStr == null || backStr.equals("")) {
            return "";
        } else {
            // Only one prefix is removed, and "+86" is checked first, so "+860..." keeps its 0
            // while "086..." loses just the 0.
            if (backStr.startsWith("+86")) {
                backStr = phoneStr.substring(3, phoneStr.length());
            } else if (backStr.startsWith("0")) {
                backStr = phoneStr.substring(1, phoneStr.length());
            }
        }
        return backStr;
    }

    /**
     * 第一次登陆优先获取手机号码
     *
     * @param phoneEdText
     */
    public static void getCashPhone(EditText phoneEdText, Context context) {
        UserStore userStore = new UserStore(context.getApplicationContext());
        // 如果是首次进来的应该去缓存电话，然后是系统的，然后什么都不做
        String cashPhone = userStore.getString(Strs.SYS_DATA_PHONE, "");

        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null or an empty string, which is why the fallback below
        // checks both.
        String sysPhone = tel.getLine1Number();
        // The cached number wins over the system one; if neither is present the field is left
        // untouched.
        if (!cashPhone.equals("")) {
            phoneEdText.setText(cashPhone);
        } else if (sysPhone != null && !sysPhone.equals("")) {
            phoneEdText.setText(sysPhone);
        }
    }

    /**
     * 11位手机好带-显示
     *
     * @param str
     * @return
     */
    public static String getShowNumber(String str) {
        String showStr = str.replace(" ", "");
        // Spaces are removed before the length check; any other length is returned as is, minus
        // its spaces.
        if (showStr.length() == 11 || showStr.length() == 12) {
            char tellStart0 = showStr.charAt(0);
            if (tellStart0 == '0') {// 以0开头的固话号码，区号后加-
                StringBuffer buffer = new StringBuffer(showStr);
                // Example: "01012345678" becomes "0101-2345678", a four-character prefix followed
                // by the rest.
                buffer.insert(4, "-");
                showStr = buffer.toString();
            } else {
                StringBuffer buffer = new StringBuffer(showStr);
                // The second index counts the dash just inserted, so "13812345678" becomes
                // "138-1234-5678".
                buffer.insert(3, "-");
                buffer.insert(8, "-");
                showStr = buffer.toString();
            }
        }
        return showStr;
    }
}
