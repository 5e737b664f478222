/*
 * Handles a tap on an account row when the owning adapter runs the "To" flow. A row whose account
 * number matches the transfer's chosen from-account is refused with a toast. Any other row becomes
 * the adapter's selected index and starts a balance enquiry built from the session value stored
 * under "FKDC" and the row's account number. A non-cancelable progress dialog is shown while the
 * request runs. The adapter is handed to sendRequest, and its progressDialog, balanceService and
 * selectedIndex fields hold the state of this enquiry.
 */
package app.fundtransfer.payee;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.utils.JnkApplication;

import org.json.JSONObject;

import app.network.ApiClient;
import app.network.request.AccountRequest;
import app.util.AppUtils;
import app.util.SessionManager;

public class BalanceEnquiryListener implements View.OnClickListener {
   public final AccountAdapter owner;
   public final AccountModel account;
   public final int position;

   public BalanceEnquiryListener(AccountAdapter owner, AccountModel account, int position) {
      this.owner = owner;
      this.account = account;
      this.position = position;
   }

   @Override
   public void onClick(View view) {
      // Any other flow type, null included, makes the tap do nothing, as does a missing
      // FundTransferModel instance.
      if (owner.flowType != null && owner.flowType.equals("To")) {
         FundTransferModel model = FundTransferModel.getInstance();
         if (model != null) {
            String fromAccount = model.fromAccountNumber;
            // The comparison ignores case, and a null from-account lets every row through.
            if (fromAccount != null && fromAccount.equalsIgnoreCase(this.account.getAccNum())) {
               AppUtils.showToast(this.owner.context, this.owner.context.getResources().getString(R.string.identical_to_from_account));
            } else {
               // The selection is stored before the network check, so it changes even when no
               // request goes out.
               this.owner.selectedIndex = this.position;
               if (AppUtils.isNetworkConnected(this.owner.context)) {
                  String accountNumber = this.account.getAccNum();
                  Context context = this.owner.context;
                  JSONObject request = new AccountRequest(context, BaseRequest.SubAction.BalanceEnquiryService,
                        BaseRequest.Action.BalanceEnquiryService).buildAccountRequest(SessionManager.getInstance().getValue("FKDC"), accountNumber);
                  String waitMessage = this.owner.context.getString(R.string.please_wait);
                  if (AppUtils.isNetworkConnected(context)) {
                     // On a finishing Activity the dialog is skipped, but the request is still
                     // sent.
                     if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        (this.owner.progressDialog = ProgressDialog.show(context, "", waitMessage, true)).setCancelable(false);
                     }
                     (this.owner.balanceService = ApiClient.getInstance(context))
                           .sendRequest("BalanceEnquiryService", 1, request, this.owner, this.owner, (AppCompatActivity) context, this.owner.view);
                  } else {
                     this.owner.dismissProgress();
                     AppUtils.showSnackbar(null, JnkApplication.instance, context.getString(R.string.no_network));
                  }
               } else {
                  AppUtils.showToast(this.owner.context, this.owner.context.getResources().getString(R.string.no_network));
               }
            }
         }
      }
   }
}
