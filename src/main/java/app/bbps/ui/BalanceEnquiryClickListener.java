/*
 * Handles the balance-enquiry tap on the recharge screen. It builds an account request for the
 * account currently held in the fragment's fromAccount and a value read from the session under
 * "FKDC". It then hands the request to the fragment's sendRequest with a please-wait message and
 * the "BalanceEnquiryService" tag.
 */
package app.bbps.ui;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import app.network.request.AccountRequest;
import app.util.SessionManager;

import org.json.JSONObject;

public class BalanceEnquiryClickListener implements View.OnClickListener{
    public final RechargeFragment screen;

    public BalanceEnquiryClickListener(RechargeFragment rechargeFragment){
        this.screen = rechargeFragment;
    }
    @Override
    public void onClick(View view){
        // The account is read at tap time, so the request uses whatever the fragment holds at that
        // moment.
        String fromAccount = screen.fromAccount;
        JSONObject request = new AccountRequest(screen.getActivity(), BaseRequest.SubAction.BalanceEnquiryService,
                BaseRequest.Action.BalanceEnquiryService).buildAccountRequest(SessionManager.getInstance().getValue("FKDC"), fromAccount);
        screen.sendRequest(screen.getActivity(), request, screen.getString(R.string.please_wait), "BalanceEnquiryService");
    }
}
