/*
 * Pulls resultStatus and memo out of a raw payment result string; both fields stay null until
 * parseResult runs.
 */
package com.quatator.gushi.alipay;

/**
 * 支付结果：resultStatus={..};memo={..};result={..}
 */
public class Result {
	private String raw;

	public String statusCode = null;
	public String statusText = null;

	public Result(String raw) {
		this.raw = raw;
	}

	public void parseResult() {
		statusCode = getValue("resultStatus");
		statusText = getValue("memo");
	}

	private String getValue(String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0)
			return null;
		start += prefix.length();
		// The last field has no "};" after it, so the last brace ends it: in
		// resultStatus={9000};memo={ok}, memo gives ok.
		int end = raw.indexOf("};", start);
		if (end < 0)
			end = raw.lastIndexOf("}");
		return end < start ? null : raw.substring(start, end);
	}
}
