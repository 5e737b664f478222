/*
 * Displays a fixed menu of six extra services in a vertical RecyclerView. Every entry is built in
 * code in onCreateView, each with a title, subtitle and drawable icon, and the list is handed to
 * MoreServicesAdapter. No network data is read even though the class implements the Volley
 * listener interfaces.
 */
package app.atm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;

import app.home.adapter.MoreServicesAdapter;
import app.model2.IconItem;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class MoreServicesFragment extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    public Resources resources;
    public RecyclerView servicesList;
    /**
     * Replaced on every onCreateView, so recreating the view builds six new items instead of
     * adding to the old list.
     */
    public ArrayList<IconItem> services;

    public MoreServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both argument values are read into locals only and never stored.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more_services, container, false);
        resources = getResources();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(resources.getString(R.string.str_nav_more_services));
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        servicesList = view.findViewById(R.id.rvMore);
        // A vertical linear layout gives one full-width row per service.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        servicesList.setLayoutManager(layoutManager);


        // Titles and subtitles are literal strings, while the icons come from drawable resources
        // through the activity.
        IconItem item1 = new IconItem();
        item1.setTitle("FAQ");
        item1.setSubtitle("List of frequently asked questions (FAQs) and answers.");
        item1.setIcon(getActivity().getDrawable(R.drawable.ic_faq));

        IconItem item2 = new IconItem();
        item2.setTitle("Products");
        item2.setSubtitle("Find details for savings bank account, loans, insurance and much more.");
        item2.setIcon(getActivity().getDrawable(R.drawable.ic_products));

        IconItem item3 = new IconItem();
        item3.setTitle("Refer a Friend");
        item3.setSubtitle("Provide reference of a friend and get exciting offers.");
        item3.setIcon(getActivity().getDrawable(R.drawable.ic_referafriend));


        IconItem item4 = new IconItem();
        item4.setTitle("Feedback");
        item4.setSubtitle("Help us to improve by providing your valuable feedback.");
        item4.setIcon(getActivity().getDrawable(R.drawable.ic_feedback_blue));


        IconItem item5 = new IconItem();
        item5.setTitle("Demo Videos");
        item5.setSubtitle("Videos for better understanding of certain features in applications.");
        item5.setIcon(getActivity().getDrawable(R.drawable.ic_demo_video));


        IconItem item6 = new IconItem();
        item6.setTitle("About Us");
        item6.setSubtitle("The Sample Credit Union, Exampleton was set up on 1st October 1938.");
        item6.setIcon(getActivity().getDrawable(R.drawable.ic_aboutus));

        // The list holds the items in the order built above, FAQ first and About Us last.
        services = new ArrayList<>();
        services.add(item1);
        services.add(item2);
        services.add(item3);
        services.add(item4);
        services.add(item5);
        services.add(item6);

        // The adapter receives this list and the activity; what a row tap does is up to
        // MoreServicesAdapter.
        MoreServicesAdapter servicesAdapter = new MoreServicesAdapter(getActivity(), services);
        servicesList.setAdapter(servicesAdapter);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(JSONObject response) {
    }
}
