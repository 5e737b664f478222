/*
 * Shows the result screen for an operation from a SuccessModel passed in the arguments, and
 * reports button taps to the hosting activity. onAttach takes the activity as the
 * SuccessActionListener. onCreate reads the argument flags and may hide the activity's header and
 * action bar. onCreateView binds the views and picks what to show from the response type and then
 * the view type; the detailed and info layouts fill their list through SuccessDetailAdapter.
 * onClick maps the proceed, close, download and share buttons to PROCEED, CANCEL, DOWNLOAD and
 * SHARE actions sent to the listener.
 */
package app.success.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.SuccessActionListener;
import app.success.adapter.SuccessDetailAdapter;
import app.util.AppUtils;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.utils.Constants;

import app.util.ErrorLogger;

import java.util.Objects;

public class SuccessFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = SuccessFragment.class.getName();
    //views in ui
    public CardView mainCard;
    public ImageView statusIcon;
    public TextView dateText;
    public TextView resultTypeText;
    public TextView messageText;
    public TextView referenceIdText;
    public TextView headerText;
    public Button proceedButton;
    public ImageButton closeButton;
    public ImageButton shareButton;
    public ImageButton downloadButton;
    public RecyclerView detailsList;
    public LinearLayout toolbarLayout;
    public Toolbar toolbar;
    //others
    public SuccessActionListener listener;
    public View rootView;
    public Resources resources;
    public SuccessModel successData;
    /**
     * Comes from the "hideToolbar" argument and only hides the activity's chrome.
     * successData.hideToolbar is a different value, which chooses between the proceed and close
     * buttons.
     */
    public boolean hideToolbar;
    /**
     * showShare and showDownload are read only by the detailed and info layouts; the basic and
     * failure layouts always hide those buttons.
     */
    public boolean showShare;
    public boolean showDownload;
    /**
     * When non-empty, the fragment's own toolbar becomes the action bar with this title.
     */
    public String headerTitle;

    /**
     * Android re-creates fragments through a public no-argument constructor, so all input arrives
     * through the arguments bundle instead.
     */
    public SuccessFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails when the host activity does not implement SuccessActionListener, and
            // the rethrown exception names the host.
            listener = (SuccessActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SuccessFragmentButtonClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every flag stays false, headerTitle stays null and successData stays
        // null. onCreateView then shows no toolbar and leaves the views as the layout defines
        // them.
        Bundle data = getArguments();
        if (data != null) {
            successData = data.getParcelable("keySuccessData");
            hideToolbar = data.getBoolean("hideToolbar");
            showDownload = data.getBoolean("SHOW_DOWNLOAD");
            showShare = data.getBoolean("SHOW_SHARE");
            // Defaults to an empty string, so a missing key means no toolbar.
            headerTitle = data.getString("keyHeaderTitle", "");
        }
        // Hides the activity's header view, if it has one, and its action bar. The null check
        // above ensures requireNonNull passes.
        if (hideToolbar) {
            if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                if (getActivity().findViewById(R.id.header) != null) {
                    getActivity().findViewById(R.id.header).setVisibility(View.GONE);
                }
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).hide();
            }
        }
        // requireNonNull throws if the fragment has no activity at this point.
        AppUtils.hideKeyboardIfFocused(Objects.requireNonNull(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_success, container, false);
        resources = getResources();
        mainCard = rootView.findViewById(R.id.cv_main);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbarLayout = rootView.findViewById(R.id.ll_success_toolbar);
        statusIcon = rootView.findViewById(R.id.iv_success);
        dateText = rootView.findViewById(R.id.tv_reference_date);
        resultTypeText = rootView.findViewById(R.id.tv_res_type);
        messageText = rootView.findViewById(R.id.tv_message);
        referenceIdText = rootView.findViewById(R.id.tv_reference_id);
        headerText = rootView.findViewById(R.id.tv_header);
        proceedButton = rootView.findViewById(R.id.btn_proceed_success);
        closeButton = rootView.findViewById(R.id.btn_close);
        downloadButton = rootView.findViewById(R.id.btn_download);
        shareButton = rootView.findViewById(R.id.btn_share);
        detailsList = rootView.findViewById(R.id.rv_success_details);

        // The activity must be an AppCompatActivity here, or the cast fails. The toolbar gets an
        // up arrow and the title; with no title, the toolbar row is hidden.
        if (headerTitle != null && !headerTitle.isEmpty()) {
            toolbarLayout.setVisibility(View.VISIBLE);
            AppCompatActivity activity = (AppCompatActivity) Objects.requireNonNull(getActivity());
            activity.setSupportActionBar(toolbar);
            Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(headerTitle);
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // The layout is chosen by response type first, then by view type. A SUCCESS whose view
        // type is none of BASIC, DETAILED or INFO changes no view.
        if (successData != null) {
            if (successData.responseType == Constants.ResponseTypeTag.SUCCESS) {
                if (successData.viewType == Constants.SuccessViewType.BASIC) {
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.successicon));
                    resultTypeText.setText(resources.getString(R.string.str_sucess));
                    if (successData.detailLine != null && !successData.detailLine.isEmpty()) {
                        dateText.setVisibility(View.VISIBLE);
                        // The date line is two spans appended to the same TextView: a grey "Date &
                        // Time " label, then detailLine in black.
                        SpannableString spannableString = new SpannableString("Date & Time ");
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dateText.setText(spannableString);
                        spannableString = new SpannableString(successData.detailLine);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dateText.append(spannableString);
                    }
                    messageText.setText(successData.successMessage);
                    showReferenceId(successData.rrn);
                    // isEmpty is called on rrn, so a null rrn throws here. An empty rrn hides the
                    // reference line that showReferenceId just filled.
                    referenceIdText.setVisibility(successData.rrn.isEmpty() ? View.GONE : View.VISIBLE);
                    mainCard.setVisibility(View.GONE);
                    // In the basic layout, successData.hideToolbar decides which single button
                    // ends the screen: proceed when true, close when false.
                    proceedButton.setVisibility(successData.hideToolbar ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(successData.hideToolbar ? View.GONE : View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                } else if (successData.viewType == Constants.SuccessViewType.DETAILED) {
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.successicon));
                    resultTypeText.setText(resources.getString(R.string.str_sucess));
                    messageText.setText(successData.successMessage);
                    // Falls back to "Receipt" when headerLine is null or empty.
                    headerText.setText(successData.headerLine != null && !successData.headerLine.isEmpty() ? successData.headerLine : "Receipt");
                    showReferenceId(successData.rrn);
                    referenceIdText.setVisibility(successData.rrn.isEmpty() ? View.GONE : View.VISIBLE);
                    // Visibility of these two buttons comes from the argument flags, not from
                    // successData.
                    downloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);
                    shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);
                    mainCard.setVisibility(View.VISIBLE);
                    setupDetailsList();
                } else if (successData.viewType == Constants.SuccessViewType.INFO) {
                    // The info layout hides the message and the reference line. The close button
                    // is not touched here, so it keeps its layout visibility.
                    statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.info));
                    resultTypeText.setText(resources.getString(R.string.str_info));
                    messageText.setVisibility(View.GONE);
                    referenceIdText.setVisibility(View.GONE);
                    mainCard.setVisibility(View.VISIBLE);
                    headerText.setText(successData.headerLine != null && !successData.headerLine.isEmpty() ? successData.headerLine : "Receipt");
                    proceedButton.setVisibility(successData.hideToolbar ? View.VISIBLE : View.GONE);
                    downloadButton.setVisibility(showDownload ? View.VISIBLE : View.GONE);
                    shareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);
                    setupDetailsList();
                }
            } else {
                // Every response type other than SUCCESS lands here, whatever the view type. The
                // proceed button, relabelled OK, is the only exit, and it is visible only when
                // successData.hideToolbar is true. The main card keeps its layout visibility.
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.failedicon));
                resultTypeText.setText(resources.getString(R.string.str_failed));
                messageText.setText(successData.successMessage);
                proceedButton.setVisibility(successData.hideToolbar ? View.VISIBLE : View.GONE);
                proceedButton.setText(R.string.str_ok);
                closeButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Taps made while no listener is set are ignored, and ids other than the four buttons fall
        // through to default.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.btn_proceed_success:
                    listener.onSuccessAction(Constants.SuccessActionTag.PROCEED);
                    break;
                case R.id.btn_close:
                    listener.onSuccessAction(Constants.SuccessActionTag.CANCEL);
                    break;
                case R.id.btn_download:
                    listener.onSuccessAction(Constants.SuccessActionTag.DOWNLOAD);
                    break;
                case R.id.btn_share:
                    listener.onSuccessAction(Constants.SuccessActionTag.SHARE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new adapter from successData.entries on each call. A null entries list shows no
     * rows, because the adapter counts it as empty.
     */
    public final void setupDetailsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        detailsList.setLayoutManager(layoutManager);
        SuccessDetailAdapter successDetailAdapter = new SuccessDetailAdapter(getActivity(), successData.entries);
        detailsList.setAdapter(successDetailAdapter);
    }

    /**
     * Writes the localized reference label in grey, then the ErrorLogger.concat result of a space
     * and rrn in black. Callers decide the line's visibility.
     */
    public final void showReferenceId(String rrn) {
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.ref_id));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        referenceIdText.setText(spannableString);
        spannableString = new SpannableString(ErrorLogger.concat(" ", rrn));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        referenceIdText.append(spannableString);
    }
}
