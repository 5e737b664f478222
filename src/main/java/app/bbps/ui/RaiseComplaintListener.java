/*
 * Sends a RaiseComplaintService request when a bottom sheet's confirm control is tapped. It closes
 * the sheet and reads the complaint type and reason from two spinners and the transaction id and
 * description from two text fields of the RaiseComplaintFragment. These are packed with the
 * session's stored mobile and customer values into inputParam inside the builder's requestBody.
 * The fragment's sendRequest then sends the request with a please-wait message.
 */
package app.bbps.ui;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentActivity;
import app.bbps.request.BbpsRequestBuilder;
import app.util.SessionManager;
import app.util.ErrorLogger;

public class RaiseComplaintListener implements View.OnClickListener {
    public final RaiseComplaintFragment raiseComplaintFragment;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public RaiseComplaintListener(RaiseComplaintFragment raiseComplaintFragment, com.google.android.material.bottomsheet.BottomSheetDialog dialog){
        this.raiseComplaintFragment = raiseComplaintFragment;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // getSelectedItem is used without a null check, so both spinners need a selected item
        // before this runs.
        final String complaintType = raiseComplaintFragment.complaintTypeSpinner.getSelectedItem().toString();
        String txnId = raiseComplaintFragment.etTransId.getText().toString();
        final String reason = raiseComplaintFragment.complaintReasonSpinner.getSelectedItem().toString();
        String complaintDesc = raiseComplaintFragment.etComplaintDescription.getText().toString();

        FragmentActivity activity = raiseComplaintFragment.getActivity();
        BbpsRequestBuilder builder = new BbpsRequestBuilder(raiseComplaintFragment.getActivity(), BBPSBaseRequest.SubAction.RaiseComplaintService, BBPSBaseRequest.Action.RaiseComplaintService);
        // The local inputParam and builder.inputParam are the same object, so puts through either
        // name end up in one map.
        JSONObject inputParam = builder.inputParam = new JSONObject();
        try {
            inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            builder.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            builder.inputParam.put("txnId", txnId);
            builder.inputParam.put("complaintType", complaintType);
            builder.inputParam.put("disposition", reason);
            builder.inputParam.put("complaintDesc", complaintDesc);
            // participationType and complaintReason are sent as empty strings, and the chosen
            // reason goes under disposition instead.
            builder.inputParam.put("participationType", "");
            builder.inputParam.put("complaintReason", "");
            builder.requestBody.put("inputParam", builder.inputParam);
            builder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            // A JSONException is only logged, and sendRequest below still runs with whatever
            // requestBody already holds.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "AppLog");
        }
        raiseComplaintFragment.sendRequest(activity, builder.requestBody, raiseComplaintFragment.getString(R.string.please_wait), "RaiseComplaintService");

    }
}
