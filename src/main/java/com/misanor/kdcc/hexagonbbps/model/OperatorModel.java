/*
 * Holds one biller entry as strings: its name, its id and the isBBPS value.
 */
package com.misanor.kdcc.hexagonbbps.model;

public class OperatorModel {
    public String billerName;
    /**
     * Held as a String rather than a boolean, so it keeps the supplied text, and any check on it
     * is a string comparison.
     */
    public String isBBPS;
    public String billerId;

    public String getBillerId() {
        return billerId;
    }

    public String getBillerName() {
        return billerName;
    }

    public String getIsBBPS() {
        return isBBPS;
    }

    public void setBillerId(String billerId) {
        this.billerId = billerId;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public void setIsBBPS(String isBBPS) {
        this.isBBPS = isBBPS;
    }
}
