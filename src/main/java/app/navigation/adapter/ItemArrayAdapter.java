/*
 * Spinner adapter that lists track requests by their request number. getView and getDropDownView
 * both build a new TextView from layoutResId through getItemView.
 */
package app.navigation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.trackrequest.model.TrackRequestDetails;

import java.util.ArrayList;
import java.util.List;

public class ItemArrayAdapter extends ArrayAdapter<TrackRequestDetails>
{
    /**
     * The same list is also passed to the superclass, whose count decides which positions
     * getItemView is asked for.
     */
    public List<TrackRequestDetails> items = null;
    public final LayoutInflater inflater;
    public final int layoutResId;

    public ItemArrayAdapter(Context context, int textViewResourceId, ArrayList<TrackRequestDetails> items)
    {
        super(context, textViewResourceId, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = textViewResourceId;
        this.items = items;
    }

    public final View getItemView(int position, ViewGroup parent)
    {
        View view = inflater.inflate(layoutResId, parent, false);
        TrackRequestDetails item = items.get(position);
        ((TextView) view).setText(item.requestNumber);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getItemView(position, parent);
    }
}
