/*
 * Shows the settings screen as a vertical RecyclerView of three entries, taken from the
 * change_pin, change_mt_pin and reset_mt_pin string resources in that order. ServicesAdapter
 * receives the list along with the Settings label, the same literal that ChangePinFragment2
 * compares its flowIdentifier against.
 */
package app.pin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import app.navigation.adapter.ServicesAdapter;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {
    public RecyclerView recyclerView;
    public View rootView;

    public SettingsFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Requires the host to be an AppCompatActivity with a support action bar; the title is set
     * from a fixed string rather than a resource.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Settings");
        recyclerView = rootView.findViewById(R.id.rvSettings);

        // A vertical LinearLayoutManager stacks the entries top to bottom in list order.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(mLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // Adapter positions follow insertion order: 0 is change_pin, 1 is change_mt_pin and 2 is
        // reset_mt_pin. Reordering these lines changes which label each position shows.
        ArrayList<String> serviceHolder = new ArrayList<>();
        serviceHolder.add(getResources().getString(R.string.change_pin));
        serviceHolder.add(getResources().getString(R.string.change_mt_pin));
        serviceHolder.add(getResources().getString(R.string.reset_mt_pin));

        // The adapter gets the activity, the Settings label, the entries and an empty final
        // argument.
        ServicesAdapter servicesAdapter = new ServicesAdapter(getActivity(), "Settings", serviceHolder, "");
        recyclerView.setAdapter(servicesAdapter);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
