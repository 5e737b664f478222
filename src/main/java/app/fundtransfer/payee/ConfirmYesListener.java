/*
 * Acts on Yes in the payee list adapter's confirmation dialog. It dismisses the dialog, reports
 * the stored position and beneficiary to the adapter's callback with false, and then closes the
 * row's swipe layout. The callback is read at tap time, and when it is null the dialog and the
 * swipe still close.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

import app.transfer.callback.BeneficiaryCallback;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class ConfirmYesListener implements View.OnClickListener {
   public final PayeeListAdapter2 owner;
   public final Dialog dialog;
   public final int position;
   public final Beneficiary beneficiary;
   public final PayeeListAdapter2.PayeeListViewHolder holder;

   public ConfirmYesListener(PayeeListAdapter2 owner, Dialog dialog, int position, Beneficiary beneficiary, PayeeListAdapter2.PayeeListViewHolder holder) {
      this.owner = owner;
      this.dialog = dialog;
      this.position = position;
      this.beneficiary = beneficiary;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      BeneficiaryCallback callback = owner.callback;
      if (callback != null) {
         callback.onBeneficiaryResult(this.position, this.beneficiary, false);
      }

      this.holder.swipeLayout.close(true);
   }
}
