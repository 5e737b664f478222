/*
 * Dismisses its dialog on tap and acts as the No button of the favourite adapter's confirmation
 * dialog; the adapter argument goes unused.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.view.View;

public class DismissDialogListener implements View.OnClickListener {
   public final Dialog dialog;

   public DismissDialogListener(FavPayeeAdapter favPayeeAdapter, Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
