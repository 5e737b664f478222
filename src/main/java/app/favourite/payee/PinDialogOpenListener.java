/*
 * Replaces the owner's payee dialog with a non-cancelable PIN entry dialog when clicked. The owner
 * PayeeDetailsFragment supplies the context, acts as the pin pad's completion listener and is
 * handed to every listener attached, so the close, text, editor-action and confirm handlers all
 * work through it.
 */
package app.favourite.payee;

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
import app.util.ErrorLogger;

public class PinDialogOpenListener implements View.OnClickListener {
    public final PayeeDetailsFragment owner;

    public PinDialogOpenListener(PayeeDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The payee dialog is closed before the PIN dialog is built, so only one of them is
        // showing.
        owner.payeeDialog.dismiss();
        Context context = owner.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_pin_authentication, null);
        final Dialog dialog = new Dialog(owner.getContext(), R.style.dialog);
        Button btnConfirm = (Button) layout.findViewById(R.id.btnConfirmPayee);
        ImageView imgClose = layout.findViewById(R.id.btnClose);
        final PinEntryEditText etPin = (PinEntryEditText) layout.findViewById(R.id.etAddPayeePin);

        PinPadDialog padDialog = new PinPadDialog(owner.getActivity(), etPin, owner);
        ErrorLogger.attachPinPad(etPin, padDialog, true, true, false);

        AppUtils.focusWithTouch(etPin);
        final TextView tvPineTitle = (TextView) layout.findViewById(R.id.tvMTPIN);
        // Closing dismisses only this PIN dialog; the payee dialog dismissed above is not
        // reopened.
        imgClose.setOnClickListener(new CloseDialogListener(owner, dialog));
        etPin.addTextChangedListener(new TextColorWatcher(owner, tvPineTitle));
        // The editor action and the confirm button both receive the PIN field and the dialog,
        // giving two ways to submit.
        etPin.setOnEditorActionListener(new PinEditorActionListener(owner, etPin, dialog));
        btnConfirm.setOnClickListener(new PinSubmitClickListener(owner, etPin, dialog));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }
}
