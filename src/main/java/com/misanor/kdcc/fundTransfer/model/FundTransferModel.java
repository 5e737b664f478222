package com.misanor.kdcc.fundTransfer.model;

/**
 * The fund transfer being drafted: one shared instance holding the From account, the To target,
 * the payment mode and the amount while the user moves between the transfer form and the account
 * and payee pickers.
 */
public class FundTransferModel {

    /**
     * Null until getInstance first runs. It is never reset to null, and clear() only empties the
     * fields.
     */
    private static FundTransferModel instance;

    /** The account picked on the mini-statement screen before the transfer form opens. */
    public String accountNumber;
    public String accountType;
    public String balance;

    public String fromAccountNumber;
    public String fromAccountType;
    public String fromBalance;
    public String payerMmid;

    public String toAccountNumber;
    public String toAccountType;
    public String toAccountName;
    public String toIfsc;
    public String toMmid;
    public String toMobile;

    /** INTRA, IMPS_P2P, IMPS_P2A or NEFT. */
    public String paymentMode;
    /** The kind of target as shown: "Self Account", "KDCC Bank", "Other Bank" or "MMID". */
    public String payeeType;
    /** The amount with two decimals. */
    public String amount;
    public String description;

    /**
     * Synchronized so that two threads cannot each create their own draft.
     */
    public static synchronized FundTransferModel getInstance() {
        if (instance == null) {
            instance = new FundTransferModel();
        }
        return instance;
    }

    /** The draft in progress, or null when no transfer has been started. */
    public static synchronized FundTransferModel getSelected() {
        // Unlike getInstance this never creates a draft. After clear() it returns the empty
        // instance, not null.
        return instance;
    }

    /** Forgets the draft, keeping the one instance that screens may hold. */
    public void clear() {
        // Every field is nulled in place, so screens holding this instance see the reset. A new
        // field needs a line here too.
        accountNumber = null;
        accountType = null;
        balance = null;
        fromAccountNumber = null;
        fromAccountType = null;
        fromBalance = null;
        payerMmid = null;
        toAccountNumber = null;
        toAccountType = null;
        toAccountName = null;
        toIfsc = null;
        toMmid = null;
        toMobile = null;
        paymentMode = null;
        payeeType = null;
        amount = null;
        description = null;
    }
}
