/*
 * Shows recent payments as rows listing biller ID, biller name, amount, date and status, and turns
 * each row into a link to that payment's details. The list may be null: getItemCount then reports
 * zero, and binding skips filling text when the list is null or empty. Each bound row gets a
 * RecentPaymentClickListener holding this adapter and the row position, and that listener later
 * reads payments and listener back from the adapter.
 */
package app.bbps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import app.bbps.model.PaymentDetails;

import java.util.ArrayList;

/**
 * This class is used as an adapter for RecyclerView
 * that displays the list of recent payments.
 */

public class RecentPaymentsAdapter extends RecyclerView.Adapter<RecentPaymentsAdapter.RecentPaymentViewHolder> {

    // object to communicate with implementer class
    public RecentPaymentsListener listener;

    // an instance of calling activity
    public Context context;

    // list of all ecent payments
    public ArrayList<PaymentDetails> payments;

    /**
     * interface to be implemented by implementer class.
     */
    public interface RecentPaymentsListener {
    }

    // constructor
    public RecentPaymentsAdapter(Context context, ArrayList<PaymentDetails> previousPayments){
        // Kept by reference, so later changes by the caller show once the adapter is notified.
        this.context = context;
        this.payments = previousPayments;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView creates no rows until a list is supplied.
        if(payments==null)
            return 0;
        else
            return payments.size();
    }

    @NonNull
    @Override
    public RecentPaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout parameters of the root, so full width and
        // content height are set on the next line.
        View inflate = View.inflate(context, R.layout.bbps_recent_payments_item_cell, null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        RecentPaymentViewHolder viewHolder = new RecentPaymentViewHolder(inflate);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecentPaymentViewHolder holder, int position) {

        if(payments!=null && !payments.isEmpty()){
            PaymentDetails payment = payments.get(position);

            holder.billerIdView.setText(payment.billerId);
            holder.billerNameView.setText(payment.billerName);
            // Shown with the rupee sign and a space in front, for example "₹ 250".
            holder.amountView.setText("₹ " + payment.paymentAmount);
            holder.dateView.setText(payment.txnDateTime);
            holder.statusView.setText(payment.paymentStatus);
        }

        // Set outside the guard so every bound cell gets a listener; the click handler relies on
        // the adapter's listener being a TransactionListFragment.
        holder.cellLayout.setOnClickListener(new RecentPaymentClickListener(this,position));
    }

    /**
     * View Holder for RecentPaymentsAdapter
     */
    public class RecentPaymentViewHolder extends RecyclerView.ViewHolder {

        // instance variables
        public TextView billerIdView, billerNameView, amountView, dateView, statusView;
        public ConstraintLayout cellLayout;

        public RecentPaymentViewHolder(@NonNull View itemView){
            super(itemView);

            billerIdView = itemView.findViewById(R.id.tv_billerId);
            billerNameView = itemView.findViewById(R.id.tv_billerName);
            amountView = itemView.findViewById(R.id.tv_amount);
            dateView = itemView.findViewById(R.id.tv_paymentDate);
            statusView = itemView.findViewById(R.id.tv_paymentStatus);
            cellLayout = itemView.findViewById(R.id.cell);
        }
    }
}
