/*
 * Turns a tap in NomineeUpdationFragment's bottom sheet into a PIN prompt. The sheet held in the
 * field is dismissed first. A new non-cancelable dialog is then inflated from
 * dialog_pin_authentication, and its PIN field and its close and confirm buttons are wired to
 * listeners bound to the owner fragment and the new dialog.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.login.pin.PinPadDialog;
import app.util.AppUtils;
import app.util.ErrorLogger;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PinDialogOpenListener implements View.OnClickListener {
    public final NomineeUpdationFragment owner;
    public final BottomSheetDialog dialog;

    public PinDialogOpenListener(NomineeUpdationFragment owner, BottomSheetDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) owner.getContext().getSystemService("layout_inflater");
        View dialogView = layoutInflater.inflate(R.layout.dialog_pin_authentication, null);
        // This local variable shadows the field: the sheet was dismissed above, and every listener
        // from here on receives the new PIN dialog instead.
        final Dialog dialog = new Dialog(owner.getContext(), R.style.dialog);
        Button confirmButton = dialogView.findViewById(R.id.btnConfirmPayee);
        ImageView closeButton = dialogView.findViewById(R.id.btnClose);
        TextView pinLabel = dialogView.findViewById(R.id.tvMTPIN);
        final PinEntryEditText pinEntry = dialogView.findViewById(R.id.etAddPayeePin);
        // The PIN pad reports completed entry to the owner fragment, which the PinPadDialog
        // constructor accepts as its listener.
        ErrorLogger.attachPinPad(pinEntry, new PinPadDialog(owner.getActivity(), pinEntry, owner), true, true, false);
        AppUtils.focusWithTouch(pinEntry);
        pinEntry.addTextChangedListener(new FieldColorWatcher(owner, pinLabel));
        closeButton.setOnClickListener(new DismissDialogListener(owner, dialog));
        pinEntry.setOnEditorActionListener(new PinSubmitEditorListener(owner, pinEntry, dialog));
        confirmButton.setOnClickListener(new PinSubmitClickListener(owner, pinEntry, dialog));
        dialog.setContentView(dialogView);
        // Back press and outside taps do not close this dialog, so it ends only through its close
        // button or the PIN listeners.
        dialog.setCancelable(false);
        dialog.show();
    }
}
