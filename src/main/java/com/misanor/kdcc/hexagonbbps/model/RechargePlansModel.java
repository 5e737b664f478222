/*
 * Holds one recharge plan record. It names the biller and circle the plan belongs to and gives its
 * id, category, amount, talktime, validity, description, status, creation time, prepaid_type and
 * top_plan. Every field is a public String with a plain getter and setter, and the class has only
 * the default constructor. Nothing here checks that billerid matches biller_name or that circleid
 * matches circle_name.
 */
package com.misanor.kdcc.hexagonbbps.model;

public class RechargePlansModel {
    /**
     * amount is text, so sorting plans by it as a string puts "99" after "449"; parse it to a
     * number before comparing prices.
     */
    public String amount;
    public String biller_category;
    public String biller_name;
    public String billerid;
    public String circle_name;
    public String circleid;
    public String objectid;
    public String plan_category_name;
    /**
     * Kept as an unparsed string in whatever format the source supplied, so it cannot be compared
     * as a date without first parsing it.
     */
    public String plan_created_on;
    public String plan_description;
    public String plan_status;
    public String planid;
    public String prepaid_type;
    /**
     * talktime and validity are free text; any number in them must be parsed before use in
     * arithmetic.
     */
    public String talktime;
    /**
     * Held as a String rather than a boolean, so a check on it compares text.
     */
    public String top_plan;
    public String validity;

    /**
     * The accessors below only read and write the matching public fields; setting a field directly
     * and calling its setter have the same effect.
     */
    public String getAmount() {
        return amount;
    }

    public String getBiller_category() {
        return biller_category;
    }

    public String getBiller_name() {
        return biller_name;
    }

    public String getBillerid() {
        return billerid;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public String getCircleid() {
        return circleid;
    }

    public String getObjectid() {
        return objectid;
    }

    public String getPlan_category_name() {
        return plan_category_name;
    }

    public String getPlan_created_on() {
        return plan_created_on;
    }

    public String getPlan_description() {
        return plan_description;
    }

    public String getPlan_status() {
        return plan_status;
    }

    public String getPlanid() {
        return planid;
    }

    public String getPrepaid_type() {
        return prepaid_type;
    }

    public String getTalktime() {
        return talktime;
    }

    public String getTop_plan() {
        return top_plan;
    }

    public String getValidity() {
        return validity;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBiller_category(String biller_category) {
        this.biller_category = biller_category;
    }

    public void setBiller_name(String biller_name) {
        this.biller_name = biller_name;
    }

    public void setBillerid(String billerid) {
        this.billerid = billerid;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setCircleid(String circleid) {
        this.circleid = circleid;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public void setPlan_category_name(String plan_category_name) {
        this.plan_category_name = plan_category_name;
    }

    public void setPlan_created_on(String plan_created_on) {
        this.plan_created_on = plan_created_on;
    }

    public void setPlan_description(String plan_description) {
        this.plan_description = plan_description;
    }

    public void setPlan_status(String plan_status) {
        this.plan_status = plan_status;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public void setPrepaid_type(String prepaid_type) {
        this.prepaid_type = prepaid_type;
    }

    public void setTalktime(String talktime) {
        this.talktime = talktime;
    }

    public void setTop_plan(String top_plan) {
        this.top_plan = top_plan;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
