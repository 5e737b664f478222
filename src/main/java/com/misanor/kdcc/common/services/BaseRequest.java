/*
 * Names the backend operation a request is for as a pair of enum values, an Action and a
 * SubAction, held in public fields with getters and setters. The two enums share most constant
 * names but not all of them. They also list their constants in different orders, so the same name
 * can have a different ordinal in each.
 */
package com.misanor.kdcc.common.services;

public class BaseRequest {

    public Action action;
    public SubAction subAction;

    /**
     * Takes the sub-action first and the action second, the reverse of the field order. Because
     * the two parameters have different enum types, swapped arguments do not compile.
     */
    public BaseRequest(SubAction subAction,Action action){
        this.action = action;
        this.subAction = subAction;
    }

    public Action getAction() {
        return action;
    }

    public SubAction getSubAction() {
        return subAction;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setSubAction(SubAction subAction) {
        this.subAction = subAction;
    }

    /**
     * Operation names. Constants found only here are PositivePayStatusEnquiry,
     * FetchChequeEnabledAcc, the eleven from GetLocations to GetComplaintStatus, and
     * UpdateChannels, UpdateDebitCardLimit, FetchDebitCard, FetchDebitCardLimit and FetchChannels.
     */
    public enum Action {
        GetBranchStateList,CheckUpdateService,
        GetBranchCityList,
        GetBranchAreaList,
        LocateBranch,
        GetATMStateList,
        GetATMCityList,
        GetATMAreaList,
        LocateATM,
        GetProductInfo,
        GetContactInfo,
        Submitfeedback,
        GetBannerImages,
        RegisterViaBranchTokenService,
        CompleteRegistrationService,
        CustomerLoginService,
        GenerateBioMetricToken,
        AddBeneficiary,
        ValidateBeneficiary,
        ChangeTransactionPinService,
        ViewBeneficiary,
        DeleteBeneficiary,
        ChangeLoginPinService,
        Logout,
        MobileVerificationService,
        BalanceEnquiryService,
        GetFAQs,
        WhatsNewService,
        MiniStatementService,
        FetchAllAccountsService,
        AccountDetailsService,
        FundsTransferService,
        ForgotPassword,
        DisableServices,
        AccountHolderNameAccNumber,
        ResetTransactionPin,
        ChequeBookRequestService,
        ChequeStatusInquiryService,
        RequestStopChequeService,
        PositivePayStatusEnquiry,
        FetchChequeEnabledAcc,
        PositivePayChequeRequest,
        ResendService,
        IssueNewDebitCard,
        ReIssueDebitCard,
        AddReferFriend,
        UpdateNomineeService,
        ComplaintFetch,
        GetNomineeCodes,
        GetNomineeState,
        GetNomineeCity,
        UpdateFavourates,
        GenerateMMIDService,
        CancelMMIDService,
        ComplaintService,
        TrackRequestService,
        GetInsArea,
        GetInsSubArea,
        GetDebitCardList,
        BlockUnblockDebitCard,
        ValidateTpinFIS,
        ValidateOTPFIS,
        DebitCardValidationService,
        DebitCardVerificationService,
        FetchAppNotifications, UpdateAppNotification, GetFDDetails, GetTDROI, OpenFDAccountService, AccountStatementService, AccountStatementPdf,
        // fetch Billing details
        GetLocations,
        GetBillers,
        GetParameters,
        GetBillerCategories,
        FetchBill,
        GetCCF,
        PayBill,
        GetTransactionStatus,
        RegisterComplaint,
        GetLastTransaction,
        GetComplaintStatus,
        EnableDisableBiometric,
        UpdatePANAADHARNUMBER,
        PreCloseTDAccountService,
        CloseTDAccountService,
        GetForm15GHDetails,
        SubmitForm15GHMB,
        GetIntrestCertificateTDS,
        IFSCValidation,
        FetchAllPositivePayAccountsService,
        PositivePayChequeValidation,
        UpdateChannels,
        UpdateDebitCardLimit,
        FetchDebitCard,
        FetchDebitCardLimit,
        FetchChannels,
        CONFIRM_REGISTRATION
    }

    /**
     * Sub-operation names. BBPSUtilityService, FetchBillService, PayBillService,
     * BBPSComplaintServices and DebitCardControl exist only here, so Action.valueOf on any of
     * those names throws IllegalArgumentException. The same happens with SubAction.valueOf on the
     * Action-only names.
     */
    public enum SubAction{
        GetBranchStateList,
        GetBranchCityList,
        GetBranchAreaList,
        LocateBranch,
        GetATMStateList,
        GetATMCityList,
        GetATMAreaList,
        LocateATM,
        GetProductInfo,
        GetContactInfo,
        Submitfeedback,
        GetBannerImages,
        RegisterViaBranchTokenService,
        CompleteRegistrationService,
        /**
         * Ordinal 14 here but 1 in Action, where it directly follows GetBranchStateList; only the
         * names line the two enums up.
         */
        CheckUpdateService,
        CustomerLoginService,
        GenerateBioMetricToken,
        AddBeneficiary,
        AccountHolderNameAccNumber,
        ValidateBeneficiary,
        ChangeTransactionPinService,
        ViewBeneficiary,
        DeleteBeneficiary,
        ChangeLoginPinService,
        Logout,
        MobileVerificationService,
        BalanceEnquiryService,
        GetFAQs,
        WhatsNewService,
        MiniStatementService,
        FetchAllAccountsService,
        AccountDetailsService,
        FundsTransferService,
        ForgotPassword,
        DisableServices,
        ResetTransactionPin,
        ChequeBookRequestService,
        ChequeStatusInquiryService,
        RequestStopChequeService,
        ResendService,
        IssueNewDebitCard,
        ReIssueDebitCard,
        AddReferFriend,
        UpdateNomineeService,
        GetNomineeCodes,
        GetNomineeCity,
        GetNomineeState,
        UpdateFavourates,
        GenerateMMIDService,
        CancelMMIDService,
        ComplaintService,
        TrackRequestService,
        ComplaintFetch,
        GetInsArea,
        GetInsSubArea,
        GetDebitCardList,
        BlockUnblockDebitCard,
        ValidateTpinFIS,
        ValidateOTPFIS,
        DebitCardValidationService,
        DebitCardVerificationService,
        FetchAppNotifications, UpdateAppNotification, GetFDDetails, GetTDROI, OpenFDAccountService, AccountStatementService, AccountStatementPdf,
        /**
         * Action has none of these four names, and this enum has none of Action's eleven constants
         * from GetLocations to GetComplaintStatus.
         */
        BBPSUtilityService, FetchBillService, PayBillService, BBPSComplaintServices,
        EnableDisableBiometric,
        UpdatePANAADHARNUMBER,
        PreCloseTDAccountService,
        CloseTDAccountService,
        GetForm15GHDetails,
        SubmitForm15GHMB,
        GetIntrestCertificateTDS,
        IFSCValidation,
        FetchAllPositivePayAccountsService,
        PositivePayChequeRequest,
        PositivePayChequeValidation,
        /**
         * Only in SubAction; none of the five debit-card and channel constants that close the
         * Action list appear here.
         */
        DebitCardControl,
        CONFIRM_REGISTRATION
    }
}
