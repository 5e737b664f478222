/*
 * Shows the account-wise breakup entries passed in through intent extras, one row each in a
 * vertical RecyclerView with dividers. The toolbar title also comes from the extras. The OK button
 * and the up arrow both close the screen, and the optional help button shows a tooltip.
 */
package com.misanor.kdcc;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.adapter.AccountBreakupAdapter;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.misanor.kdcc.navigation.model.AccountWiseBreakup;

import java.util.ArrayList;

public class AccountWiseBreakupActivity extends AppCompatActivity implements View.OnClickListener {

    public Button okButton;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ArrayList<AccountWiseBreakup> breakupList;
    public boolean showHelp;
    public Resources resources;
    public ImageButton helpButton;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.preventScreenshots(AccountWiseBreakupActivity.this);
        setContentView(R.layout.form_activity_account_wise_breakup);
        resources = getResources();

        okButton = (Button) findViewById(R.id.btn_ok);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Orientation 1 is LinearLayoutManager.VERTICAL, the same value given to the constructor.
        // The divider decoration's 1 also means vertical, so lines are drawn between rows.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(AccountWiseBreakupActivity.this, 1));

        helpButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        // With no extras at all, showHelp stays false and help is hidden, title stays null, and a
        // null list reaches the adapter. With extras but no "SHOWHELP" key, help is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("activityTitle");
            showHelp = bundle.getBoolean("SHOWHELP", true);
            breakupList = (ArrayList<AccountWiseBreakup>) bundle.getSerializable("accWiseBreakupList");
        }

        if (!showHelp) {
            helpButton.setVisibility(View.GONE);
        }

        // The toolbar must be installed as the action bar before it is used for title and up
        // arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AccountBreakupAdapter adapter = new AccountBreakupAdapter(AccountWiseBreakupActivity.this, breakupList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        if (menuId == android.R.id.home) {
            finish();
            // Returning true marks the up arrow as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_ok:
                finish();
                break;

            case R.id.ib_help:
                // The tooltip text is the form15gh_help_text string, anchored at the help button.
                AppUtils.showTooltip(AccountWiseBreakupActivity.this, resources.getString(R.string.form15gh_help_text), helpButton);
                break;

        }
    }
}
