/*
 * Replaces a bottom sheet with a non-cancelable PIN authentication dialog when clicked. It
 * inflates the PIN layout and stores the new Dialog and the PIN field on the shared fragment as
 * pendingDialog and pinEntry. It then attaches listeners that each receive only that fragment: a
 * pin pad, a text watcher, an editor-action handler, a confirm listener and a close listener.
 * Those listeners reach the dialog and PIN field through the fragment, so both fields must be set
 * before any of them runs.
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
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PinDialogClickListener implements View.OnClickListener {

    public final PayeeAddFragment fragment;
    public final BottomSheetDialog dialog;

    public PinDialogClickListener(PayeeAddFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The bottom sheet is closed first so only the PIN dialog remains on screen.
        dialog.dismiss();
        // The string passed here is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater layoutInflater = (LayoutInflater) fragment.getContext().getSystemService("layout_inflater");
        // The layout is inflated with no parent and is attached later by setContentView on the new
        // dialog.
        View pinAuthenticationDialog = layoutInflater.inflate(R.layout.dialog_pin_authentication, null);
        fragment.pendingDialog = new Dialog(fragment.getContext(), R.style.dialog);

        final Button addPayeeConfirmButton = (Button) pinAuthenticationDialog.findViewById(R.id.btnConfirmPayee);
        final ImageView add = (ImageView) pinAuthenticationDialog.findViewById(R.id.btnClose);

        // The PIN field is kept on the fragment because the listeners wired below are given the
        // fragment, not the view.
        fragment.pinEntry = (PinEntryEditText) pinAuthenticationDialog.findViewById(R.id.etAddPayeePin);
        fragment.pinEntry.setOnClickListener(new PinPadDialog(fragment.getActivity(), fragment.pinEntry, fragment));
        fragment.pinEntry.setFocusable(true);
        fragment.pinEntry.setFocusableInTouchMode(true);
        fragment.pinEntry.requestFocusFromTouch();
        fragment.pinEntry.requestFocus();
        // The system keyboard is suppressed, so digits come from the PinPadDialog opened by
        // clicking the field.
        fragment.pinEntry.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(fragment.pinEntry);

        final TextView mtPinLabel = (TextView) pinAuthenticationDialog.findViewById(R.id.tvMTPIN);
        fragment.pinEntry.addTextChangedListener(new PinTextWatcher2(fragment, mtPinLabel));

        fragment.pinEntry.setOnEditorActionListener(new PinEditorListener(fragment));

        addPayeeConfirmButton.setOnClickListener(new MtPinSubmitListener(fragment));
        add.setOnClickListener(new DismissPinDialogListener(fragment));
        fragment.pendingDialog.setContentView(pinAuthenticationDialog);
        // Back presses and outside touches cannot close the dialog, which leaves the close icon's
        // listener as the way out.
        fragment.pendingDialog.setCancelable(false);
        if (!(fragment.pendingDialog.isShowing())) fragment.pendingDialog.show();
    }
}
