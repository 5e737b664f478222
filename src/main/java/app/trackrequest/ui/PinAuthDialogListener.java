/*
 * Closes the confirmation sheet and opens a non-cancelable PIN dialog whose entry field is driven
 * by a PinPadDialog. The fragment goes to every helper listener. ChequeNumberColorWatcher watches
 * the PIN text together with the heading. TpinDialogCloseListener and TpinSubmitListener handle
 * the close and submit buttons, and TpinEditorActionListener handles the keyboard action.
 */
package app.trackrequest.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.login.pin.PinPadDialog;
import app.util.AppUtils;
import app.util.ErrorLogger;

/** Listener that displays the PIN authentication dialog during positive-pay flow. */
public class PinAuthDialogListener implements View.OnClickListener {

    public final PositivePayFragment fragment;
    public final BottomSheetDialog confirmDialog;

    public PinAuthDialogListener(PositivePayFragment fragment, BottomSheetDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the PIN dialog is built, so only one of them is on screen.
        confirmDialog.dismiss();

        LayoutInflater pinInflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pinDialogView = pinInflater.inflate(R.layout.dialog_pin_authentication, null);

        // This is a plain Dialog with the app's dialog style, not another bottom sheet.
        Dialog pinDialog = new Dialog(fragment.getContext(), R.style.dialog);
        Button btnSubmit = pinDialogView.findViewById(R.id.btnConfirmPayee);
        ImageView btnClose = pinDialogView.findViewById(R.id.btnClose);
        TextView tvHeading = pinDialogView.findViewById(R.id.tvMTPIN);
        PinEntryEditText etPin = pinDialogView.findViewById(R.id.etAddPayeePin);
        PinPadDialog customKD = new PinPadDialog(fragment.getActivity(), etPin, fragment);
        ErrorLogger.attachPinPad(etPin, customKD, true, true, false);
        AppUtils.focusWithTouch(etPin);

        etPin.addTextChangedListener(new ChequeNumberColorWatcher(fragment, tvHeading));

        btnClose.setOnClickListener(new TpinDialogCloseListener(fragment, pinDialog));

        etPin.setOnEditorActionListener(new TpinEditorActionListener(fragment, etPin, pinDialog));

        btnSubmit.setOnClickListener(new TpinSubmitListener(fragment, etPin, pinDialog));

        pinDialog.setContentView(pinDialogView);
        // Back presses do not close it; the close, submit and editor listeners each receive this
        // dialog.
        pinDialog.setCancelable(false);
        pinDialog.show();
    }

}
