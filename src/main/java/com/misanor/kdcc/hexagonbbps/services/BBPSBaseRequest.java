package com.misanor.kdcc.hexagonbbps.services;

/**
 * Names a bill-payment service call. Serialised with Gson into the "action" and "subAction" keys
 * of the request envelope, like BaseRequest.
 */
public class BBPSBaseRequest {

    public Action action;
    public SubAction subAction;

    /**
     * The action comes first and the sub action second, the reverse of BaseRequest's constructor.
     */
    public BBPSBaseRequest(Action action, SubAction subAction) {
        this.action = action;
        this.subAction = subAction;
    }

    /**
     * Gson writes an enum constant by its name, so each name is the exact string the server
     * receives. Renaming any constant, RetriveBillerListByCategory included, changes the request.
     */
    public enum Action {
        GetBillerAlertDetail,
        GetBillerCategories,
        GetBillerLocationsByCategory,
        GetBillersByCategoryAndLocation,
        GetComplaintDisposition,
        GetComplaintReasons,
        MakePayment,
        OperatorSeries,
        RaiseComplaintService,
        RetrieveComplaint,
        RetrievePayment,
        RetrieveRecentTransactions,
        RetrieveRechargePlans,
        RetriveBillerListByCategory,
        ValidatePayment
    }

    /**
     * Mirrors Action constant for constant. The same naming rule applies.
     */
    public enum SubAction {
        GetBillerAlertDetail,
        GetBillerCategories,
        GetBillerLocationsByCategory,
        GetBillersByCategoryAndLocation,
        GetComplaintDisposition,
        GetComplaintReasons,
        MakePayment,
        OperatorSeries,
        RaiseComplaintService,
        RetrieveComplaint,
        RetrievePayment,
        RetrieveRecentTransactions,
        RetrieveRechargePlans,
        RetriveBillerListByCategory,
        ValidatePayment
    }
}
