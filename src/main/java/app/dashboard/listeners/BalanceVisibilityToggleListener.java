/*
 * Click handler for the balance eye icon on the account card. It toggles the current page's
 * account between a masked and a shown balance, keeping the state on the AccountModel and swapping
 * the icon between its show and hide drawables. Showing uses the cached balance only when the
 * model says no update is needed and the cached text is numeric. Otherwise it asks the activity to
 * enquire the balance and leaves the visibility flag unchanged.
 */
package app.dashboard.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;

import app.util.AppUtils;

public class BalanceVisibilityToggleListener implements View.OnClickListener {
    private final DashBoardNavigationActivity activity;
    /**
     * Eye icon whose drawable is swapped to match the model's visibility flag.
     */
    private final ImageView imageView;

    public BalanceVisibilityToggleListener(DashBoardNavigationActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        AccountModel accountModel = activity.accountList.get(activity.viewPager.getCurrentItem());
        if (accountModel != null) {
            TextView tvAccountBalance = activity.accountCardView.findViewById(R.id.tvAccountBalance);
            boolean balanceUpdateRequired = accountModel.isBalanceUpdateRequired();
            boolean isBalanceVisible = accountModel.isBalanceVisible();

            // When the balance is hidden and marked stale, a fresh enquiry is made instead of
            // showing the cached value, and the flag stays false here.
            if (!isBalanceVisible && balanceUpdateRequired) {
                activity.enquireBalance(accountModel.getAccNum());
            } else if (!isBalanceVisible && !balanceUpdateRequired) {
                String availableBalance = accountModel.getBalance();
                String ledgerBalance = accountModel.getLedgerBalance();
                // For ODA and CCA type codes (matched ignoring case), the ledger balance is shown
                // when it is a non-empty value without X or the other excluded character. Every
                // other type, or an unusable ledger value, falls through to the available balance.
                if (ledgerBalance != null && !ledgerBalance.isEmpty() && !ledgerBalance.contains("X") && !ledgerBalance.contains("\u2b24") && accountModel.getAccTypeCode() != null
                        && (accountModel.getAccTypeCode().equalsIgnoreCase("ODA")
                        || accountModel.getAccTypeCode().equalsIgnoreCase("CCA"))) {
                    // Double.parseDouble throws NumberFormatException for any remaining
                    // non-numeric text, and nothing here catches it.
                    double ledgerBalances = Double.parseDouble(ledgerBalance);
                    activity.ledgerBalanceText = AppUtils.formatBalanceWithDrCr(ledgerBalances);
                    tvAccountBalance.setText(activity.ledgerBalanceText);
                    accountModel.setBalanceVisible(true);
                    imageView.setImageResource(R.drawable.ic_eye_hide);
                } else if (availableBalance != null && !availableBalance.contains("X") && !availableBalance.contains("\u2b24")) {
                    double availableBalances = Double.parseDouble(availableBalance);
                    activity.availableBalanceText = AppUtils.formatBalanceWithDrCr(availableBalances);
                    tvAccountBalance.setText(activity.availableBalanceText);
                    accountModel.setBalanceVisible(true);
                    imageView.setImageResource(R.drawable.ic_eye_hide);
                } else {
                    // With no usable cached value, the balance is enquired only if the account
                    // number is known.
                    String accountNumber = accountModel.getAccNum();
                    if (accountNumber != null) {
                        activity.enquireBalance(accountNumber);
                    }
                }
            } else if (isBalanceVisible) {
                // Hiding just overwrites the text with the fixed mask, with no enquiry and no
                // check of the update flag.
                tvAccountBalance.setText("XXXXXX");
                imageView.setImageResource(R.drawable.ic_eye_show);
                accountModel.setBalanceVisible(false);
            }
        }
    }
}
