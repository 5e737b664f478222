/*
 * Swaps a bottom sheet for a non-cancelable PIN entry dialog in the fixed deposit flow. It stores
 * the new Dialog and its PIN field in the fragment's dialog and tpinInput fields. The colour
 * watcher and the editor, confirm and close listeners it attaches read those fields when they
 * fire, so both must be assigned before the dialog is shown.
 */
package app.deposit.fixed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanor.kdcc.R;

import app.login.pin.PinPadDialog;
import app.util.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ChangePinClickListener implements View.OnClickListener {
    public final OpenFixedDepositFragment fragment;
    public final BottomSheetDialog dialog;

    public ChangePinClickListener(OpenFixedDepositFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {

        // The bottom sheet is closed first, so the PIN dialog replaces it instead of stacking over
        // it.
        dialog.dismiss();
        LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the Dialog supplies its own window once setContentView
        // is called below.
        View layout = inflater.inflate(R.layout.dialog_pin_authentication, null);

        fragment.dialog = new Dialog(fragment.getContext(), R.style.dialog);

        Button btnConfirm = layout.findViewById(R.id.btnConfirmPayee);
        ImageView btnClose = layout.findViewById(R.id.btnClose);

        fragment.tpinInput = layout.findViewById(R.id.etAddPayeePin);
        // Tapping the field opens the app's PIN pad, and setShowSoftInputOnFocus(false) below
        // keeps the system keyboard from appearing when the field takes focus.
        fragment.tpinInput.setOnClickListener(new PinPadDialog(fragment.getActivity(), fragment.tpinInput, fragment));
        fragment.tpinInput.setFocusable(true);
        fragment.tpinInput.setFocusableInTouchMode(true);
        fragment.tpinInput.requestFocusFromTouch();
        fragment.tpinInput.requestFocus();

        fragment.tpinInput.setShowSoftInputOnFocus(false);

        AppUtils.focusWithTouch(fragment.tpinInput);

        TextView tvMPIN = layout.findViewById(R.id.tvMTPIN);
        fragment.tpinInput.addTextChangedListener(new MpinColorWatcher(fragment, tvMPIN));

        fragment.tpinInput.setOnEditorActionListener(new MpinEditorActionListener(fragment));

        btnConfirm.setOnClickListener(new MpinConfirmClickListener(fragment));
        btnClose.setOnClickListener(new MpinCloseClickListener(fragment));


        fragment.dialog.setContentView(layout);
        // Back presses and outside taps cannot close this dialog, which leaves the close button
        // and an accepted PIN as the ways out.
        fragment.dialog.setCancelable(false);
        if (!fragment.dialog.isShowing()) {
            fragment.dialog.show();
        }


    }
}
