/*
 * Handles a row tap for PayeeListAdapter2. In the "To" flow it returns the payee to the calling
 * activity with result code 224 and finishes it; otherwise it opens PayeeDetailsFragment in
 * accountsContainer with the payee under "ACCOUNT DETAILS". Unlike the FavPayeeAdapter version,
 * the extras depend on the payee's transaction type.
 */
package app.fundtransfer.payee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import app.favourite.payee.PayeeDetailsFragment;

public class PayeeSelectClickListener implements View.OnClickListener {
    public final PayeeListAdapter2 host;
    public final Beneficiary payee;

    public PayeeSelectClickListener(PayeeListAdapter2 instance, Beneficiary payeeData) {
        this.host = instance;
        this.payee = payeeData;
    }

    @Override
    public void onClick(View view) {
        if (this.host.type != null && this.host.type.equals("To")) {

            Intent intent = new Intent();
            intent.putExtra("accTypeCode", payee.getAccountType());
            // This check is case-sensitive: an exact "MOBILE" returns the mobile number as
            // accountNumber with type "Mobile", and every other type returns the account number
            // and its own type.
            if (payee.getTransactionType() != null && payee.getTransactionType().equals("MOBILE")) {
                intent.putExtra("accountNumber", payee.getBeneMobile());
                intent.putExtra("accountType", "Mobile");
            } else {
                intent.putExtra("accountNumber", payee.getBeneAccNo());
                intent.putExtra("accountType", payee.getAccountType());
            }
            intent.putExtra("transactionType", payee.getTransactionType());

            intent.putExtra("accountBalance", "");
            intent.putExtra("beneName", payee.getBeneName());
            intent.putExtra("beneNickName", payee.getBeneNickName());
            // payerType is chosen case-insensitively. KOL gives "KDCC Bank"; ACCOUNT gives "Other
            // Bank" plus IFSC; MOBILE gives "MMID" plus mmidValue. Any other type, or null, sends
            // no payerType. A lower-case "mobile" therefore gets payerType MMID but carries the
            // account number from the exact check above.
            if (payee.getTransactionType() != null && payee.getTransactionType().equalsIgnoreCase("KOL")) {
                intent.putExtra("payerType", "KDCC Bank");
            } else if (payee.getTransactionType() != null && payee.getTransactionType().equalsIgnoreCase("ACCOUNT")) {
                intent.putExtra("payerType", "Other Bank");
                intent.putExtra("beneIfsc", payee.getBeneIfsc());
            } else if (payee.getTransactionType() != null && payee.getTransactionType().equalsIgnoreCase("MOBILE")) {
                intent.putExtra("payerType", "MMID");
                // Concatenating with "" makes a string of the MMID, so a null MMID is sent as
                // "null".
                intent.putExtra("mmidValue", payee.getBeneMmid() + "");
            }

            ((AppCompatActivity) this.host.context).setResult(224, intent);
            ((AppCompatActivity) this.host.context).finish();
        } else {
            Bundle args = new Bundle();
            args.putString("flowIdentifier", "PayeeDetails");
            args.putParcelable("ACCOUNT DETAILS", this.payee);
            app.util.FragmentNavigator.replaceFragment(((AppCompatActivity) this.host.context).getSupportFragmentManager(), new PayeeDetailsFragment(), R.id.accountsContainer, args);
        }
    }
}
