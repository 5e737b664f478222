/*
 * Carries seven customer registration strings between Android components as a Parcelable. The
 * fields are public and also exposed through getters and setters, so callers may use either. The
 * Parcel constructor and writeToParcel must handle the fields in one fixed order that differs from
 * the declaration order: authenticationNo, dob, customerId, customerInfo, emailId,
 * transactionTime, customerName.
 */
package com.misanor.kdcc.registration.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistrationModel implements Parcelable {

    /**
     * Any field may be null, since writeString and readString carry null through unchanged.
     */
    public String authenticationNo;
    public String customerId;
    public String customerInfo;
    public String customerName;
    public String dob;
    public String emailId;
    public String transactionTime;

    public String getAuthenticationNo() {
        return authenticationNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDob() {
        return dob;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setAuthenticationNo(String authenticationNo) {
        this.authenticationNo = authenticationNo;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    /**
     * Reached through CREATOR, it consumes exactly seven strings starting at the parcel's current
     * read position.
     */
    public RegistrationModel(Parcel in) {
        // Same order as writeToParcel
        authenticationNo = in.readString();
        dob = in.readString();
        customerId = in.readString();
        customerInfo = in.readString();
        emailId = in.readString();
        transactionTime = in.readString();
        customerName = in.readString();
    }

    @Override
    public int describeContents() {
        // Only strings are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If two of these writes are swapped without the same swap in the constructor, values land
        // in the wrong fields. For example, dob's value would be read into customerId on the
        // receiving side.
        dest.writeString(authenticationNo);
        dest.writeString(dob);
        dest.writeString(customerId);
        dest.writeString(customerInfo);
        dest.writeString(emailId);
        dest.writeString(transactionTime);
        dest.writeString(customerName);
    }

    public static final Creator<RegistrationModel> CREATOR = new Creator<RegistrationModel>() {
        @Override
        public RegistrationModel createFromParcel(Parcel in) {
            // Each call builds a new instance from the parcel; no instances are cached or reused.
            return new RegistrationModel(in);
        }

        @Override
        public RegistrationModel[] newArray(int size) {
            return new RegistrationModel[size];
        }
    };
}
