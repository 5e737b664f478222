/*
 * Spinner adapter that lists nominee states by stateName. getView and getDropDownView both
 * delegate to getItemView, which inflates a new TextView-rooted layout on each call and ignores
 * convertView.
 */
package app.navigation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.navigation.model.NomineeStateModel;

import java.util.List;

public class NomineeStateAdapter extends ArrayAdapter<NomineeStateModel>
{
    public final LayoutInflater inflater;
    public final int layoutResId;

    public final List<NomineeStateModel> items;

    public NomineeStateAdapter(Context context, int textViewResourceId, List<NomineeStateModel> items)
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
        NomineeStateModel item = items.get(position);
        ((TextView) view).setText(item.stateName);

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
