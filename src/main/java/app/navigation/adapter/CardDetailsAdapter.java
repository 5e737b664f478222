/*
 * Spinner adapter for card details that shows each card number through AppUtils.maskCardNumber,
 * both in the closed spinner and in its drop-down list. Both views come from getItemView, which
 * inflates a new view on each call instead of reusing convertView.
 */
package app.navigation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.navigation.model.CardDetails;

import java.util.List;

import app.util.AppUtils;

public class CardDetailsAdapter extends ArrayAdapter<CardDetails>  // Generic Spinner Adapter
{
    public final int layoutResId;
    public final List<CardDetails> items;
    public final LayoutInflater inflater;

    public CardDetailsAdapter(Context context, int textViewResourceId, List<CardDetails> items)
    {
        super(context, textViewResourceId, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = textViewResourceId;
        this.items = items;
    }

    public final View getItemView(int position, ViewGroup parent)
    {
        // The inflated root is cast to TextView, so layoutResId must name a layout whose root is a
        // TextView.
        View view = inflater.inflate(layoutResId, parent, false);
        CardDetails item = items.get(position);
        ((TextView) view).setText(AppUtils.maskCardNumber(item.getCardNumber()));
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
