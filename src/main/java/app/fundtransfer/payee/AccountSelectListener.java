/*
 * Click handler for a saved-payee row in FavouritePayeeAdapter. In the "To" flow it returns the
 * payee to the calling activity with result code 224 and finishes it. In any other flow, including
 * a null flowType, it opens PayeeDetailsFragment in R.id.accountsContainer.
 */
package app.fundtransfer.payee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.favourite.payee.PayeeDetailsFragment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import app.util.FragmentNavigator;

/**
 * Cell click
 */

public class AccountSelectListener implements View.OnClickListener {

    public final Beneficiary beneficiary;
    public final FavouritePayeeAdapter adapter;

    public AccountSelectListener(FavouritePayeeAdapter adapter, Beneficiary beneficiary) {
        this.adapter = adapter;
        this.beneficiary = beneficiary;
    }

    @Override
    public void onClick(View view) {
        // Both branches cast the adapter's context, so it must be an AppCompatActivity.
        if (adapter.flowType != null && adapter.flowType.equals("To")) {
            Intent returnIntent = new Intent();
            // accTypeCode and accountType both carry getAccountType, and accountBalance is left
            // empty.
            returnIntent.putExtra("accTypeCode", beneficiary.getAccountType());
            returnIntent.putExtra("accountType", beneficiary.getAccountType());
            returnIntent.putExtra("accountNumber", beneficiary.getBeneAccNo());
            returnIntent.putExtra("transactionType", beneficiary.getTransactionType());
            returnIntent.putExtra("accountBalance", "");
            returnIntent.putExtra("payerType", "KDCC Bank");
            returnIntent.putExtra("beneName", beneficiary.getBeneName());
            returnIntent.putExtra("beneNickName", beneficiary.getBeneNickName());
            ((AppCompatActivity) adapter.context).setResult(224, returnIntent);
            ((AppCompatActivity) adapter.context).finish();
        } else {
            // The fragment receives the beneficiary as a Parcelable under "ACCOUNT DETAILS", with
            // flowIdentifier set to "PayeeDetails".
            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", "PayeeDetails");
            bundle.putParcelable("ACCOUNT DETAILS", beneficiary);
            FragmentNavigator.replaceFragment(((AppCompatActivity) adapter.context).getSupportFragmentManager(), new PayeeDetailsFragment(), R.id.accountsContainer, bundle);
        }
    }
}
