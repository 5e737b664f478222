/*
 * Holds one payment-history row of six strings. The only constructor requires all six values, so
 * no empty instance can be made, though setters can change fields afterwards.
 */
package com.misanor.kdcc.hexagonbbps.model;

public class PaymentHistoryModel {
    public String amount;
    public String billerCategory;
    public String date;
    public String paymentMode;
    public String status;
    public String transId;

    /**
     * The parameter order differs from the field order: billerCategory, date, paymentMode,
     * transId, amount, status. Every parameter is a String, so passing amount and transId in
     * swapped positions still compiles and stores each value in the other field.
     */
    public PaymentHistoryModel(String billerCategory, String date, String paymentMode, String transId, String amount, String status) {

      this.billerCategory=billerCategory;
      this.date=date;
      this.paymentMode=paymentMode;
      this.transId=transId;
      this.amount=amount;
      this.status=status;
    }

    /**
     * The accessors only read and write the public fields. A value assigned directly to a field is
     * what its getter returns.
     */
    public String getAmount() {
        return amount;
    }

    public String getBillerCategory() {
        return billerCategory;
    }

    public String getDate() {
        return date;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getStatus() {
        return status;
    }

    public String getTransId() {
        return transId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillerCategory(String billerCategory) {
        this.billerCategory = billerCategory;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
