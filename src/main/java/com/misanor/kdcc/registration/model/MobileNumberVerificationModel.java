package com.misanor.kdcc.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileNumberVerificationModel implements Parcelable {


    public MobileNumberVerificationModel() {
    }

    @Override
    public int describeContents() {
        return this.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes ten null strings while the creator reads nothing, so the parcel carries fields
        // that createFromParcel never consumes.
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeString(null);

    }

    public static final Creator<MobileNumberVerificationModel> CREATOR = new Creator<MobileNumberVerificationModel>() {
        @Override
        public MobileNumberVerificationModel createFromParcel(Parcel in) {
            // Ignores the parcel contents and always returns an empty instance.
            return new MobileNumberVerificationModel();
        }

        @Override
        public MobileNumberVerificationModel[] newArray(int size) {
            return new MobileNumberVerificationModel[size];
        }
    };
}
