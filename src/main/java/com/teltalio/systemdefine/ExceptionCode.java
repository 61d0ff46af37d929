package com.teltalio.systemdefine;

/**
 * Codes the server sends as msgCode with a refusal. BankCardNotAuthen: the settlement bank card
 * is not authenticated yet, so the merchant is asked to authenticate it.
 */
public enum ExceptionCode {
	UNKNOW(0), BankCardNotAuthen(1);

	private int value;

	ExceptionCode(int value) {
		this.value = value;
	}

	/**
	 * The code for a number; UNKNOW for a number that no code has.
	 */
	public static ExceptionCode valueOf(int value) {
		for (ExceptionCode code : values()) {
			if (code.value == value) {
				return code;
			}
		}
		return UNKNOW;
	}
}
