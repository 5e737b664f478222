/*
 * Opens the detail screen for one tapped branch. The Branch goes into a Bundle under the key
 * "Branch", and an AtmDetailFragment is passed with it to FragmentNavigator for loginContainer.
 */
package app.home.adapter;

import android.os.Bundle;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.nli.model.Branch;

import app.atm.AtmDetailFragment;

public class BranchClickListener implements View.OnClickListener {

    public final BranchAdapter adapter;
    public final Branch branch;

    public BranchClickListener(BranchAdapter adapter, Branch branch) {
        this.adapter = adapter;
        this.branch = branch;
    }

    @Override
    public void onClick(View v) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("Branch", this.branch);

        // The adapter context must be an AppCompatActivity for this cast to succeed.
        app.util.FragmentNavigator.replaceFragment(((androidx.appcompat.app.AppCompatActivity) adapter.context).getSupportFragmentManager(), new AtmDetailFragment(), R.id.loginContainer, bundle);

    }
}
