package com.teltalio.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks of what users type (phone, ID number, bank card, passwords, CVV2, card expiry) and the
 * app's ways of showing numbers and masked numbers.
 */
public class StringUtil {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** weights of the 17 digits of an 18-digit ID number (GB 11643) */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK = "10X98765432";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * A mainland mobile number: 11 digits starting 13 to 19.
	 */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/**
	 * A resident ID number: 18 characters whose last is the check character of the first 17
	 * (digit or X), or the old 15 digits; the birth date in it must be a real date.
	 */
	public static boolean isIDs(String s) {
		if (s == null) {
			return false;
		}
		if (s.matches("\\d{15}")) {
			return isDate("19" + s.substring(6, 12));
		}
		if (!s.matches("\\d{17}[0-9Xx]") || !isDate(s.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return Character.toUpperCase(s.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		f.setLenient(false);
		try {
			f.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 13 to 19 digits whose last is the Luhn check digit of the others.
	 */
	public static boolean isBankCardNumber(String s) {
		if (s == null || !s.matches("\\d{13,19}")) {
			return false;
		}
		return DataUtil.doLuhn(s.substring(0, s.length() - 1)) == s.charAt(s.length() - 1) - '0';
	}

	/**
	 * The 3 digits on the back of a credit card.
	 */
	public static boolean isCVV2(String s) {
		return s != null && s.matches("\\d{3}");
	}

	/**
	 * A credit card's expiry as printed on it, month then year: "0926" or "09/26".
	 */
	public static boolean isValidDate(String s) {
		return s != null && s.matches("(0[1-9]|1[0-2])/?\\d{2}");
	}

	/**
	 * A login password is 6 digits.
	 */
	public static boolean isLoginPasswd(String s) {
		return s != null && s.matches("\\d{6}");
	}

	/**
	 * The amount with exactly the given decimals and no currency sign, later decimals cut off:
	 * ("12.3456", 2) gives "12.34", ("5", 2) "5.00". Digits past the tenth decimal are taken as
	 * noise of double arithmetic and rounded away first, so "0.7999999999999999" gives "0.80".
	 * Text that is no number gives 0 with the decimals.
	 */
	public static String formatMoneyNoFlag(String money, int decimals) {
		BigDecimal value;
		try {
			value = new BigDecimal(money.trim());
		} catch (Exception e) {
			value = BigDecimal.ZERO;
		}
		if (decimals < 10) {
			value = value.setScale(10, RoundingMode.HALF_UP);
		}
		return value.setScale(decimals, RoundingMode.DOWN).toPlainString();
	}

	/**
	 * First six and last four digits with six asterisks between: "6222021234567890123" gives
	 * "622202******0123". Ten or fewer characters stay as they are.
	 */
	public static String formatBankCardNumber(String card) {
		if (card == null || card.length() <= 10) {
			return card;
		}
		return card.substring(0, 6) + "******" + card.substring(card.length() - 4);
	}

	/**
	 * An ID number with all but its first six and last four characters masked:
	 * "110101199001011234" gives "110101********1234".
	 */
	public static String IDsAddSymbol(String ids) {
		return mask(ids, 6, 4);
	}

	/**
	 * "13812345678" gives "138****5678".
	 */
	public static String mobilePhoneAddSymbol(String phone) {
		return mask(phone, 3, 4);
	}

	/**
	 * Only the last four digits shown: "13812345678" gives "*******5678".
	 */
	public static String mobilePhoneAddSymbol4(String phone) {
		return mask(phone, 0, 4);
	}

	/**
	 * The last four digits: "13812345678" gives "5678".
	 */
	public static String mobilePhoneEnd4(String phone) {
		if (phone == null || phone.length() <= 4) {
			return phone;
		}
		return phone.substring(phone.length() - 4);
	}

	private static String mask(String s, int head, int tail) {
		if (s == null || s.length() <= head + tail) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.substring(0, head));
		for (int i = head + tail; i < s.length(); i++) {
			sb.append('*');
		}
		return sb.append(s.substring(s.length() - tail)).toString();
	}

	/**
	 * A fresh random key of the given number of bytes, as upper-case hex (twice as many
	 * characters).
	 */
	public static String getHexString(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return DataUtil.ConverByteArrayToHexString(b);
	}

	/**
	 * The text before the first ".": "17.03" gives "17"; without a "." the whole text.
	 */
	public static String interceptPointInt(String s) {
		int i = s.indexOf('.');
		return i < 0 ? s : s.substring(0, i);
	}

	/**
	 * The text after the first ".": "17.03" gives "03"; without a "." an empty text.
	 */
	public static String interceptPointFloat(String s) {
		int i = s.indexOf('.');
		return i < 0 ? "" : s.substring(i + 1);
	}

	/**
	 * The text after the last separator: ("2016-05-03 12:30:00", " ") gives "12:30:00"; without
	 * the separator the whole text.
	 */
	public static String interceptStringEnd(String s, String separator) {
		int i = s.lastIndexOf(separator);
		return i < 0 ? s : s.substring(i + separator.length());
	}
}
