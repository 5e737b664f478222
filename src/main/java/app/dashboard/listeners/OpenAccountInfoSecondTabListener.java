/*
 * Click handler that opens AccountInfoActivity on its second tab (tabPosition 1) for the account
 * on the dashboard pager's current page. Along with the flow identifier, type label and type code,
 * it sends a pagerPosition. That value comes from indexOfAccount over the user's accounts filtered
 * to the same code, so it indexes the type-specific list, not the dashboard pager. Only SBA, CAA,
 * ODA and CCA open the screen; other or null codes do nothing.
 */
package app.dashboard.listeners;

import android.content.Intent;
import android.view.View;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;

public class OpenAccountInfoSecondTabListener implements View.OnClickListener {
    private final DashBoardNavigationActivity activity;

    public OpenAccountInfoSecondTabListener(DashBoardNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Precondition: the account list has a non-null model at the pager's current index,
        // because its getters are called unchecked.
        AccountModel accountModel = activity.accountList.get(activity.viewPager.getCurrentItem());
        Intent accountInfoIntent = new Intent(activity, AccountInfoActivity.class);
        accountInfoIntent.putExtra("flowIdentifier", "Accounts");
        accountInfoIntent.putExtra("tabPosition", 1);
        String accTypeCode = accountModel.getAccTypeCode();
        String accountTye = accountModel.getAccType();
        String accountNumber = accountModel.getAccNum();
        // Each branch differs only in the code string. Matching uses case-sensitive equals, so the
        // order of the branches does not change which one runs.
        if (accTypeCode != null && accTypeCode.equals("SBA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "SBA");
            UserModel userModel = UserModel.getInstance();
            // UserModel's accounts are filtered anew on each click, so the position reflects that
            // list as it is at that moment.
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "SBA")));
            activity.startActivity(accountInfoIntent);
        } else if (accTypeCode != null && accTypeCode.equals("CAA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "CAA");
            UserModel userModel = UserModel.getInstance();
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "CAA")));
            activity.startActivity(accountInfoIntent);
        } else if (accTypeCode != null && accTypeCode.equals("ODA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "ODA");
            UserModel userModel = UserModel.getInstance();
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "ODA")));
            activity.startActivity(accountInfoIntent);
        } else if (accTypeCode != null && accTypeCode.equals("CCA")) {
            accountInfoIntent.putExtra("accountType", accountTye);
            accountInfoIntent.putExtra("accTypeCode", "CCA");
            UserModel userModel = UserModel.getInstance();
            accountInfoIntent.putExtra("pagerPosition", DashBoardNavigationActivity.indexOfAccount(activity, accountNumber, userModel.filterAccountsByTypeCode(userModel.accounts, "CCA")));
            activity.startActivity(accountInfoIntent);
        }
    }
}
