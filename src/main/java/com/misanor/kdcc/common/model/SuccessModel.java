/*
 * Carries the data for a result screen: response and view types, a toolbar flag, message lines, an
 * rrn and a list of labelled values, and it can be passed through a Bundle as a Parcelable. Four
 * constructors each fill a different set of fields and leave the others null. The Parcel form
 * holds the view type, response type, successMessage, rrn and hideToolbar in that order; an
 * instance read back gets an empty entries list and null headerLine and detailLine. The nested
 * Fields enum supplies the display labels that FieldEntry items refer to.
 */
package com.misanor.kdcc.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SuccessModel implements Parcelable {
    public Constants.ResponseTypeTag responseType;
    public Constants.SuccessViewType viewType;
    public boolean hideToolbar;
    public String successMessage;
    public String headerLine;
    public String detailLine;
    public List<FieldEntry> entries;
    public String rrn;

    /**
     * Fills detailLine instead of a list, so entries and headerLine stay null.
     */
    public SuccessModel(
            Constants.ResponseTypeTag responseType,
            Constants.SuccessViewType viewType,
            boolean hideToolbar,
            String successMessage,
            String detailLine,
            String rrn
    ) {
        this.responseType = responseType;
        this.viewType = viewType;
        this.hideToolbar = hideToolbar;
        this.successMessage = successMessage;
        this.detailLine = detailLine;
        this.rrn = rrn;
    }

    /**
     * Takes the same number of arguments as the constructor above; a List rather than a String as
     * the last argument selects this one. Here rrn directly follows successMessage, and detailLine
     * and headerLine stay null.
     */
    public SuccessModel(
            Constants.ResponseTypeTag responseType,
            Constants.SuccessViewType viewType,
            boolean hideToolbar,
            String successMessage,
            String rrn,
            List<FieldEntry> entries
    ) {
        this.responseType = responseType;
        this.viewType = viewType;
        this.hideToolbar = hideToolbar;
        this.successMessage = successMessage;
        this.rrn = rrn;
        this.entries = entries;
    }

    /**
     * Adds headerLine between successMessage and rrn; detailLine stays null.
     */
    public SuccessModel(
            Constants.ResponseTypeTag responseType,
            Constants.SuccessViewType viewType,
            boolean hideToolbar,
            String successMessage,
            String headerLine,
            String rrn,
            List<FieldEntry> entries
    ) {
        this.responseType = responseType;
        this.viewType = viewType;
        this.hideToolbar = hideToolbar;
        this.successMessage = successMessage;
        this.headerLine = headerLine;
        this.rrn = rrn;
        this.entries = entries;
    }

    /**
     * Sets no message, rrn, header or detail line, so all of these stay null.
     */
    public SuccessModel(Constants.ResponseTypeTag responseType, Constants.SuccessViewType viewType, boolean hideToolbar, List<FieldEntry> entries) {
        this.responseType = responseType;
        this.viewType = viewType;
        this.hideToolbar = hideToolbar;
        this.entries = entries;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: view type, response type, message,
     * rrn, then the flag byte. A change on one side must be matched on the other.
     */
    private SuccessModel(Parcel in) {
        int tmpViewType = in.readInt();
        // -1 marks null, and any other number is an ordinal looked up in values(); for example 1
        // gives the second declared constant, so reordering an enum changes what a written number
        // decodes to.
        this.viewType = tmpViewType == -1 ? null : Constants.SuccessViewType.values()[tmpViewType];
        int tmpResponseType = in.readInt();
        this.responseType = tmpResponseType == -1 ? null : Constants.ResponseTypeTag.values()[tmpResponseType];
        this.successMessage = in.readString();
        this.rrn = in.readString();
        // entries is not part of the Parcel, so it starts as an empty list here rather than null.
        this.entries = new ArrayList<>();
        // Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
        this.hideToolbar = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are stored by ordinal, with -1 standing for null, matching the decoding in the
        // Parcel constructor.
        dest.writeInt(this.viewType == null ? -1 : this.viewType.ordinal());
        dest.writeInt(this.responseType == null ? -1 : this.responseType.ordinal());
        dest.writeString(this.successMessage);
        dest.writeString(this.rrn);
        dest.writeByte(this.hideToolbar ? (byte) 1 : (byte) 0);
    }

    public static final Creator<SuccessModel> CREATOR = new Creator<SuccessModel>() {
        @Override
        public SuccessModel createFromParcel(Parcel source) {
            return new SuccessModel(source);
        }

        @Override
        public SuccessModel[] newArray(int size) {
            return new SuccessModel[size];
        }
    };

    /**
     * Pairs a Fields constant with the value shown for it; it is not Parcelable, and writeToParcel
     * does not write the entries list.
     */
    static public class FieldEntry {
        public Fields field;
        public String value;

        public FieldEntry(Fields field, String value) {
            this.field = field;
            this.value = value;
        }
    }

    /**
     * Labels are display text, not unique keys: CHANNEL1 to CHANNEL6 all read "Channel Name" and
     * CHANNELACTION1 to CHANNELACTION6 all read "Channel Action", so a label cannot be mapped back
     * to a single constant.
     */
    public enum Fields {
        PAYEE_TYPE("Payee Type"),
        ACCOUNT_NUMBER("Account Number"),
        MMID("MMID"),
        PAYEE_NAME("Payee Name"),
        PAYEE_NICK_NAME("Payee Nick Name"),
        IFSC_CODE("IFSC Code"),
        ACCOUNT_TYPE("Account Type"),
        MOBILE_NUMBER("Mobile Number"),
        FROM_ACCOUNT("From Account"),
        TO_ACCOUNT("To Account"),
        AMOUNT("Amount"),
        PAYMENT_DESCRIPTION("Payment Description"),
        DATE("Date"),
        DATE_AND_TIME("Date & Time"),
        TRANSACTION_ID("Transaction ID"),
        DEPOSIT_NUMBER("Deposit Number"),
        DEPOSIT_TYPE("Deposit Type"),
        FIXED_DEPOSIT_TYPE("Fixed Deposit Type"),
        DEPOSIT_PERIOD("Deposit Period"),
        DEPOSIT_AMOUNT("Deposit Amount"),
        RATE_OF_INTEREST("Rate of Interest"),
        DEBIT_ACCOUNT("Debit Account"),
        REASON("Reason"),
        REMARKS("Remarks (Optional)"),
        DEBIT_CARD_NUMBER("Debit Card Number"),
        ACTION("Action"),
        COMMUNICATION_ADDRESS("Communication Address"),
        CHEQUE_NUMBER("Cheque Number"),
        CHEQUE_DATE("Cheque Date"),
        STATUS("Status"),
        NUMBER_OF_LEAVES("Number of Leaves"),
        NOMINEE_NAME("Nominee Name"),
        NOMINEE_DOB("Nominee DOB"),
        GUARDIAN_NAME("Guardian Name"),
        RELATIONSHIP_WITH_DEPOSITOR("Relationship with Depositor"),
        BILLER_ID("Biller ID"),
        BILLER_NAME("Biller Name"),
        CONSUMER_MOBILE_NO("Consumer Mobile Number"),
        CUSTOMER_MOBILE_NUMBER("Customer Mobile Number"),
        COMPLAINT_ID("Complaint ID"),
        COMPLAINT_TYPE("Complaint Type"),
        COMPLAINT_STATUS("Complaint Status"),
        COMPLAINT_REASON("Complaint Reason"),
        COMPLAINT_DESCRIPTION("Complaint Description"),
        TRANSFER_TYPE("Transfer Type"),
        AADHAAR_NUMBER("Aadhaar Number"),
        PAN_NUMBER("PAN Number"),
        CUSTOMER_ID("Customer ID"),
        TRANSACTION_CODE("Transaction Code"),
        ISSUER_ACC_NO("Issuer / Drawer Account No"),
        ISSUER_NAME("Issuer / Drawer Name"),
        ISSUER_MICR_CODE("Issuer / Drawer Bank Code (MICR code)"),
        BENEFICIARY_NAME("Beneficiary Name"),
        ATM_WITHDRAW_LIMIT("ATM withdrawal limit"),
        POS_LIMIT("POS limit"),
        ECOM_LIMIT("E-Commerce limit"),
        ATM_WITHDRAW_LIMIT_INTER("International ATM withdrawal limit"),
        POS_LIMIT_INTER("International POS limit"),
        ECOM_LIMIT_INTER("International E-Commerce limit"),
        CHANNEL1("Channel Name"),
        CHANNELACTION1("Channel Action"),
        CHANNEL2("Channel Name"),
        CHANNELACTION2("Channel Action"),
        CHANNEL3("Channel Name"),
        CHANNELACTION3("Channel Action"),
        CHANNEL4("Channel Name"),
        CHANNELACTION4("Channel Action"),
        CHANNEL5("Channel Name"),
        CHANNELACTION5("Channel Action"),
        CHANNEL6("Channel Name"),
        CHANNELACTION6("Channel Action");

        public String label;

        Fields(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
