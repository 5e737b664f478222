/*
 * Lets the user request an interest certificate for one period and saves the returned PDF in the
 * public Downloads folder. The period is either a financial year from a spinner filled from the
 * host activity's "FinancialYear" extra, or a start and end date from date pickers. The generate
 * button first checks the permission that fits the Android version. Then onToGenratePdf validates
 * the period, turns it into two yyyyMMdd strings and passes them to requestCertificate, which
 * sends the request through ApiClient. onResponse decodes the Base64 PDF and savePdf writes it; a
 * denied permission instead leads to a dialog that can open the app's settings.
 */
package app.trackrequest.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.utils.Constants;

import app.util.ErrorLogger;
import app.util.FragmentNavigator;
import app.network.ApiClient;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, Volley response and error listener, and dialog callback, so the
 * date fields, the generate button, the server reply and the success dialog all report back to
 * this one object.
 */
@SuppressLint("ValidFragment")
public class InterestCertificateFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, DialogCallback {
    public Resources resources;
    public View rootView;
    public Spinner statementSpinner;
    public RadioButton financialYear_radioButton, calenderYear_radioButton;
    public RelativeLayout financialYear_RL;
    public Spinner financialYear_spinner;
    public TextView financialYear_txt;
    public Button submit_btn;
    public Calendar myCalendar;
    public TextInputLayout txt_fromDate,txt_endDate;
    public TextInputEditText et_fromDate, et_endDate;
    /**
     * Client used for the latest request; onResponse reads its lastRequest tag to decide whether a
     * reply is the certificate reply.
     */
    public ApiClient serviceRequest;
    /**
     * Shown while a request is in flight and dismissed by onResponse or onErrorResponse. It stays
     * null until a request runs with an attached, non-finishing activity.
     */
    public ProgressDialog progressDialog;
    /**
     * Name and Base64 body of the PDF from the most recent successful reply.
     */
    public String certificateFileName;
    public String encodedPdf;
    /**
     * Set to this fragment in onActivityCreated and passed to the download success dialog in
     * savePdf; it is null before that lifecycle step.
     */
    public DialogCallback callback;
    public String finYear_Txt;
    /**
     * Labels split from the comma-separated extra. onToGenratePdf needs each one to hold a start
     * and end year separated by '-', so "2022-2023" becomes the period 20220401 to 20230331.
     */
    public String[] finYearArray;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callback = this;
    }
    /**
     * Inflates the layout, caches the views used later, wires the listeners and fills the year
     * spinner. The year array has to be read from the extras before populateYearSpinner runs, or
     * the spinner gets no adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interest_certificate, container, false);
        resources = getResources();
        statementSpinner = rootView.findViewById(R.id.spn_download_statement);
        financialYear_radioButton = rootView.findViewById(R.id.financialYear_rb);
        calenderYear_radioButton = rootView.findViewById(R.id.calendarYear_rb);
        financialYear_RL = rootView.findViewById(R.id.rl_interest_period_financial_year);
        financialYear_spinner = rootView.findViewById(R.id.spn_interest_period_financial_year);
        financialYear_txt = (TextView) rootView.findViewById(R.id.txt_financial_year_note);
        txt_fromDate = rootView.findViewById(R.id.etStartDate);
        txt_endDate = rootView.findViewById(R.id.etEndDate);
        et_fromDate = rootView.findViewById(R.id.et_start_date);
        et_endDate = rootView.findViewById(R.id.et_end_date);
        submit_btn = rootView.findViewById(R.id.btnGeneratePdf);
        et_fromDate.setOnClickListener(this);
        et_endDate.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        myCalendar = Calendar.getInstance();
        statementSpinner.setOnItemSelectedListener(new NoOpItemSelectedListener(this));
        ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(resources.getString(R.string.interest_certificate));
        // The year list comes from the host activity's launch intent, not from the fragment's own
        // arguments.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            finYear_Txt = bundle.getString("FinancialYear");
            // Without a "FinancialYear" (the dashboard's accounts not loaded yet) the spinner stays empty.
            if (finYear_Txt != null)
            finYearArray = finYear_Txt.split(",");
        }
        populateYearSpinner();
        financialYear_radioButton.setOnCheckedChangeListener(new ChequeBookCheckListener(this));
        calenderYear_radioButton.setOnCheckedChangeListener(new DebitCardCheckListener(this));
        return rootView;
    }
    /**
     * With no year array no adapter is set, so the spinner's count stays 0 and onToGenratePdf
     * shows the empty-period message instead of sending a request.
     */
    public final void populateYearSpinner() {
        if (finYearArray != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Objects.requireNonNull(getActivity()), android.R.layout.simple_spinner_dropdown_item, finYearArray);
            financialYear_spinner.setAdapter(adapter);
        }
    }
    /**
     * A date field opens a picker that writes into that field. The generate button goes on to
     * onToGenratePdf only once the needed permission is held; otherwise it asks under request code
     * 1111, which onRequestPermissionsResult checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_start_date:
                setUpPicker(et_fromDate);
                break;
            case R.id.et_end_date:
                setUpPicker(et_endDate);
                break;
            case R.id.btnGeneratePdf:
                // Below Android 11 both read and write external storage must be granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (FragmentNavigator.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) && FragmentNavigator.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        onToGenratePdf();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (FragmentNavigator.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        onToGenratePdf();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1111);
                    }
                } else {
                    if (FragmentNavigator.hasPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                        onToGenratePdf();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1111);
                    }
                }
                break;
        }
    }
    /**
     * accept becomes true as soon as any single result is denied, so the PDF is generated only
     * when every requested permission was granted and the code is 1111. An empty result array,
     * which Android delivers when the request is interrupted, is handled like a denial. Both
     * denial paths show a dialog whose retry runs AppSettingsCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        boolean accept = false;
        if (grantResult.length > 0){
            for (int result : grantResult) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    accept = true;
                    break;
                }
            }
            if (!accept) {
                switch (requestCode) {
                    case 1111:
                        onToGenratePdf();
                        break;
                }
            } else {
                AppUtils.showNoInternetDialog(getContext(), new AppSettingsCallback(this), "Please go to app settings and allow storage permissions", Constants.ErroDialogTag.NetworkError, "Allow", "Exit");
            }
        } else { AppUtils.showNoInternetDialog(getContext(), new AppSettingsCallback(this), "Please go to app settings and allow storage permissions", Constants.ErroDialogTag.NetworkError, "Allow", "Exit");
        }
    }
    /**
     * Builds a package: URI for this app and opens its system details screen. The fragment must be
     * attached, since getContext() supplies the package name; FLAG_ACTIVITY_NEW_TASK starts
     * settings in its own task.
     */
    public static void openAppSettings(InterestCertificateFragment context) {
        Uri packageUri = Uri.fromParts("package", context.getContext().getPackageName(), null);
        Intent setting = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
        setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(setting);
    }
    /**
     * Validates the period for whichever radio button is checked and calls requestCertificate with
     * two yyyyMMdd dates; if neither button is checked nothing happens.
     */
    public final void onToGenratePdf() {
        String start_date = ErrorLogger.getText(et_fromDate);
        String end_date = ErrorLogger.getText(et_endDate);
        if (financialYear_radioButton.isChecked()) {
            if (financialYear_spinner.getCount() == 0) {
                AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.str_empty_interest_period));
            } else {
                // The selected label is split on '-': "2022-2023" gives ["2022", "2023"], so the
                // period runs from 1 April of the first year to 31 March of the second.
                String year = financialYear_spinner.getSelectedItem().toString();
                String[] yearDate = year.split("-");
                String startDate = yearDate[0] + "0401";
                String endDate = yearDate[1] + "0331";
                requestCertificate(startDate, endDate);
            }
        } else if (calenderYear_radioButton.isChecked()) {
            if (start_date.trim().isEmpty()) {
                AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.Start_date));
            } else if (end_date.trim().isEmpty()) {
                AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.End_date));
            } else {
                // A date that fails to parse leaves its Date null, which skips the ordering check
                // below rather than blocking the request.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date strDate = null, endDate = null;
                try {
                    strDate = sdf.parse(start_date);
                    endDate = sdf.parse(end_date);
                } catch (ParseException e) {
                    Log.e("", e.getMessage());
                }
                if (strDate != null && endDate != null && strDate.after(endDate)) {
                    AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.Start_date_greater_than_end_date));
                } else if (!start_date.substring(6).equals(end_date.substring(6))) {
                    AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.start_date_end_date_in_same_range));
                } else {
                    // Reformats each date to yyyy/MM/dd and then strips the slashes, so
                    // "15/04/2023" becomes "2023/04/15" and then "20230415". If parsing fails the
                    // value stays "" and is sent that way.
                    String formatted_fromDate = "";
                    String formatted_endDate = "";
                    SimpleDateFormat incomingFormat = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");

                    try {
                        Date myDate = incomingFormat.parse(et_fromDate.getText().toString());
                        formatted_fromDate = myFormat.format(myDate);
                        myDate = incomingFormat.parse(et_endDate.getText().toString());
                        formatted_endDate = myFormat.format(myDate);
                    } catch (ParseException e) {
                        Log.e("", e.getMessage());
                    }
                    formatted_fromDate = formatted_fromDate.replaceAll("/", "");
                    formatted_endDate = formatted_endDate.replaceAll("/", "");
                    requestCertificate(formatted_fromDate, formatted_endDate);
                }
            }
        }
    }
    /**
     * Builds the inner parameter object and nests it under "inputParam" in the builder's response
     * object, together with entityId, then sends that outer object. A JSONException is ignored,
     * leaving the outer object with whatever was put before it.
     */
    public final void requestCertificate(String startDate, String endDate) {
        final FragmentActivity activity = getActivity();
        ServiceRequestBuilder request = new ServiceRequestBuilder(getContext(), BaseRequest.SubAction.GetIntrestCertificateTDS, BaseRequest.Action.GetIntrestCertificateTDS);
        request.request = new JSONObject();
        try {
            request.request.put("language", "en_US");
            request.request.put("entityId", "KOL");
            request.request.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            request.request.put("startDate", startDate);
            request.request.put("endDate", endDate);
            request.response.put("inputParam", request.request);
            request.response.put("entityId", "KOL");
        } catch (JSONException e) {
            // no-op
        }

        JSONObject request_json = request.response;
        // The "please wait" text doubles as the progress dialog message.
        String tag_json_obj = getString(R.string.please_wait);

        if (AppUtils.isNetworkConnected(activity)) {
            Context context = this.getContext();
            // The progress dialog is shown only when the context is an activity that is not
            // finishing, so progressDialog may stay null or still point at an earlier dialog.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    progressDialog = ProgressDialog.show(context, "", tag_json_obj, true);
                    progressDialog.setCancelable(false);
                }
            }
            serviceRequest = ApiClient.getInstance(activity);
            // The tag "GetIntrestCertificateTDS" is the one onResponse compares against; this
            // fragment receives both the success and the error callback.
            serviceRequest.sendRequest("GetIntrestCertificateTDS", 1, request_json, this, this, getActivity(), rootView);
        } else {
            // Offline: any dialog left from an earlier request is closed and no request is sent.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Closes the progress dialog if it is still showing, logs the Volley message and shows a
     * generic connection-failed snackbar.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppUtils.log("KDCC", error.getMessage());
        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_connection_failed));
    }
    /**
     * Acts only when the client's last request carries the certificate tag. Status "00" leads to
     * decoding and saving the PDF; any other status, "01" included, shows the server's "msg" in a
     * snackbar. A key that getString cannot find throws a JSONException, which is logged and ends
     * handling.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        String str_msg;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            if (serviceRequest.lastRequest.getTag().toString().equalsIgnoreCase("GetIntrestCertificateTDS")) {
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    str_msg = jsonObject.optString("msg");
                    JSONObject jsonObjectdata = jsonObject.getJSONObject("responseParameter");
                    String transactionTime = jsonObjectdata.getString("transactionTime");
                    // optString yields "" when pdfName is absent; savePdf then resolves the file
                    // to the Downloads folder itself, fails its path check and saves nothing.
                    certificateFileName = jsonObjectdata.optString("pdfName");
                    encodedPdf = jsonObjectdata.getString("encodedPdf");
                    savePdf(encodedPdf, certificateFileName);
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    str_msg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), str_msg);
                } else {
                    str_msg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), str_msg);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e,ErrorLogger.newMessage(""),"KDCC");
        }
    }
    /**
     * Writes the decoded PDF into the public Downloads folder, overwriting a file of the same
     * name, then shows a success dialog. The canonical-path test requires the resolved file to lie
     * inside that folder, so a name such as "../x.pdf" or an empty name raises an IOException,
     * which is only printed.
     */
    public final void savePdf(String encodedPdf, String fileName) {
        try {
            final File file;
            final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            file = new File(dir, fileName);
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            byte[] pdfArray = Base64.decode(encodedPdf, Base64.DEFAULT);
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(pdfArray);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The dialog reports to callback, which is this fragment with empty onRetry and
            // onCancel, and is given an empty second button label.
            AppUtils.showNoInternetDialog(getActivity(), callback, getString(R.string.str_interest_certificate_pdf_download_success), Constants.ErroDialogTag.DownloadPDF, getString(R.string.btn_ok), "");
        } catch (IOException e) {
            AppUtils.printError(e);
        }
    }
    /**
     * Opens a date picker that starts at today and is capped at the current time, and writes the
     * chosen date into editText as zero-padded dd/MM/yyyy.
     */
    public final void setUpPicker(final EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH);
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int date)
            {
                String calculatedTime = String.valueOf(date);
                if (calculatedTime.length() < 2) {
                    calculatedTime = "0" +calculatedTime;
                }
                // DatePicker months are 0-based, hence the +1; the padding turns 5 March 2024 into
                // "05/03/2024", the format onToGenratePdf parses.
                String calculatedMonth = String.valueOf(month+1);
                if (calculatedMonth.length() < 2) {
                    calculatedMonth = "0" +calculatedMonth;
                }
                calculatedTime = calculatedTime+"/"+calculatedMonth+"/"+year;
                editText.setText(calculatedTime);
            }
        }, yy, mm, dd);
        picker.show();
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());
    }
    /**
     * The success dialog's buttons need no action here, so both callbacks are empty.
     */
    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
    }
}
