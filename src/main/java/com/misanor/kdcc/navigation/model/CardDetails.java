package com.misanor.kdcc.navigation.model;

/**
 * One debit card of an account, as parsed with Gson from the GetDebitCardList reply's CardDetails
 * array. A card status of "1" means the card is unblocked.
 */
public class CardDetails {
    /**
     * The field names must match the CardDetails keys that Gson reads.
     */
    private String cardNumber;
    private String cardExpiryDate;
    /**
     * Kept as text: compare with "1", not with the number 1.
     */
    private String cardStatus;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getCardStatus() {
        return cardStatus;
    }
}
