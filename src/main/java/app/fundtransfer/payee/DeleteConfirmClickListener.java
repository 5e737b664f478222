/*
 * Yes-button handler for a PayeeListAdapter2 confirmation dialog. It dismisses the dialog, then
 * passes the stored position and beneficiary to the adapter's callback with true.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class DeleteConfirmClickListener implements View.OnClickListener {
    public final PayeeListAdapter2 host;
    public final Dialog dialog;
    public final int position;
    public final Beneficiary payee;

    public DeleteConfirmClickListener(PayeeListAdapter2 instance, Dialog payeeData, int position, Beneficiary beneficiary) {
        this.host = instance;
        this.dialog = payeeData;
        this.position = position;
        this.payee = beneficiary;
    }

    @Override
    public void onClick(View arg0) {
        // The dialog is dismissed first, so it closes even when no callback is set.
        dialog.dismiss();
        if (this.host.callback != null) {
            this.host.callback.onBeneficiaryResult(position, payee, true);
        }
    }
}
