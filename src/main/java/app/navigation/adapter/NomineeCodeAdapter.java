/*
 * Spinner adapter that lists nominee code entries by their detail text. getView and
 * getDropDownView both delegate to getItemView, which inflates a new TextView-rooted layout on
 * each call and ignores convertView.
 */
package app.navigation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.navigation.model.NomineeCodeModel;

import java.util.List;

public class NomineeCodeAdapter extends ArrayAdapter<NomineeCodeModel>
{
    public final LayoutInflater inflater;
    public final int layoutResId;

    public final List<NomineeCodeModel> items;

    public NomineeCodeAdapter(Context context, int textViewResourceId, List<NomineeCodeModel> items)
    {
        // The list is also given to the ArrayAdapter superclass, whose count limits the positions
        // passed to getItemView.
        super(context, textViewResourceId, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = textViewResourceId;
        this.items = items;
    }


    public final View getItemView(int position, ViewGroup parent)
    {
        View view = inflater.inflate(layoutResId, parent, false);
        NomineeCodeModel item = items.get(position);
        ((TextView) view).setText(item.detail);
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
