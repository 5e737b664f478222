/*
 * Opens the details screen for a tapped recent payment. onClick reads the payment at the stored
 * position from the adapter and fills the listener fragment's billDetails with eight labelled
 * rows. It then passes that list in a Bundle to a new TransactionDetailsFragment placed in
 * bbps_container.
 */
package app.bbps.adapter;

import android.os.Bundle;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;

import app.bbps.model.PaymentDetails;
import app.bbps.ui.TransactionDetailsFragment;
import app.bbps.ui.TransactionListFragment;

import java.util.ArrayList;

public class RecentPaymentClickListener implements View.OnClickListener {

    public final RecentPaymentsAdapter adapter;
    public final int position;

    public RecentPaymentClickListener(RecentPaymentsAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        RecentPaymentsAdapter.RecentPaymentsListener listener = adapter.listener;
        PaymentDetails payment = adapter.payments.get(position);
        // The adapter's listener must be set and must be a TransactionListFragment: any other type
        // fails this cast, and null fails at the next line.
        TransactionListFragment fragment = (TransactionListFragment) listener;
        // Replaces any earlier list, so only the rows of the payment opened last remain.
        fragment.billDetails = new ArrayList<>();
        fragment.billDetails.add(new PayBillDetailsModel("Biller ID", payment.billerId));
        fragment.billDetails.add(new PayBillDetailsModel("Biller Name", payment.billerName));
        // The amount gains the rupee sign and a space, so "150" becomes "₹ 150".
        fragment.billDetails.add(new PayBillDetailsModel("Amount", "₹ " + payment.paymentAmount));
        fragment.billDetails.add(new PayBillDetailsModel("Bill Category", payment.billerCategory));
        fragment.billDetails.add(new PayBillDetailsModel("Customer ID", payment.customerId));
        fragment.billDetails.add(new PayBillDetailsModel("Payment Status", payment.paymentStatus));
        fragment.billDetails.add(new PayBillDetailsModel("Transaction ID", payment.paymentId));
        fragment.billDetails.add(new PayBillDetailsModel("Transaction Date and Time", payment.txnDateTime));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("billDetailsList", fragment.billDetails);
        app.util.FragmentNavigator.replaceFragment(fragment.getFragmentManager(), new TransactionDetailsFragment(), R.id.bbps_container, bundle);
    }
}
