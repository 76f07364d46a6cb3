package cn.jalletec.paas.verification;

import java.util.regex.Pattern;

/**
 * Checks a value against a pattern. When required is false an empty (or null) value passes.
 */
public class Regex {

	public static boolean Validate(String value, String regex, boolean required) {
		if (value == null || value.length() == 0) return !required;
		return Pattern.matches(regex, value);
	}

	/**
	 * As above, and the length must lie between min and max, both included.
	 */
	public static boolean Validate(String value, String regex, int min, int max, boolean required) {
		if (value == null || value.length() == 0) return !required;
		return value.length() >= min && value.length() <= max && Pattern.matches(regex, value);
	}
}
