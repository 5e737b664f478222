/*
 * Adapts SearchParam items for a spinner or list. Each item's billerId is the row text in both the
 * selected view and the drop-down view.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.bbps.model.SearchParam;

import java.util.List;

public class StringItemAdapter extends ArrayAdapter<SearchParam> {
  public final LayoutInflater inflater;
  public final int layoutResId;
  public final List<SearchParam> items;

  public StringItemAdapter(Context context, int layoutResId, List<SearchParam> items) {
    // With an item text view id of 0, the whole inflated layout must be a TextView, as the cast in
    // getItemView assumes.
    super(context, layoutResId, 0, items);

    this.inflater = LayoutInflater.from(context);
    this.layoutResId = layoutResId;
    this.items = items;
  }

  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    return getItemView(position, parent);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return getItemView(position, parent);
  }

  public final View getItemView(int position, ViewGroup parent) {
    // A new row is inflated per call and convertView is ignored. position must index into items.
    View view = inflater.inflate(layoutResId, parent, false);

    SearchParam item = items.get(position);

    TextView textView = (TextView) view;

    textView.setText(item.billerId);

    return view;
  }
}
