package com.mellerex.efilm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply model; field names are the JSON names the server sends. Screens hand a city on as a
 * Parcelable (bundle "city", extra "select_city_string").
 */
public class City implements Parcelable {
	public String cityCode;
	public String cityName;
	public String pinYin;
	/** "1" for a hot city. */
	public String isHot;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cityCode);
		dest.writeString(cityName);
		dest.writeString(pinYin);
		dest.writeString(isHot);
	}

	public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
		public City createFromParcel(Parcel in) {
			City city = new City();
			city.cityCode = in.readString();
			city.cityName = in.readString();
			city.pinYin = in.readString();
			city.isHot = in.readString();
			return city;
		}

		public City[] newArray(int size) {
			return new City[size];
		}
	};
}
