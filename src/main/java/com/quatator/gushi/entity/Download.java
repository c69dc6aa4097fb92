/*
 * Holds one download's title, source url, target path, byte counts and status code, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR must write and read the
 * six fields in the same order.
 */
package com.quatator.gushi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Download implements Serializable, Parcelable {
	public String title = null;
	public String url = null;
	public String saveAs = null;
	public long totalBytes = 0;
	public long downloadBytes = 0;
	/**
	 * New objects start in STATUS_WAIT; the four status codes run from 0 to 3.
	 */
	public int status = STATUS_WAIT;
	public static final int STATUS_WAIT = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_CANCELED = 3;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(saveAs);
		dest.writeLong(totalBytes);
		dest.writeLong(downloadBytes);
		dest.writeInt(status);
	}

	public static final Parcelable.Creator<Download> CREATOR = new Parcelable.Creator<Download>() {

		// Reads fields in the exact order writeToParcel wrote them. Reordering either side shifts
		// every later value, for example a long being read from string data.
		public Download createFromParcel(Parcel in) {
			Download dl = new Download();
			dl.title = in.readString();
			dl.url = in.readString();
			dl.saveAs = in.readString();
			dl.totalBytes = in.readLong();
			dl.downloadBytes = in.readLong();
			dl.status = in.readInt();
			return dl;
		}

		public Download[] newArray(int size) {
			return new Download[size];
		}
	};
}
