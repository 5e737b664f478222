/*
 * Shows the web page from the "WEBURL" extra for the user to accept or cancel, and reports the
 * choice to the calling activity. Accept returns result code 1 with "ACCEPT_FLAG" set to "Y".
 * Cancel, the up arrow, and back once the page history runs out all finish without setting a
 * result. The back key first walks the WebView's history, and an optional help button shows a
 * tooltip.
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

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

public class WebLoadForm15GHActivity extends AppCompatActivity implements View.OnClickListener {

    public WebView webView;
    public Button cancelButton, acceptButton;
    public Toolbar toolbar;
    public boolean showHelp;
    public String webUrl;
    public Resources resources;
    public ImageButton helpButton;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.preventScreenshots(WebLoadForm15GHActivity.this);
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
        if (bundle != null) {
            webUrl = bundle.getString("WEBURL");
            title = bundle.getString("activityTitle");
            // Unlike WebLoadActivity, help shows unless "SHOWHELP" is false. With no extras at
            // all, the field stays false and help is hidden.
            showHelp = bundle.getBoolean("SHOWHELP", true);
        }

        if (!showHelp) {
            helpButton.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same WebView setup as WebLoadActivity: scripts and file and content access are on, while
        // file pages cannot reach other files or origins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        try {
            // Exceptions from loadUrl are dropped; the accept and cancel buttons still work.
            webView.loadUrl(webUrl);
        }catch (Exception ignored){}
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        if (menuId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_accept:
                Intent intent = new Intent();
                intent.putExtra("ACCEPT_FLAG", "Y");
                // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so a caller
                // must compare against 1 or read ACCEPT_FLAG.
                setResult(1, intent);
                finish();
                break;
            case R.id.btn_cancel:
                // No setResult here, so the caller receives RESULT_CANCELED with no data.
                finish();
                break;
            case R.id.ib_help:
                // The tooltip text is the form15gh_help_text string, anchored at the help button.
                AppUtils.showTooltip(WebLoadForm15GHActivity.this, resources.getString(R.string.form15gh_help_text), helpButton);
                break;
        }
    }
}
