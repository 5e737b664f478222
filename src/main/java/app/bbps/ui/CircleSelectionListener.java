/*
 * Stores the chosen circle's name on the fragment, indexing circleModels by spinner position.
 * Selecting position 0 leaves the previously stored name unchanged.
 */
package app.bbps.ui;

import android.view.View;
import android.widget.AdapterView;

public class CircleSelectionListener implements AdapterView.OnItemSelectedListener {

    public final RechargeFragment screen;

    public CircleSelectionListener(RechargeFragment rechargeFragment){
        this.screen = rechargeFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        if(position>0){
            screen.circleName = screen.circleModels.get(position).getCircleName();
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent){
    }
}
