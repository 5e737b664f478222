/*
 * Row tap handler for PayeeListAdapter that returns a payee under payer type "MMID". In the "To"
 * flow it sets result code 224 on the calling activity and finishes it; otherwise, including a
 * null flowType, it opens PayeeDetailsFragment in R.id.accountsContainer with the payee.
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
import app.util.ErrorLogger;

public class MmidSelectListener implements View.OnClickListener {
    public final PayeeListAdapter adapter;
    public final Beneficiary beneficiary;

    public MmidSelectListener(PayeeListAdapter adapter, Beneficiary beneficiary) {
        this.adapter = adapter;
        this.beneficiary = beneficiary;
    }

    @Override
    public void onClick(View v) {
        // Both branches cast the adapter's context, so it must be an AppCompatActivity.
        if (adapter.flowType != null && adapter.flowType.equals("To")) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("accTypeCode", beneficiary.getAccountType());
            returnIntent.putExtra("accountType", beneficiary.getAccountType());
            // accountNumber carries the payee's mobile number, and the IFSC and MMID travel as
            // separate extras.
            returnIntent.putExtra("accountNumber", beneficiary.getBeneMobile());
            returnIntent.putExtra("transactionType", beneficiary.getTransactionType());
            returnIntent.putExtra("accountBalance", "");
            returnIntent.putExtra("payerType", "MMID");
            returnIntent.putExtra("beneName", beneficiary.getBeneName());
            returnIntent.putExtra("beneNickName", beneficiary.getBeneNickName());
            returnIntent.putExtra("beneIfsc", beneficiary.getBeneIfsc());
            // The MMID is passed through ErrorLogger.newMessage and stored as a String.
            returnIntent.putExtra("mmidValue", ErrorLogger.newMessage("").append(beneficiary.getBeneMmid()).toString());
            ((AppCompatActivity) adapter.context).setResult(224, returnIntent);
            ((AppCompatActivity) adapter.context).finish();
        } else {

            // Uses the same bundle keys as AccountSelectListener.
            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", "PayeeDetails");
            bundle.putParcelable("ACCOUNT DETAILS", beneficiary);
            FragmentNavigator.replaceFragment(((AppCompatActivity) adapter.context).getSupportFragmentManager(), new PayeeDetailsFragment(), R.id.accountsContainer, bundle);
        }
    }
}
