/*
 * Shows a web page whose address, toolbar title and help-button visibility come from the launching
 * intent's extras, and asks the user to accept or cancel it. Accept returns result code 2 with an
 * ACCEPT_FLAG extra of "Y" to the caller. Cancel and the toolbar up arrow finish without setting a
 * result. The back key first steps back through the web view's own history and leaves the screen
 * only when there is no page left to go back to.
 */
package com.misanor.kdcc;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

public class WebLoadTncDeclarationActivity extends AppCompatActivity implements View.OnClickListener {
    public Button cancelButton;
    public Button acceptButton;
    public ImageButton helpButton;
    public WebView webView;
    public String webUrl;
    public String activityTitle;
    /**
     * Stays false when the intent has no extras bundle, so the help button is hidden in that case;
     * with a bundle, a missing SHOWHELP key counts as true.
     */
    public boolean showHelp;
    public Resources resources;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.form_activity_terms_ncondition);

        resources = getResources();
        webView = (WebView) findViewById(R.id.webview);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        helpButton = (ImageButton) findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            webUrl = bundle.getString("WEBURL");
            activityTitle = bundle.getString("activityTitle");
            showHelp = bundle.getBoolean("SHOWHELP", true);
        }

        if (!showHelp)
            helpButton.setVisibility(View.GONE);

        // setting up title
        setSupportActionBar(toolbar);
        // The title is null when the activityTitle extra is absent.
        getSupportActionBar().setTitle(activityTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView.getSettings()
               .setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings()
               .setAllowFileAccess(true);
        webView.getSettings()
               .setAllowContentAccess(true);
        webView.getSettings()
               .setBuiltInZoomControls(true);
        webView.getSettings()
               .setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings()
               .setLoadWithOverviewMode(true);
        webView.getSettings()
               .setUseWideViewPort(true);
        // File access is enabled, but pages loaded from file URLs may not read other files or
        // content from other origins.
        webView.getSettings()
               .setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings()
               .setAllowFileAccessFromFileURLs(false);

        // Any exception thrown while loading is discarded, so the screen still opens and shows an
        // empty page.
        try {
            webView.loadUrl(webUrl);
        } catch (Exception e) {
            // ignore
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_help:
                AppUtils.showTooltip(this, resources.getString(R.string.form15gh_help_text), helpButton);
                break;
            case R.id.btn_cancel:
                // There is no setResult call, so the caller receives RESULT_CANCELED (0) and no
                // data.
                finish();
                break;
            case R.id.btn_accept:
                Intent i = new Intent();
                i.putExtra("ACCEPT_FLAG", "Y");
                // The code is 2, not RESULT_OK (-1), so the caller has to test for 2 to detect
                // acceptance.
                setResult(2, i);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // When the web view has history, back steps one page back inside it; otherwise default
        // handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like cancel: the activity finishes with no result set.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
