/*
 * Maps numeric message codes to types, and unknown codes fall back to Default. For example,
 * getMessageType(2) returns Default and getMessageType(4) returns Promotion.
 */
package com.teltalio.message;

public enum MessageType {
    Default(0), Order(1), Promotion(4), ShareProfit(3), Login(-1), LoginOut(-2), State(-3);

    private int value = 0;

    private MessageType(int value) {
        this.value = value;
    }

    public static MessageType getMessageType(int value) {
        for (MessageType type : MessageType.values()) {
            if (type.value == value)
                return type;
        }
        return Default;
    }

    public int toOrignal() {
        return this.value;
    }

}
