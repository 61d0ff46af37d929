package com.teltalio.util;

/**
 * Hex conversions and the Luhn check digit of card numbers.
 */
public class DataUtil {

	/**
	 * "8108" gives 0x8108.
	 */
	public static int ConverHexStringToInt(String hex) {
		return Integer.parseInt(hex.trim(), 16);
	}

	/**
	 * "0A1B" gives {0x0A, 0x1B}; throws IllegalArgumentException for an odd length or a non-hex
	 * character.
	 */
	public static byte[] ConverHexStringToByteArray(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}

	/**
	 * Upper-case hex of the bytes: {0x0A, 0x1B} gives "0A1B".
	 */
	static String ConverByteArrayToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return sb.toString();
	}

	/**
	 * The Luhn check digit that completes a card number without its last digit: "1234567890"
	 * gives 3. -1 when the text is empty or holds anything but digits.
	 */
	public static int doLuhn(String number) {
		if (number == null || number.length() == 0) {
			return -1;
		}
		int sum = 0;
		// From the right, every first, third, ... digit is doubled, since the check digit will
		// stand to its right.
		for (int i = number.length() - 1, n = 0; i >= 0; i--, n++) {
			char c = number.charAt(i);
			if (c < '0' || c > '9') {
				return -1;
			}
			int d = c - '0';
			if (n % 2 == 0) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return (10 - sum % 10) % 10;
	}
}
