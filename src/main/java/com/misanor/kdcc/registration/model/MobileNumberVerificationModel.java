/*
 * A Parcelable with no fields, so it can be passed between Android components with no data of its
 * own. writeToParcel pads the parcel with ten null strings and the CREATOR reads exactly ten back
 * before building a fresh instance. The two counts must stay equal, or any reads that follow from
 * the same parcel would start at the wrong position.
 */
package com.misanor.kdcc.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileNumberVerificationModel implements Parcelable {


    public MobileNumberVerificationModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes ten null strings, which createFromParcel reads back and discards.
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
            // Consumes the ten written strings and always returns an empty instance.
            for (int n = 0; n < 10; n++) {
                in.readString();
            }
            return new MobileNumberVerificationModel();
        }

        @Override
        public MobileNumberVerificationModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            return new MobileNumberVerificationModel[size];
        }
    };
}
