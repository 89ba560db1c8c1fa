/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR always returns a fresh empty
 * instance, so parceling carries only the type.
 */
package com.mivorio.dev736502.app855321;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
	{
		public final AudioItem createFromParcel(Parcel source)
		{
			return new AudioItem();
		}

		public final AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};

	private AudioItem()
	{
	}

	public final int describeContents()
	{
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags)
	{
	}
}
