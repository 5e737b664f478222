/*
 * Shows the debit-card control screen. It holds either a receipt for a finished limit or channel
 * change, or the services list when no such result was passed in. onCreate copies the launching
 * Intent's extras into fields and picks the fragment from flowIdentifier, and buildReceiptItems
 * turns the same extras into receipt rows. The lifecycle hooks keep JnkApplication's
 * currentActivity pointing at this instance while it is resumed. Back navigation is refused while
 * the success fragment is on top of a back stack deeper than one entry.
 */
package com.misanor.kdcc.debitcard;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.listener.SuccessActionListener;
import app.success.ui.SuccessFragment;
import app.debitcard.channel.ServicesAndComplaintsFragment;
import app.navigation.adapter.ServicesAdapter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DebitCardControlActivity extends AppCompatActivity implements SuccessActionListener , View.OnClickListener, ServicesAdapter.ServiceListener {
    /**
     * Set in onCreate from getIntent() and read later by buildReceiptItems, so that method must
     * not run before onCreate.
     */
    public Intent intent;
    public Resources resources;
    public Toolbar toolbar;
    public ImageButton helpButton;
    /**
     * Matched by substring, not whole value: any identifier containing "Set Limit" or "Channel
     * Setting" selects a receipt flow.
     */
    public String flowIdentifier;
    public String rrn;
    public String transactionDate;


    /**
     * Runs from both onPause and onDestroy. The equals check leaves the field alone when another
     * activity has already made itself current, and nothing is cleared while
     * DashBoardNavigationActivity.sessionReceiverRegistered is true.
     */
    public final void clearCurrentActivity() {
        if (this.equals(JnkApplication.getInstance().currentActivity)
         && !DashBoardNavigationActivity.sessionReceiverRegistered) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }

    /**
     * Needs flowIdentifier to be non-null, since contains is called on it; onCreate only calls
     * this after checking that. The date row is always added last, even when no other row matched.
     */
    public final List<SuccessModel.FieldEntry> buildReceiptItems(String transactionDate) {
        List<SuccessModel.FieldEntry> list = new ArrayList<>();
        // Set Limit receipts list amounts in ATM, POS, e-commerce order, one row for each extra
        // that reads as a non-null string. Example: only atmLocalLimit = "20000" gives two rows,
        // ATM_WITHDRAW_LIMIT 20000 then DATE_AND_TIME.
        if (flowIdentifier.contains("Set Limit")){
            if (intent.getStringExtra("atmLocalLimit") != null){
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ATM_WITHDRAW_LIMIT,intent.getStringExtra("atmLocalLimit")));
            }
            if (intent.getStringExtra("posLocalLimit") != null){
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.POS_LIMIT,intent.getStringExtra("posLocalLimit")));
            }
            if (intent.getStringExtra("ecomLocalLimit") != null){
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ECOM_LIMIT,intent.getStringExtra("ecomLocalLimit")));
            }

        }else {
            // Every other flow lists label/state pairs in POS, e-commerce, ATM order. hasExtra is
            // checked here, so an extra that is present but null or not a string still adds its
            // pair, with a null state.
            if (intent.hasExtra("posLocal")){
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHANNEL1,"POS Limit"));
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHANNELACTION1,intent.getStringExtra("posLocal")));
            }
            if (intent.hasExtra("ecomLocal")){
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHANNEL2,"E-commerce Limit"));
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHANNELACTION2,intent.getStringExtra("ecomLocal")));
            }
            if (intent.hasExtra("atmLocal")){
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHANNEL3,"ATM Withdrawal Limit"));
                list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.CHANNELACTION3,intent.getStringExtra("atmLocal")));
            }
        }
        list.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME,transactionDate));
        return list;
    }


    @Override
    public void onSuccessAction(Constants.SuccessActionTag successActionTag) {
        // Only CANCEL has an effect here, closing the receipt screen; PROCEED, DOWNLOAD and SHARE
        // change nothing.
        if (!successActionTag.equals(Constants.SuccessActionTag.PROCEED)) {
            if (successActionTag.equals(Constants.SuccessActionTag.CANCEL)) {
                finish();
            } else if (successActionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            } else if (successActionTag.equals(Constants.SuccessActionTag.SHARE)) {
            }
        }
    }
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment targetFragment = getSupportFragmentManager().findFragmentById(R.id.debitcard_control_container);
        // With more than one back-stack entry, back pops the stack unless the top fragment's fully
        // qualified class name equals SuccessFragment.TAG, ignoring case. With one or zero entries
        // the activity simply finishes.
        if (count > 1) {
            if (targetFragment != null && targetFragment.getClass().getName().equalsIgnoreCase(SuccessFragment.TAG)) {
                AppUtils.showToast(this, "You can't go back from this page");
            } else {
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_help) {
            String helpText = "";
            // The tooltip text stays empty unless the services fragment is the one in the
            // container.
            if (getSupportFragmentManager().findFragmentById(R.id.debitcard_control_container) instanceof ServicesAndComplaintsFragment)
                helpText = resources.getString(R.string.debit_card_control_help_text);
            AppUtils.showTooltip(this, helpText, helpButton);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_debitcard_control);
        resources = getResources();
        toolbar = findViewById(R.id.toolbar);
        helpButton = findViewById(R.id.ib_help);
        intent = getIntent();
        flowIdentifier = intent.getStringExtra("flowIdentifier");
        rrn = intent.getStringExtra("RRN");
        transactionDate = intent.getStringExtra("TRANSACTION_DATE");
        helpButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Adding a fragment again after recreation would put a second copy over the one the
        // fragment manager restores.
        if (savedInstanceState != null) {
            // The fragment manager restores the previously shown fragment.
        } else if (flowIdentifier != null && flowIdentifier.contains("Set Limit")) {
            // "Set Limit" is tested before "Channel Setting", so an identifier containing both
            // shows the set-limit message. The two receipt branches differ only in their message
            // text.
            SuccessModel successModel = new SuccessModel(
                    Constants.ResponseTypeTag.SUCCESS,
                    Constants.SuccessViewType.DETAILED,
                    false,
                    "Limit has been set successfully",
                    "Receipt",
                    rrn,
                    buildReceiptItems(transactionDate)
            );
            Bundle forwardBundle = new Bundle();
            forwardBundle.putParcelable("keySuccessData", successModel);
            forwardBundle.putBoolean("hideToolbar", true);
            app.util.FragmentNavigator.replaceFragment(getSupportFragmentManager(), new SuccessFragment(),
                    R.id.debitcard_control_container, forwardBundle);
        }  else if (flowIdentifier != null && flowIdentifier.contains("Channel Setting")) {
            SuccessModel successModel = new SuccessModel(
                    Constants.ResponseTypeTag.SUCCESS,
                    Constants.SuccessViewType.DETAILED,
                    false,
                    "Channel update successfully",
                    "Receipt",
                    rrn,
                    buildReceiptItems(transactionDate)
            );
            Bundle forwardBundle = new Bundle();
            forwardBundle.putParcelable("keySuccessData", successModel);
            forwardBundle.putBoolean("hideToolbar", true);
            app.util.FragmentNavigator.replaceFragment(getSupportFragmentManager(), new SuccessFragment(),
                    R.id.debitcard_control_container, forwardBundle);
        }  else {
            // With no recognised flow, the services list is added with an empty argument bundle
            // rather than replacing the container.
            Bundle forwardBundle = new Bundle();
            app.util.FragmentNavigator.addFragment(getSupportFragmentManager(), new ServicesAndComplaintsFragment(),
                    R.id.debitcard_control_container, forwardBundle);
        }
    }

    @Override
    public void onDestroy() {
        clearCurrentActivity();
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so the success-page block
                // applies to it as well. The event is still passed to super afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        clearCurrentActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with clearCurrentActivity in onPause, so this instance is current only between
        // resume and pause.
        JnkApplication.getInstance().currentActivity = this;
    }
    @Override
    public void onUserInteraction() {
        // Any touch or key on this screen restarts the session-timeout countdown.
        SessionTimeOutService.resetTimer();
    }
    @Override
    public void onServiceSelected(String service) {

    }
}
