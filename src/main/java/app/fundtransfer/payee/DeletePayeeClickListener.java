/*
 * Opens the favourite payee adapter's delete confirmation with a fixed question. It passes on the
 * beneficiary, position and view holder fixed when the listener was created, so a later tap still
 * reports the position the row had at that time.
 */
package app.fundtransfer.payee;

import android.view.View;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class DeletePayeeClickListener implements View.OnClickListener {
   public final FavouritePayeeAdapter owner;
   public final Beneficiary beneficiary;
   public final int position;
   public final FavouritePayeeAdapter.BeneficiaryViewHolder holder;
   public DeletePayeeClickListener(FavouritePayeeAdapter owner, Beneficiary beneficiary, int position, FavouritePayeeAdapter.BeneficiaryViewHolder holder) {
      this.owner = owner;
      this.beneficiary = beneficiary;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      FavouritePayeeAdapter.showDeleteConfirmDialog(this.owner, "Do you want to delete this payee?", this.beneficiary, this.position, this.holder);
   }
}
