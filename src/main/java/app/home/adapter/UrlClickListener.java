/*
 * Opens a product link in whichever installed app handles ACTION_VIEW for it, starting the
 * activity from the adapter's context.
 */
package app.home.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.AppUtils;

public class UrlClickListener implements View.OnClickListener {

    public final ProductsAdapter adapter;
    public final String url;

    public UrlClickListener(ProductsAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onClick(View v) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            this.adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.log("KDCC", app.util.ErrorLogger.newMessage("").append(e.getMessage()).toString());
            AppUtils.showToast(this.adapter.context, "Invalid Url");
        }
    }
}
