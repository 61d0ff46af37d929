/*
 * Serializable record of one card read, filled through plain setters and read back through
 * matching getters with no checks or conversion. The processing kind and card type start as
 * UnionCard and CPU, while every String field starts null until set. SwipeCardResult carries it
 * across a Parcel with writeSerializable, so all fields travel by Java serialization.
 */
package com.teltalio.deviceservice.model;

import com.teltalio.deviceservice.define.CardProcessType;
import com.teltalio.deviceservice.define.CardType;

import java.io.Serializable;

/**
 * 卡信息
 */

public class CardInfo implements Serializable {
    /**
     * SwipeCardResult.clear builds a new CardInfo, so these two defaults return after each clear.
     */
    private CardProcessType cardProcessType = CardProcessType.UnionCard;
    private CardType cardType = CardType.CPU;
    private String no; //bank card no
    private String pin;
    /**
     * Stored as an opaque string; nothing here parses it.
     */
    private String field55;
    private String t1; //磁道1
    private String t2;
    private String t3;
    private String validate;
    private String holder;
    private String cardSerial;//卡序列号.

    /**
     * No setter validates or copies; each stores the given reference, null included.
     */
    public void setCardProcessType(CardProcessType cardProcessType) {
        this.cardProcessType = cardProcessType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setField55(String field55) {
        this.field55 = field55;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public CardProcessType getCardProcessType() {
        return cardProcessType;
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getField55() {
        return field55;
    }

    public String getHolder() {
        return holder;
    }

    public String getNo() {
        return no;
    }

    public String getPin() {
        return pin;
    }

    public String getT1() {
        return t1;
    }

    public String getT2() {
        return t2;
    }

    public String getT3() {
        return t3;
    }

    public String getValidate() {
        return validate;
    }

    public void setCardSerial(String cardSerial) {
        this.cardSerial = cardSerial;
    }

    public String getCardSerial() {
        return cardSerial;
    }
}
