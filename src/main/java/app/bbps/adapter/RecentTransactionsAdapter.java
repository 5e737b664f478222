/*
 * Feeds a ViewPager with one page per transaction, each showing date, amount, biller name, a
 * remark and a details button. instantiateItem inflates and fills a page, adds it to the container
 * and returns the view itself as the page key; isViewFromObject matches pages to keys by identity,
 * and destroyItem removes that view. An entry whose message is "No Pending Transactions" becomes a
 * placeholder page. The details button opens TransactionDetailsFragment with labelled rows when a
 * listener is set.
 */
package app.bbps.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;

import app.bbps.model.PaymentDetails;
import app.bbps.ui.DashboardFragment;
import app.bbps.ui.TransactionDetailsFragment;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as an adapter for a ViewPager that
 * displays the list of recent transactions.
 */

public class RecentTransactionsAdapter extends PagerAdapter {

    // object to communicate with implementer class
    public RecentTransactionsListener listener;

    // an instance of calling activity
    public Context context;

    // list of transaction details
    public List<PaymentDetails> transactions;

    // interface to be implemented by implementer class
    public interface RecentTransactionsListener{
    }

    // constructor
    public RecentTransactionsAdapter(Context context, List<PaymentDetails> transactionsList){
        this.context = context;
        this.transactions = transactionsList;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key from instantiateItem is the page view itself, so matching is by object identity;
        // the page layout's root must be a RelativeLayout for the cast.
        return view == ((RelativeLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated against the container so its layout parameters apply, but not attached; the
        // view is added explicitly before it is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.recent_transactions_item, container, false);
        PaymentDetails transaction = transactions.get(position);

        TextView tvDate = view.findViewById(R.id.tv_date);
        TextView tvAmount = view.findViewById(R.id.tv_amount);
        TextView tvBillerType = view.findViewById(R.id.tv_biller_type);
        TextView tvRemark = view.findViewById(R.id.tv_remark);
        ConstraintLayout clMainLayout = view.findViewById(R.id.cl_main);
        ConstraintLayout clInnerLayout = view.findViewById(R.id.cl_inner_layout);
        TextView tvNotrans = view.findViewById(R.id.tv_no_transaction);
        Button detailsBtn = view.findViewById(R.id.details_btn);

        // The message is checked for null first and then compared ignoring case. A match hides the
        // transaction fields with INVISIBLE, which keeps their space, and shows the no-transaction
        // text in the hint colour.
        if(transaction.message != null && transaction.message.equalsIgnoreCase("No Pending Transactions")){
            clInnerLayout.setVisibility(View.INVISIBLE);
            tvNotrans.setVisibility(View.VISIBLE);
            tvNotrans.setTextColor(context.getResources().getColor(R.color.colorHintText));
        } else{
            // Dates arrive as "dd-MM-yyyy HH:mm:ss" and are shown as day, month name and year. The
            // pattern uses yyyy, the calendar year.
            tvDate.setText(AppUtils.reformatDate(transaction.txnDateTime, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy"));
            tvAmount.setText(String.format("₹ %s", transaction.paymentAmount));
            tvBillerType.setText(transaction.billerName);
            // The remark shows the raw date string, for example "Paid Water bill on " followed by
            // the unformatted date.
            tvRemark.setText(String.format("Paid %s bill on %s", transaction.billerCategory, transaction.txnDateTime));
        }

        detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing; with one, the listener must be a
                // DashboardFragment, since it is cast to one to reach its fragment manager.
                if (listener != null) {
                    Fragment fragment = (DashboardFragment) listener;
                    // Eight rows in a fixed order; the last one gets the same reformatted date as
                    // the page.
                    ArrayList<PayBillDetailsModel> billDetailsList = new ArrayList<>();
                    billDetailsList.add(new PayBillDetailsModel("Biller ID", transaction.billerId));
                    billDetailsList.add(new PayBillDetailsModel("Biller Name", transaction.billerName));
                    billDetailsList.add(new PayBillDetailsModel("Amount", "₹ " + transaction.paymentAmount));
                    billDetailsList.add(new PayBillDetailsModel("Bill Category", transaction.billerCategory));
                    billDetailsList.add(new PayBillDetailsModel("Customer ID", transaction.customerId));
                    billDetailsList.add(new PayBillDetailsModel("Payment Status", transaction.paymentStatus));
                    billDetailsList.add(new PayBillDetailsModel("Transaction ID", transaction.paymentId));
                    billDetailsList.add(new PayBillDetailsModel("Transaction Date and Time",
                            AppUtils.reformatDate(transaction.txnDateTime, "dd-MM-yyyy HH:mm:ss", "dd MMM yyyy")));
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("billDetailsList", billDetailsList);
                    app.util.FragmentNavigator.replaceFragment(fragment.getFragmentManager(), new TransactionDetailsFragment(), R.id.bbps_container, bundle);
                }
            }
        });

        // PagerAdapter leaves adding the page to the adapter, so the view is attached here before
        // being returned as its key.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added, found through the key it returned.
        container.removeView((RelativeLayout) object);
    }
}
