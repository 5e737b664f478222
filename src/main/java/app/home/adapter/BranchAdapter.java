/*
 * Lists Branch objects in a RecyclerView, reusing the same location_recycler_cell layout and
 * tvBankAddress view as the ATM list. Tapping a row hands the bound Branch to a
 * BranchClickListener. That listener needs this adapter's context to be an AppCompatActivity.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.nli.model.Branch;

import java.util.ArrayList;

public class BranchAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Branch> branches;

    public BranchAdapter(Context context, ArrayList<Branch> branches) {
        this.context = context;
        this.branches = branches;
    }

    @Override
    public int getItemCount() {
        return branches.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on onCreateViewHolder producing only BranchViewHolder instances.
        BranchViewHolder holderObject = (BranchViewHolder) holder;
        final Branch item = branches.get(position);

        holderObject.address.setText(item.address);

        // The listener is replaced on each bind, so a recycled row carries the branch now at this
        // position.
        holderObject.row.setOnClickListener(new BranchClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated without a parent, so the explicit RecyclerView params below give them
        // full width and content height.
        View rootView = View.inflate(context, R.layout.location_recycler_cell, null);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        return new BranchViewHolder(rootView);
    }

    public class BranchViewHolder extends RecyclerView.ViewHolder {

        //Bind UI elements
        public TextView address;
        public ConstraintLayout row;

        /**
         * Finds the address text and the clickable row container once, when the cell is created.
         */
        public BranchViewHolder(View view) {
            super(view);

            address = (TextView) view.findViewById(R.id.tvBankAddress);

            row = (ConstraintLayout) view.findViewById(R.id.row);

        }
    }
}
