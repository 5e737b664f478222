/*
 * Click handler that replaces the confirmation bottom sheet with a PIN authentication Dialog for a
 * PanLinkFragment. It dismisses the sheet, inflates the PIN layout, and stores the new Dialog and
 * its PIN field in the fragment's bottomSheetDialog and mpinField fields. Every listener attached
 * here receives the fragment rather than the field. Tapping the PIN field runs a PinPadDialog
 * bound to it, and the system keyboard is kept off.
 */
package account.pan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.pin.PinPadDialog;
import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;

public class PinDialogListener implements View.OnClickListener {
    public final BottomSheetDialog bottomSheet;
    public final PanLinkFragment fragment;

    public PinDialogListener(PanLinkFragment fragment, BottomSheetDialog bottomSheet) {
        this.fragment = fragment;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View v) {
        // The sheet is closed first so the PIN dialog does not open on top of it.
        bottomSheet.dismiss();

        // Show pin authentication dialog
        LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewPin = inflater.inflate(R.layout.dialog_pin_authentication, null);
        fragment.bottomSheetDialog = new Dialog(fragment.getContext(), R.style.dialog);
        Button viewPinDialog = viewPin.findViewById(R.id.btnConfirmPayee);
        ImageView dismissDialog = viewPin.findViewById(R.id.btnClose);
        fragment.mpinField = viewPin.findViewById(R.id.etAddPayeePin);

        // mpinField is stored on the fragment before the listeners below are built, because they
        // are handed the fragment and not the field.
        fragment.mpinField.setOnClickListener(new PinPadDialog(fragment.getActivity(), fragment.mpinField, fragment));
        fragment.mpinField.setFocusable(true);
        fragment.mpinField.setFocusableInTouchMode(true);
        fragment.mpinField.requestFocusFromTouch();
        fragment.mpinField.requestFocus();
        // Stops the system keyboard appearing on focus; a tap on the field runs the PinPadDialog
        // set as its click listener.
        fragment.mpinField.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(fragment.mpinField);
        TextView lblMPIN = viewPin.findViewById(R.id.tvMTPIN);
        fragment.mpinField.addTextChangedListener(new FieldColorWatcher(fragment, lblMPIN));
        fragment.mpinField.setOnEditorActionListener(new MpinEditorActionListener(fragment));
        viewPinDialog.setOnClickListener(new MpinSubmitClickListener(fragment));
        dismissDialog.setOnClickListener(new DismissDialogClickListener(fragment));

        fragment.bottomSheetDialog.setContentView(viewPin);
        // Non-cancelable, so a back press or a tap outside leaves the PIN dialog open.
        fragment.bottomSheetDialog.setCancelable(false);
        if (!fragment.bottomSheetDialog.isShowing()) {
            fragment.bottomSheetDialog.show();
        }
    }
}
