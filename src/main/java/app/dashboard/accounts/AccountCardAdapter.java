/*
 * Shows one card page per account in a ViewPager. Each page is inflated when the pager asks for
 * it, filled from the AccountModel at that position, and removed when the pager drops it. The page
 * view itself is the pager's key object.
 */
package app.dashboard.accounts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;

import app.util.AppUtils;

import java.util.ArrayList;

public class AccountCardAdapter extends PagerAdapter {

    public DashBoardNavigationActivity activity = null;
    /**
     * getCount and instantiateItem read this list directly, so its size sets the page count and
     * positions index straight into it.
     */
    public ArrayList<AccountModel> accounts;

    public AccountCardAdapter(DashBoardNavigationActivity activity, ArrayList<AccountModel> accounts) {
        this.activity = activity;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity check is enough to
        // match a view to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.material_page, container, false);

        CardView cardView = (CardView) view.findViewById(R.id.card_view);

        cardView.setBackgroundResource(R.drawable.dbcard);

        // The tag is based on position; for example, the page at position 2 is tagged account2.
        view.setTag("account" + position);

        TextView tvAccountNum = (TextView) view.findViewById(R.id.tvAccountNum);
        TextView tvAccountType = (TextView) view.findViewById(R.id.tvAccountType);
        TextView tv_bal_type = (TextView) view.findViewById(R.id.tv_bal_type);

        AccountModel model = accounts.get(position);

        String number = model.getAccNum();

        int l = model.getAccNum().length();

        number = AppUtils.formatInGroupsOfFour(number);

        tvAccountNum.setText(number);

        tvAccountType.setText(model.getAccType());
        // If the type code is null, the balance label keeps whatever text the layout gives it.
        if(model.getAccTypeCode() != null){
            // The check ignores case, so ODA, CCA or oda get the ledger label and every other code
            // gets the available label.
            if(model.getAccTypeCode().equalsIgnoreCase("ODA") || model.getAccTypeCode().equalsIgnoreCase("CCA"))
                tv_bal_type.setText(activity.getString(R.string.ledger_balance));
            else
                tv_bal_type.setText(activity.getString(R.string.available_balance));
        }

        // The page was inflated with attachToRoot false, so it must be added here before the pager
        // can show it.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
