package com.misanor.kdcc.hexagonbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One label/value row of a bill, a payment or a receipt. Parcelable, because the rows travel as a
 * list in the fragment arguments ("billDetailsList").
 */
public class PayBillDetailsModel implements Parcelable {
    public String key;
    public String value;

    public static final Creator<PayBillDetailsModel> CREATOR = new Creator<PayBillDetailsModel>() {
        @Override
        public PayBillDetailsModel createFromParcel(Parcel in) {
            return new PayBillDetailsModel(in);
        }

        @Override
        public PayBillDetailsModel[] newArray(int size) {
            // Array form required by Parcelable.Creator, for lists read back from a Parcel.
            return new PayBillDetailsModel[size];
        }
    };

    public PayBillDetailsModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Reads in the order writeToParcel writes: key, then value.
     */
    public PayBillDetailsModel(Parcel in) {
        // Must read in exactly the order writeToParcel writes. A swap would silently exchange key
        // and value.
        key = in.readString();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        // The model holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep the order, key and then value, in step with the Parcel constructor.
        dest.writeString(key);
        dest.writeString(value);
    }
}
