/*
 * Shows a statement in one container by adding StatementFragment with the launching intent's
 * extras passed through unchanged. While resumed it registers itself as the application's current
 * activity, releases that reference on pause and destroy, and resets the session timer on each
 * interaction. Back and the toolbar Up arrow both just finish the activity, whatever fragments are
 * stacked.
 */
package com.misanor.kdcc.fundTransfer;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.navigation.adapter.ServicesAdapter;
import app.favourite.payee.StatementFragment;
import app.listener.SuccessActionListener;
import app.util.AppUtils;

import app.util.FragmentNavigator;

import java.util.Objects;

public class StatementDetailsActivity extends AppCompatActivity implements SuccessActionListener, View.OnClickListener, ServicesAdapter.ServiceListener {

    public Toolbar toolbar;
    public Bundle extras;
    public ImageButton helpButton;
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_statement_details);

        // Null when the intent carries no extras; it is handed to the fragment as its arguments as
        // is.
        extras = getIntent().getExtras();

        resources = getResources();
        toolbar = findViewById(R.id.toolbar);
        helpButton = findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        // requireNonNull fails fast if no action bar exists, which setSupportActionBar above
        // prevents.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_statement);

        if (savedInstanceState == null) {
            // Added only on first creation so that a recreated activity does not stack a second
            // fragment on the restored one.
            FragmentNavigator.addFragment(getSupportFragmentManager(), new StatementFragment(), R.id.statement_details_container, extras);
        }
    }

    /**
     * Required by ServicesAdapter.ServiceListener but does nothing here.
     */
    @Override
    public void onServiceSelected(String serviceName) {
    }

    @Override
    public void onDestroy() {
        releaseCurrentActivity();
        // Unlike FundTransferActivity, destroy leaves foregroundActivity untouched.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        releaseCurrentActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // Resets the session timeout on user interaction
    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag actionTag) {
        if (!actionTag.equals(Constants.SuccessActionTag.PROCEED)) {
            // Only CANCEL has an effect, finishing this screen; download and share are accepted
            // and ignored.
            if (actionTag.equals(Constants.SuccessActionTag.CANCEL)) {
                finish();
            } else if (actionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            } else if (actionTag.equals(Constants.SuccessActionTag.SHARE)) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_help) {
            String helpMessage = resources.getString(R.string.statment_note);
            AppUtils.showTooltip(StatementDetailsActivity.this, helpMessage, helpButton);
        }
    }

    public final void releaseCurrentActivity() {
        // Same release rule as FundTransferActivity: the reference is cleared only if it is still
        // this activity and the dashboard's session receiver is not registered.
        if (equals(JnkApplication.getInstance().currentActivity)
                && !DashBoardNavigationActivity.sessionReceiverRegistered) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }
}
