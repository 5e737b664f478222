package app.bbps.model;

import java.io.Serializable;

/**
 * One paid bill, filled from a RetrieveRecentTransactions or RetrievePayment reply; the dashboard's
 * empty placeholder carries only a message. Serializable, because the search results travel as an
 * ArrayList in the fragment arguments.
 */
public class PaymentDetails implements Serializable {

    public String message;
    public String billerId;
    public String billerName;
    /**
     * Amounts, status and date-time are all kept as the strings received. Nothing here parses
     * them.
     */
    public String paymentAmount;
    public String paymentStatus;
    public String paymentId;
    public String txnDateTime;
    public String billerCategory;
    public String customerId;
}
