/*
 * On click, swaps the previous bottom sheet for a PIN entry dialog belonging to a
 * BlockUnblockCardFragment. It inflates the dialog layout, links the PIN field to a PinPadDialog,
 * and attaches PinTextWatcher, PinSubmitListener, PinConfirmClickListener2 and
 * DialogCancelListener. The last three get the same dialog, so each of them can close it. The
 * dialog is made non-cancelable, so back presses and outside touches do not close it.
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

public class PinAuthClickListener implements View.OnClickListener {

    public final BlockUnblockCardFragment fragment;
    public final BottomSheetDialog previousDialog;

    public PinAuthClickListener(BlockUnblockCardFragment fragment, BottomSheetDialog previousDialog) {
        this.fragment = fragment;
        this.previousDialog = previousDialog;
    }

    @Override
    public void onClick(View view) {
        // The bottom sheet is closed first so the two dialogs are never on screen at once.
        previousDialog.dismiss();
        LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pinEntryView = inflater.inflate(R.layout.dialog_pin_authentication, null);
        final Dialog pinDialog = new Dialog(fragment.getContext(), R.style.dialog);
        Button confirmButton = pinEntryView.findViewById(R.id.btnConfirmPayee);
        ImageView close = pinEntryView.findViewById(R.id.btnClose);
        PinEntryEditText mPinField = pinEntryView.findViewById(R.id.etAddPayeePin);
        // The pad is built from the fragment's activity and writes into mPinField.
        PinPadDialog pinPadDialog = new PinPadDialog(fragment.getActivity(), mPinField, fragment);
        ErrorLogger.attachPinPad(mPinField, pinPadDialog, true, true, false);
        AppUtils.focusWithTouch(mPinField);
        final TextView pinLabel = pinEntryView.findViewById(R.id.tvMTPIN);
        mPinField.addTextChangedListener(new PinTextWatcher(fragment, pinLabel, mPinField));
        mPinField.setOnEditorActionListener(new PinSubmitListener(fragment, mPinField, pinDialog));
        confirmButton.setOnClickListener(new PinConfirmClickListener2(fragment, mPinField, pinDialog));
        close.setOnClickListener(new DialogCancelListener(fragment, pinDialog));
        // The content is set before the dialog is shown so that it opens with the PIN layout
        // already in place.
        pinDialog.setContentView(pinEntryView);
        pinDialog.setCancelable(false);
        if (!pinDialog.isShowing()) {
            pinDialog.show();
        }
    }
}
