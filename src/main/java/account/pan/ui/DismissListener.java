/*
 * Click handler that closes whatever Dialog the given LinkAadhaarFragment currently holds in its
 * dialog field.
 */
package account.pan.ui;

import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final LinkAadhaarFragment fragment;

    public DismissListener(LinkAadhaarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Throws NullPointerException if fragment.dialog has not been assigned before the click.
        fragment.dialog.dismiss();
    }
}
