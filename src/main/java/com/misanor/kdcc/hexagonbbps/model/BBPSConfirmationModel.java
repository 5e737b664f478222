/*
 * Carries a reference id and a status message between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor use the same two-field order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.misanor.kdcc.hexagonbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BBPSConfirmationModel implements Parcelable {
    public String referenceId;
    public String statusMessage;
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BBPSConfirmationModel> CREATOR = new Creator<BBPSConfirmationModel>() {
        @Override
        public BBPSConfirmationModel createFromParcel(Parcel in) {
            return new BBPSConfirmationModel(in);
        }

        @Override
        public BBPSConfirmationModel[] newArray(int size) {
            return new BBPSConfirmationModel[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // referenceId must be written first, because the Parcel constructor reads the first string
        // into referenceId.
        dest.writeString(referenceId);
        dest.writeString(statusMessage);

    }
    public BBPSConfirmationModel(String referenceId, String statusMessage) {
        this.referenceId = referenceId;
        this.statusMessage = statusMessage;
    }

    public BBPSConfirmationModel(Parcel in) {
        referenceId = in.readString();
        statusMessage = in.readString();
    }
}
