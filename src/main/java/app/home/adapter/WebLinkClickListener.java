/*
 * Starts WebLoadActivity for a tapped What's New link. The url goes under "WEBURL" and a fixed
 * "Whats New" title under "activityTitle" in the intent extras.
 */
package app.home.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misanor.kdcc.WebLoadActivity;

public class WebLinkClickListener implements View.OnClickListener {

    public final WhatsNewAdapter adapter;
    public final String url;

    public WebLinkClickListener(WhatsNewAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(adapter.context, WebLoadActivity.class);

        // The receiving activity has to read these exact key names to get the url and title.
        Bundle bundle = new Bundle();
        bundle.putString("WEBURL", url);
        bundle.putString("activityTitle", "Whats New");

        intent.putExtras(bundle);

        adapter.context.startActivity(intent);

    }
}
