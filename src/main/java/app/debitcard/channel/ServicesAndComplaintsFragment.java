/*
 * Shows a one-row list whose single entry opens the card control details screen. It passes its
 * arguments as extras to a ServiceListAdapter in the DebitCardControl flow, and
 * ChannelItemClickListener starts the details activity for row 0 with those extras.
 */
package app.debitcard.channel;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.debitcard.DebitCardControlActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ServicesAndComplaintsFragment extends Fragment {

    public RecyclerView recyclerView;
    public Resources resources;
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are kept and forwarded unchanged as the adapter's extras.
        extras = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View servicesView = inflater.inflate(R.layout.fragment_services_and_complaints, container, false);
        recyclerView = servicesView.findViewById(R.id.recycler_view);
        resources = getResources();

        // The host must be DebitCardControlActivity and must have an action bar; otherwise the
        // cast or requireNonNull throws.
        DebitCardControlActivity actvity = (DebitCardControlActivity) Objects.requireNonNull(getActivity());
        Objects.requireNonNull(actvity.getSupportActionBar()).setTitle(resources.getString(R.string.debit_card_control));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        List<String> itemList = new ArrayList<>();
        // The single item sits at position 0, the only row ChannelItemClickListener acts on.
        itemList.add(resources.getString(R.string.request_for_set_limit_n_channel_setting));

        // The flow name must match the DebitCardControl check in ChannelItemClickListener,
        // ignoring case, or tapping the row does nothing.
        ServiceListAdapter adapter = new ServiceListAdapter(getActivity(), "DebitCardControl", itemList, extras);
        recyclerView.setAdapter(adapter);



        return  servicesView;
    }
}
