/*
 * Implements ResultCallback without adding any methods, and only holds the fund-transfer fragment
 * passed to its constructor.
 */
package app.favourite.payee;

import app.util.callback.ResultCallback;

public class ResultCallbackAdapter implements ResultCallback {
    public final FundTransferFragment fundTransferFragment;

    public ResultCallbackAdapter(FundTransferFragment fundTransferFragment) {
        this.fundTransferFragment = fundTransferFragment;
    }
}
