/*
 * Holds one saved beneficiary as Gson fills it from JSON, matching each field to the JSON key in
 * its @SerializedName. The same object can go into an Intent or Bundle through Parcelable:
 * writeToParcel writes fourteen strings, and the Parcel constructor reads them back in the same
 * order. Those two methods share one fixed sequence, so a field added to one must be added at the
 * same spot in the other. The getters and setters only read and assign the public fields, so code
 * can also use the fields directly.
 */
package com.misanor.kdcc.fundTransfer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a saved beneficiary. Only the String fields cross a Parcel, so id,
 * validationTime and every Object field come back null or zero after the
 * object passes through an Intent or Bundle.
 */
public class Beneficiary implements Parcelable {


    /**
     * Boxed Integer, so a JSON body with no "id" key leaves it null instead of 0.
     */
    @SerializedName("id")
    public Integer id;
    @SerializedName("entityId")
    public String entityId;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("beneMobile")
    public String beneMobile;
    @SerializedName("transactionType")
    public String transactionType;
    @SerializedName("beneAccNo")
    public String beneAccNo;
    @SerializedName("beneIfsc")
    public String beneIfsc;
    @SerializedName("beneName")
    public String beneName;
    @SerializedName("beneNickName")
    public String beneNickName;
    @SerializedName("beneMmid")
    public String beneMmid;
    @SerializedName("beneBankId")
    public String beneBankId;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives: a string becomes a String, a
     * number a Double, an object a map, a list a list, and JSON null stays null. Callers must
     * check the runtime type before casting, which holds for all eight Object fields down to
     * currencyCode.
     */
    @SerializedName("beneBranchId")
    public Object beneBranchId;
    @SerializedName("beneVpa")
    public Object beneVpa;
    @SerializedName("beneIinNo")
    public Object beneIinNo;
    @SerializedName("beneCreditCardNo")
    public Object beneCreditCardNo;
    @SerializedName("beneDebitCardNo")
    public Object beneDebitCardNo;
    @SerializedName("beneAadhaarNo")
    public Object beneAadhaarNo;
    @SerializedName("schemeCode")
    public Object schemeCode;
    @SerializedName("currencyCode")
    public Object currencyCode;
    /**
     * Primitive long, so a missing key leaves it 0 and a zero value cannot be told apart from one
     * that never arrived.
     */
    @SerializedName("validationTime")
    public long validationTime;
    /**
     * The flags here and below are kept as the raw strings from the JSON, not parsed to booleans.
     */
    @SerializedName("isFavourite")
    public String isFavourite;
    @SerializedName("isActive")
    public String isActive;
    @SerializedName("isValidated")
    public String isValidated;
    @SerializedName("accountType")
    public String accountType;

    /**
     * Reads in the exact order writeToParcel writes, which differs from the declaration order:
     * beneIfsc comes before beneAccNo, and beneMobile, beneMmid and beneBankId come last. If
     * either list is reordered alone, every later value lands in the wrong field; swapping only
     * the first two here would put the IFSC into the account number.
     */
    public Beneficiary(Parcel in) {
        entityId = in.readString();
        mobileNo = in.readString();
        transactionType = in.readString();
        beneIfsc = in.readString();
        beneAccNo = in.readString();
        beneName = in.readString();
        beneNickName = in.readString();
        isFavourite = in.readString();
        isActive = in.readString();
        isValidated =  in.readString();
        accountType = in.readString();
        beneMobile = in.readString();
        beneMmid = in.readString();
        beneBankId = in.readString();
    }

    /**
     * Android finds this through the static field named CREATOR when it rebuilds the object from a
     * Parcel; renaming it breaks unparcelling.
     */
    public static final Creator<Beneficiary> CREATOR = new Creator<Beneficiary>() {
        @Override
        public Beneficiary createFromParcel(Parcel in) {
            return new Beneficiary(in);
        }

        @Override
        public Beneficiary[] newArray(int size) {
            // The returned array holds only nulls; Android fills it.
            return new Beneficiary[size];
        }
    };

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBeneMobile() {
        return beneMobile;
    }

    public void setBeneMobile(String beneMobile) {
        this.beneMobile = beneMobile;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getBeneAccNo() {
        return beneAccNo;
    }

    public void setBeneAccNo(String beneAccNo) {
        this.beneAccNo = beneAccNo;
    }

    public String getBeneIfsc() {
        return beneIfsc;
    }

    public void setBeneIfsc(String beneIfsc) {
        this.beneIfsc = beneIfsc;
    }

    public String getBeneName() {
        return beneName;
    }

    public void setBeneName(String beneName) {
        this.beneName = beneName;
    }

    public String getBeneNickName() {
        return beneNickName;
    }

    public void setBeneNickName(String beneNickName) {
        this.beneNickName = beneNickName;
    }

    public String getBeneMmid() {
        return beneMmid;
    }

    public void setBeneMmid(String beneMmid) {
        this.beneMmid = beneMmid;
    }

    public String getBeneBankId() {
        return beneBankId;
    }

    public void setBeneBankId(String beneBankId) {
        this.beneBankId = beneBankId;
    }

    public Object getBeneBranchId() {
        return beneBranchId;
    }

    public void setBeneBranchId(Object beneBranchId) {
        this.beneBranchId = beneBranchId;
    }

    public Object getBeneVpa() {
        return beneVpa;
    }

    public void setBeneVpa(Object beneVpa) {
        this.beneVpa = beneVpa;
    }

    public Object getBeneIinNo() {
        return beneIinNo;
    }

    public void setBeneIinNo(Object beneIinNo) {
        this.beneIinNo = beneIinNo;
    }

    public Object getBeneCreditCardNo() {
        return beneCreditCardNo;
    }

    public void setBeneCreditCardNo(Object beneCreditCardNo) {
        this.beneCreditCardNo = beneCreditCardNo;
    }

    public Object getBeneDebitCardNo() {
        return beneDebitCardNo;
    }

    public void setBeneDebitCardNo(Object beneDebitCardNo) {
        this.beneDebitCardNo = beneDebitCardNo;
    }

    public Object getBeneAadhaarNo() {
        return beneAadhaarNo;
    }

    public void setBeneAadhaarNo(Object beneAadhaarNo) {
        this.beneAadhaarNo = beneAadhaarNo;
    }

    public Object getSchemeCode() {
        return schemeCode;
    }

    public void setSchemeCode(Object schemeCode) {
        this.schemeCode = schemeCode;
    }

    public Object getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(Object currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * After a Parcel round trip this returns 0 whatever value was set, since the field is not
     * written.
     */
    public long getValidationTime() {
        return validationTime;
    }

    public void setValidationTime(long validationTime) {
        this.validationTime = validationTime;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsValidated() {
        return isValidated;
    }

    public void setIsValidated(String isValidated) {
        this.isValidated = isValidated;
    }

    /**
     * Returns 0 rather than CONTENTS_FILE_DESCRIPTOR. The object writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. A null String is written as a null marker and read back as
     * null, so null fields survive the round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(entityId);
        dest.writeString(mobileNo);
        dest.writeString(transactionType);
        dest.writeString(beneIfsc);
        dest.writeString(beneAccNo);
        dest.writeString(beneName);
        dest.writeString(beneNickName);
        dest.writeString(isFavourite);
        dest.writeString(isActive);
        dest.writeString(isValidated);
        dest.writeString(accountType);
        dest.writeString(beneMobile);
        dest.writeString(beneMmid);
        dest.writeString(beneBankId);
    }
}
