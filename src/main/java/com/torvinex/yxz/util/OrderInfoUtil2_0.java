/*
 * `buildOrderParamMap` builds eight parameters, and the same map feeds two strings.
 * `buildOrderParam` url-encodes each value in the map's iteration order. `getSign` joins the raw
 * pairs in sorted key order, signs them with a base64 PKCS#8 RSA key and url-encodes the
 * signature. The rsa2 flag given to `buildOrderParamMap` and to `getSign` must match, so that
 * sign_type names the algorithm actually used.
 */
package com.torvinex.yxz.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The order string of the new Alipay app payment (alipay.trade.app.pay, PayTask.payV2): the parameters, their
 * url-encoded form and the RSA / RSA2 signature over the sorted, unencoded "key=value" pairs.
 */
public class OrderInfoUtil2_0 {

	/**
	 * @param app_id      the Alipay app id (new_pay_alipay_app_pid)
	 * @param rsa2        true: sign with RSA2 (SHA256withRSA), false: RSA (SHA1withRSA)
	 * @param totalAmount the amount to pay, in yuan
	 * @param outTradeNo  the platform's order number ("type_orderid")
	 * @param subject     the order's name
	 */
	public static Map<String, String> buildOrderParamMap(String app_id, boolean rsa2, String totalAmount, String outTradeNo, String subject) {
		Map<String, String> keyValues = new HashMap<String, String>();

		keyValues.put("app_id", app_id);
		// JSON text built by concatenation, with values inserted as given. E.g. totalAmount
		// "0.01", subject "Tea" and outTradeNo "shop_12" give
		// {"timeout_express":"30m",...,"total_amount":"0.01","subject":"Tea","out_trade_no":"shop_12"}.
		keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
				+ totalAmount + "\",\"subject\":\"" + subject + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
		keyValues.put("charset", "utf-8");
		keyValues.put("method", "alipay.trade.app.pay");
		keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
		// Formatted in the default locale and time zone when the map is built, so each payment
		// needs a fresh map.
		keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
		keyValues.put("version", "1.0");
		keyValues.put("notify_url", UrlUtil.app_alipay_back());

		return keyValues;
	}

	/**
	 * The order parameters as "key=urlencoded(value)&..."
	 */
	public static String buildOrderParam(Map<String, String> map) {
		// Keys keep the HashMap's iteration order, not sorted. The map must hold at least one
		// entry, because the last key is read without a check.
		List<String> keys = new ArrayList<String>(map.keySet());

		StringBuilder sb = new StringBuilder();
		// Stops one short so the last pair gets no trailing '&'.
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			String value = map.get(key);
			sb.append(buildKeyValue(key, value, true));
			sb.append("&");
		}

		String tailKey = keys.get(keys.size() - 1);
		String tailValue = map.get(tailKey);
		sb.append(buildKeyValue(tailKey, tailValue, true));

		return sb.toString();
	}

	private static String buildKeyValue(String key, String value, boolean isEncode) {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append("=");
		if (isEncode) {
			try {
				// E.g. a space becomes '+' and '{' becomes %7B.
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(value);
			}
		} else {
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * "sign=urlencoded(signature)" over the parameters sorted by key
	 */
	public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Sorted as app_id, biz_content, charset, method, notify_url, sign_type, timestamp,
		// version.
		Collections.sort(keys);

		StringBuilder authInfo = new StringBuilder();
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			String value = map.get(key);
			authInfo.append(buildKeyValue(key, value, false));
			authInfo.append("&");
		}

		String tailKey = keys.get(keys.size() - 1);
		String tailValue = map.get(tailKey);
		authInfo.append(buildKeyValue(tailKey, tailValue, false));

		// The signed text is the raw, unencoded "key=value&..." string.
		String oriSign = sign(authInfo.toString(), rsaKey, rsa2);
		String encodedSign = "";

		try {
			// If signing returned null, encoding throws and is caught, so the result is just
			// "sign=".
			encodedSign = URLEncoder.encode(oriSign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "sign=" + encodedSign;
	}

	private static String sign(String content, String privateKey, boolean rsa2) {
		try {
			// Any failure to decode the key, load it or sign prints the stack trace and returns
			// null.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(priPKCS8);
			// SHA256WithRSA for RSA2, otherwise SHA1WithRSA; the signature is encoded as base64
			// with no line breaks.
			java.security.Signature signature = java.security.Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
