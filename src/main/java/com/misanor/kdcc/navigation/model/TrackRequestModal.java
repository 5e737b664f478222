package com.misanor.kdcc.navigation.model;

import java.io.Serializable;

/**
 * One tracked service request, as listed by UserModel.trackRequests. Parsed with Gson from the
 * TrackRequestService reply's list; handed to TrackRequestDetailsFragment under "TrackRequestModel".
 * requestType is "DebitCard" or "ChequeBook", status is "Open" or "Close".
 */
public class TrackRequestModal implements Serializable {
    private String requestNumber;
    private String requestType;
    private String status;
    private String createdOn;
    private String accountNumber;
    private String branchCode;
    private String cardNumber;
    private String noOfLeaves;
    private String bookType;

    public String getRequestNumber() {
        return requestNumber;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getNoOfLeaves() {
        return noOfLeaves;
    }

    public String getBookType() {
        return bookType;
    }
}
