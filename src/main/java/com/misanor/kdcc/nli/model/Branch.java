package com.misanor.kdcc.nli.model;

import android.os.Parcel;

/**
 * One branch of the locate-us search: an Atm whose area is the branch name the server listed,
 * filled through the setters the branch list calls.
 */
public class Branch extends Atm {

    public Branch() {
    }

    /**
     * Branch adds no fields, so its parcel is read exactly as Atm's.
     */
    protected Branch(Parcel in) {
        super(in);
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /** Sets the branch name, which is also the row's text until a full address is known. */
    public void setName(String name) {
        this.area = name;
        // Only a missing address takes the name, so an address set before the name is kept.
        if (address == null) {
            address = name;
        }
    }

    /**
     * The parcel format is Atm's; this CREATOR only makes what comes back a Branch.
     */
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
