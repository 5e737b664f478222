/*
 * Click handler that closes the bottom sheet and opens the registration screen, telling it it was
 * started from the login fragment and passing the tpin value given at construction.
 */
package app.debitcard;

import android.content.Intent;
import android.view.View;

import com.misanor.kdcc.registration.RegistrationActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class RegistrationClickListener implements View.OnClickListener{

    public final String tpin;
    public final BottomSheetDialog dialog;
    public final LoginFragment fragment;

    public RegistrationClickListener(LoginFragment fragment, BottomSheetDialog dialog, String tpin) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.tpin = tpin;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the new activity starts so it is not left showing when the
        // user comes back.
        dialog.dismiss();
        Intent intent = new Intent(fragment.getActivity(), RegistrationActivity.class);
        // Extras "parent_activity" and "set_tpin" are the keys the registration screen receives;
        // the tpin value is passed unchanged from the constructor.
        intent.putExtra("parent_activity", LoginFragment.TAG);
        intent.putExtra("set_tpin", tpin);
        this.fragment.startActivity(intent);
    }
}
