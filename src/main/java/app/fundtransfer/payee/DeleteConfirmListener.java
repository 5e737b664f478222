/*
 * Acts on Yes in the favourite adapter's confirmation dialog. The dialog is dismissed first. The
 * adapter's callback is then read at tap time and, unless null, receives the stored position and
 * beneficiary with true, where the delete dialogs report false.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

import app.transfer.callback.BeneficiaryCallback;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class DeleteConfirmListener implements View.OnClickListener {
   public final FavPayeeAdapter owner;
   public final Dialog dialog;
   public final int position;
   public final Beneficiary beneficiary;

   public DeleteConfirmListener(FavPayeeAdapter owner, Dialog dialog, int position, Beneficiary beneficiary) {
      this.owner = owner;
      this.dialog = dialog;
      this.position = position;
      this.beneficiary = beneficiary;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
      BeneficiaryCallback callback = owner.callback;
      if (callback != null) {
         callback.onBeneficiaryResult(this.position, this.beneficiary, true);
      }
   }
}
