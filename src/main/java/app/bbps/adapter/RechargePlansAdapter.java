/*
 * Lists recharge plans as cells showing amount, validity in days and description, and each cell
 * selects its plan when tapped. A null list counts as empty, and binding fills text only when the
 * list is non-null and non-empty. Every bound cell gets a RechargePlanClickListener holding this
 * adapter and the position. That listener reads plans and listener back from the adapter, so
 * listener must be set to a RechargeFragment before any tap.
 */
package app.bbps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.RechargePlansModel;

import java.util.List;

/**
 * This class is used as an adapter for RecyclerView
 * that displays the list of recharge plans.
 */

public class RechargePlansAdapter extends RecyclerView.Adapter<RechargePlansAdapter.PlanViewHolder> {

    // object to communicate with implementer class
    public RechargePlansListener listener;

    // an instance of calling activity
    public Context context;

    // list of plans
    public List<RechargePlansModel> plans;

    /**
     * interface to be implemented by implementer class.
     */
    public interface RechargePlansListener {
    }

    // constructor
    public RechargePlansAdapter(Context context, List<RechargePlansModel> plansList){
        this.context = context;
        this.plans = plansList;
    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list lets the RecyclerView be attached before the plans
        // arrive.
        if(plans==null)
            return 0;
        else
        return plans.size();
    }

    @NonNull
    @Override
    public PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent drops the layout parameters of the root, which is why full width and
        // content height are set on the next line.
        View inflate = View.inflate(context, R.layout.recharge_plan_item_cell, null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        PlanViewHolder planViewHolder = new PlanViewHolder(inflate);
        return planViewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {

        if(plans!=null && !plans.isEmpty()){
            RechargePlansModel plan = plans.get(position);

            holder.amountView.setText("₹ " + plan.getAmount());
            // A plan with validity "28" shows as "Validity : 28 days"; the amount shows as "₹ "
            // followed by the amount, like "₹ 199".
            holder.validityView.setText("Validity : " + plan.getValidity() + " days");
            holder.validityDescView.setText(plan.getPlan_description());
        }

        holder.cellLayout.setOnClickListener(new RechargePlanClickListener(this,position));
    }

    /**
     * View Holder for RechargePlansAdapter
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder {

        // instance variables
        public TextView amountView, validityView, validityDescView;
        public LinearLayout cellLayout;

        public PlanViewHolder(@NonNull View itemView){
            super(itemView);

            amountView = itemView.findViewById(R.id.tv_plan_amt);
            validityView = itemView.findViewById(R.id.tv_validity);
            validityDescView = itemView.findViewById(R.id.tv_validity_desc);
            cellLayout = itemView.findViewById(R.id.cell);
        }



    }
}
