package com.teltalio.util;

/**
 * Amounts with two decimals, real-name checks and masked names of the P2P screens.
 */
public class FormatString {

	/**
	 * As formatStringToTwoDecimalStatic.
	 */
	public String formatStringToTwoDecimal(String money) {
		return formatStringToTwoDecimalStatic(money);
	}

	/**
	 * "1234.5" gives "1234.50"; "", null and "NaN" give "0.00".
	 */
	public static String formatStringToTwoDecimalStatic(String money) {
		return StringUtil.formatMoneyNoFlag(money, 2);
	}

	/**
	 * True when the text holds anything but letters (Chinese included), digits, spaces and the
	 * middle dot of transcribed names ("·").
	 */
	public static boolean containsSpcChar(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != ' ' && c != '·' && c != '•') {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first character of a name, the rest as asterisks: "张三丰" gives "张**".
	 */
	public static String hideName(String name) {
		if (name == null || name.length() <= 1) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < name.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}
}
