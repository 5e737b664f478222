package com.misanor.kdcc.fundTransfer.model;

/**
 * The payee being added, as entered and confirmed, kept for the success screen shown after the
 * server adds it.
 */
public class AddBeneficiaryDataModel {

    public String accountNumber;
    public String payeeName;
    public String nickName;
    public String accountType;
    /** KDCC, OTHER or MMID. */
    public String payeeTypeCode;
    /** The payee type as shown to the user. */
    public String payeeTypeDisplay;
    public String ifscCode;
    public String mmId;
    public String mobile;
    public String transactionTime;
    public String responseMessage;

    /**
     * Every field is public and starts null. Screens set the fields directly.
     */
    public AddBeneficiaryDataModel() {
    }
}
