/*
 * Lists complaints in a RecyclerView and opens a complaint's details when its row is tapped. Each
 * bind fills four text views (id, date, description and status) and attaches a new
 * ComplaintClickListener holding this adapter and the holder. When clicked, the listener reads the
 * complaints list and the fragment field from this adapter, so both must still match what is on
 * screen at tap time.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.BBPSComplaintModel;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter {

  public Context context;
  /**
   * ComplaintClickListener casts this field to BbpsTrackComplaintFragment, so the fragment passed
   * in must be of that type.
   */
  public Fragment fragment;
  public List<BBPSComplaintModel> complaints;

  public ComplaintAdapter(Context context, List<BBPSComplaintModel> complaints,
  Fragment fragment) {
    this.context = context;
    this.complaints = complaints;
    this.fragment = fragment;
  }

  @Override public int getItemCount() {
    // A null list gives zero rows.
    return complaints == null ? 0 : complaints.size();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder z, int position) {
    ComplaintViewHolder holder = (ComplaintViewHolder) z;
    if (complaints != null && !complaints.isEmpty()) {
      BBPSComplaintModel model = complaints.get(position);
      holder.complaintIdView.setText(model.getComplaintid());
      holder.complaintDateView.setText(model.getComplaint_date());
      holder.complaintDescView.setText(model.getComplaint_desc());
      holder.complaintStatusView.setText(model.getComplaint_status());
    }
    // The listener is set outside the data check and on every bind. A recycled row therefore gets
    // a new listener tied to its current holder.
    holder.container.setOnClickListener(new ComplaintClickListener(this, holder));
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // No parent is given to inflate, so the row's width and height are set here as full width and
    // wrapped content.
    final View item = View.inflate(context, R.layout.complaint_list_cell, null);
    final RecyclerView.LayoutParams layoutParams =
        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    item.setLayoutParams(layoutParams);
    return new ComplaintViewHolder(item, null);
  }

  /**
   * Viewholder
   */

  public class ComplaintViewHolder extends RecyclerView.ViewHolder {
    public TextView complaintIdView;
    public TextView complaintDateView;
    public TextView complaintDescView;
    public TextView complaintStatusView;
    public ConstraintLayout container;

    public ComplaintViewHolder(View itemView, ComplaintClickListener listener) {
      super(itemView);
      complaintIdView = itemView.findViewById(R.id.tv_complaint_id);
      complaintDateView = itemView.findViewById(R.id.tv_complaint_date);
      complaintDescView = itemView.findViewById(R.id.tv_complaint_description);
      complaintStatusView = itemView.findViewById(R.id.tv_complaint_status);
      container = itemView.findViewById(R.id.cl_main);

    }
  }
}
