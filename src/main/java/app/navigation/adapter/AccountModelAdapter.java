/*
 * Spinner adapter that shows account numbers and masks every entry except the first. getView and
 * getDropDownView both delegate to getItemView, which inflates a new view from layoutResId on each
 * call and does not reuse convertView.
 */
package app.navigation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.dashboard.model.AccountModel;

import java.util.List;

import app.util.AppUtils;

public class AccountModelAdapter extends ArrayAdapter<AccountModel>
{
    public final int layoutResId;
    public final List<AccountModel> items;
    public final LayoutInflater inflater;

    public AccountModelAdapter(Context context, int textViewResourceId, List<AccountModel> items)
    {
        super(context, textViewResourceId, 0, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = textViewResourceId;
        this.items = items;
    }

    public final View getItemView(int position, ViewGroup parent)
    {
        // The root of the inflated layout is cast straight to TextView, so layoutResId must name a
        // layout whose root is a TextView.
        View view = inflater.inflate(layoutResId, parent, false);
        AccountModel item = items.get(position);
        // Position 0 shows its number as given. Later entries go through AppUtils.maskAccNumber
        // only when the number is non-null and non-blank; otherwise the text from the layout stays
        // as it is.
        if (position == 0) ((TextView) view).setText(item.getAccNum());
        else if (item.getAccNum() != null && !item.getAccNum().trim().isEmpty())
            ((TextView) view).setText(AppUtils.maskAccNumber(item.getAccNum()));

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
