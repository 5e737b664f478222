/*
 * Holds one statement row as Gson reads it from JSON. Every value, including amounts, dates and
 * balances, stays a String exactly as received, with no parsing or formatting. The getters and
 * setters only wrap the public fields.
 */
package com.misanor.kdcc.fundTransfer.model;

import com.google.gson.annotations.SerializedName;

public class StatementDetailsModel {
    /**
     * A string flag that marks this row as the last one; no meaning is applied to it here.
     */
    @SerializedName("isLastTran")
    public String isLastTran;
    @SerializedName("tranType")
    public String tranType;
    @SerializedName("tranSubType")
    public String tranSubType;
    /**
     * Debit/credit marker, kept as the raw string sent.
     */
    @SerializedName("drCRIndicator")
    public String drCRIndicator;
    /**
     * Amount stays text, so any number format or decimal places in the JSON come through
     * untouched; arithmetic needs a parse first.
     */
    @SerializedName("tranAmount")
    public String tranAmount;
    @SerializedName("tranDate")
    public String tranDate;
    @SerializedName("tranValueDate")
    public String tranValueDate;
    /**
     * The JSON key is "tranId" but the field is txnId. The annotation alone links them, so the
     * field can be renamed freely, while changing the annotation string stops Gson from filling
     * it.
     */
    @SerializedName("tranId")
    public String txnId;
    @SerializedName("tranParticulars")
    public String tranParticulars;
    @SerializedName("instrumentNumber")
    public String instrumentNumber;
    /**
     * The running balance after this transaction, also as unparsed text.
     */
    @SerializedName("balAfterTran")
    public String balAfterTran;
    @SerializedName("serialNo")
    public String serialNo;

    public String getIsLastTran() {
        return isLastTran;
    }

    public void setIsLastTran(String isLastTran) {
        this.isLastTran = isLastTran;
    }

    public String getTranType() {
        return tranType;
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getTranSubType() {
        return tranSubType;
    }

    public void setTranSubType(String tranSubType) {
        this.tranSubType = tranSubType;
    }

    public String getDrCRIndicator() {
        return drCRIndicator;
    }

    public void setDrCRIndicator(String drCRIndicator) {
        this.drCRIndicator = drCRIndicator;
    }

    public String getTranAmount() {
        return tranAmount;
    }

    public void setTranAmount(String tranAmount) {
        this.tranAmount = tranAmount;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getTranValueDate() {
        return tranValueDate;
    }

    public void setTranValueDate(String tranValueDate) {
        this.tranValueDate = tranValueDate;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getTranParticulars() {
        return tranParticulars;
    }

    public void setTranParticulars(String tranParticulars) {
        this.tranParticulars = tranParticulars;
    }

    public String getInstrumentNumber() {
        return instrumentNumber;
    }

    public void setInstrumentNumber(String instrumentNumber) {
        this.instrumentNumber = instrumentNumber;
    }

    public String getBalAfterTran() {
        return balAfterTran;
    }

    public void setBalAfterTran(String balAfterTran) {
        this.balAfterTran = balAfterTran;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

}
