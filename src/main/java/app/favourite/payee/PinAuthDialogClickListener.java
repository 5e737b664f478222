/*
 * Opens the PIN authentication dialog for a fund transfer after closing the bottom sheet that
 * launched it. The dialog gets a pin pad, a colour watcher, a close icon and two submit paths.
 * Both submit paths, the keyboard action and the confirm button, store the PIN in the fragment and
 * call submitFundTransfer.
 */
package app.favourite.payee;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import app.util.ErrorLogger;
import app.util.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.login.pin.PinPadDialog;

public class PinAuthDialogClickListener implements View.OnClickListener {
    public final FundTransferFragment fragment;
    public final BottomSheetDialog bottomSheet;
    public PinAuthDialogClickListener(FundTransferFragment fragment, BottomSheetDialog bottomSheet) {
        this.fragment = fragment;
        this.bottomSheet = bottomSheet;
    }
    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the dialog is built, so the two are never on screen
        // together.
        this.bottomSheet.dismiss();
        LayoutInflater inflater = (LayoutInflater)this.fragment.getContext().getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.dialog_pin_authentication, null);

        final Dialog dialog = new Dialog(this.fragment.getContext(), R.style.dialog);
        dialog.setContentView(view);
        // The dialog starts out cancelable but is made non-cancelable once wiring is done. After
        // that, Back does not close it; only the close icon or a valid PIN does.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        this.fragment.getLayoutInflater().inflate(R.layout.dialog_pin_authentication, null);

        new BottomSheetDialog(this.fragment.getActivity(), R.style.BottomSheetDialogTheme);

        final Button btnAddPayee = (Button)view.findViewById(R.id.btnConfirmPayee);
        ImageView btnClose = (ImageView)view.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new CloseDialogClickListener(this.fragment, dialog));

        final PinEntryEditText etDialogPIN = (PinEntryEditText)view.findViewById(R.id.etAddPayeePin);
        final TextView tvMTPIN = (TextView)view.findViewById(R.id.tvMTPIN);
        // The pin pad is attached before focus is requested, so it is in place when the field
        // gains focus.
        ErrorLogger.attachPinPad(etDialogPIN, new PinPadDialog(this.fragment.getActivity(), etDialogPIN, this.fragment), true, true, false);
        AppUtils.focusWithTouch(etDialogPIN);
        etDialogPIN.addTextChangedListener(new AuthPinColorWatcher(this.fragment, tvMTPIN, etDialogPIN));

        etDialogPIN.setOnEditorActionListener(new AuthPinEditorActionListener(this.fragment, etDialogPIN, dialog));

        btnAddPayee.setOnClickListener(new PinConfirmClickListener2(this.fragment, etDialogPIN, dialog));

        // The same view is set again, and show runs only if the dialog is not already visible, so
        // it is never shown twice.
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if(!dialog.isShowing())
            dialog.show();
    }
}
