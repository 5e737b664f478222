/*
 * Shows one account's header and its transaction statement, fetched from the server for a date
 * range, and saves the statement as a PDF in the public Downloads folder. A range comes either
 * from the two date fields, checked by the Go button, or from the one-, three-, six- and
 * twelve-month shortcuts, which fill startDate and endDate through setDateRangeMonths. Both
 * fetchStatement and downloadStatementPdf build a request body and hand it to sendRequest, which
 * shows a blocking progress dialog and posts through ApiClient with this fragment as both
 * listeners. onResponse routes each reply by the last request tag, either appending rows and
 * rebuilding the list or decoding and writing the PDF. The download first passes a permission
 * check chosen by SDK level, and onRequestPermissionsResult resumes it after a grant.
 */
package app.favourite.payee;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.StatementDetailsModel;
import com.misanor.kdcc.utils.Constants;

import app.fundtransfer.payee.StatementAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as its own click handler, Volley success and error listener and dialog callback, so every
 * button press and network reply for the screen lands in this one instance.
 */
public class StatementFragment extends Fragment implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback {
    public View rootView;
    public AccountModel accountModel;
    /**
     * Holds this fragment, set in onCreate, and is passed as the callback of the PDF success
     * dialog.
     */
    public DialogCallback callback;
    public TextView accNumTxt, balTxt, txnType, lastMonth, last3Months, last6Months, lastYear, tvType, tvAccountHolderNameText;
    /**
     * lastCount is the paging value sent with each statement request; every new search resets it
     * to "0" along with statementDetails. startDate and endDate use yyyyMMdd, while startDateText
     * and endDateText are parsed as dd/MM/yyyy by the Go check.
     */
    public String startDate, endDate, moreDataAvailable = "", lastCount = "0", startDateText, endDateText;
    public EditText etStartDate, etEndDate;
    public Button goBtn, dowBtn, sendEmailBtn;
    public RecyclerView rvStatementDetails;
    public TextView txtErrorNoTransaction;
    /**
     * Grows across pages: each successful statement reply appends to it, and only a new search
     * replaces it with an empty list. fetchedDetails holds just the rows of the latest reply.
     */
    public ArrayList<StatementDetailsModel> statementDetails = new ArrayList<>();
    public ArrayList<StatementDetailsModel> fetchedDetails;
    public StatementAdapter adapter;
    public ProgressDialog progressDialog;
    public ApiClient apiService;
    /**
     * The first three are copied from the AccountModel argument in onCreate and stay null when the
     * fragment has no arguments. responseLastCount keeps the lastCount value returned by the
     * server.
     */
    public String accountNumber, balance, accountType, responseLastCount;
    /**
     * Not assigned in this class, so it stays 0 unless set elsewhere; showStatementList scrolls to
     * it after every rebuild.
     */
    public int scrollPosition;
    public ConstraintLayout btnLayout;


    /**
     * Opens the system details page for this app so permissions can be granted by hand;
     * FLAG_ACTIVITY_NEW_TASK starts that screen as its own task.
     */
    public static void openAppSettings(StatementFragment myDialogFragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", myDialogFragment.getContext().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myDialogFragment.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The account is read under the key "STATEMENT_MODEL", and its number, type and
            // balance are copied out once for the header and for every later request.
            accountModel = bundle.getParcelable("STATEMENT_MODEL");
            accountNumber = accountModel.getAccNum();
            accountType = accountModel.getAccType();
            balance = accountModel.getBalance();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.statement_details, container, false);
        getResources();
        accNumTxt = rootView.findViewById(R.id.tvAccountNumber);
        balTxt = rootView.findViewById(R.id.tvAccountBalance);
        txnType = rootView.findViewById(R.id.tv_txnType);
        etStartDate = rootView.findViewById(R.id.etStartDate);
        etEndDate = rootView.findViewById(R.id.etEndDate);
        goBtn = rootView.findViewById(R.id.btnGo);
        rvStatementDetails = rootView.findViewById(R.id.rvStatementDetails);
        btnLayout = rootView.findViewById(R.id.btnLayout);
        dowBtn = rootView.findViewById(R.id.btnDownload);
        sendEmailBtn = rootView.findViewById(R.id.btnSendEmail);
        txtErrorNoTransaction = rootView.findViewById(R.id.txtErrorNoTransaction);
        CardView cardView = rootView.findViewById(R.id.card_view_acc);
        lastMonth = rootView.findViewById(R.id.lastMonth);
        last3Months = rootView.findViewById(R.id.last3Months);
        last6Months = rootView.findViewById(R.id.last6months);
        lastYear = rootView.findViewById(R.id.lastyear);
        tvType = rootView.findViewById(R.id.tvType);
        tvAccountHolderNameText = rootView.findViewById(R.id.tvAccountHolderName);

        etStartDate.setOnClickListener(this);
        etEndDate.setOnClickListener(this);
        goBtn.setOnClickListener(this);
        dowBtn.setOnClickListener(this);
        sendEmailBtn.setOnClickListener(this);
        lastMonth.setOnClickListener(this);
        last3Months.setOnClickListener(this);
        last6Months.setOnClickListener(this);
        lastYear.setOnClickListener(this);

        if (accountNumber != null) {
            // Shown in groups of four through AppUtils; with no account number the view keeps its
            // layout text.
            accNumTxt.setText(AppUtils.formatInGroupsOfFour(accountNumber));
        }
        // The holder name is read from the session store under the key "VFKS".
        tvAccountHolderNameText.setText(SessionManager.getInstance().getValue("VFKS"));
        txnType.setText(accountType);
        // A null or empty balance shows the placeholder "XXXXX" instead of being parsed; otherwise
        // the parsed number is formatted by AppUtils.formatBalanceWithDrCr.
        if (balance != null && balance.length() > 0) {
            double accountBalance = Double.parseDouble(balance);
            balTxt.setText(AppUtils.formatBalanceWithDrCr(accountBalance));
        } else {
            balTxt.setText("XXXXX");
        }
        // Type is matched by substring, so any type containing LOANS gets the loan label. For type
        // codes ODA and CCA, compared case-insensitively, the balance set above is replaced by the
        // ledger balance under the same placeholder rule; every other account keeps its balance
        // and gets the available-balance label.
        if (accountType != null && accountType.contains("LOANS")) {
            tvType.setText(getActivity().getResources().getString(R.string.str_loan_amount));
        } else if (accountModel.getAccTypeCode() != null && (accountModel.getAccTypeCode().equalsIgnoreCase("ODA") || accountModel.getAccTypeCode().equalsIgnoreCase("CCA"))) {
            tvType.setText(getActivity().getString(R.string.str_ledger_balance));
            String ledgerBalance = accountModel.getLedgerBalance();
            if (ledgerBalance != null && ledgerBalance.length() > 0) {
                double accountBalance = Double.parseDouble(ledgerBalance);
                balTxt.setText(AppUtils.formatBalanceWithDrCr(accountBalance));
            } else {
                balTxt.setText("XXXXX");
            }
        } else {
            tvType.setText(getActivity().getString(R.string.str_available_balance));
        }

        return rootView;
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so the reply, error and
     * offline paths can all call it without checks.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    public final void fetchStatement() {
        // The builder's request and the local jsonObject are the same object; it is filled and
        // then nested under inputParam in builder.response, which is the body actually sent.
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.AccountStatementService, BaseRequest.Action.AccountStatementService);
        JSONObject jsonObject = serviceRequestBuilder.request = new JSONObject();
        try {
            jsonObject.put("language", "en_US");
            jsonObject.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            jsonObject.put("accNum", accountNumber);
            jsonObject.put("customerId", SessionManager.getInstance().getValue("THMD"));
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            // Amount filters go out as "0", and lastCount carries the current paging position, "0"
            // for a first page.
            jsonObject.put("minAmount", "0");
            jsonObject.put("maxAmount", "0");
            jsonObject.put("lastCount", lastCount);
            // A JSONException while filling the body is swallowed, and the request is still sent
            // with the fields added before it.
            serviceRequestBuilder.response.put("inputParam", jsonObject);
            serviceRequestBuilder.response.put("entityId", "YOUR_ENTITY_ID");
        } catch (JSONException ignored) {
        }
        // The tag "AccountStatementService" is what onResponse compares with
        // ApiClient.getLastTag() to treat the reply as statement rows.
        sendRequest(getActivity(), serviceRequestBuilder.response, getString(R.string.please_wait), "AccountStatementService");
    }

    public final void downloadStatementPdf() {
        // Same body as fetchStatement plus accountType, but lastCount is fixed at "0" and the tag
        // "AccountStatementDownloadService" sends the reply down the PDF branch of onResponse.
        ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.AccountStatementPdf, BaseRequest.Action.AccountStatementPdf);
        JSONObject jsonObject = serviceRequestBuilder.request = new JSONObject();
        try {
            jsonObject.put("language", "en_US");
            jsonObject.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            jsonObject.put("accNum", accountNumber);
            jsonObject.put("accountType", accountType);
            jsonObject.put("customerId", SessionManager.getInstance().getValue("THMD"));
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            jsonObject.put("minAmount", "0");
            jsonObject.put("maxAmount", "0");
            jsonObject.put("lastCount", "0");
            serviceRequestBuilder.response.put("inputParam", jsonObject);
            serviceRequestBuilder.response.put("entityId", "YOUR_ENTITY_ID");
        } catch (JSONException ignored) {
        }
        sendRequest(getActivity(), serviceRequestBuilder.response, getString(R.string.please_wait), "AccountStatementDownloadService");
    }

    /**
     * Builds a new adapter over the whole accumulated list on every call rather than extending the
     * old one, then scrolls to scrollPosition. With no rows it hides the list and the download
     * buttons and shows the no-transaction message instead.
     */
    public void showStatementList() {
        if (statementDetails.size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvStatementDetails.setLayoutManager(layoutManager);
            adapter = new StatementAdapter(getActivity(), statementDetails);
            rvStatementDetails.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            rvStatementDetails.smoothScrollToPosition(scrollPosition);
            rvStatementDetails.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);
            txtErrorNoTransaction.setVisibility(View.GONE);
            // Each new adapter gets its own StatementItemHandler after it is attached to the
            // RecyclerView.
            adapter.listener = new StatementItemHandler(this);

        } else {
            rvStatementDetails.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);
            txtErrorNoTransaction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets endDate to today and startDate to the same day of the month the given number of months
     * earlier, both as yyyyMMdd. Calendar.add clamps to the target month's length, so one month
     * back from a 31st that follows a 30-day month gives the 30th. The date fields and
     * startDateText/endDateText are left unchanged.
     */
    public void setDateRangeMonths(int months) {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        endDate = new SimpleDateFormat("yyyyMMdd").format(date);

        calendar.add(Calendar.MONTH, -months);
        Date from = calendar.getTime();
        startDate = new SimpleDateFormat("yyyyMMdd").format(from);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both date fields open a picker starting at today with later days disabled; the start
            // field's choice goes to DatePickerListener and the end field's to
            // DatePickerListener2.
            case R.id.etStartDate:
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerListener(this), mYear, mMonth, mDay);
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                break;
            case R.id.etEndDate:
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog1 = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DatePickerListener2(this), year, month, day);
                datePickerDialog1.show();
                datePickerDialog1.getDatePicker().setMaxDate(System.currentTimeMillis());

                break;
            case R.id.btnGo:
                // Go always begins a new search, so the accumulated rows and paging position are
                // cleared before validation, even when validation then fails.
                statementDetails = new ArrayList<>();
                lastCount = "0";
                if (etStartDate.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.Start_date));
                } else if (etEndDate.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.End_date));
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                    boolean isStartAfterEnd = false;
                    try {
                        // The yyyyMMdd values are compared, so equal start and end dates pass. A
                        // ParseException leaves isStartAfterEnd false and the length check below
                        // decides.
                        isStartAfterEnd = format.parse(startDate).after(format.parse(endDate));
                    } catch (ParseException ignored) {
                    }
                    if (isStartAfterEnd) {
                        AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.Start_date_greater_than_end_date));
                    } else {
                        /** For FT statement max 185 days statement can download */
                        boolean isOtpTx = true;
                        // The length check uses the dd/MM/yyyy text values, not startDate/endDate.
                        // TimeUnit.DAYS.convert truncates, so 184 days and some hours counts as
                        // 184 and is fetched, while 185 or more is refused; any parse failure is
                        // refused with the same message.
                        String date1 = startDateText;
                        String date2 = endDateText;
                        SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
                        try {
                            long diff = dates.parse(date2).getTime() - dates.parse(date1).getTime();
                            long dateDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                            System.out.println("dateDifference: " + dateDiff);
                            if (dateDiff >= 185) {
                                isOtpTx = false;
                            }
                        } catch (Exception ignored) {
                            isOtpTx = false;
                        }
                        if (isOtpTx) {
                            fetchStatement();
                        } else {
                            AppUtils.showSnackbar(rootView, getActivity(), "Statement can be downloaded only for 185 days");
                        }
                    }
                }
                break;
            // Each shortcut highlights itself, greys the other three, sets the range and starts a
            // fresh first-page fetch without the checks Go applies.
            case R.id.lastMonth:
                lastMonth.setTextColor(getResources().getColor(R.color.dark_yellow));
                last3Months.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                last6Months.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                lastYear.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                setDateRangeMonths(1);
                statementDetails = new ArrayList<>();
                lastCount = "0";
                fetchStatement();
                break;
            case R.id.last3Months:
                lastMonth.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                last3Months.setTextColor(getResources().getColor(R.color.dark_yellow));
                last6Months.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                lastYear.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                setDateRangeMonths(3);
                statementDetails = new ArrayList<>();
                lastCount = "0";
                fetchStatement();
                break;
            case R.id.last6months:
                lastMonth.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                last3Months.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                last6Months.setTextColor(getResources().getColor(R.color.dark_yellow));
                lastYear.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                setDateRangeMonths(6);
                statementDetails = new ArrayList<>();
                lastCount = "0";
                fetchStatement();
                break;
            case R.id.lastyear:
                lastMonth.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                last3Months.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                last6Months.setTextColor(getResources().getColor(R.color.color_hint_edittext));
                lastYear.setTextColor(getResources().getColor(R.color.dark_yellow));
                setDateRangeMonths(12);
                statementDetails = new ArrayList<>();
                lastCount = "0";
                fetchStatement();
                break;
            case R.id.btnDownload:
                // The permission depends on SDK level: below R both external-storage permissions,
                // from R through S_V2 read only, from TIRAMISU on READ_MEDIA_IMAGES. A missing
                // permission is requested with code 1111; when it is held, the download starts
                // only if at least one row is loaded, and otherwise nothing happens.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (!(app.util.FragmentNavigator.hasPermission(getActivity(), READ_EXTERNAL_STORAGE))
                            || !(app.util.FragmentNavigator.hasPermission(getActivity(), WRITE_EXTERNAL_STORAGE))) {
                        requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 1111);
                    } else {
                        if (statementDetails != null && !statementDetails.isEmpty())
                            downloadStatementPdf();
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (!(app.util.FragmentNavigator.hasPermission(getActivity(), READ_EXTERNAL_STORAGE))) {
                        requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, 1111);
                    } else {
                        if (statementDetails != null && !statementDetails.isEmpty())
                            downloadStatementPdf();
                    }
                } else {
                    if (!(app.util.FragmentNavigator.hasPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES))) {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1111);
                    } else {
                        if (statementDetails != null && !statementDetails.isEmpty())
                            downloadStatementPdf();
                    }
                }
                break;

            case R.id.btnSendEmail:
                // The email button only shows a coming-soon snackbar.
                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_coming_soon));
                break;
        }
    }

    /**
     * Both dialog callbacks are empty, so the PDF success dialog closes without further action
     * here.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onResponse(JSONObject responseJson) {
        // The progress dialog is closed before parsing, for every reply.
        dismissProgress();
        try {
            // Replies are routed by comparing ApiClient.getLastTag() with the requestType strings
            // used by fetchStatement and downloadStatementPdf; a reply under any other tag is
            // ignored.
            if (ApiClient.getLastTag().equalsIgnoreCase("AccountStatementService")) {
                // Status "00" is success; "01" and any other or missing status both show the
                // reply's msg, and since getString throws when msg is absent, that case is only
                // logged.
                if (responseJson.has("status") && responseJson.getString("status").equals("00")) {
                    responseJson.optString("msg");
                    // parsing transaction list
                    if (responseJson.has("responseParameter")) {
                        JSONObject jsonObject = responseJson.getJSONObject("responseParameter");
                        // moreDataAvailable, lastCount and transactionDetails are required: if any
                        // is absent, getString or getJSONArray throws and nothing is appended.
                        // txnCount is read and its value discarded, though its absence still
                        // throws.
                        moreDataAvailable = jsonObject.getString("moreDataAvailable");
                        jsonObject.getString("txnCount");
                        responseLastCount = jsonObject.getString("lastCount");
                        JSONArray jAry = jsonObject.getJSONArray("transactionDetails");
                        fetchedDetails = new ArrayList<>();
                        if (jAry.length() > 0) {
                            for (int i = 0; i < jAry.length(); i++) {
                                // Each row is mapped by Gson onto StatementDetailsModel from its
                                // JSON text, with a new Gson per row.
                                StatementDetailsModel unSerializeTask = new Gson().fromJson(jAry.getJSONObject(i).toString(), StatementDetailsModel.class);
                                fetchedDetails.add(unSerializeTask);
                            }
                        }
                        // An empty page still reaches showStatementList, which shows the
                        // no-transaction message only if no earlier page had rows.
                        statementDetails.addAll(fetchedDetails);
                        showStatementList();
                    }
                } else if (responseJson.has("status") && responseJson.getString("status").equals("01")) {
                    String msg = responseJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                } else {
                    String msg = responseJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);

                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("AccountStatementDownloadService")) {
                if (responseJson.has("status") && responseJson.getString("status").equals("00")) {
                    //parsing PDF values
                    if (responseJson.has("responseParameter")) {
                        JSONObject jsonObject = responseJson.getJSONObject("responseParameter");
                        // An empty responseParameter skips the save; a missing pdfName or
                        // encodedPdf becomes an empty string through optString.
                        if (jsonObject.length() > 0) {
                            String pdfName = jsonObject.optString("pdfName");
                            String pdfEncoded = jsonObject.optString("encodedPdf");
                            saveDownloadedPdf(pdfEncoded, pdfName);
                        }
                    }
                } else if (responseJson.has("status") && responseJson.getString("status").equals("01")) {
                    String msg = responseJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                } else {
                    String msg = responseJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);
                }
            }
        } catch (JSONException e) {
            // A JSONException in either branch is logged under "AppLog" and nothing else is shown,
            // as the progress dialog is already closed.
            app.util.ErrorLogger.logError(e, app.util.ErrorLogger.newMessage(""), "AppLog");
        }
    }

    /**
     * Writes into the public Downloads directory under the name the server gives.
     */
    public final void saveDownloadedPdf(String pdfEncoded, String pdfName) {
        try {
            File baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File downloadDir = new File(baseDir, pdfName);
            // The canonical-path check keeps the file directly inside Downloads or below it: a
            // name like ../x.pdf resolves outside and throws, and an empty name resolves to the
            // directory itself, which lacks the trailing separator and is refused too. Any
            // IOException ends the method with no dialog and no message.
            if (!downloadDir.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + pdfName);
            }
            // Flag 0 is Base64.DEFAULT; the stream opens with append false, so an existing file of
            // that name is overwritten.
            byte[] pdfAsBytes = Base64.decode(pdfEncoded, 0);
            FileOutputStream os = new FileOutputStream(downloadDir, false);
            os.write(pdfAsBytes);
            os.flush();
            os.close();
            // The success dialog appears only after the bytes are written and the stream closed.
            AppUtils.showNoInternetDialog(getActivity(), callback, getString(R.string.str_pdf_download_success), Constants.ErroDialogTag.DownloadPDF, getString(R.string.btn_ok), "");
        } catch (IOException e) {
            // Error while creating file
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A Volley failure closes the progress dialog, logs the message and shows a
        // connection-failed snackbar; rows and paging state stay as they were.
        dismissProgress();
        AppUtils.log("AppLog", error.getMessage());
        AppUtils.showSnackbar(rootView, getContext(), getString(R.string.str_connection_failed));
    }

    /**
     * The network check and ApiClient use the passed context, while the progress dialog uses
     * getContext() and is shown only when that is an Activity that is not finishing. The dialog
     * cannot be cancelled, so it stays until onResponse or onErrorResponse dismisses it.
     */
    public final void sendRequest(Context context, JSONObject jsonObject, String message, String requestType) {
        if (AppUtils.isNetworkConnected(context)) {
            Context mContext = getContext();
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    progressDialog = ProgressDialog.show(mContext, "", message, true);
                    progressDialog.setCancelable(false);
                }
            }
            apiService = ApiClient.getInstance(context);
            // This fragment is both the success and error listener, and requestType is the tag
            // onResponse later compares to pick its branch.
            apiService.sendRequest(requestType, 1, jsonObject, this, this, getActivity(), rootView);
        } else {
            // Offline, no request is sent; any open dialog is closed and a no-network snackbar
            // shown.
            dismissProgress();
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, and any denied entry both
        // lead to the same settings dialog, handled by ErrorDialogListener.
        if (grantResults.length > 0) {
            boolean allPermissionsGranted;
            allPermissionsGranted = true;

            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
                switch (requestCode) {
                    // Only code 1111, the download button's request, resumes work here; it calls
                    // downloadStatementPdf directly, without the row check the button applies.
                    case 1111:
                        downloadStatementPdf();
                        break;
                }
            } else {
                AppUtils.showNoInternetDialog(getContext(), new ErrorDialogListener(this), "Please go to app settings and allow storage permissions", Constants.ErroDialogTag.NetworkError, "Allow", "Exit");
            }
        } else {
            AppUtils.showNoInternetDialog(getContext(), new ErrorDialogListener(this), "Please go to app settings and allow storage permissions", Constants.ErroDialogTag.NetworkError, "Allow", "Exit");
        }
    }

    /**
     * Lets the statement list ask this screen for the next page when its last row is shown.
     */
    public static class StatementItemHandler implements StatementAdapter.StatementItemListener {
        /**
         * Set once by the constructor; showStatementList creates a new handler, and so a new
         * reference to this fragment, for each adapter it builds.
         */
        public final StatementFragment fragment;

        public StatementItemHandler(StatementFragment fragment) {
            this.fragment = fragment;
        }
    }
}
