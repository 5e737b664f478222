/*
 * Reacts to a spinner choice on the nominee update screen. Position 0 counts as no choice and
 * resets the host's state and city lists to a single prompt entry each. Any other position builds
 * a GetNomineeState request from the session's stored value and the device id, then hands it to
 * the host fragment to send. The listener works directly on the host's lists and spinners.
 */
package app.trackrequest.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.navigation.model.NomineeCityModel;
import com.misanor.kdcc.navigation.model.NomineeStateModel;

import app.trackrequest.service.ServiceRequestBuilder;
import app.util.SessionManager;
import app.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class NomineeLocationSelectionListener implements AdapterView.OnItemSelectedListener {

    public final NomineeUpdationFragment host;

    public NomineeLocationSelectionListener(NomineeUpdationFragment hostFragment) {
        this.host = hostFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 reuses the reset path instead of calling the service.
        if (position == 0) {
            onNothingSelected(parent);
        } else {
            FragmentActivity context = host.getActivity();
            ServiceRequestBuilder serviceRequestBuilder = new ServiceRequestBuilder(host.getActivity(), BaseRequest.SubAction.GetNomineeState, BaseRequest.Action.GetNomineeState);
            String mobileNo = SessionManager.getInstance().getValue("FKDC");
            // One new object becomes both the local inputParam and the builder's request, so puts
            // made through either name land in the same payload.
            JSONObject inputParam = serviceRequestBuilder.request = new JSONObject();
            try {
                inputParam.put("entityId", "KOL");
                serviceRequestBuilder.request.put("mobileNo", mobileNo);
                serviceRequestBuilder.request.put("language", "en_US");
                JSONObject device = new JSONObject();
                device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
                serviceRequestBuilder.request.put("device", device);
                // The builder's response object is the envelope that is actually sent: it holds
                // entityId plus the filled request nested under inputParam.
                serviceRequestBuilder.response.put("entityId", "KOL");
                serviceRequestBuilder.response.put("inputParam", serviceRequestBuilder.request);
            } catch (JSONException e) {
            }
            host.sendRequest(context, serviceRequestBuilder.response, host.getString(R.string.please_wait), "GetNomineeState");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // A list the host has not created yet is skipped. Otherwise the list is emptied and left
        // with one entry that has an empty code and a prompt name, and its spinner is refilled at
        // position 0.
        if (host.states != null) {
            host.states.clear();
            NomineeStateModel state = new NomineeStateModel();
            state.stateCode = "";
            state.stateName = "Select State";
            host.states.add(state);

            host.populateStateSpinner(host.stateSpinner, host.states, 0);
        }
        // Same reset for cities: a null list is skipped, and otherwise one empty-code prompt entry
        // is left and the city spinner is refilled.
        if (host.cities != null) {
            host.cities.clear();
            NomineeCityModel city = new NomineeCityModel();
            city.cityCode = "";
            city.cityName = "Select City";
            host.cities.add(city);

            host.populateCitySpinner(host.citySpinner, host.cities);
        }
    }
}
