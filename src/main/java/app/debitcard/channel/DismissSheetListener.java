package app.debitcard.channel;

import android.view.View;

/**
 * Closes only the sheet it was given. The fragment argument is not kept.
 */
public class DismissSheetListener implements View.OnClickListener {
    public final d.d.a.b.o.a_2 sheet;

    public DismissSheetListener(ChannelSettingFragment fragment, d.d.a.b.o.a_2 sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
