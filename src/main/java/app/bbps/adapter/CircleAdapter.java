/*
 * Supplies operator circle names to a spinner or list. getView and getDropDownView both delegate
 * to getItemView, so the selected row and the drop-down rows look the same.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.hexagonbbps.model.OperatorCircleModel;

import java.util.List;

public class CircleAdapter extends ArrayAdapter<OperatorCircleModel> {
    public final LayoutInflater inflater;
    public final int layoutResId;
    public final List<OperatorCircleModel> circles;

    public CircleAdapter(Context context, int layoutResId, List<OperatorCircleModel> opcircles) {
        // Passing 0 as the text view id makes ArrayAdapter treat the whole layout as a TextView.
        // The cast in getItemView also requires this.
        super(context, layoutResId, 0, opcircles);

        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.circles = opcircles;
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    public final View getItemView(int position, ViewGroup parent) {
        // A new row is inflated on each call instead of reusing convertView. With attachToRoot set
        // to false, the adapter view adds the row to the parent itself.
        View view = inflater.inflate(layoutResId, parent, false);

        OperatorCircleModel details = circles.get(position);

        TextView textView = (TextView) view;

        textView.setText(details.getCircleName());

        return view;
    }
}
