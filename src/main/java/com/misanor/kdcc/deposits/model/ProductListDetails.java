/*
 * Holds one deposit product entry as Gson maps it from JSON, with each key bound to a public
 * String field. Amounts and periods stay as Strings, so callers parse them before any numeric
 * check. The getters and setters read and write those same public fields, so field access and
 * accessors always see the same state.
 */
package com.misanor.kdcc.deposits.model;

import com.google.gson.annotations.SerializedName;

public class ProductListDetails {

    @SerializedName("ProductCode")
    public String productCode;
    /**
     * This key starts lowercase, unlike its neighbours; the annotation value must match the JSON
     * key exactly, while the Java field name can change freely.
     */
    @SerializedName("depositInstruction")
    public String depositInstruction;
    @SerializedName("MaxAmount")
    public String maxAmount;
    /**
     * The key is spelled "MinPeroid" as written, and MaxPeroid and PeroidType follow the same
     * spelling; a key that differs from the JSON leaves the field null after parsing.
     */
    @SerializedName("MinPeroid")
    public String minPeroid;
    @SerializedName("PeroidType")
    public String peroidType;
    @SerializedName("ProductDesc")
    public String productDesc;
    @SerializedName("MaxPeroid")
    public String maxPeroid;
    @SerializedName("MinAmount")
    public String minAmount;

    public String getDepositInstruction() {
        return depositInstruction;
    }

    public void setDepositInstruction(String depositInstruction) {
        this.depositInstruction = depositInstruction;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getPeroidType() {
        return peroidType;
    }

    public void setPeroidType(String peroidType) {
        this.peroidType = peroidType;
    }

    public String getMinPeroid() {
        return minPeroid;
    }

    public void setMinPeroid(String minPeroid) {
        this.minPeroid = minPeroid;
    }

    public String getMaxPeroid() {
        return maxPeroid;
    }

    public void setMaxPeroid(String maxPeroid) {
        this.maxPeroid = maxPeroid;
    }
}
