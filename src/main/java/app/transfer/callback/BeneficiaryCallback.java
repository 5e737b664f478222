/*
 * Callback that delivers a beneficiary result with a call id and a favourite status.
 */
package app.transfer.callback;

import com.misanor.kdcc.fundTransfer.model.Beneficiary;

public interface BeneficiaryCallback {

  void onBeneficiaryResult(int callId,Beneficiary beneficiary,boolean favouriteStatus);
}
