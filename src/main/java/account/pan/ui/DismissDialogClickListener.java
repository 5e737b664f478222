/*
 * Click handler that dismisses the bottomSheetDialog held by a PanLinkFragment; the fragment must
 * have set that field before the click.
 */
package account.pan.ui;

import android.view.View;

public class DismissDialogClickListener implements View.OnClickListener {

    public final PanLinkFragment fragment;

    public DismissDialogClickListener(PanLinkFragment panLinkFragment) {
        this.fragment = panLinkFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.bottomSheetDialog.dismiss();
    }
}
