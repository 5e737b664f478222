/*
 * Handles a tap on the premature closure control of AccountDetailsFragment. The control is
 * disabled first so further taps are not delivered while a closure is pending; when
 * maturityInFuture is set, a bottom-sheet confirmation asks the user to continue, otherwise the
 * pre-close request goes out at once through AccountDetailsFragment.requestPreCloseTd. In the
 * sheet, ConfirmCloseListener dismisses it and requests the pre-close, while CancelDialogListener
 * re-enables the control and dismisses it.
 */
package account.pan.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;

/**
 * Listener class for the "Premature Closure" button click.
 */
public class PrematureClosureListener implements View.OnClickListener {

    public final AccountDetailsFragment fragment;

    //Constructor, accepts the fragment
    public PrematureClosureListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    //Executes on click
    @Override
    public void onClick(View v) {
        //disable the button
        fragment.tdClosureText.setEnabled(false);
        //If maturity is in future, show the confirmation dialog
        if (fragment.maturityInFuture) {
            LayoutInflater li = fragment.getLayoutInflater();
            @SuppressLint("InflateParams") View penaltyView = li.inflate(R.layout.penalty_amount_confirmation_layout, null);

            BottomSheetDialog dialog = new BottomSheetDialog(fragment.getActivity(), R.style.BottomSheetDialogTheme);

            Button btnOk = penaltyView.findViewById(R.id.btnOk);
            ImageView btnClose = penaltyView.findViewById(R.id.btnClose);
            TextView lblPenaltyAmount = penaltyView.findViewById(R.id.lblPenaltyAmount);
            lblPenaltyAmount.setText("Premature Closure. Do you want to continue?");
            btnOk.setOnClickListener(new ConfirmCloseListener(fragment, dialog));
            btnClose.setOnClickListener(new CancelDialogListener(fragment, dialog));
            dialog.setContentView(penaltyView);
            // Not cancelable, so back presses and outside taps do not dismiss it; only the two
            // buttons close it, and the close button is the path that re-enables the control.
            dialog.setCancelable(false);
            // design_bottom_sheet is the Material library's container for the sheet; forcing
            // STATE_EXPANDED shows the whole view at once, and any failure here is ignored so the
            // sheet opens in its default state.
            try {
                FrameLayout modalBottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (modalBottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(modalBottomSheet);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            } catch (Exception ignored) {
            }

            dialog.show();
        } else {
            //Dialog is not required, directly request for pre close
            AccountDetailsFragment.requestPreCloseTd(fragment);
        }
    }
}
