/*
 * Holds one mini-statement transaction as thirteen String fields, with getters, setters and
 * Parcelable support. Every value, amounts and dates included, stays a String exactly as received,
 * so any parsing or formatting is left to the caller. The only constructor takes a Parcel, so
 * instances are rebuilt from a Parcel and filled through the setters.
 */
package com.misanor.kdcc.account.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MiniStatementModel implements Parcelable {
    public String tranId;
    public String tranDate;
    public String serialNo;
    public String tranType;
    public String tranSubType;
    public String drCRIndicator;
    public String tranValueDate;
    public String tranAmount;
    public String tranParticulars;
    public String tranPostDate;
    public String instrumentNumber;
    public String balAfterTran;
    /**
     * Kept as text rather than a boolean, so callers compare its string value.
     */
    public String isLastTran;

    /**
     * Reads the thirteen strings in exactly the order writeToParcel writes them. A Parcel is an
     * unnamed sequence, so swapping two lines on either side moves values into the wrong fields
     * without any error, for example tranDate into tranId.
     */
    public MiniStatementModel(Parcel parcel) {
        tranId = parcel.readString();
        tranDate = parcel.readString();
        serialNo = parcel.readString();
        tranType = parcel.readString();
        tranSubType = parcel.readString();
        drCRIndicator = parcel.readString();
        tranValueDate = parcel.readString();
        tranAmount = parcel.readString();
        tranParticulars = parcel.readString();
        tranPostDate = parcel.readString();
        instrumentNumber = parcel.readString();
        balAfterTran = parcel.readString();
        isLastTran = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is what the Parcel constructor relies on; a new field must be added at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tranId);
        parcel.writeString(tranDate);
        parcel.writeString(serialNo);
        parcel.writeString(tranType);
        parcel.writeString(tranSubType);
        parcel.writeString(drCRIndicator);
        parcel.writeString(tranValueDate);
        parcel.writeString(tranAmount);
        parcel.writeString(tranParticulars);
        parcel.writeString(tranPostDate);
        parcel.writeString(instrumentNumber);
        parcel.writeString(balAfterTran);
        parcel.writeString(isLastTran);
    }

    /**
     * Parcel and Bundle readers use this to rebuild instances, and newArray provides typed arrays
     * when a list of these models is read.
     */
    public static final Creator<MiniStatementModel> CREATOR = new Creator<MiniStatementModel>() {
        @Override
        public MiniStatementModel createFromParcel(Parcel parcel) {
            return new MiniStatementModel(parcel);
        }

        @Override
        public MiniStatementModel[] newArray(int i) {
            return new MiniStatementModel[i];
        }
    };

    public String getBalAfterTran() {
        return balAfterTran;
    }

    public String getDrCRIndicator() {
        return drCRIndicator;
    }

    public String getInstrumentNumber() {
        return instrumentNumber;
    }

    public String getIsLastTran() {
        return isLastTran;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getTranAmount() {
        return tranAmount;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranId() {
        return tranId;
    }

    public String getTranParticulars() {
        return tranParticulars;
    }

    public String getTranPostDate() {
        return tranPostDate;
    }

    public String getTranSubType() {
        return tranSubType;
    }

    public String getTranType() {
        return tranType;
    }

    public String getTranValueDate() {
        return tranValueDate;
    }

    public void setBalAfterTran(String balAfterTran) {
        this.balAfterTran = balAfterTran;
    }

    public void setDrCRIndicator(String drCRIndicator) {
        this.drCRIndicator = drCRIndicator;
    }

    public void setInstrumentNumber(String instrumentNumber) {
        this.instrumentNumber = instrumentNumber;
    }

    public void setIsLastTran(String isLastTran) {
        this.isLastTran = isLastTran;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setTranAmount(String tranAmount) {
        this.tranAmount = tranAmount;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setTranParticulars(String tranParticulars) {
        this.tranParticulars = tranParticulars;
    }

    public void setTranPostDate(String tranPostDate) {
        this.tranPostDate = tranPostDate;
    }

    public void setTranSubType(String tranSubType) {
        this.tranSubType = tranSubType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public void setTranValueDate(String tranValueDate) {
        this.tranValueDate = tranValueDate;
    }
}
