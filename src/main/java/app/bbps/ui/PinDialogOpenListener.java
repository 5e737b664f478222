/*
 * Replaces a bottom sheet with a full PIN dialog on the PayBillFragment: it dismisses the sheet,
 * inflates the PIN layout into a new Dialog stored in fragment.dialog, and wires the PIN field and
 * the submit and close controls. The PIN field is stored in the fragment's pinEntry, which
 * PaymentSubmitListener later reads. The submit and close listeners both act on fragment.dialog,
 * so it is assigned here before either can be tapped.
 */
package app.bbps.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.login.pin.PinPadDialog;
import app.util.AppUtils;

public class PinDialogOpenListener implements View.OnClickListener {
    public final PayBillFragment fragment;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public PinDialogOpenListener(PayBillFragment fragment, com.google.android.material.bottomsheet.BottomSheetDialog dialog){
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        LayoutInflater li = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_pin_authentication, null);
        // Storing the new dialog in the fragment field is what lets DialogCloseListener and
        // PaymentSubmitListener dismiss this dialog and not an earlier one.
        fragment.dialog = new Dialog(fragment.getContext(), R.style.dialog);
        /* Submit Button */
        Button submitPayment = (Button) promptsView.findViewById(R.id.btnConfirmPayee);
        /* T-PIN Entry */
        fragment.pinEntry = (PinEntryEditText) promptsView.findViewById(R.id.etAddPayeePin);
        // A tap on the field is handed to PinPadDialog, which receives both the field and the
        // fragment.
        fragment.pinEntry.setOnClickListener(new PinPadDialog(fragment.getActivity(), fragment.pinEntry, fragment));
        fragment.pinEntry.setFocusable(true);
        fragment.pinEntry.setFocusableInTouchMode(true);
        fragment.pinEntry.requestFocusFromTouch();
        fragment.pinEntry.requestFocus();
        // PIN is typed through the in-app pad, not the system keyboard
        fragment.pinEntry.setShowSoftInputOnFocus(false);
        AppUtils.configurePinField(fragment.pinEntry);
        ImageView closePayment = (ImageView) promptsView.findViewById(R.id.btnClose);
        TextView tvMTPIN = (TextView) promptsView.findViewById(R.id.tvMTPIN);
        // The watcher recolours the tvMTPIN label once the PIN reaches 4 characters.
        fragment.pinEntry.addTextChangedListener(new PinLengthWatcher(fragment, tvMTPIN));
        submitPayment.setOnClickListener(new PaymentSubmitListener(fragment));
        closePayment.setOnClickListener(new DialogCloseListener(fragment));
        fragment.dialog.setContentView(promptsView);
        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only the close icon or submit does.
        fragment.dialog.setCancelable(false);
        fragment.dialog.show();
    }
}
