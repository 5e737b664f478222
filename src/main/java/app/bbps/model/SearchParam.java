/*
 * Holds a single public biller id, settable directly or through setBillerId.
 */
package app.bbps.model;

public class SearchParam {

    public String billerId;


    public void setBillerId(String billerId) {
        this.billerId = billerId;
    }
}
