package com.misanor.kdcc.nli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ATM location of the locate-us search: the state and city searched and the area the server
 * listed (for a Branch, the branch name). The address is what the list row shows; it is the area
 * until the detail screen has fetched the full address.
 */
public class Atm implements Parcelable {
    public String state;
    public String city;
    public String area;
    public String address;

    /**
     * Fields start null and are set directly. The address is set to the area until the detail
     * screen replaces it.
     */
    public Atm() {
    }

    /**
     * Used only through CREATOR. Reads state, city, area and address in the order writeToParcel
     * writes them.
     */
    protected Atm(Parcel in) {
        state = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep this order in step with the Parcel constructor, or the fields shift into each
        // other.
        parcel.writeString(state);
        parcel.writeString(city);
        parcel.writeString(area);
        parcel.writeString(address);
    }

    public static final Creator<Atm> CREATOR = new Creator<Atm>() {
        @Override
        public Atm createFromParcel(Parcel in) {
            return new Atm(in);
        }

        @Override
        public Atm[] newArray(int size) {
            return new Atm[size];
        }
    };
}
