/*
 * Feeds biller names to a spinner or list. The closed view and each drop-down row both come from
 * getItemView, which inflates a new row and sets its text to the biller's name.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.hexagonbbps.model.BillerDetailsModel;

import java.util.List;

public class BillerAdapter extends ArrayAdapter<BillerDetailsModel> {
  public final LayoutInflater inflater;
  public final int layoutResId;
  public final List<BillerDetailsModel> billers;

  public BillerAdapter(Context context, int layoutResId, List<BillerDetailsModel> blrDetails) {
    // A text view id of 0 tells ArrayAdapter that the whole layout is the TextView. The cast in
    // getItemView relies on the same thing.
    super(context, layoutResId, 0, blrDetails);

    this.inflater = LayoutInflater.from(context);
    this.layoutResId = layoutResId;
    this.billers = blrDetails;
  }

  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getItemView(position, parent);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    return getItemView(position, parent);
  }

  public final View getItemView(int position, ViewGroup parent) {
    // convertView is ignored, so every call inflates a new row, and position must index into
    // billers.
    View view = inflater.inflate(layoutResId, parent, false);

    BillerDetailsModel details = billers.get(position);

    TextView textView = (TextView) view;

    textView.setText(details.getBlrName());

    return view;
  }
}
