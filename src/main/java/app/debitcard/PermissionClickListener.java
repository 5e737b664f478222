/*
 * Click handler that closes the bottom sheet and asks for the READ_PHONE_STATE permission on
 * behalf of the login fragment's activity.
 */
package app.debitcard;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PermissionClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;
    public final LoginFragment fragment;

    public PermissionClickListener(LoginFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Request code 1000 is passed back to the activity's permission-result callback, which is
        // how that callback can tell this request apart from others.
        ActivityCompat.requestPermissions(this.fragment.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1000);
    }
}
