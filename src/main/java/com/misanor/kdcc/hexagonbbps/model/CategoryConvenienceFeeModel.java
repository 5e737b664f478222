/*
 * Holds one convenience-fee row. The row has an amount slab with a start and an end, the fee value
 * and its type, and the payment channel and method the fee applies to. The class only stores these
 * values and computes no fee itself.
 */
package com.misanor.kdcc.hexagonbbps.model;

public class CategoryConvenienceFeeModel {
    /**
     * Both slab bounds are strings, so a text comparison ranks "1000" below "200". Parse them to
     * numbers before testing whether an amount lies in the slab.
     */
    public String amount_slab_end;
    public String amount_slab_start;
    /**
     * The fee is kept as text next to its type string. How the value is applied depends on the
     * type and is not decided here.
     */
    public String bou_conv_fee;
    public String bou_conv_fee_type;
    public String payment_channel;
    public String payment_method;

    public String getAmount_slab_end() {
        return amount_slab_end;
    }

    public String getAmount_slab_start() {
        return amount_slab_start;
    }

    public String getBou_conv_fee() {
        return bou_conv_fee;
    }

    public String getBou_conv_fee_type() {
        return bou_conv_fee_type;
    }

    public String getPayment_channel() {
        return payment_channel;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setAmount_slab_end(String amount_slab_end) {
        this.amount_slab_end = amount_slab_end;
    }

    public void setAmount_slab_start(String amount_slab_start) {
        this.amount_slab_start = amount_slab_start;
    }

    public void setBou_conv_fee(String bou_conv_fee) {
        this.bou_conv_fee = bou_conv_fee;
    }

    public void setBou_conv_fee_type(String bou_conv_fee_type) {
        this.bou_conv_fee_type = bou_conv_fee_type;
    }

    public void setPayment_channel(String payment_channel) {
        this.payment_channel = payment_channel;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }
}
