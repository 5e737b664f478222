/*
 * A plain holder that pairs a biller id with a biller name, exposed both as public fields and
 * through accessors.
 */
package com.misanor.kdcc.hexagonbbps.model;

public class BillerDetailsModel {
    public String BlrId;
    public String BlrName;

    public String getBlrId() {
        return BlrId;
    }

    public String getBlrName() {
        return BlrName;
    }

    /**
     * No this. prefix is needed, because the parameter blrId differs in case from the field BlrId.
     */
    public void setBlrId(String blrId) {
        BlrId = blrId;
    }

    public void setBlrName(String blrName) {
        BlrName = blrName;
    }
}
