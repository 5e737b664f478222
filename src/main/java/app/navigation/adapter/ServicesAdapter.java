/*
 * Lists service titles as tappable rows. The adapter holds the context, flowId, financialYear and
 * optional listener that ServiceClickListener reads when a row is tapped, and it provides
 * showFragment for replacing the details container.
 */
package app.navigation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<String> items;
    /**
     * Passed only to the interest certificate screen, under the key FinancialYear.
     */
    public String financialYear;

    public ServiceListener listener;
    /**
     * Chooses which set of destinations ServiceClickListener maps row positions to; it is compared
     * ignoring case.
     */
    public String flowId;
    public ServicesAdapter(Context context,String flowId, List<String> items, String financialYear) {
        this.context = context;
        this.flowId = flowId;
        this.items = items;
        this.financialYear = financialYear;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.service_and_complaints_cell, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ServicesAdapter.ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ServicesAdapter.ServiceViewHolder holder = (ServicesAdapter.ServiceViewHolder) viewHolder;

        // The title is set only when the list has entries, but the click listener is attached in
        // every case.
        if (items != null && !items.isEmpty()) {

            holder.titleView.setText(items.get(position));
        }

        // A new listener on each bind keeps this holder and resolves the position at tap time.
        holder.mainLayout.setOnClickListener(new ServiceClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ConstraintLayout mainLayout;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);

            mainLayout = itemView.findViewById(R.id.cl_main);
        }
    }

    /**
     * Replaces the content of navigation_details_container with no arguments; context must be an
     * AppCompatActivity for the cast to succeed.
     */
    public final void showFragment(Fragment fragment) {
        app.util.FragmentNavigator.replaceFragment(((AppCompatActivity) context).getSupportFragmentManager(), fragment, R.id.navigation_details_container, null);
    }

    /**
     * Receives the chosen screen's title just before a ServicesAndComplaints screen opens.
     */
    public interface ServiceListener {
        void onServiceSelected(String serviceTitle);
    }
}
