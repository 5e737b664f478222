/*
 * Routes a tap on a more-services row to a screen chosen by the item's title. It then hands that
 * fragment to FragmentNavigator for loginContainer with no arguments. One title only shows a
 * coming-soon toast and navigates nowhere.
 */
package app.home.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;

import app.debitcard.AboutUsFragment;
import app.debitcard.FaqFragment;
import app.atm.FeedbackFragment;
import app.atm.ProductsFragment;
import app.atm.ReferFriendFragment;
import app.model2.IconItem;
import app.util.AppUtils;

public class MoreServiceClickListener implements View.OnClickListener {

    public final MoreServicesAdapter adapter;
    public final IconItem item;

    public MoreServiceClickListener(MoreServicesAdapter adapter, IconItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        Fragment fragment;
        // Matching is exact and case-sensitive on the title shown in the row; any title not listed
        // falls through to AboutUsFragment.
        switch (item.title) {

            case "FAQ":
                fragment = new FaqFragment();
                break;

            case "Products":
                fragment = new ProductsFragment();
                break;

            case "Refer a Friend":
                fragment = new ReferFriendFragment();
                break;

            case "Feedback":
                fragment = new FeedbackFragment();
                break;

            case "Demo Videos":
                AppUtils.showToast(adapter.context, adapter.context.getString(R.string.str_coming_soon));
                // Returning here skips the navigation call below, so no fragment is created for
                // this title.
                return;

            default:
                fragment = new AboutUsFragment();
        }

        // As with the other row listeners, the adapter's context must be an AppCompatActivity for
        // this cast.
        app.util.FragmentNavigator.replaceFragment(((androidx.appcompat.app.AppCompatActivity) adapter.context).getSupportFragmentManager(), fragment, R.id.loginContainer, null);

    }
}
