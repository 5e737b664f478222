/*
 * Holds app-wide static state, the enums used as tags for dialogs and result screens, and the
 * lookup that chooses a request key. getRequestKey picks the key in three tiers. With no stored
 * FKDC value, it uses the first 16 characters of the app signature hash. With FKDC stored but no
 * sessionId, it returns FKDC; otherwise it returns the sessionId set through setSessionId.
 */
package com.misanor.kdcc.utils;

import app.util.AppUtils;
import app.util.SessionManager;

public class Constants {
    public static String supportPhoneNumber ="+910000000000";

    public static String sessionId;
    public static String alternateSessionId;
    public static enum ErroDialogTag {
        NetworkError,
        NoSimCard,
        BalEnq,
        AccountDetails,
        AccountStatement,
        Login,
        SessionLogout,
        DeregisterService,
        Logout,
        ResendOTP,
        AddPayeeError,
        FetchDebitCardError,
        InvalidDebitCard,
        CommonError,
        InvalidOTP,
        IssueReissueDebitCardError,
        NoMMID,
        MPIN_Expired,
        MTPIN_Expired,
        SMSNotDelivered,
        FingerPrintSuccess,
        FingerPrintAuthentication,
        FingerPrintDialog,
        DownloadSS,
        DownloadPDF,
        RaiseComplaint,
        OtpAttemptExceeded

    }

    public static enum ResponseTypeTag {
        SUCCESS,
        FAILED
    }

    public static enum SuccessViewType {
        BASIC,
        DETAILED,
        INFO
    }


    public static enum SuccessActionTag {
        DOWNLOAD,
        SHARE,
        CANCEL,
        PROCEED
    }

        public static String getRequestKey(){
            if(SessionManager.getInstance().getValue("FKDC") == null
                    || SessionManager.getInstance().getValue("FKDC").isEmpty()
                    || SessionManager.getInstance().getValue("FKDC").equalsIgnoreCase("")){
                // Needs JnkApplication.instance, which is assigned in the application constructor.
                // substring(0,16) throws if the returned hash has fewer than 16 characters.
                return AppUtils.getAppSignatureHash(JnkApplication.instance,"SHA256").substring(0,16);
            }else{
                // A null or empty sessionId counts as unset, so the stored FKDC value is used
                // instead.
                if(sessionId == null || sessionId.equals("")){
                    return SessionManager.getInstance().getValue("FKDC");
                }else {
                    AppUtils.log("KDCC","Request Key: [hidden]");
                    return sessionId;
                }
            }

    }

    public static void setSessionId(String sessionId) {
        AppUtils.log("DecryptedSessionID","[hidden]");

        // Once this value is non-empty, it takes priority over FKDC in every later getRequestKey
        // call.
        Constants.sessionId = sessionId;
    }

}
