/*
 * Location read by Simple XML from a location element and passed between screens as a Parcelable.
 * The Parcel holds id, title, category, latitude and longitude in that order. The private Parcel
 * constructor must read them in the same order, or values land in the wrong fields.
 */
package com.sollador.nfaas.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.MarkerOptions;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One location of the service's answer. The marker is the map's, not part of the XML, and is not
 * passed on in a Parcel.
 */
@Root(name = "location", strict = false)
public class LocationDTO implements Parcelable {
	@Attribute
	private String id;
	@Attribute
	private String title;
	@Attribute(required = false)
	private String category;
	@Attribute
	private double latitude;
	@Attribute
	private double longitude;

	/**
	 * After unparcelling it stays null until setMarker is called again.
	 */
	private MarkerOptions marker;

	/**
	 * Simple XML creates instances through this no-argument constructor.
	 */
	public LocationDTO() {
	}

	private LocationDTO(Parcel in) {
		id = in.readString();
		title = in.readString();
		category = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCategory() {
		return category;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public MarkerOptions getMarker() {
		return marker;
	}

	public void setMarker(MarkerOptions marker) {
		this.marker = marker;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the object holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(category);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	/**
	 * Android reads this public static CREATOR field to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator<LocationDTO> CREATOR = new Parcelable.Creator<LocationDTO>() {
		@Override
		public LocationDTO createFromParcel(Parcel in) {
			return new LocationDTO(in);
		}

		@Override
		public LocationDTO[] newArray(int size) {
			// Used for typed arrays; the elements start as null.
			return new LocationDTO[size];
		}
	};
}
