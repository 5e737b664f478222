/*
 * Declares one callback that reports an account action with a refresh flag, a message and the
 * account.
 */
package app.accounts;

import com.misanor.kdcc.dashboard.model.AccountModel;

public interface AccountCallback {

    void onAccountAction(boolean isRefresh, String message, AccountModel accountModel);
}
