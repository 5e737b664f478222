/*
 * Handles a tap on a complaint row. It switches the track-complaint screen from its list to a
 * details panel and fills that panel from the tapped complaint.
 */
package app.bbps.adapter;

import android.view.View;

import com.misanor.kdcc.hexagonbbps.model.BBPSComplaintModel;

import app.bbps.ui.BbpsTrackComplaintFragment;

public class ComplaintClickListener implements View.OnClickListener {

    public final ComplaintAdapter adapter;
    public final ComplaintAdapter.ComplaintViewHolder holder;

    public ComplaintClickListener(ComplaintAdapter adapter, ComplaintAdapter.ComplaintViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read when the tap happens, not when the listener was made, so it follows
        // the row if items have moved since binding.
        int position = holder.getAdapterPosition();
        BbpsTrackComplaintFragment fragment = (BbpsTrackComplaintFragment) adapter.fragment;
        BBPSComplaintModel model = adapter.complaints.get(position);

        fragment.complaintRecycler.setVisibility(View.GONE);

        fragment.detailsLayout.setVisibility(View.VISIBLE);


        // Each of the eight fields shows "NA" when its value is null; a complaint with no
        // disposition, for example, shows NA in valFive. Empty strings are shown as they are.
        fragment.valOne.setText(model.getComplaintid() == null ? "NA" : model.getComplaintid());
        fragment.valTwo.setText(model.getComplaint_date() == null ? "NA" : model.getComplaint_date());
        fragment.valThree.setText(model.getComplaint_type() == null ? "NA" : model.getComplaint_type());
        fragment.valFour.setText(model.getParticipation_type() == null ? "NA" : model.getParticipation_type());
        fragment.valFive.setText(model.getDisposition() == null ? "NA" : model.getDisposition());
        fragment.valSix.setText(model.getComplaint_desc() == null ? "NA" : model.getComplaint_desc());
        fragment.valSeven.setText(model.getComplaint_status() == null ? "NA" : model.getComplaint_status());
        fragment.valEight.setText(model.getComplaint_remarks() == null ? "NA" : model.getComplaint_remarks());
    }
}
