/*
 * Shares a branch's address and map link through the system share sheet when a dialog button is
 * clicked. It first dismisses the dialog. If the address is present and not "N/A" (case ignored),
 * the text sent is the address, a blank line, then a map query URL ending in "q=12.5,74.8" for
 * those coordinates. Otherwise it shows a short toast saying the address is unavailable.
 */
package app.atm;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.ErrorLogger;

import com.misanor.kdcc.R;

public class ShareBranchListener implements View.OnClickListener {
    public final AtmDetailFragment fragment;
    public final AlertDialog dialog;
    public final String address;
    public final double latitude;
    public final double longitude;

    public ShareBranchListener(AtmDetailFragment fragment, AlertDialog dialog, String address, double latitude, double longitude){
        this.fragment = fragment;
        this.dialog = dialog;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();

        // null, "" and "n/a" all take the toast branch, so no coordinates are shared without an
        // address.
        if (address != null && !address.isEmpty() && !address.equalsIgnoreCase("N/A")) {
            String mapUrl = "http://maps.google.com/maps?q=";
            StringBuilder stringBuilder = ErrorLogger.newMessage(mapUrl);
            String url = stringBuilder.append(latitude).append(",").append(longitude).toString();
            String message = address + "\n\n" + url;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("text/plain");
            // Wrapping in createChooser makes the system show the app picker every time instead of
            // a default app.
            fragment.startActivity(Intent.createChooser(intent, null));
        } else
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.str_add_not_available), Toast.LENGTH_SHORT).show();
    }
}
