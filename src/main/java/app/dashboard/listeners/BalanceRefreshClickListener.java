/*
 * Click handler that finds the account on the pager's current page in the activity's account list
 * and asks the activity to enquire its balance. If that account has no account number, nothing is
 * requested. Precondition: accountList must have an entry at the current pager index.
 */
package app.dashboard.listeners;

import android.view.View;
import android.widget.TextView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

public class BalanceRefreshClickListener implements View.OnClickListener {
    private final DashBoardNavigationActivity activity;

    public BalanceRefreshClickListener(DashBoardNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView tvAccountBalance = activity.accountCardView.findViewById(R.id.tvAccountBalance);
        String accountNumber = activity.accountList.get(activity.viewPager.getCurrentItem()).getAccNum();
        if (accountNumber != null) {
            activity.enquireBalance(accountNumber);
        }
    }
}
