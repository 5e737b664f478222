/*
 * Routes a tap on a services row to a screen chosen by the adapter's flowId and the row's adapter
 * position. flowId is compared, ignoring case, with four flows: ServicesAndComplaints,
 * RaiseRequest, Settings and TrackRequest. Within each flow a switch on the position picks the
 * fragment or activity to open. Most fragments replace the content of navigation_details_container
 * through ServicesAdapter.showFragment; Settings screens go into settingsContainer with a
 * flowIdentifier argument. A flow or position with no matching case does nothing.
 */
package app.navigation.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.RegistrationActivity;

import app.pin.ui.ChangePinFragment;
import app.pin.ui.ChangePinFragment2;
import app.trackrequest.ui.BlockUnblockCardFragment;
import app.trackrequest.ui.ChequeBookFragment;
import app.trackrequest.ui.PayeeAddFragment;
import app.trackrequest.ui.GenerateResetDebitCardPinFragment;
import app.trackrequest.ui.HotlistDebitCardFragment;
import app.trackrequest.ui.InterestCertificateFragment;
import app.trackrequest.ui.NomineeUpdationFragment;
import app.trackrequest.ui.PositivePayFragment;
import app.trackrequest.ui.RaiseTrackFragment;
import app.trackrequest.ui.TrackRequestListFragment;

public class ServiceClickListener implements View.OnClickListener {

    public final ServicesAdapter.ServiceViewHolder viewHolder;
    public final ServicesAdapter adapter;

    public ServiceClickListener(ServicesAdapter listener, ServicesAdapter.ServiceViewHolder viewHolder)
    {
        this.adapter = listener;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view)
    {
        // Read when the tap happens, not at bind time, so the index is the row's current place.
        // The case numbers below must match the order of the titles given to the adapter.
        int tappedIndex = viewHolder.getAdapterPosition();

        Fragment mFragment;

        // flowId must be non-null, since it is dereferenced here before any flow is chosen.
        if (adapter.flowId.equalsIgnoreCase("ServicesAndComplaints")) {
            switch (tappedIndex)
            {
                case 0:
                    // The listener is optional; when set, it receives the screen title before the
                    // fragment is shown.
                    if (adapter.listener != null) {
                        adapter.listener.onServiceSelected(adapter.context.getString(R.string.interest_certificate));
                    }
                    mFragment = new InterestCertificateFragment();
                    Bundle bundle = new Bundle();
                    // This screen needs the adapter's financialYear under the key FinancialYear,
                    // so it calls FragmentNavigator directly instead of showFragment, which passes
                    // no arguments.
                    bundle.putString("FinancialYear",adapter.financialYear);
                    // adapter.context must be an AppCompatActivity, otherwise this cast throws
                    // ClassCastException.
                    app.util.FragmentNavigator.replaceFragment(((AppCompatActivity) adapter.context).getSupportFragmentManager(), mFragment, R.id.navigation_details_container,bundle);
                    break;

                case 1:
                    if (adapter.listener != null) {
                        adapter.listener.onServiceSelected(adapter.context.getString(R.string.raise_track_request_tag));
                    }
                    // Cases 1 and 2 open the same fragment type and differ only in the tag string
                    // passed to its constructor, which is also the title sent to the listener.
                    mFragment = new RaiseTrackFragment(adapter.context.getString(R.string.raise_track_request_tag));
                    adapter.showFragment(mFragment);

                    break;

                case 2:
                    if (adapter.listener != null) {
                        adapter.listener.onServiceSelected(adapter.context.getString(R.string.raise_track_complaint_tag));
                    }
                    mFragment = new RaiseTrackFragment(adapter.context.getString(R.string.raise_track_complaint_tag));
                    adapter.showFragment(mFragment);
                    break;

                case 3:
                    if (adapter.listener != null) {
                        adapter.listener.onServiceSelected(adapter.context.getString(R.string.form_15g));
                    }
                    // The title sent to the listener and the fragment opened here are set
                    // independently, so changing one does not change the other.
                    mFragment = new PayeeAddFragment();
                    adapter.showFragment(mFragment);
                    break;

                case 4:
                    if (adapter.listener != null) {
                        adapter.listener.onServiceSelected( adapter.context.getString(R.string.positive_pay_fragment_title));
                    }
                    mFragment = new PositivePayFragment();
                    adapter.showFragment(mFragment);
                    break;
            }
        }
        else if(adapter.flowId.equalsIgnoreCase("RaiseRequest")){
            // Unlike ServicesAndComplaints, these cases never notify adapter.listener.
            switch (tappedIndex)
            {
                case 0: // Cheque book request
                    mFragment = new ChequeBookFragment();
                    adapter.showFragment(mFragment);
                    break;

                case 1: // Generate/Reset Debit Card
                    mFragment = new GenerateResetDebitCardPinFragment();
                    adapter.showFragment(mFragment);
                    break;

                case 2: // Block/UnBlock Debit Card
                    mFragment = new BlockUnblockCardFragment();
                    adapter.showFragment(mFragment);
                    break;

                case 3: // Hotlist Debit Card
                    mFragment = new HotlistDebitCardFragment();
                    adapter.showFragment(mFragment);
                    break;
                case 4: // Nominee Updation

                    mFragment = new NomineeUpdationFragment();
                    adapter.showFragment(mFragment);
                    break;
            }
        }
        else if(adapter.flowId.equalsIgnoreCase("Settings")){

            switch (tappedIndex)
            {
                case 0: // Change MPIN

                    // Each Settings case passes flowId under flowIdentifier and targets
                    // settingsContainer rather than the navigation details container.
                    Bundle bundle = new Bundle();
                    bundle.putString("flowIdentifier", adapter.flowId);
                    app.util.FragmentNavigator.replaceFragment(((AppCompatActivity) adapter.context).getSupportFragmentManager(), new ChangePinFragment(), R.id.settingsContainer, bundle);
                    break;
                case 1: // Change TPIN
                    bundle = new Bundle();
                    bundle.putString("flowIdentifier",adapter.flowId);
                    app.util.FragmentNavigator.replaceFragment(((AppCompatActivity) adapter.context).getSupportFragmentManager(), new ChangePinFragment2(), R.id.settingsContainer, bundle);
                    break;
                case 2: // Reset TPIN
                    // Reset TPIN starts RegistrationActivity with parent_activity set to ResetTPin
                    // instead of swapping a fragment in this screen.
                    Intent intent01 = new Intent(adapter.context, RegistrationActivity.class);
                    intent01.putExtra("parent_activity", "ResetTPin");
                    adapter.context.startActivity(intent01);
                    break;
            }
        }

        else if(adapter.flowId.equalsIgnoreCase("TrackRequest")) {

            // Only position 0 is handled in this flow; it opens the request list for type
            // DebitCard, and taps on any other row are ignored.
            switch (tappedIndex) {
                case 0: // Debit Card
                    mFragment = new TrackRequestListFragment("DebitCard");
                    adapter.showFragment(mFragment);
                    break;
            }
        }
    }
}
