/*
 * Plain holder for one debit card's details, all kept as strings: number, expiry date, status,
 * product limits and linked limits. The getters and setters only read or write the public fields,
 * with no checks or conversion, so a null stays null and any text format passes through unchanged.
 */
package com.misanor.kdcc.debitcard;

public class DebitCardInfoModel {
    public String cardNumber;
    public String cardExpiryDate;
    public String cardStatus;
    public String cardProductLimits;
    public String linkedLimits;

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardProductLimits() {
        return cardProductLimits;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getLinkedLimits() {
        return linkedLimits;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardProductLimits(String cardProductLimits) {
        this.cardProductLimits = cardProductLimits;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setLinkedLimits(String linkedLimits) {
        this.linkedLimits = linkedLimits;
    }
}
