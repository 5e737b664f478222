/*
 * Removes a payee from favourites in PayeeListAdapter2 after confirmation. Outside the "To" flow,
 * a tap sets the adapter's label to "N" and shows a yes/no dialog naming the payee's nickname. Yes
 * runs DeleteConfirmClickListener, which dismisses the dialog and reports to the adapter callback,
 * and no runs DismissClickListener. With a null or "To" type the tap is ignored.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public class RemoveFavouriteClickListener implements View.OnClickListener {
    public final PayeeListAdapter2 host;
    public final Beneficiary payee;
    public final int position;

    public RemoveFavouriteClickListener(PayeeListAdapter2 instance, Beneficiary payeeData, int position) {
        this.host = instance;
        this.payee = payeeData;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        if (host.type != null && !host.type.equals("To")) {
            // Unlike FavouriteToggleClickListener, only "N" is ever set, so the payee's current
            // favourite flag is not checked.
            host.label = "N";
            String message = this.host.context.getString(R.string.str_remove_favourite, payee.getBeneNickName());
            showXConfirmDialog(host, message, position, payee);
        }
    }

    /**
     * A new dialog is built on each tap from the adapter's context. The layout must contain
     * tvAlertTitle, tvAlertMsg, tvYes and tvNo, or the setText and setOnClickListener calls that
     * follow fail.
     */
    private static void showXConfirmDialog(PayeeListAdapter2 instance, String message, final int position, final Beneficiary payeeData) {
        final Dialog dialog = new Dialog(instance.context);

        dialog.setContentView(R.layout.custom_dialog_layout);
        Window window = dialog.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView alertTitle, alertMsg;
        TextView yesTextView;
        TextView noTextView;
        alertTitle = (TextView) dialog.findViewById(R.id.tvAlertTitle);
        alertMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);

        yesTextView = dialog.findViewById(R.id.tvYes);
        noTextView = dialog.findViewById(R.id.tvNo);

        alertTitle.setText("Confirmation");
        alertMsg.setText(String.format("%s", message));

        yesTextView.setOnClickListener(new DeleteConfirmClickListener(instance, dialog, position, payeeData));
        noTextView.setOnClickListener(new DismissClickListener(instance, dialog));
        dialog.show();
    }
}
