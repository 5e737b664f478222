/*
 * Reacts to a spinner selection for complaint sub-types. Position 0 resets the sub-type spinner to
 * its default string array. Any other position builds a GetInsSubArea service request from the
 * chosen complaint type, the selected category and the session mobile number. The fragment then
 * sends it.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

import app.trackrequest.service.ServiceRequestBuilder;
import app.util.SessionManager;

public class SubTypeSelectListener implements AdapterView.OnItemSelectedListener {

    public final RaiseComplaintFragment fragment;

    public SubTypeSelectListener(RaiseComplaintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is handled as no real choice: the list is refilled from resources and no
        // request is sent.
        if (position == 0) {
            fragment.populateSpinner(fragment.complaintSubTypeSpinner, fragment.resources.getStringArray(R.array.str_complaint_sub_type));
        } else {
            // The complaint type is read from the type spinner, not from the sub-type spinner, and
            // saved on the fragment before the request is built.
            fragment.complaintType = fragment.complaintTypeSpinner.getSelectedItem().toString();
            FragmentActivity context = fragment.getActivity();
            ServiceRequestBuilder serviceRequestBuilder =
                    new ServiceRequestBuilder(
                            fragment.getActivity(),
                            BaseRequest.SubAction.GetInsSubArea,
                            BaseRequest.Action.GetInsSubArea);
            // The mobile number comes from the session singleton under the key FKDC.
            String mobileNumber = SessionManager.getInstance().getValue("FKDC");
            String allFieldData = fragment.complaintType;
            String category = fragment.selectedCategory;
            // A fresh object is assigned to both inputParams and the builder's request field, so
            // the puts below, through either name, fill the same object.
            JSONObject inputParams = serviceRequestBuilder.request = new JSONObject();
            try {
                inputParams.put("entityId", "KOL");
                serviceRequestBuilder.request.put("allFieldData", allFieldData);
                serviceRequestBuilder.request.put("mobileNo", mobileNumber);
                serviceRequestBuilder.request.put("category", category);
                serviceRequestBuilder.request.put("language", "en_US");
                // The filled request is nested under inputParam inside the builder's response
                // object. That outer object also carries entityId KOL and is the payload actually
                // sent.
                serviceRequestBuilder.response.put("inputParam", serviceRequestBuilder.request);
                serviceRequestBuilder.response.put("entityId", "KOL");
            } catch (JSONException e) {
            }
            JSONObject response = serviceRequestBuilder.response;
            // The empty third argument and the GetInsSubArea tag go to the fragment's sendRequest
            // together with the envelope.
            fragment.sendRequest(
                    context,
                    response,
                    "",
                    "GetInsSubArea"
            );
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
