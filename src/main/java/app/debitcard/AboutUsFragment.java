/*
 * Shows an about screen. onCreateView inflates the layout, makes its toolbar the host activity's
 * action bar with an up arrow, and registers the fragment as click listener for the two links, the
 * email text and the help button. onClick then routes by view id: either link opens a browser, the
 * address opens an email chooser, and the help button shows a tooltip beside itself. The version
 * label is filled once, when the view is created, from the package manager.
 */
package app.debitcard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;

import app.util.AppUtils;

import java.util.Objects;

public class AboutUsFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = AboutUsFragment.class.getName();

    /**
     * Cached in onCreateView and read again by the help case of onClick, so it is only set once
     * the view exists.
     */
    public Resources resources;
    public Toolbar toolbar;
    public TextView knowMoreText, weblinkText, emailText, versionText;

    public ImageButton helpButton;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        knowMoreText = rootView.findViewById(R.id.tvKnowMore);
        weblinkText = rootView.findViewById(R.id.tvInfraWeblink);
        emailText = rootView.findViewById(R.id.tvInfraEmail);
        // Adds the underline flag with a bitwise OR so the paint flags already on the view are
        // kept.
        emailText.setPaintFlags(emailText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        versionText = rootView.findViewById(R.id.tvAppVersion);
        resources = getResources();
        helpButton = rootView.findViewById(R.id.ib_help);

        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(resources.getString(R.string.str_more_about_menu));

        weblinkText.setOnClickListener(this);
        knowMoreText.setOnClickListener(this);
        weblinkText.setOnClickListener(this);
        emailText.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        // Example: a versionName of "2.3" gives "V2.3", and a failed lookup gives "V0".
        versionText.setText(String.format("V%s", getAppVersion(getActivity())));

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Looks up this app's own package with flag 0, which asks for no extra package details, and
     * reads its versionName. It returns "0" when the lookup throws NameNotFoundException, after
     * logging the message.
     */
    private static String getAppVersion(Context context) {
        String version = "0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = app.util.ErrorLogger.newMessage("").append(pInfo.versionName).toString();
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.log("KDCC", app.util.ErrorLogger.newMessage("").append(e.getMessage()).toString());
        }
        return version;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvInfraWeblink:
                Intent browseIntent = new Intent(Intent.ACTION_VIEW);
                browseIntent.setData(Uri.parse(app.util.ErrorLogger.newMessage("https://").append(getResources().getString(R.string.about_us_infrasoft_url)).toString()));
                startActivity(browseIntent);
                break;
            case R.id.tvInfraEmail:
                // Uri.fromParts builds a mailto URI from the address, and ACTION_SENDTO limits
                // handlers to apps that accept that scheme.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getResources().getString(R.string.about_us_infrasoft_email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
                // The chooser asks the user to pick an email app each time instead of using a
                // default.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                break;
            case R.id.tvKnowMore:
                Intent kmIntent = new Intent(Intent.ACTION_VIEW);
                // Unlike the web link, this URL is parsed as stored, so the resource must include
                // its own scheme.
                kmIntent.setData(Uri.parse(getResources().getString(R.string.about_us_know_more_url)));
                startActivity(kmIntent);
                break;
            case R.id.ib_help:
                // Uses the cached resources field and anchors the tooltip to helpButton.
                AppUtils.showTooltip(Objects.requireNonNull(getActivity()),
                        resources.getString(R.string.about_us_help_text),
                        helpButton);
                break;
        }
    }
}
