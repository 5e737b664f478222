/*
 * Builds one request with each of several request builders under a Robolectric application context
 * and checks the JSON envelope each one returns. For each envelope it checks the action and
 * subAction names, entityId "KOL" (at the top level or inside inputParam), and a few inputParam
 * fields. Shared state is seeded first: the secure device id and two SessionManager strings, so
 * that builders reading them at build time find fixed values. The private input helper checks the
 * envelope and hands back inputParam for the field assertions that follow it.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.misanor.kdcc.common.services.BaseRequest.Action;
import com.misanor.kdcc.common.services.BaseRequest.SubAction;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;

import app.kol.request.KolRequest;
import app.network.request.AccountRequest;
import app.request.LocationRequest2;
import app.service.ServiceRequestBuilder;
import app.transfer.request.BeneficiaryRequest;
import app.util.SessionManager;

import app.util.FragmentNavigator;
import app.bbps.request.BbpsRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The envelopes the builders hand to ApiClient: action and subAction by name, entityId "KOL" and the
 * inputParam fields the server reads.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBuildersTest {

    @Test
    public void buildersFillEnvelopeAndInputParam() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before any builder is created, so the device fields compared below are built from
        // this fixed value rather than whatever Robolectric supplies by default.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The FKDC value equals the mobileNo later expected from buildResend, which takes no
        // number of its own; the THMD value comes back as customerId in the balance enquiry.
        SessionManager.getInstance().putString("FKDC", "9876543210");
        SessionManager.getInstance().putString("THMD", "CUST01");

        // The second argument, the account number, is expected back unchanged as accNum.
        JSONObject in = input(new AccountRequest(context, SubAction.BalanceEnquiryService, Action.BalanceEnquiryService)
                .buildAccountRequest("9876543210", "0011"), "BalanceEnquiryService", "BalanceEnquiryService");
        assertEquals("0011", in.getString("accNum"));
        assertEquals("CUST01", in.getString("customerId"));

        in = input(new AccountRequest(context, SubAction.DisableServices, Action.DisableServices)
                .buildDisableServiceRequest("9876543210", "1234"), "DisableServices", "DisableServices");
        // Compared with encodeCredential of the same PIN rather than a literal, so the assertion
        // follows whatever encoding that method applies; disableService comes back as MBANKING,
        // which no argument supplies.
        assertEquals(FragmentNavigator.encodeCredential("1234"), in.getString("credData"));
        assertEquals("MBANKING", in.getString("disableService"));

        in = input(new ServiceRequestBuilder(context, SubAction.ValidateTpinFIS, Action.ValidateTpinFIS)
                .buildCredRequest("4321"), "ValidateTpinFIS", "ValidateTpinFIS");
        // buildCredRequest is given only the PIN, yet serviceId comes back as CreateFD, so this
        // builder sets the service id itself.
        assertEquals("CreateFD", in.getString("serviceId"));
        assertEquals(FragmentNavigator.getDeviceId(context), in.getString("deviceId"));
        assertEquals(FragmentNavigator.encodeCredential("4321"), in.getString("credData"));

        in = input(new BeneficiaryRequest(context, SubAction.AddBeneficiary, Action.AddBeneficiary)
                .buildAddBeneficiary("Asha", "9876543210", "", "", "Y", "asha", "1111", "MOBILE", "", "9001", "9123456789"),
                "AddBeneficiary", "AddBeneficiary");
        // mpin is sent as the literal "na", the MMID value passed in goes into benefecDetail, and
        // that object carries no accNum key for this payee.
        assertEquals("na", in.getString("mpin"));
        JSONObject payee = in.getJSONObject("benefecDetail");
        assertEquals("9001", payee.getString("mmid"));
        assertFalse(payee.has("accNum"));
        // Only the presence of deviceVersion is checked, not its value.
        assertTrue(in.getJSONObject("device").has("deviceVersion"));

        in = input(new BeneficiaryRequest(context, SubAction.ResendService, Action.ResendService).buildResend(),
                "ResendService", "ResendService");
        assertEquals("AddBeneficiary", in.getString("serviceId"));
        assertEquals("9876543210", in.getString("mobileNo"));
        // The resend request is expected to carry no otp field at all.
        assertFalse(in.has("otp"));

        in = input(new BeneficiaryRequest(context, SubAction.DeleteBeneficiary, Action.DeleteBeneficiary)
                .buildVerifyBeneficiary("9876543210", "asha", "0022", "ACCOUNT", "1111", "", ""),
                "DeleteBeneficiary", "DeleteBeneficiary");
        // Deletion is built by buildVerifyBeneficiary under the DeleteBeneficiary action; the
        // nickname passes through into benefecDetail.
        assertEquals("asha", in.getJSONObject("benefecDetail").getString("nickName"));

        in = input(new KolRequest(context, SubAction.MiniStatementService, Action.MiniStatementService)
                .buildRequest("IMEI", "body", "123"), "MiniStatementService", "MiniStatementService");
        assertEquals("body", in.getString("body"));

        in = input(new LocationRequest2(context, SubAction.GetBranchCityList, Action.GetBranchCityList)
                .buildStateRequest("Goa"), "GetBranchCityList", "GetBranchCityList");
        assertEquals("Goa", in.getString("state"));

        in = input(new app.trackrequest.service.ServiceRequestBuilder(context, SubAction.ResendService, Action.ResendService)
                .buildServiceRequest("DEBITCARD"), "ResendService", "ResendService");
        assertEquals("DEBITCARD", in.getString("serviceId"));

        // BBPSBaseRequest takes (Action, SubAction); the builder takes them the other way round.
        in = input(new BbpsRequestBuilder(context, BBPSBaseRequest.SubAction.GetBillerCategories, BBPSBaseRequest.Action.ValidatePayment)
                .buildPaymentRequest("B1", "100", new JSONArray(), new JSONArray()), "ValidatePayment", "GetBillerCategories");
        // This builder also fills a device object whose app is KOL, matching the envelope's
        // entityId.
        assertEquals("KOL", in.getJSONObject("device").getString("app"));
        assertEquals("100", in.getString("paymentAmount"));
    }

    /** Checks the envelope and returns its inputParam. */
    private static JSONObject input(JSONObject envelope, String action, String subAction) throws Exception {
        // Compared as strings, so each enum constant is expected to appear in the envelope under
        // its own name.
        assertEquals(action, envelope.getString("action"));
        assertEquals(subAction, envelope.getString("subAction"));
        JSONObject inputParam = envelope.getJSONObject("inputParam");
        // The DisableServices envelope carries entityId only inside inputParam.
        assertEquals("KOL", envelope.has("entityId") ? envelope.getString("entityId") : inputParam.getString("entityId"));
        return inputParam;
    }
}
