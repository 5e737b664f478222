package account.pan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;

import app.login.pin.PinPadDialog;
import app.util.AppUtils;

//Listener class for the "OK" button of the source account selection dialog
public class AccountSelectListener implements View.OnClickListener {
    public final AccountDetailsFragment fragment;
    public final BottomSheetDialog alert;

    //Constructor, accepts the fragment and dialog
    public AccountSelectListener(AccountDetailsFragment fragment, BottomSheetDialog alert) {
        this.fragment = fragment;
        this.alert = alert;
    }

    //Executes on click
    @Override
    public void onClick(View v) {
        //If nothing is selected, show a toast and return
        int position = fragment.accountSpinner.getSelectedItemPosition();
        // The account number is stored before the position check, so position 0 still overwrites
        // depositAccNum with the first list item.
        fragment.depositAccNum = fragment.accountList.get(position).getAccNum();
        // Position 0 is the placeholder entry and counts as no selection; the sheet stays open.
        if (position == 0) {
            Toast.makeText(fragment.getContext(), "Please select Account Number", Toast.LENGTH_LONG).show();
            return;
        }

        alert.dismiss();
        fragment.tdClosureText.setEnabled(true);

        LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_pin_authentication, null);
        // The PIN dialog is kept on the fragment so the submit, confirm and close listeners can
        // dismiss it.
        fragment.dialog = new Dialog(fragment.getContext(), R.style.dialog);

        Button btnSubmit = dialogView.findViewById(R.id.btnConfirmPayee);
        fragment.tpinInput = dialogView.findViewById(R.id.etAddPayeePin);
        // Input comes from the app's own pin pad, so the system keyboard is suppressed on focus
        // below.
        fragment.tpinInput.setOnClickListener(new PinPadDialog(fragment.getActivity(), fragment.tpinInput, fragment));
        fragment.tpinInput.setFocusable(true);
        fragment.tpinInput.setFocusableInTouchMode(true);
        fragment.tpinInput.requestFocusFromTouch();
        fragment.tpinInput.requestFocus();
        fragment.tpinInput.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(fragment.tpinInput);

        ImageView btnClose = dialogView.findViewById(R.id.btnClose);
        TextView mtpinLabel = dialogView.findViewById(R.id.tvMTPIN);

        //Add a watcher to the mTPIN text box, sets the color of "mTPIN" label
        //to the primary dark color when the user enters 4 digits.
        fragment.tpinInput.addTextChangedListener(new PinColorWatcher(fragment, mtpinLabel));
        //Set on enter button click listener, requests for tpin validation
        fragment.tpinInput.setOnEditorActionListener(new PinSubmitListener(fragment));
        //Set on OK button click listener, requests for tpin validation
        btnSubmit.setOnClickListener(new PinConfirmListener(fragment));
        //Set on close button click listener, to dismiss the dialog
        btnClose.setOnClickListener(new PinCloseListener(fragment));
        //Display the dialog
        fragment.dialog.setContentView(dialogView);
        // Not cancelable, so it closes only through submit, enter or the close button.
        fragment.dialog.setCancelable(false);
        fragment.dialog.show();
    }
}
