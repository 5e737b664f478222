package com.misanor.kdcc.navigation.model;

import java.io.Serializable;

/**
 * One row of the Form 15G/H account-wise income breakup, parsed with Gson from the GetForm15GHDetails
 * reply's AccWiseBreakup array. The serial number is set by the app, in list order.
 */
public class AccountWiseBreakup implements Serializable {
    /**
     * Not parsed from the reply. The app sets it with setSrNo in list order, for example "1", "2",
     * "3".
     */
    private String srNo;
    /**
     * No setters, so Gson fills these by reflection and the field names must match the reply keys.
     */
    private String accountNo;
    private String amount;

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAmount() {
        return amount;
    }
}
