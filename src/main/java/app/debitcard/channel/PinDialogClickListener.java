/*
 * Handles a confirm tap on a bottom sheet by closing the sheet and opening a PIN dialog for
 * SetLimitFragment. The dialog's PIN field gets a pin pad, a watcher that recolors it by length,
 * and an editor action that, like the Confirm button, checks the PIN and calls
 * SetLimitFragment.submitLimitUpdate. The close icon dismisses the dialog.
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

public class PinDialogClickListener implements View.OnClickListener {
    public final SetLimitFragment host;
    public final BottomSheetDialog bottomSheet;

    public PinDialogClickListener(SetLimitFragment host, BottomSheetDialog bottomSheet) {
        this.host = host;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        // The sheet is closed first so the PIN dialog does not open on top of it.
        bottomSheet.dismiss();
        SetLimitFragment fragment = this.host;
        LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.dialog_pin_authentication, null);
        final Dialog dialog = new Dialog(fragment.getContext(), R.style.dialog);
        dialog.setContentView(popUpView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        fragment.getLayoutInflater().inflate(R.layout.dialog_pin_authentication, null);
        BottomSheetDialog bottomSheet1 = new
                BottomSheetDialog
                (fragment.getActivity(),
                        R.style.BottomSheetDialogTheme);


        Button confirmPayeeButton = popUpView.findViewById(R.id.btnConfirmPayee);//confirmPayeeButton
        ImageView cancelBottomSheetButton = popUpView.findViewById(R.id.btnClose);//cancelBottomSheetButton
        cancelBottomSheetButton.setOnClickListener(new DialogDismissListener(fragment, dialog));

        PinEntryEditText pinEntry = popUpView.findViewById(R.id.etAddPayeePin);
        TextView tvMtPin = popUpView.findViewById(R.id.tvMTPIN);

        app.util.ErrorLogger.attachPinPad(pinEntry, new PinPadDialog(fragment.getActivity(), pinEntry, fragment), true, true, false);
        AppUtils.focusWithTouch(pinEntry);

        pinEntry.addTextChangedListener(new PinTextWatcher2(fragment, tvMtPin, pinEntry));

        // The keyboard action and the Confirm button run the same empty and length checks, and
        // both submit through submitLimitUpdate.
        pinEntry.setOnEditorActionListener(new PinEditorActionListener2(fragment, pinEntry, dialog));

        confirmPayeeButton.setOnClickListener(new PinSubmitClickListener(fragment, pinEntry, dialog));

        // This replaces the close listener set above, since a view holds one click listener; both
        // only dismiss the dialog.
        cancelBottomSheetButton.setOnClickListener(new PinCancelClickListener(fragment, dialog));

        dialog.setContentView(popUpView);
        // From here the dialog is not cancelable, so the back key no longer closes it.
        dialog.setCancelable(false);

        // The dialog is already showing from the earlier show call, so this guard skips a second
        // show.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
