/*
 * Supplies one inflated card page per entry of the debit card list to a ViewPager, filling each
 * page with the model's masked card number and a holder name read from the session store. The
 * pager calls getCount for the number of pages, instantiateItem to build and attach a page,
 * isViewFromObject to match a page view with the key instantiateItem returned, and destroyItem to
 * detach it. Because the returned key is the page view itself, the last two compare and remove
 * that same view.
 */
package app.debitcard.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.misanor.kdcc.R;
import com.misanor.kdcc.debitcard.DebitCardDetailsInfoModel;

import java.util.ArrayList;

import app.util.SessionManager;

public class DebitCardPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<DebitCardDetailsInfoModel> debitCards;

    public DebitCardPagerAdapter(Context context, ArrayList<DebitCardDetailsInfoModel> debitCards, String logoImageUrl) {
        this.context = context;
        this.debitCards = debitCards;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        // The count follows the list size at call time, so an empty list gives no pages and a null
        // list throws here.
        return debitCards.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with attachToRoot false so that the explicit addView below is the single
        // attachment. destroyItem and isViewFromObject cast the key to RelativeLayout, so the
        // layout's root has to be one.
        final View view = LayoutInflater.from(context).inflate(R.layout.debit_card_pager_item, container, false);
        DebitCardDetailsInfoModel debitCardsModel = debitCards.get(position);
        CardView cardView = view.findViewById(R.id.card_view_acc);
        cardView.setBackgroundResource(R.drawable.logincard);
        TextView tvDebitCardName = view.findViewById(R.id.tvDebitCardName);
        TextView tvDebitCardNumber = view.findViewById(R.id.tvDebitCardNumber);
        TextView tvDebitCardHolderName = view.findViewById(R.id.tvDebitCardHolderName);
        TextView tv2 = view.findViewById(R.id.tv1);
        TextView tvLinkedAccNo = view.findViewById(R.id.tv_linked_account_no);
        TextView tvLinkedAccType = view.findViewById(R.id.tv_linked_account_type);

        // The holder name comes from the shared session store rather than the card model, so every
        // page shows the same name.
        tvDebitCardHolderName.setText(SessionManager.getInstance().getValue("VFKS"));
        tvDebitCardNumber.setText(debitCardsModel.getmaskedDebitCard());
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == (RelativeLayout) object;
    }
}
