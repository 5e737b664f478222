package app.deposit.fixed;

/**
 * Keyboard Done or Enter on the recurring deposit amount field: as AmountEditorActionListener, with
 * the recurring deposit form's own check and rate request.
 */
public class AmountEditorListener extends AmountEditorActionListener {

    public AmountEditorListener(OpenRecurringDepositFragment fragment) {
        super(fragment);
    }

    /**
     * Overridden because the parent casts to the fixed deposit fragment. This uses the recurring
     * form's validateForm.
     */
    @Override
    public void fetchRateIfReady() {
        OpenRecurringDepositFragment deposit = (OpenRecurringDepositFragment) fragment;
        if (!deposit.rateFetched && deposit.validateForm()) {
            deposit.fetchInterestRate();
        }
    }
}
