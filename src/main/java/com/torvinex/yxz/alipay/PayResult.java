package com.torvinex.yxz.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of the Alipay SDK: PayTask.pay gives the text "resultStatus={..};memo={..};result={..}",
 * PayTask.payV2 a map with the same keys. resultStatus 9000 = paid, 8000 = being confirmed, anything else = not paid.
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// With empty input all three fields stay null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		// Each part is matched by its own prefix, so the order of the fields does not matter and
		// unknown parts are skipped.
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result=")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo=")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	@Override
	public String toString() {
		// Rebuilds the SDK's text form; a missing field prints as "null".
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between "key={" and the last '}': "resultStatus={9000}" gives "9000".
		// Returns null when there is no '}' after the prefix.
		if (!content.startsWith(prefix) || content.lastIndexOf("}") < prefix.length()) {
			return null;
		}
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
}
