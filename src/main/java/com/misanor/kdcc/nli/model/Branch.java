package com.misanor.kdcc.nli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One branch of the locate-us search: the state and city searched and the branch name the server
 * listed. The address is what the list row shows; it is the name until the detail screen has
 * fetched the full address.
 */
public class Branch implements Parcelable {
    public String state;
    public String city;
    public String name;
    public String address;

    public Branch() {
    }

    protected Branch(Parcel in) {
        state = in.readString();
        city = in.readString();
        name = in.readString();
        address = in.readString();
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Sets the branch name, which is also the row's text until a full address is known. */
    public void setName(String name) {
        this.name = name;
        if (address == null) {
            address = name;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(state);
        parcel.writeString(city);
        parcel.writeString(name);
        parcel.writeString(address);
    }

    public static final Creator<Branch> CREATOR = new Creator<Branch>() {
        @Override
        public Branch createFromParcel(Parcel in) {
            return new Branch(in);
        }

        @Override
        public Branch[] newArray(int size) {
            return new Branch[size];
        }
    };
}
