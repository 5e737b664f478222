/*
 * Applies a chosen recharge plan to the RechargeFragment that is the adapter's listener, then
 * closes the plan dialog. onClick copies the plan's amount and id into the fragment and shows the
 * amount, details and account sections. It also relabels the proceed button to the validate text
 * and rebuilds the account spinner.
 */
package app.bbps.adapter;

import android.view.View;
import android.widget.Spinner;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.hexagonbbps.model.RechargePlansModel;

import app.bbps.ui.RechargeFragment;
import app.navigation.adapter.AccountModelAdapter;

import java.util.ArrayList;

public class RechargePlanClickListener implements View.OnClickListener
{
    public final RechargePlansAdapter adapter;
    public final int position;

    public RechargePlanClickListener(RechargePlansAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v)
    {
        RechargePlansAdapter.RechargePlansListener listener = adapter.listener;
        RechargePlansModel plan = adapter.plans.get(position);
        // The adapter's listener must be a RechargeFragment whose views and plansDialog already
        // exist.
        RechargeFragment fragment = (RechargeFragment) listener;
        fragment.amountInput.setText(plan.getAmount());
        fragment.amountLayout.setVisibility(View.VISIBLE);
        fragment.detailsLayout.setVisibility(View.VISIBLE);
        fragment.fromAccountLabel.setVisibility(View.VISIBLE);
        fragment.mainAmountLayout.setVisibility(View.VISIBLE);
        fragment.proceedButton.setText(fragment.getResources().getString(R.string.lbl_validate));
        fragment.rechargePlanId = plan.getPlanid();
        fragment.accounts = new ArrayList<>();
        // first entry acts as the spinner's hint
        AccountModel hintAccount = new AccountModel();
        hintAccount.setAccNum("Account Number");
        fragment.accounts.add(hintAccount);
        fragment.accounts.addAll(UserModel.getInstance().getAccounts());
        Spinner accountSpinner = fragment.accountSpinner;
        ArrayList<AccountModel> accounts = fragment.accounts;
        // The spinner adapter is built only after the list is complete, so it shows the hint and
        // every account.
        accountSpinner.setAdapter(new AccountModelAdapter(fragment.getActivity(), R.layout.spinner_text, accounts));
        fragment.plansDialog.dismiss();
    }
}
