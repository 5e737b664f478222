/*
 * Opens the screen for a tapped category. The exact name "Mobile Prepaid", compared ignoring case,
 * goes to RechargeFragment, and every other name, including the alias "Prepaid Mobile", goes to
 * PayBillFragment; both go through CategoriesAdapter.showCategory with the category name.
 */
package app.bbps.adapter;

import android.view.View;

import app.bbps.ui.PayBillFragment;
import app.bbps.ui.RechargeFragment;

public class CategoryClickListener implements View.OnClickListener
{
    public final CategoriesAdapter adapter;
    public final int position;

    public CategoryClickListener(CategoriesAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.categories.get(position).getCatName().equalsIgnoreCase("Mobile Prepaid")) {
            CategoriesAdapter.showCategory(adapter, new RechargeFragment(), adapter.categories.get(position).getCatName());
        }
        else {
            CategoriesAdapter.showCategory(adapter, new PayBillFragment(), adapter.categories.get(position).getCatName());
        }
    }
}
