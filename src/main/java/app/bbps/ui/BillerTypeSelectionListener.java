/*
 * Keeps the fragment's rechargeType in step with the plan spinner, which BillerSelectionListener
 * fills from the same planTypes array, so positions line up. Position 0 clears the value to an
 * empty string.
 */
package app.bbps.ui;

import android.view.View;
import android.widget.AdapterView;

public class BillerTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    public final RechargeFragment screen;

    public BillerTypeSelectionListener(RechargeFragment rechargeFragment){
        this.screen = rechargeFragment;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        if(position>0){
            screen.rechargeType = screen.planTypes[position];
        }else{
            screen.rechargeType = "";
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent){
    }
}
