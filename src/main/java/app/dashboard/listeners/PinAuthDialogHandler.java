/*
 * Dialog callback whose retry action builds and shows a non-cancelable PIN entry dialog. Tapping
 * the PIN field opens a pin pad rather than the soft keyboard, and PinTextColorWatcher recolours
 * the field and its label by length. The keyboard action and the confirm button run the same check
 * in PinEditorActionListener and PinConfirmClickListener. A PIN of at least four characters goes
 * to the activity's disable-service request and closes the dialog. The close icon dismisses the
 * dialog without any request.
 */
package app.dashboard.listeners;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.login.pin.PinPadDialog;
import app.util.AppUtils;
import app.util.DialogCallback;

public class PinAuthDialogHandler implements DialogCallback {
    private final DashBoardNavigationActivity activity;

    public PinAuthDialogHandler(DashBoardNavigationActivity dashBoardNavigationActivity) {
        this.activity = dashBoardNavigationActivity;
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // This view, inflated through the application's inflater service, is the one whose
        // children get the listeners and that becomes the dialog's content.
        final View dialogView = ((LayoutInflater) JnkApplication.instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_pin_authentication, null);
        Dialog dialog = new Dialog(activity, R.style.dialog);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        layoutInflater.inflate(R.layout.dialog_pin_authentication, null);
        BottomSheetDialog bottomSheetDialog;
        bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);

        Button confirmPinBtn = (Button) dialogView.findViewById(R.id.btnConfirmPayee);
        ImageView btnClose = (ImageView) dialogView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new DialogDismissListener(activity, dialog));

        //Capture TPin
        PinEntryEditText etAddPayeePin = (PinEntryEditText) dialogView.findViewById(R.id.etAddPayeePin);
        etAddPayeePin.setOnClickListener(new PinPadDialog(activity, etAddPayeePin, activity) );

        etAddPayeePin.setFocusable(true);
        etAddPayeePin.setFocusableInTouchMode(true);
        etAddPayeePin.requestFocusFromTouch();
        etAddPayeePin.requestFocus();
        // With soft input suppressed on focus, digits come from the pin pad that opens when the
        // field is clicked.
        etAddPayeePin.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(etAddPayeePin);
        TextView tvMTPIN = (TextView) dialogView.findViewById(R.id.tvMTPIN);
        etAddPayeePin.addTextChangedListener(new PinTextColorWatcher(activity, tvMTPIN, etAddPayeePin));

        etAddPayeePin.setOnEditorActionListener(new PinEditorActionListener(activity, etAddPayeePin, dialog));

        confirmPinBtn.setOnClickListener(new PinConfirmClickListener(activity, etAddPayeePin, dialog));

        dialog.setContentView(dialogView);
        // Being non-cancelable, the dialog ignores the back key and outside touches, so only the
        // close icon or an accepted PIN closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }
}
