/*
 * Feeds a RecyclerView from a list of Atm objects, showing each address in one
 * location_recycler_cell row. Each bind attaches an AtmClickListener carrying the bound Atm, so a
 * tap opens that ATM's details. The adapter also supplies the context that the listener casts to
 * an activity.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.nli.model.Atm;

import java.util.ArrayList;

public class AtmListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Atm> atms;

    public AtmListAdapter(Context context, ArrayList<Atm> atms) {
        this.context = context;
        this.atms = atms;
    }

    @Override
    public int getItemCount() {
        return atms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This cast holds because onCreateViewHolder only ever returns AtmViewHolder instances.
        AtmViewHolder holderObject = (AtmViewHolder) holder;
        final Atm item = atms.get(position);

        holderObject.address.setText(item.address);

        // A new listener is set on every bind, so a recycled row opens the Atm it now shows and
        // not the one it held before.
        holderObject.row.setOnClickListener(new AtmClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the XML root's layout params, so width MATCH_PARENT
        // and height WRAP_CONTENT are set explicitly to make rows span the list.
        View rootView = View.inflate(context, R.layout.location_recycler_cell, null);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        return new AtmViewHolder(rootView);
    }

    /**
     * Looks up the cell's views once per inflated row rather than on every bind.
     */
    public class AtmViewHolder extends RecyclerView.ViewHolder {

        //Bind UI elements
        public TextView address;
        public ConstraintLayout row;

        public AtmViewHolder(View view) {
            super(view);

            address = (TextView) view.findViewById(R.id.tvBankAddress);

            row = (ConstraintLayout) view.findViewById(R.id.row);

        }
    }
}
