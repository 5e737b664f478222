/*
 * Returns the complaint-tracking screen from a complaint's details to the list by showing the
 * complaint recycler and hiding the details layout.
 */
package app.bbps.ui;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final BbpsTrackComplaintFragment fragment;

    public BackClickListener(BbpsTrackComplaintFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v){
        fragment.complaintRecycler.setVisibility(View.VISIBLE);
        fragment.detailsLayout.setVisibility(View.GONE);
    }
}
