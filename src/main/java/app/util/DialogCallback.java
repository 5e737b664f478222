package app.util;

import com.misanor.kdcc.utils.Constants;

/**
 * What a screen does with the answer to one of AppUtils' dialogs.
 */
public interface DialogCallback {

    /** The positive button (OK, Yes, Retry). */
    void onRetry(Constants.ErroDialogTag tag);

    /** The negative button (Cancel, No). */
    void onCancel(Constants.ErroDialogTag tag);
}
