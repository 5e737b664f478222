/*
 * Holds a title and value pair that can travel in a Parcel; writeToParcel writes only title and
 * value, so an instance rebuilt from a Parcel has isPrimary and isSecondary both false.
 */
package com.misanor.kdcc.account.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccDetails implements Parcelable {
    public String title, value;
    public boolean isPrimary, isSecondary;

    public AccDetails(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads title first and then value, the same order writeToParcel writes them.
     */
    public AccDetails(Parcel in){
        title = in.readString();
        value = in.readString();
    }

    public static final Creator<AccDetails> CREATOR = new Creator<AccDetails>() {
        @Override
        public AccDetails createFromParcel(Parcel parcel) {
            return new AccDetails(parcel);
        }

        @Override
        public AccDetails[] newArray(int i) {
            return new AccDetails[i];
        }
    };
}
