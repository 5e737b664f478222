/*
 * Callback through which a finished success action is reported by its tag.
 */
package app.listener;

import com.misanor.kdcc.utils.Constants;

public interface SuccessActionListener {
    void onSuccessAction(Constants.SuccessActionTag successActionTag);
}
