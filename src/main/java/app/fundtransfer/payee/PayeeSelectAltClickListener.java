/*
 * Handles a tap on a FavPayeeAdapter row. In the "To" flow it returns the payee's account details,
 * names, IFSC and mobile to the calling activity with result code 224, always labelled "Other
 * Bank", and finishes that activity. Otherwise it opens PayeeDetailsFragment in accountsContainer
 * with the payee as a parcelable argument.
 */
package app.fundtransfer.payee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import app.favourite.payee.PayeeDetailsFragment;

public class PayeeSelectAltClickListener implements View.OnClickListener {
    public final FavPayeeAdapter host;
    public final Beneficiary payee;

    public PayeeSelectAltClickListener(FavPayeeAdapter instance, Beneficiary payees) {
        this.host = instance;
        this.payee = payees;
    }

    @Override
    public void onClick(View view) {
        // Both branches cast the adapter's context to AppCompatActivity, so the adapter must be
        // built with such an activity; a plain application context would throw ClassCastException.
        if (host.type != null && host.type.equals("To")) {

            Intent intent = new Intent();
            // The same account type value goes under both accTypeCode and accountType.
            intent.putExtra("accTypeCode", payee.getAccountType());
            intent.putExtra("accountType", payee.getAccountType());
            intent.putExtra("accountNumber", payee.getBeneAccNo());
            intent.putExtra("transactionType", payee.getTransactionType());

            intent.putExtra("accountBalance", "");
            intent.putExtra("payerType", "Other Bank");
            intent.putExtra("beneName", payee.getBeneName());
            intent.putExtra("beneNickName", payee.getBeneNickName());
            intent.putExtra("beneIfsc", payee.getBeneIfsc());
            intent.putExtra("beneMobile", payee.getBeneMobile());

            ((AppCompatActivity) host.context).setResult(224, intent);
            ((AppCompatActivity) host.context).finish();
        } else {
            Bundle args = new Bundle();
            args.putString("flowIdentifier", "PayeeDetails");
            args.putParcelable("ACCOUNT DETAILS", payee);
            app.util.FragmentNavigator.replaceFragment(((AppCompatActivity) host.context).getSupportFragmentManager(), new PayeeDetailsFragment(), R.id.accountsContainer, args);
        }
    }
}
