/*
 * Displays SortableItem products in products_cell rows, where label is the name, value an optional
 * description and code a link. A redirect icon appears only for a usable link. Tapping that icon
 * gives the link to a UrlClickListener, which opens it with the system.
 */
package app.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import app.model2.SortableItem;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter {

    //Initialize
    public Context context;
    /**
     * Holds the most recently inflated cell and is overwritten on each onCreateViewHolder call;
     * rows themselves are reached through their holders.
     */
    public View rootView;
    public ArrayList<SortableItem> products;

    public ProductsAdapter(Context context, ArrayList<SortableItem> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProductViewHolder holderObject = (ProductViewHolder) holder;
        final SortableItem item = products.get(position);

        holderObject.name.setText(item.label);

        String url = item.code;
        String description = item.value;

        //Show the redirect icon only when a usable url is present
        if ("null".equals(url) || TextUtils.isEmpty(url)) {
            holderObject.redirectIcon.setVisibility(View.GONE);
        } else {
            holderObject.redirectIcon.setVisibility(View.VISIBLE);
        }

        //If a description exists then show it or hide that element
        if (description != null) {
            holderObject.description.setText(description);
            holderObject.description.setVisibility(View.VISIBLE);
        } else {
            holderObject.description.setVisibility(View.GONE);
        }

        // The listener is set on every bind with the raw url string, whichever visibility was
        // chosen above.
        holderObject.redirectIcon.setOnClickListener(new UrlClickListener(this, url));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        rootView = View.inflate(context, R.layout.products_cell, null);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        return new ProductViewHolder(rootView);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        //Bind UI elements
        public TextView name, description;
        public ImageView redirectIcon;

        /**
         * Looks up the name, description and redirect icon once per inflated cell.
         */
        public ProductViewHolder(View view) {
            super(view);

            //Bind each UI element to its view
            name = (TextView) view.findViewById(R.id.tvProductName);
            description = (TextView) view.findViewById(R.id.tvProductDesc);
            redirectIcon = (ImageView) view.findViewById(R.id.ivRedirect);

            ConstraintLayout row = (ConstraintLayout) view.findViewById(R.id.constraint_product_cell);

        }
    }
}
