/*
 * Spinner adapter that shows each ProductListDetails as its product description. The closed
 * spinner and its drop-down both use the same layout, whose root must be a TextView.
 */
package app.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misanor.kdcc.deposits.model.ProductListDetails;

import java.util.List;

public class ProductSpinnerAdapter extends ArrayAdapter<ProductListDetails> {

    public final LayoutInflater inflater;
    public final List<ProductListDetails> products;
    public final int layoutResId;

    public ProductSpinnerAdapter(Context context, int textViewResourceId, List<ProductListDetails> objects) {
        // 0 is passed as the text field id, meaning ArrayAdapter treats the whole layout as the
        // TextView; createItemView inflates layoutResId itself anyway.
        super(context, textViewResourceId, 0, objects);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = textViewResourceId;
        this.products = objects;
    }

    public final View createItemView(int position, ViewGroup parent) {
        // Each call inflates a fresh view; the recycled convertView is not used.
        final View view = inflater.inflate(this.layoutResId, parent, false);
        final ProductListDetails model = this.products.get(position);
        // The cast requires the layout's root to be a TextView; any other root throws
        // ClassCastException.
        TextView productDesc = (TextView) view;
        productDesc.setText(model.getProductDesc());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent);
    }

}
