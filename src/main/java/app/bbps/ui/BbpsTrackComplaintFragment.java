/*
 * Lists the complaints passed in the "COMPLAINT_LIST" argument in a vertical recycler and holds
 * the views of a separate details section. The fragment itself is passed to ComplaintAdapter, and
 * its public fields (the recycler, the details layout and the eight value views) are reachable
 * from outside. The back button's BackClickListener switches from the details section back to the
 * list.
 */
package app.bbps.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.BBPSComplaintModel;
import app.bbps.adapter.ComplaintAdapter;

import java.util.ArrayList;
import java.util.List;

public class BbpsTrackComplaintFragment extends Fragment {

    public View rootView;
    public RecyclerView complaintRecycler;
    public ComplaintAdapter complaintAdapter;
    public ConstraintLayout detailsLayout;
    public TextView valOne, valTwo, valThree, valFour, valFive, valSix, valSeven, valEight;
    public Button backButton;
    /**
     * Starts as an empty list. onCreate can replace it with null when arguments exist but have no
     * "COMPLAINT_LIST" entry.
     */
    public List<BBPSComplaintModel> complaints = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            complaints = getArguments().getParcelableArrayList("COMPLAINT_LIST");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bbps_track_complaint_details, container, false);
        getResources();

        complaintRecycler = rootView.findViewById(R.id.recycler_view);
        detailsLayout = rootView.findViewById(R.id.cl_track_comp_details);

        valOne = rootView.findViewById(R.id.val_one);
        valTwo = rootView.findViewById(R.id.val_two);
        valThree = rootView.findViewById(R.id.val_three);
        valFour = rootView.findViewById(R.id.val_four);
        valFive = rootView.findViewById(R.id.val_five);
        valSix = rootView.findViewById(R.id.val_six);
        valSeven = rootView.findViewById(R.id.val_seven);
        valEight = rootView.findViewById(R.id.val_eight);
        backButton = rootView.findViewById(R.id.btn_back);
        // Only the back button is wired here, to switch the details section back to the list.
        backButton.setOnClickListener(new BackClickListener(this));

        // When complaints is null or empty, no layout manager or adapter is attached, so the
        // recycler shows nothing. The view is still returned, with the back button working.
        if(complaints != null && !complaints.isEmpty()){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            complaintRecycler.setLayoutManager(layoutManager);

            complaintAdapter = new ComplaintAdapter(getContext(), complaints, this);
            complaintRecycler.setAdapter(complaintAdapter);
        }

        return rootView;
    }
}
