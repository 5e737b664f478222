/*
 * Holds one account's details as public string fields plus two flags, with getters, setters and
 * Parcelable support so it can be written into a Parcel, as intents and bundles do. The parcel
 * constructor reads values in exactly the order writeToParcel writes them, and that shared order
 * is the only format: the flags go as single bytes and everything else as strings. The static key
 * constants name fields as strings; nothing in this class reads them.
 */
package com.misanor.kdcc.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Suppresses unused-member warnings, since many getters, setters and constants have no caller in
 * this class.
 */
@SuppressWarnings("unused")
public class AccountModel implements Parcelable {

    /**
     * Each constant's value equals the name of the field it labels; six string fields
     * (accountType, availableBalance, ledgerCRDR, availableCRDR, rrn, transactionTime) and both
     * flags have no constant.
     */
    public static final String ACCOUNT_STATUS = "accStatus";
    public static final String ACCOUNT_NUMBER = "accNum";
    public static final String LEDGER_BALANCE = "ledgerBalance";
    public static final String AADHAAR = "aadhaar";
    public static final String MMID = "mmid";
    public static final String MBEBA = "mbeba";
    public static final String AEBA = "aeba";
    public static final String IFSC = "ifsc";
    public static final String BALANCE = "balance";
    public static final String ACC_TYPE = "accType";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String CUSTOMER_NAME = "customerName";
    public static final String ACC_FREZ_CODE = "accFrezCode";
    public static final String ACC_TYPE_CODE = "accTypeCode";
    public static final String ACC_SUB_TYPE = "accSubType";
    public static final String MICR = "micr";
    public static final String DRAWEE_NAME = "draweeName";


    /**
     * All fields are public, so callers may bypass the setters; amounts such as balance and
     * ledgerBalance stay strings and are never parsed here.
     */
    public String accStatus, accFrezCode,accTypeCode;
    public String accNum;
    public String ledgerBalance;
    /**
     * Separate from accType: each has its own getter, setter and parcel slot, and only accType has
     * a key constant.
     */
    public String accountType;
    public String availableBalance;
    public String ledgerCRDR;
    public String availableCRDR;
    public String rrn;
    public String transactionTime;
    public String currencyCode;
    public String accType;
    public String balance;
    public String aadhaar;
    public String mmid;
    public String aeba;
    public String mbeba;
    public String ifsc;
    public String customerName;
    public String accSubType;
    public String micr;
    public String draweeName;
    /**
     * Both default to false; the parcel carries each as one byte.
     */
    public boolean balanceUpdateRequired, balanceVisible;

    /**
     * Reads 23 strings and 2 bytes in writeToParcel's order; changing one side without the other
     * shifts every later field, e.g. dropping the rrn read would load rrn's value into
     * availableBalance and move each later value up one field.
     */
    public AccountModel(Parcel in) {
        accNum = in.readString();
        balance = in.readString();
        ledgerCRDR = in.readString();
        ledgerBalance = in.readString();
        availableCRDR = in.readString();
        transactionTime = in.readString();
        currencyCode = in.readString();
        rrn = in.readString();
        availableBalance = in.readString();
        accountType = in.readString();
        accStatus = in.readString();
        accFrezCode = in.readString();
        accTypeCode = in.readString();
        accType = in.readString();
        accSubType = in.readString();
        customerName = in.readString();
        ifsc = in.readString();
        mbeba = in.readString();
        aeba = in.readString();
        aadhaar = in.readString();
        mmid = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
        balanceUpdateRequired = in.readByte() != 0;
        balanceVisible = in.readByte() != 0;
        // draweeName and micr sit after the two flag bytes in both methods, so they must stay last
        // in both.
        draweeName = in.readString();
        micr = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<AccountModel> CREATOR = new Creator<AccountModel>() {
        @Override
        public AccountModel createFromParcel(Parcel in) {
            return new AccountModel(in);
        }

        @Override
        public AccountModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new AccountModel[size];
        }
    };

    /**
     * Leaves every string null and both flags false; callers fill it through setters or the public
     * fields.
     */
    public AccountModel() {
    }

    /**
     * Every accessor below only returns or assigns its field, with no copying or validation.
     */
    public String getAadhaar() {
        return aadhaar;
    }

    public String getAccFrezCode() {
        return accFrezCode;
    }

    public String getAccNum() {
        return accNum;
    }

    public String getAccStatus() {
        return accStatus;
    }

    public String getAccSubType() {
        return accSubType;
    }

    public String getAccType() {
        return accType;
    }

    public String getAccTypeCode() {
        return accTypeCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAeba() {
        return aeba;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getAvailableCRDR() {
        return availableCRDR;
    }

    public String getBalance() {
        return balance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDraweeName() {
        return draweeName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public String getLedgerCRDR() {
        return ledgerCRDR;
    }

    public String getMbeba() {
        return mbeba;
    }

    public String getMicr() {
        return micr;
    }

    public String getMmid() {
        return mmid;
    }

    public String getRrn() {
        return rrn;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public boolean isBalanceUpdateRequired() {
        return balanceUpdateRequired;
    }

    public boolean isBalanceVisible() {
        return balanceVisible;
    }

    public void setAadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
    }

    public void setAccFrezCode(String accFrezCode) {
        this.accFrezCode = accFrezCode;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public void setAccSubType(String accSubType) {
        this.accSubType = accSubType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public void setAccTypeCode(String accTypeCode) {
        this.accTypeCode = accTypeCode;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAeba(String aeba) {
        this.aeba = aeba;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setAvailableCRDR(String availableCRDR) {
        this.availableCRDR = availableCRDR;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceUpdateRequired(boolean balanceUpdateRequired) {
        this.balanceUpdateRequired = balanceUpdateRequired;
    }

    public void setBalanceVisible(boolean balanceVisible) {
        this.balanceVisible = balanceVisible;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDraweeName(String draweeName) {
        this.draweeName = draweeName;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public void setLedgerCRDR(String ledgerCRDR) {
        this.ledgerCRDR = ledgerCRDR;
    }

    public void setMbeba(String mbeba) {
        this.mbeba = mbeba;
    }

    public void setMicr(String micr) {
        this.micr = micr;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    @Override
    public int describeContents() {
        // Zero means none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accNum);
        dest.writeString(balance);
        dest.writeString(ledgerCRDR);
        dest.writeString(ledgerBalance);
        dest.writeString(availableCRDR);
        dest.writeString(transactionTime);
        dest.writeString(currencyCode);
        dest.writeString(rrn);
        dest.writeString(availableBalance);
        dest.writeString(accountType);
        dest.writeString(accStatus);
        dest.writeString(accFrezCode);
        dest.writeString(accTypeCode);
        dest.writeString(accType);
        dest.writeString(accSubType);
        dest.writeString(customerName);
        dest.writeString(ifsc);
        dest.writeString(mbeba);
        dest.writeString(aeba);
        dest.writeString(aadhaar);
        dest.writeString(mmid);
        dest.writeByte((byte) (balanceUpdateRequired ? 1 : 0));
        dest.writeByte((byte) (balanceVisible ? 1 : 0));
        dest.writeString(draweeName);
        dest.writeString(micr);
    }
}
