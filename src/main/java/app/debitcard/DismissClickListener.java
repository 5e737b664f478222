package app.debitcard;

import android.view.View;

import d.d.a.b.o.a_2;

/**
 * Only closes the dialog. The fragment argument is accepted but not kept.
 */
public class DismissClickListener implements View.OnClickListener {

    public final a_2 dialog;

    public DismissClickListener(LoginFragment fragment, a_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
