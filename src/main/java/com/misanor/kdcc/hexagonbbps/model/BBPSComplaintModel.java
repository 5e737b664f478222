/*
 * Holds one complaint record as nineteen string fields. Gson fills these fields from the JSON keys
 * named in each @SerializedName. Android can copy the record between components through Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order, so the two lists must stay aligned. CREATOR is the hook Android uses to rebuild
 * an instance through that constructor. No value is parsed or checked, including the dates, codes
 * and isbillerbbps.
 */
package com.misanor.kdcc.hexagonbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BBPSComplaintModel implements Parcelable {
    /**
     * Each JSON key is stated explicitly, so renaming a Java field does not change which key fills
     * it; here every key matches its field name exactly.
     */
    @SerializedName("objectid")
    public String objectid;
    @SerializedName("complaintid")
    public String complaintid;
    @SerializedName("billerid")
    public String billerid;
    @SerializedName("biller_name")
    public String biller_name;
    @SerializedName("customer_mobile")
    public String customer_mobile;
    @SerializedName("complaint_date")
    public String complaint_date;
    @SerializedName("complaint_type")
    public String complaint_type;
    @SerializedName("participation_type")
    public String participation_type;
    @SerializedName("agentid")
    public String agentid;
    @SerializedName("complaint_reason")
    public String complaint_reason;
    @SerializedName("disposition")
    public String disposition;
    @SerializedName("complaint_desc")
    public String complaint_desc;
    @SerializedName("complaint_status")
    public String complaint_status;
    @SerializedName("complaint_remarks")
    public String complaint_remarks;
    @SerializedName("assigned")
    public String assigned;
    @SerializedName("response_code")
    public String response_code;
    @SerializedName("response_status")
    public String response_status;
    @SerializedName("response_description")
    public String response_description;
    /**
     * Held as a String rather than a boolean, so whatever text the JSON supplies is kept exactly,
     * and any test on it is a string comparison.
     */
    @SerializedName("isbillerbbps")
    public String isbillerbbps;

    /**
     * Android looks up a public static field named exactly CREATOR to unparcel this type.
     * createFromParcel hands the Parcel to the Parcel constructor. newArray returns an array of
     * the given size with every slot null.
     */
    public static final Creator<BBPSComplaintModel> CREATOR = new Creator<BBPSComplaintModel>() {
        @Override
        public BBPSComplaintModel createFromParcel(Parcel in) {
            return new BBPSComplaintModel(in);
        }

        @Override
        public BBPSComplaintModel[] newArray(int size) {
            return new BBPSComplaintModel[size];
        }
    };

    /**
     * Leaves every field null. An explicit no-argument constructor is needed because declaring the
     * Parcel constructor removes Java's default one.
     */
    public BBPSComplaintModel() {

    }

    /**
     * The accessors below only read and write the public fields, so setting a field directly and
     * calling its setter have the same effect.
     */
    public String getAgentid() {
        return agentid;
    }

    public String getAssigned() {
        return assigned;
    }

    public String getBiller_name() {
        return biller_name;
    }

    public String getBillerid() {
        return billerid;
    }

    public String getComplaint_date() {
        return complaint_date;
    }

    public String getComplaint_desc() {
        return complaint_desc;
    }

    public String getComplaint_reason() {
        return complaint_reason;
    }

    public String getComplaint_remarks() {
        return complaint_remarks;
    }

    public String getComplaint_status() {
        return complaint_status;
    }

    public String getComplaint_type() {
        return complaint_type;
    }

    public String getComplaintid() {
        return complaintid;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public String getDisposition() {
        return disposition;
    }

    public String getIsbillerbbps() {
        return isbillerbbps;
    }

    public String getObjectid() {
        return objectid;
    }

    public String getParticipation_type() {
        return participation_type;
    }

    public String getResponse_code() {
        return response_code;
    }

    public String getResponse_description() {
        return response_description;
    }

    public String getResponse_status() {
        return response_status;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public void setBiller_name(String biller_name) {
        this.biller_name = biller_name;
    }

    public void setBillerid(String billerid) {
        this.billerid = billerid;
    }

    public void setComplaint_date(String complaint_date) {
        this.complaint_date = complaint_date;
    }

    public void setComplaint_desc(String complaint_desc) {
        this.complaint_desc = complaint_desc;
    }

    public void setComplaint_reason(String complaint_reason) {
        this.complaint_reason = complaint_reason;
    }

    public void setComplaint_remarks(String complaint_remarks) {
        this.complaint_remarks = complaint_remarks;
    }

    public void setComplaint_status(String complaint_status) {
        this.complaint_status = complaint_status;
    }

    public void setComplaint_type(String complaint_type) {
        this.complaint_type = complaint_type;
    }

    public void setComplaintid(String complaintid) {
        this.complaintid = complaintid;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public void setIsbillerbbps(String isbillerbbps) {
        this.isbillerbbps = isbillerbbps;
    }

    public void setObjectid(String objectid) {
        this.objectid = objectid;
    }

    public void setParticipation_type(String participation_type) {
        this.participation_type = participation_type;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public void setResponse_description(String response_description) {
        this.response_description = response_description;
    }

    public void setResponse_status(String response_status) {
        this.response_status = response_status;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors inside the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout, and the flags argument is not used. A new field
     * needs a writeString and a readString at the same position in both lists. If
     * complaint_remarks were written before complaint_status but read after it, each field would
     * receive the other's value. Parcel.writeString accepts null and readString returns it, so
     * null fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.objectid);
        parcel.writeString(this.complaintid);
        parcel.writeString(this.billerid);
        parcel.writeString(this.biller_name);
        parcel.writeString(this.customer_mobile);
        parcel.writeString(this.complaint_date);
        parcel.writeString(this.complaint_type);
        parcel.writeString(this.participation_type);
        parcel.writeString(this.agentid);
        parcel.writeString(this.complaint_reason);
        parcel.writeString(this.disposition);
        parcel.writeString(this.complaint_desc);
        parcel.writeString(this.complaint_status);
        parcel.writeString(this.complaint_remarks);
        parcel.writeString(this.assigned);
        parcel.writeString(this.response_code);
        parcel.writeString(this.response_status);
        parcel.writeString(this.response_description);
        parcel.writeString(this.isbillerbbps);

    }
    /**
     * Reads exactly nineteen strings in the order writeToParcel wrote them. Skipping or reordering
     * one read shifts every later field onto its neighbour's value.
     */
    public BBPSComplaintModel(Parcel in) {
        objectid = in.readString();
        complaintid = in.readString();
        billerid = in.readString();
        biller_name = in.readString();
        customer_mobile = in.readString();
        complaint_date = in.readString();
        complaint_type = in.readString();
        participation_type = in.readString();
        agentid = in.readString();
        complaint_reason = in.readString();
        disposition = in.readString();
        complaint_desc = in.readString();
        complaint_status=in.readString();
        complaint_remarks=in.readString();
        assigned=in.readString();
        response_code=in.readString();
        response_status=in.readString();
        response_description=in.readString();
        isbillerbbps=in.readString();
    }
}
