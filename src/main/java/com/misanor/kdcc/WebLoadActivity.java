/*
 * Loads the web address from the "WEBURL" extra into a WebView under a toolbar titled from the
 * extras. The back key steps back through the page history first. The up arrow closes the screen,
 * and an optional help button shows a tooltip.
 */
package com.misanor.kdcc;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

public class WebLoadActivity extends AppCompatActivity implements View.OnClickListener {

    public WebView webView;
    public Toolbar toolbar;
    public boolean showHelp;
    public String webUrl;
    public Resources resources;
    public ImageButton helpButton;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.preventScreenshots(WebLoadActivity.this);
        setContentView(R.layout.activity_terms_ncondition);
        resources = getResources();

        webView = (WebView) findViewById(R.id.webview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        helpButton = (ImageButton) findViewById(R.id.ib_help);

        helpButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString("WEBURL");
            title = bundle.getString("activityTitle");
            // Help is hidden by default here: it shows only when "SHOWHELP" is true. With no
            // extras at all, webUrl and title stay null.
            showHelp = bundle.getBoolean("SHOWHELP", false);
        }

        if (!showHelp) {
            helpButton.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // JavaScript, file access and content access are on, while scripts in file pages may not
        // reach other files or other origins. Wide viewport plus overview mode fit a page to the
        // screen width.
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
            // Any exception from loadUrl is dropped, so the screen still opens.
            webView.loadUrl(webUrl);
        }catch (Exception ignored){}
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the WebView has no earlier page, the key falls through to the default handling.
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
            case R.id.ib_help:
                // The tooltip text is the whats_new_help_text string.
                AppUtils.showTooltip(WebLoadActivity.this, resources.getString(R.string.whats_new_help_text), helpButton);
                break;
        }
    }
}
