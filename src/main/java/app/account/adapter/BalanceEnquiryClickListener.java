/*
 * When the sanction-limit row's refresh button is tapped, builds a balance enquiry for the host
 * fragment's account. It sends the request through that fragment with a please-wait message.
 */
package app.account.adapter;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;

import org.json.JSONObject;

import account.pan.ui.AccountDetailsFragment;
import app.network.request.AccountRequest;
import app.util.SessionManager;

public class BalanceEnquiryClickListener implements View.OnClickListener {
    public final AccountDetailsAdapter adapter;

    public BalanceEnquiryClickListener(AccountDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The cast throws if host is some other type, and an unset host fails on the next line.
        AccountDetailsFragment f = ((AccountDetailsFragment) adapter.host);
        String accountNumber = f.account.getAccNum();
        JSONObject balanceRequest = new AccountRequest(f.getActivity(), BaseRequest.SubAction.BalanceEnquiryService, BaseRequest.Action.BalanceEnquiryService).buildAccountRequest((SessionManager.getInstance().getValue("FKDC")), accountNumber);
        f.sendRequest(f.getActivity(), balanceRequest, f.getString(R.string.please_wait), "BalanceEnquiryService");
    }
}
