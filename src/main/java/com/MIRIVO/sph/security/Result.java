package com.MIRIVO.sph.security;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay pay result "resultStatus={9000};memo={...};result={...}" split into its parts.
 * resultStatus "9000" is paid, "8000" is waiting for confirmation, others are failed or cancelled.
 * A part that is missing (or a null raw string) stays "".
 */
public class Result {

	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	public String resultStatus = "";
	public String memo = "";
	public String result = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult.trim());
		while (m.find()) {
			String name = m.group(1);
			String value = m.group(2);
			if ("resultStatus".equals(name)) {
				resultStatus = value;
			} else if ("memo".equals(name)) {
				memo = value;
			} else if ("result".equals(name)) {
				result = value;
			}
		}
	}
}
