/*
 * Adapts a list of operators for a spinner or list, showing each operator's biller name.
 * getItemView builds the closed selection and each drop-down row the same way.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.hexagonbbps.model.OperatorModel;

import java.util.List;

public class OperatorAdapter extends ArrayAdapter<OperatorModel> {
    public final LayoutInflater inflater;
    public final int layoutResId;
    public final List<OperatorModel> operators;

    public OperatorAdapter(Context context, int layoutResId, List<OperatorModel> operators) {
        // The 0 text view id makes ArrayAdapter use the layout root as the TextView, which the
        // cast in getItemView also assumes.
        super(context, layoutResId, 0, operators);

        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.operators = operators;
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    public final View getItemView(int position, ViewGroup parent) {
        // Each call inflates a new row, and convertView is never reused.
        View view = inflater.inflate(layoutResId, parent, false);

        OperatorModel details = operators.get(position);

        TextView textView = (TextView) view;

        textView.setText(details.getBillerName());

        return view;
    }
}
