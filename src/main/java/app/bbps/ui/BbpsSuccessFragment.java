/*
 * Shows the receipt at the end of a bill-payment flow, driven by the SuccessModel and the other
 * arguments that onCreate reads from the bundle. onCreateView binds every view, then sets the
 * icon, the texts and which parts are visible from the model's response type, its view type and
 * the flowIdentifier string. A DETAILED result fills the details recycler through
 * setupDetailsList, which picks one of two adapters by flow. The download button reaches
 * saveScreenshot either at once or after a permission grant in onRequestPermissionsResult. Close,
 * proceed and home go to the dashboard.
 */
package app.bbps.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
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

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.Constants.SuccessViewType;
import app.bbps.adapter.BillDetailsAdapter;
import app.success.adapter.SuccessDetailAdapter;
import app.util.AppUtils;
import app.util.DialogCallback;

import java.util.ArrayList;
import java.util.Objects;

import static com.misanor.kdcc.utils.Constants.ResponseTypeTag.SUCCESS;

public class BbpsSuccessFragment extends Fragment implements View.OnClickListener, DialogCallback {

    public static final String TAG = BbpsSuccessFragment.class.getName();
    public ImageView successIcon, bbpsAssuredImage;
    public TextView resultTypeText, dateTimeText, messageText, referenceIdText, headerText;
    public SuccessModel successModel;
    public RecyclerView detailsRecycler;
    public CardView detailsCard;
    public Button proceedButton;
    /**
     * Starts as an empty string, but onCreate replaces it with the bundle's "flowIdentifier" value
     * whenever arguments are present.
     */
    public String flowIdentifier = "";
    public ImageButton closeButton;
    public boolean hideToolbar;
    public Button homeButton, downloadPdfButton, sendEmailButton;
    public ImageButton downloadButton;
    public LinearLayout registeredNoteLayout;
    public ConstraintLayout imageLayout;
    public ArrayList<PayBillDetailsModel> billDetails;
    /**
     * Set to this fragment in onCreateView, so the result dialog from saveScreenshot reports back
     * to the empty onRetry and onCancel below.
     */
    public DialogCallback callback;
    public String isBbps;


    /**
     * Captures the whole window, including the receipt and any system decor under the root view,
     * saves it as a JPEG, and tells the user the outcome in a one-button dialog.
     */
    public final void saveScreenshot(){

        View v1 = getActivity().getWindow().getDecorView().getRootView();
        // The drawing cache exists only while it is enabled, so the bitmap is built from it before
        // caching is turned off again.
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        String msg;
        // saveBitmapAsJpeg returns true or false, and that result chooses between the saved
        // message and the error message.
        if(AppUtils.saveBitmapAsJpeg(bitmap))
            msg = getString(R.string.save_ss);
        else
            msg = getString(R.string.error_saving_ss);
        // The dialog is tagged DownloadSS and uses callback. The only label is OK, and the second
        // label is empty.
        AppUtils.showNoInternetDialog(getActivity(), callback,  msg, Constants.ErroDialogTag.DownloadSS, getString(R.string.btn_ok), "");
    }


    /**
     * Uses a vertical list. When flowIdentifier equals "Instant Pay", ignoring case, the rows come
     * from billDetails, which is read from the "billDetailsList" argument. Every other flow shows
     * successModel.entries.
     */
    public final void setupDetailsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        detailsRecycler.setLayoutManager(layoutManager);
        if (flowIdentifier.equalsIgnoreCase("Instant Pay")) {
            BillDetailsAdapter billDetailsAdapter = new BillDetailsAdapter(getActivity(),billDetails);
            detailsRecycler.setAdapter(billDetailsAdapter);
        } else {
            SuccessDetailAdapter adapter = new SuccessDetailAdapter(this.getActivity(), successModel.entries);
            detailsRecycler.setAdapter(adapter);
        }
    }

    /**
     * Writes the label in grey (#707070) and then appends the value in black after one space. For
     * example, an RRN of "4521" shows as the label followed by " 4521". Each span covers exactly
     * its own string, from 0 to its length.
     */
    public final void showReferenceId(String RRN) {
        SpannableString transRef = new SpannableString(getResources().getString(R.string.txn_ref_id));
        transRef.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, transRef.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        referenceIdText.setText(transRef);

        SpannableString value = new SpannableString(" " + RRN);
        value.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        referenceIdText.append(value);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All five fields come from the fragment arguments. Without a bundle, successModel and
        // billDetails stay null, and onCreateView then skips all of the result-specific setup.
        Bundle bundle = getArguments();
        if(bundle != null) {
            successModel = bundle.getParcelable("keySuccessData");
            hideToolbar = bundle.getBoolean("hideToolbar");
            flowIdentifier = bundle.getString("flowIdentifier");
            billDetails = bundle.getParcelableArrayList("billDetailsList");
            isBbps = bundle.getString("IS_BBPS");
        }
        // The logo button is hidden only when the host is OmniBBPSActivity; any other host is left
        // untouched.
        if(getActivity() instanceof OmniBBPSActivity){
            ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).logoButton.setVisibility(View.GONE);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bbps_fragment_success, container, false);

        callback = this;
        detailsCard = v.findViewById(R.id.cv_main);
        successIcon = v.findViewById(R.id.iv_success);
        dateTimeText = v.findViewById(R.id.tv_reference_date);
        bbpsAssuredImage = v.findViewById(R.id.img_bbpsassured);
        // The assured badge is shown only for an "IS_BBPS" argument equal to "Y", ignoring case. A
        // missing value hides it.
        if(isBbps != null && isBbps.equalsIgnoreCase("Y")){
            bbpsAssuredImage.setVisibility(View.VISIBLE);
        }else {
            bbpsAssuredImage.setVisibility(View.GONE);
        }
        resultTypeText = v.findViewById(R.id.tv_res_type);
        messageText = v.findViewById(R.id.tv_message);
        referenceIdText = v.findViewById(R.id.tv_reference_id);
        headerText = v.findViewById(R.id.tv_header);
        proceedButton = v.findViewById(R.id.btn_proceed_success);
        closeButton = v.findViewById(R.id.btn_close);
        detailsRecycler = v.findViewById(R.id.rv_success_details);
        homeButton = v.findViewById(R.id.btn_home);
        downloadPdfButton = v.findViewById(R.id.btn_download_pdf);
        downloadButton = v.findViewById(R.id.btn_download);
        sendEmailButton = v.findViewById(R.id.btn_send_email);
        registeredNoteLayout = v.findViewById(R.id.llregisteredNote);
        imageLayout = v.findViewById(R.id.cl_image);

        // Download, close, proceed and home all route to this fragment's onClick, which tells them
        // apart by view id.
        closeButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // If the host is not OmniBBPSActivity, the cast throws ClassCastException, which is caught
        // here, so the title and the up arrow are left as the host set them.
        try {
            ((OmniBBPSActivity)Objects.requireNonNull(getActivity())).setTitleText(this.getResources().getString(R.string.bbps_bill_receipt));
            Objects.requireNonNull(((OmniBBPSActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        } catch(ClassCastException e) {}

        // Nothing below runs unless the model's responseType is SUCCESS. For any other response
        // type, none of these views is changed here.
        if(successModel != null) {
                if (successModel.responseType == SUCCESS) {
                    // BASIC shows a compact result: the details card is hidden and only the
                    // message, the date line and the reference remain.
                    if (successModel.viewType == SuccessViewType.BASIC) {
                        successIcon.setImageDrawable(getResources().getDrawable(R.drawable.successicon));
                        resultTypeText.setText("Successful");

                        // With a non-empty detailLine, the heading changes from "Successful" to
                        // "Success" and a grey "Date & Time " label is shown, followed by the
                        // value in black. With no detailLine, the heading stays "Successful" and
                        // the date view's visibility is left alone.
                        if (successModel.detailLine != null && !successModel.detailLine.isEmpty()) {
                            dateTimeText.setVisibility(View.VISIBLE);
                            SpannableString transDate = new SpannableString("Date & Time ");
                            transDate.setSpan(new ForegroundColorSpan(Color.parseColor("#707070")), 0, transDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dateTimeText.setText(transDate);

                            SpannableString transDateValue = new SpannableString(successModel.detailLine);
                            transDateValue.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, transDateValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dateTimeText.append(transDateValue);

                            resultTypeText.setText("Success");

                        }

                        messageText.setText(successModel.successMessage);
                        showReferenceId(successModel.rrn);
                        // The reference line is hidden when rrn is an empty string, even though
                        // showReferenceId has already written the label.
                        referenceIdText.setVisibility(successModel.rrn.isEmpty() ? View.GONE : View.VISIBLE);
                        detailsCard.setVisibility(View.GONE);
                        // hideToolbar picks exactly one exit button. When it is true, proceed is
                        // shown and close is hidden; when it is false, close is shown and proceed
                        // is hidden.
                        proceedButton.setVisibility(successModel.hideToolbar ? View.VISIBLE : View.GONE);
                        closeButton.setVisibility(successModel.hideToolbar ? View.GONE : View.VISIBLE);
                    } else if (successModel.viewType == SuccessViewType.DETAILED){
                        successIcon.setImageDrawable(getResources().getDrawable(R.drawable.successicon));
                        resultTypeText.setText("Success");
                        messageText.setText(successModel.successMessage);
                        headerText.setText(successModel.headerLine == null || successModel.headerLine.isEmpty() ? "Receipt" : successModel.headerLine);
                        showReferenceId(successModel.rrn);
                        referenceIdText.setVisibility(successModel.rrn.isEmpty() ? View.GONE : View.VISIBLE);
                        detailsCard.setVisibility(View.VISIBLE);
                        setupDetailsList();
                        // When flowIdentifier contains "Delete Biller", "Add Bill Reminder" or
                        // "Edit Bill Reminder", the else-if test below fails for the same reason.
                        // Control then reaches the final else, which hides the registered note,
                        // the PDF and email buttons, and the image layout with INVISIBLE, so they
                        // keep their space in the layout.
                        if (!flowIdentifier.contains("Delete Biller") && !flowIdentifier.contains("Add Bill Reminder") && !flowIdentifier.contains("Edit Bill Reminder")) {
                            if (successModel.viewType == SuccessViewType.INFO) {
                                successIcon.setImageDrawable(getResources().getDrawable(R.drawable.info));
                                resultTypeText.setText("Information");
                                messageText.setVisibility(View.GONE);
                                referenceIdText.setVisibility(View.GONE);
                                detailsCard.setVisibility(View.VISIBLE);
                                headerText.setText(successModel.headerLine == null || successModel.headerLine.isEmpty() ? "Receipt" : successModel.headerLine);
                                proceedButton.setVisibility(successModel.hideToolbar ? View.VISIBLE : View.GONE);
                                setupDetailsList();
                            }
                        } else if (!flowIdentifier.contains("Delete Biller") && !flowIdentifier.contains("Add Bill Reminder") && !flowIdentifier.contains("Edit Bill Reminder")) {
                            if (!flowIdentifier.contains("AlRegister Biller") && !flowIdentifier.contains("New Register Biller") && !flowIdentifier.contains("Biller Complaint")) {
                                if (!flowIdentifier.contains("AlRegister Biller") && !flowIdentifier.contains("New Register Biller") && !flowIdentifier.contains("Biller Complaint")) {
                                    if (flowIdentifier.contains("Raise Complaint")) {
                                        downloadPdfButton.setVisibility(View.INVISIBLE);
                                        sendEmailButton.setVisibility(View.INVISIBLE);
                                        imageLayout.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    registeredNoteLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            registeredNoteLayout.setVisibility(View.INVISIBLE);
                            downloadPdfButton.setVisibility(View.INVISIBLE);
                            sendEmailButton.setVisibility(View.INVISIBLE);
                            imageLayout.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        successIcon.setImageDrawable(getResources().getDrawable(R.drawable.failedicon));
                        resultTypeText.setText("Failed");
                        messageText.setText(successModel.successMessage);
                        proceedButton.setVisibility(successModel.hideToolbar ? View.VISIBLE : View.GONE);
                        proceedButton.setText(R.string.str_ok);
                        closeButton.setVisibility(View.GONE);
                    }
                }

        }

        return v;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // 1111 is the request code used by both permission requests in onClick. Only the first
        // result is checked, so on the older path only the read permission decides whether the
        // screenshot is saved. A denial does nothing.
        if(requestCode==1111){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                saveScreenshot();
            }
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_download:
                // Below API 33 (TIRAMISU), saving needs both external-storage permissions. From
                // API 33 on, it needs READ_MEDIA_IMAGES. When the permission is already held, the
                // screenshot is saved at once; otherwise it is saved only from
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                    if(!app.util.FragmentNavigator.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            !app.util.FragmentNavigator.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                    }
                    else{
                        saveScreenshot();
                    }
                }
                else{
                    if(!app.util.FragmentNavigator.hasPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)){
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1111);
                    }
                    else{
                        saveScreenshot();
                    }
                }
                break;
            case R.id.btn_close:
            case R.id.btn_proceed_success:
            case R.id.btn_home:
                // Close, proceed and home open the dashboard and finish this activity, so pressing
                // back does not return to the receipt.
                startActivity(new Intent(getActivity(), DashBoardNavigationActivity.class));
                getActivity().finish();
                break;

        }
    }

    /**
     * These are left empty, so closing the screenshot result dialog triggers nothing further on
     * this screen.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }
}
