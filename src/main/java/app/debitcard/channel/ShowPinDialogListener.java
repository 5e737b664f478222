/*
 * Opens the transaction PIN step. A click dismisses the bottom sheet, inflates the PIN
 * authentication layout into a plain Dialog, shows it, and then wires up the views. The PIN field
 * gets a pin pad, a PinTextWatcher and a PinEditorActionListener, and the confirm button gets a
 * PinConfirmListener. The last two share the dialog, so either one can close it before submitting
 * through the fragment.
 */
package app.debitcard.channel;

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

public class ShowPinDialogListener implements View.OnClickListener {
    public final ChannelSettingFragment fragment;
    public final BottomSheetDialog sheet;

    public ShowPinDialogListener(ChannelSettingFragment fragment, BottomSheetDialog sheet) {
        this.fragment = fragment;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed first so that only the PIN dialog stays on screen.
        sheet.dismiss();
        LayoutInflater layoutInflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = layoutInflater.inflate(R.layout.dialog_pin_authentication, null);
        final Dialog dialog = new Dialog(fragment.getContext(), R.style.dialog);
        dialog.setContentView(view1);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        fragment.getLayoutInflater().inflate(R.layout.dialog_pin_authentication, null);
        new BottomSheetDialog(fragment.getActivity(), R.style.BottomSheetDialogTheme);
        Button btnConfirmPayee = view1.findViewById(R.id.btnConfirmPayee);
        ImageView btnClose = view1.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new CloseDialogListener(fragment, dialog));
        PinEntryEditText pinField = view1.findViewById(R.id.etAddPayeePin);
        TextView pinLabel = view1.findViewById(R.id.tvMTPIN);

        PinPadDialog keyboardView = new PinPadDialog(fragment.getActivity(), pinField, fragment);
        app.util.ErrorLogger.attachPinPad(pinField, keyboardView, true, true, false);

        AppUtils.focusWithTouch(pinField);
        pinField.addTextChangedListener(new PinTextWatcher(fragment, pinLabel, pinField));
        pinField.setOnEditorActionListener(new PinEditorActionListener(fragment, pinField, dialog));

        btnConfirmPayee.setOnClickListener(new PinConfirmListener(fragment, pinField, dialog));
        // This replaces the CloseDialogListener set above; both only dismiss the dialog, so the
        // close icon behaves the same.
        btnClose.setOnClickListener(new DismissDialogListener(fragment, dialog));

        dialog.setContentView(view1);
        // From here the dialog can no longer be cancelled with back; among the handlers set here,
        // only the close icon or a valid PIN dismisses it.
        dialog.setCancelable(false);
        // The dialog was already shown above, so this guard avoids calling show a second time.
        if (!dialog.isShowing())
            dialog.show();
    }
}
