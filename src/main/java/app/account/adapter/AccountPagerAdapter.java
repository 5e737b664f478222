/*
 * Builds one card page per account for a ViewPager, filling in the grouped number, a balance or a
 * mask, a balance label, and the holder name from the session. instantiateItem inflates each page
 * and adds it to the container, and destroyItem removes it. isViewFromObject matches by identity
 * because the page view itself is the key. Tapping a page's balance area stores that page's index
 * in selectedPosition.
 */
package app.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.model.AccountModel;

import app.util.SessionManager;
import app.util.AppUtils;

import java.util.ArrayList;

public class AccountPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public Context context;
    public ArrayList<AccountModel> accounts;
    /**
     * Set only by a tap on a page's balance area, to that page's index.
     */
    public int selectedPosition;

    // Constructor
    public AccountPagerAdapter(Context _context, ArrayList<AccountModel> accounts) {
        this.context = _context;
        this.accounts = accounts;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view returned by instantiateItem, so the page layout's root must be a
        // RelativeLayout for this cast and the one in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the page is added once, explicitly, at the end of
        // this method.
        View itemView = inflater.inflate(R.layout.account_pager_item, container, false);

        AccountModel accountModel = accounts.get(position);
        CardView cardView = (CardView) itemView.findViewById(R.id.card_view_acc);
        cardView.setBackgroundResource(R.drawable.logincard);

        final TextView tvAccountBalance = (TextView) itemView.findViewById(R.id.tvAccountBalance);
        final TextView tvAccountNumber = (TextView) itemView.findViewById(R.id.tvAccountNumber);
        final TextView tvType = (TextView) itemView.findViewById(R.id.tvType);
        final TextView tvAccountHolderName = (TextView) itemView.findViewById(R.id.tvAccountHolderName);
        final LinearLayout mBalanceView = itemView.findViewById(R.id.balance_view);


        String accNum = accountModel.getAccNum();
        int length = accountModel.getAccNum().length();


        tvAccountNumber.setText(AppUtils.formatInGroupsOfFour(accNum));

        String balance = accountModel.getBalance();


        // "--" (stored after a failed enquiry) shows as "XXXXX", as in the list adapter.
        if (balance != null && !balance.contains("--") && balance.length() > 0) {
            double val = Double.parseDouble(balance);
            tvAccountBalance.setText(AppUtils.formatBalanceWithDrCr(val));

        } else {
            tvAccountBalance.setText("XXXXX");
        }

        String accType = accountModel.getAccType();
        // accType containing "LOANS" is checked first. Otherwise, ODA or CCA codes in any case
        // switch to the ledger balance and overwrite the balance set above.
        if (accType != null && accType.contains("LOANS")) {
            tvType.setText(context.getResources().getString(R.string.str_loan_amount));
        } else if (accountModel.getAccTypeCode() != null && (accountModel.getAccTypeCode().equalsIgnoreCase("ODA") || accountModel.getAccTypeCode().equalsIgnoreCase("CCA"))) {
            tvType.setText(context.getString(R.string.str_ledger_balance));
            String ledgerBalance = accountModel.getLedgerBalance();
            // For example, code "oda" with ledger "-500" shows the formatted ledger amount. An
            // empty ledger shows "XXXXX" even when the available balance was valid.
            if (ledgerBalance != null && ledgerBalance.length() > 0) {
                double val = Double.parseDouble(ledgerBalance);
                tvAccountBalance.setText(AppUtils.formatBalanceWithDrCr(val));

            } else {
                tvAccountBalance.setText("XXXXX");
            }
        } else {
            tvType.setText(context.getString(R.string.str_available_balance));
        }



        mBalanceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is the page index captured when the page was built.
                selectedPosition = position;
            }
        });

        // Every page shows the same holder name, read from the session under "VFKS".
        tvAccountHolderName.setText(SessionManager.getInstance().getValue("VFKS"));

        container.addView(itemView);
        return itemView;
    }
}
