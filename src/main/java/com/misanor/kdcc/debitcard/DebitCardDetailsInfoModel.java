/*
 * Holds one debit card's details, filled by Gson from each CardDetails entry that
 * DebitCardControlDetailsActivity parses. Gson matches JSON keys to the public field names. Seven
 * fields have getters and setters. The activity reads maskedDebitCard and encAcardNumber to
 * address its limit and channel requests, and cardStatus to pass to the tabs. Serializable lets
 * instances travel in a Bundle or Intent.
 */
package com.misanor.kdcc.debitcard;

import java.io.Serializable;

public class DebitCardDetailsInfoModel implements Serializable {

    public String cardProductLimits;
    public String status;
    public String customerId;
    /**
     * Given as the flow argument to both tab fragments in
     * DebitCardControlDetailsActivity.setupViewPager.
     */
    public String cardStatus;
    public String cardHolder;
    public String cardNumber;
    public String cardProduct;
    public String cardExpiryDate;
    public String linkedLimits;
    public String encAcardNumber;
    /**
     * Also passed to the card pager adapter for the first card in the list.
     */
    public String maskedDebitCard;
    public String custno;


    public String getCardExpiryDate() {
        return cardExpiryDate;
    }
    public String getCardNumber() {
        return cardNumber;
    }
    public String getCardStatus() {
        return cardStatus;
    }

    public String getcardProduct() {
        return cardProduct;
    }

    public String getencAcardNumber() {
        return encAcardNumber;
    }

    public String getmaskedDebitCard() {
        return maskedDebitCard;
    }
    public String getCustomerId() {
        return customerId;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }
    public void setcardProduct(String cardProduct) {
        this.cardProduct = cardProduct;
    }
    public void setencAcardNumber(String encAcardNumber) {
        this.encAcardNumber = encAcardNumber;
    }
    public void setmaskedDebitCard(String maskedDebitCard) {
        this.maskedDebitCard = maskedDebitCard;
    }
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
