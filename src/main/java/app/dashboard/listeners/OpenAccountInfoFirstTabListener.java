/*
 * Click handler that opens AccountInfoActivity on its first tab (tabPosition 0) for the account on
 * the dashboard pager's current page. It passes the flow identifier, the account type label, the
 * type code and a pagerPosition. That position comes from indexOfAccount over the user's accounts
 * filtered to the same type code, so it refers to a place within that type's list rather than the
 * dashboard pager index. Only SBA, CAA, CCA and ODA start the screen; any other or null code
 * leaves the click with no effect.
 */
package app.dashboard.listeners;

import android.content.Intent;
import android.view.View;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;

public class OpenAccountInfoFirstTabListener implements View.OnClickListener {
    private final DashBoardNavigationActivity activity;

    public OpenAccountInfoFirstTabListener(DashBoardNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Precondition: accountList holds a non-null model at the current pager index, since its
        // fields are read below without a check.
        AccountModel accountModel = activity.accountList.get(activity.viewPager.getCurrentItem());
        Intent accountInfoIntent = new Intent(activity, AccountInfoActivity.class);
        accountInfoIntent.putExtra("flowIdentifier", "Accounts");
        accountInfoIntent.putExtra("tabPosition", 0);
        String accTypeCode = accountModel.getAccTypeCode();
        String accountTye = accountModel.getAccType();
        String accountNumber = accountModel.getAccNum();
        // Codes are compared with case-sensitive equals, so a lowercase code such as "sba" matches
        // no branch and nothing opens.
        if (accTypeCode != null && accTypeCode.equals("SBA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "SBA");
            UserModel userModel = UserModel.getInstance();
            // The filtered list is built from UserModel's accounts at click time, so the position
            // follows whatever that list holds when tapped.
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "SBA")));
            activity.startActivity(accountInfoIntent);
        } else if (accTypeCode != null && accTypeCode.equals("CAA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "CAA");
            UserModel userModel = UserModel.getInstance();
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "CAA")));
            activity.startActivity(accountInfoIntent);
        } else if (accTypeCode != null && accTypeCode.equals("CCA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "CCA");
            UserModel userModel = UserModel.getInstance();
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "CCA")));
            activity.startActivity(accountInfoIntent);
        } else if (accTypeCode != null && accTypeCode.equals("ODA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "ODA");
            UserModel userModel = UserModel.getInstance();
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "ODA")));
            activity.startActivity(accountInfoIntent);
        }
    }
}
