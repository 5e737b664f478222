/*
 * Reacts to a choice in the operator spinner of the recharge screen. It records the chosen
 * operator's BBPS flag and biller id on the fragment and tells the OmniBBPSActivity host to set
 * its logo state with "N". Four biller ids show the plan section and fill its spinner from the
 * fragment's planTypes. It then requests billers for the chosen operator's name through the
 * fragment's sendRequest.
 */
package app.bbps.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.services.BBPSBaseRequest;
import app.bbps.request.BbpsRequestBuilder;

import org.json.JSONObject;

import java.util.Objects;

public class BillerSelectionListener implements AdapterView.OnItemSelectedListener{

    public final RechargeFragment screen;

    public BillerSelectionListener(RechargeFragment rechargeFragment){
        this.screen = rechargeFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        // Position 0 is ignored, so nothing is recorded or requested for it. Spinner positions are
        // used directly as indexes into operatorModels, so that list must line up one to one with
        // the spinner's entries.
        if(position>0){
            screen.billerType = screen.operatorModels.get(position).getIsBBPS();
            screen.billerId = screen.operatorModels.get(position).getBillerId();
            ((OmniBBPSActivity) Objects.requireNonNull(screen.getActivity())).setLogoVisible("N");

            // The biller id is compared ignoring case against these four ids. Any other biller
            // hides the plan section, and its spinner keeps whatever adapter it had before.
            if(screen.operatorModels.get(position).getBillerId().equalsIgnoreCase("BSNLPRE") ||
                    screen.operatorModels.get(position).getBillerId().equalsIgnoreCase("DOCOMOPRE") ||
                    screen.operatorModels.get(position).getBillerId().equalsIgnoreCase("MTNLDELPRE") ||
                    screen.operatorModels.get(position).getBillerId().equalsIgnoreCase("MTNLMUMPRE")){
                screen.bsnlPlanLayout.setVisibility(View.VISIBLE);
                screen.billerPlanSpinner.setAdapter(new ArrayAdapter<>(screen.getActivity(), R.layout.spinner_text, screen.planTypes));
            }else{
                screen.bsnlPlanLayout.setVisibility(View.GONE);
            }

            String billerName = screen.operatorModels.get(position).getBillerName();
            // The request is tagged "GetBillersByCategoryAndLocation", and the same string is
            // passed as the tag to sendRequest.
            JSONObject request = new BbpsRequestBuilder(screen.getActivity(),
                    BBPSBaseRequest.SubAction.GetBillersByCategoryAndLocation, BBPSBaseRequest.Action.GetBillersByCategoryAndLocation).buildBillerRequest(billerName);
            screen.sendRequest(screen.getActivity(), request, screen.getString(R.string.please_wait), "GetBillersByCategoryAndLocation");
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent){
    }
}
