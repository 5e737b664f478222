/*
 * Colours a given text view by the length of the watched text. Fewer than four characters use the
 * secondary text colour, and four or more use the primary colour; for example, "123" is secondary
 * and "1234" is primary. The watched field and the coloured view can be different views. Colours
 * come from the fragment's resources, so the fragment must be attached while typing.
 */
package app.bbps.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.R;

public class TextLengthColorWatcher implements TextWatcher {

    public final RechargeFragment screen;
    public final TextView textView;

    public TextLengthColorWatcher(RechargeFragment rechargeFragment, TextView textView){
        this.screen = rechargeFragment;
        this.textView = textView;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2){

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2){
        if(s.length() < 4){
            textView.setTextColor(screen.getResources().getColor(R.color.colorTextSecondary));
        }else{
            textView.setTextColor(screen.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void afterTextChanged(Editable s){
    }
}
