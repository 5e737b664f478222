/*
 * Click handler that closes the BottomSheetDialog supplied at construction and changes nothing
 * else on the screen.
 */
package account.pan.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetDismissListener implements View.OnClickListener {
    public final BottomSheetDialog bottomSheet;

    public SheetDismissListener(PanLinkFragment fragment, BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        bottomSheet.dismiss();
    }
}
