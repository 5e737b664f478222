/*
 * Swaps the bottom sheet for a PIN entry dialog when clicked. It dismisses the sheet, inflates the
 * PIN layout into a new non-cancelable Dialog stored in fragment.dialog and keeps the PIN field in
 * fragment.pinEntryView. Both fields are assigned before the listeners are attached, since
 * PinEditorActionListener and PinTextWatcher read them when they fire. The field gets a
 * PinPadDialog click handler, a PinTextWatcher and a PinEditorActionListener. The confirm and
 * close buttons go to PinSubmitListener2 and DismissListener.
 */
package account.pan.ui;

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

public class ShowPinDialogListener implements View.OnClickListener {
    public final LinkAadhaarFragment fragment;
    public final BottomSheetDialog pinDialog;

    public ShowPinDialogListener(LinkAadhaarFragment fragment, BottomSheetDialog pinDialog) {
        this.fragment = fragment;
        this.pinDialog = pinDialog;
    }

    @Override
    public void onClick(View v) {
        pinDialog.dismiss();

        LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_pin_authentication, null);
        // Each click creates a new Dialog and overwrites the fragment's previous reference, so
        // later listeners act on this one.
        fragment.dialog = new Dialog(fragment.getContext(), R.style.dialog);

        Button confirm = view.findViewById(R.id.btnConfirmPayee);
        ImageView close = view.findViewById(R.id.btnClose);

        fragment.pinEntryView = view.findViewById(R.id.etAddPayeePin);
        fragment.pinEntryView.setOnClickListener(new PinPadDialog(fragment.getActivity(),  fragment.pinEntryView, fragment));
        fragment.pinEntryView.setFocusable(true);
        fragment.pinEntryView.setFocusableInTouchMode(true);
        fragment.pinEntryView.requestFocusFromTouch();
        fragment.pinEntryView.requestFocus();
        // Keeps the system keyboard from opening when the field gains focus. Digits are entered
        // through the PinPadDialog attached as the field's click listener.
        fragment.pinEntryView.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(fragment.pinEntryView);

        final TextView pinLabel = view.findViewById(R.id.tvMTPIN);
        fragment.pinEntryView.addTextChangedListener(new PinTextWatcher(fragment, pinLabel));
        fragment.pinEntryView.setOnEditorActionListener(new PinEditorActionListener(fragment));
        confirm.setOnClickListener(new PinSubmitListener2(fragment));
        close.setOnClickListener(new DismissListener(fragment));

        fragment.dialog.setContentView(view);
        // Back presses and outside touches cannot close the dialog. Only code that calls dismiss,
        // such as a valid PIN submitted from the editor action, removes it.
        fragment.dialog.setCancelable(false);

        if (!fragment.dialog.isShowing()) {
            fragment.dialog.show();
        }
    }
}
