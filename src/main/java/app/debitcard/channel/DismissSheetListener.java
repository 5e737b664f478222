/*
 * Click handler that dismisses the Material bottom sheet dialog it was given; it keeps only the
 * sheet reference and touches no fragment state.
 */
package app.debitcard.channel;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissSheetListener implements View.OnClickListener {
    public final BottomSheetDialog sheet;

    public DismissSheetListener(ChannelSettingFragment fragment, BottomSheetDialog sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
