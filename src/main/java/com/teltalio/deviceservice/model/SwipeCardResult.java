/*
 * Parcelable result of a card read, pairing a CardInfo with the read mode and an optional PIN
 * result. The Parcel holds CardInfo and the PIN result as Serializable, with the read mode written
 * as its enum ordinal between them.
 */
package com.teltalio.deviceservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.teltalio.deviceservice.define.ReadCardType;

public class SwipeCardResult implements Parcelable {

    /**
     * Starts with an empty CardInfo so getInfo is non-null until setInfo replaces it.
     */
    public SwipeCardResult() {
        info = new CardInfo();
    }

    protected SwipeCardResult(Parcel in) {
        info = (CardInfo) in.readSerializable();
        // Decoding by ordinal requires writer and reader to share the same ReadCardType order;
        // reordering the enum changes decoded values.
        readCardType = ReadCardType.values()[in.readInt()];
        pinInfo = (InputPinResult) in.readSerializable();
    }

    public static final Creator<SwipeCardResult> CREATOR = new Creator<SwipeCardResult>() {
        @Override
        public SwipeCardResult createFromParcel(Parcel in) {
            return new SwipeCardResult(in);
        }

        @Override
        public SwipeCardResult[] newArray(int size) {
            return new SwipeCardResult[size];
        }
    };

    /**
     * Resets the read mode and card info but keeps pinInfo.
     */
    public void clear() {
        readCardType = ReadCardType.IC;
        info = new CardInfo();
    }

    public void setPinInfo(InputPinResult pinInfo) {
        this.pinInfo = pinInfo;
    }

    public InputPinResult getPinInfo() {
        return pinInfo;
    }

    private ReadCardType readCardType = ReadCardType.IC;
    private CardInfo info;
    private InputPinResult pinInfo = null;

    public CardInfo getInfo() {
        return info;
    }

    public ReadCardType getReadCardType() {
        return readCardType;
    }

    public void setInfo(CardInfo info) {
        this.info = info;
    }

    public void setReadCardType(ReadCardType readCardType) {
        this.readCardType = readCardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(info);
        // readCardType must be non-null here, or ordinal() throws.
        dest.writeInt(this.readCardType.ordinal());
        dest.writeSerializable(this.pinInfo);
    }

}
