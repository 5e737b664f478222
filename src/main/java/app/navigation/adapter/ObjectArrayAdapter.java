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

/**
 * Spinner adapter over a raw list that shows each element's toString().
 */
public class ObjectArrayAdapter extends ArrayAdapter<TrackRequestDetails>
{
    public final int layoutResId;
    public List items = null;
    public final LayoutInflater inflater;

    public ObjectArrayAdapter(Context context, int textViewResourceId, ArrayList items)
    {
        super(context, textViewResourceId, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = textViewResourceId;
        this.items = items;
    }

    /**
     * Inflates a fresh view on every call. The layout root must be a TextView, and a null element
     * throws on toString.
     */
    public final View getItemView(int position, ViewGroup parent)
    {
        View view = inflater.inflate(layoutResId, parent, false);
        Object object = items.get(position);
        ((TextView) view).setText(object.toString());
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
