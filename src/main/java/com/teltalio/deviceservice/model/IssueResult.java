package com.teltalio.deviceservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of a card deal after the online answer was handed back with setOnLineResult: whether the
 * host approved it and the data it returned for the card.
 */
public class IssueResult implements Parcelable {
	public boolean flag;
	public String data;

	public IssueResult(boolean flag, String data) {
		this.flag = flag;
		this.data = data;
	}

	protected IssueResult(Parcel in) {
		flag = in.readInt() != 0;
		data = in.readString();
	}

	public static final Creator<IssueResult> CREATOR = new Creator<IssueResult>() {
		@Override
		public IssueResult createFromParcel(Parcel in) {
			return new IssueResult(in);
		}

		@Override
		public IssueResult[] newArray(int size) {
			return new IssueResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(flag ? 1 : 0);
		dest.writeString(data);
	}
}
