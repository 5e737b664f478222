/*
 * Fills a list of bill categories, with each cell showing the category name and an icon picked by
 * that name, and opens the matching screen when the icon is tapped. onBindViewHolder sets the
 * title, compares the name, ignoring case, against a fixed set of known names and aliases, and
 * attaches a CategoryClickListener holding this adapter and the bound position. That listener
 * later reads categories and context back from the adapter and calls showCategory. showCategory
 * puts the category name in a Bundle and swaps the target fragment into the bbps_container view.
 */
package app.bbps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoryViewHolder> {

    /**
     * Must be an AppCompatActivity, because showCategory casts it to one to reach its support
     * fragment manager.
     */
    public Context context;
    /**
     * Holds the list passed to the constructor; getItemCount returns its size and each bind reads
     * the entry at the bound position.
     */
    public List<Category> categories;

    public CategoriesAdapter(Context b_simTanpin, ArrayList<Category> temp){
        context=b_simTanpin;
        categories=temp;
    }

    /**
     * Builds a Bundle with the category name under the key "CategoryName" and hands the fragment,
     * the bbps_container id and that bundle to FragmentNavigator.replaceFragment. The adapter is
     * passed in only to reach its context, which is cast to AppCompatActivity; any other context
     * type throws ClassCastException here.
     */
    public static void showCategory(CategoriesAdapter adapter, Fragment fragment, String name)
    {
        Bundle bundle = new Bundle();
        bundle.putString("CategoryName", name);
        app.util.FragmentNavigator.replaceFragment(((androidx.appcompat.app.AppCompatActivity) adapter.context).getSupportFragmentManager(), fragment, R.id.bbps_container, bundle);
    }
    @Override
    public int getItemCount(){
        return categories.size();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // infalte the item Layout
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.poc_layout_item,parent,false);
        return new CategoryViewHolder(v);
    }

    /**
     * The lint warning about using the position parameter is silenced because that position is
     * kept by the click listener.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position){
        holder.title.setText(categories.get(position).getCatName());

        //Code to change icon as per categories and click operation....

        if(categories.get(position).getCatName().equalsIgnoreCase("Broadband Postpaid")||(categories.get(position).getCatName().equalsIgnoreCase("Telecom"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbbroadband);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("DTH")){
            holder.icon.setImageResource(R.drawable.ic_bprdbdth);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Electricity")){
            holder.icon.setImageResource(R.drawable.ic_bprdbelectricity);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Gas")){
            holder.icon.setImageResource(R.drawable.ic_bprdbgas);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Landline Postpaid")||(categories.get(position).getCatName().equalsIgnoreCase("Landline"))){
            holder.icon.setImageResource(R.drawable.ic_bprdblandline);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Mobile Postpaid")||(categories.get(position).getCatName().equalsIgnoreCase("Postpaid"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbmobile);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Water")){
            holder.icon.setImageResource(R.drawable.ic_bprdbwater);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Testing")){
            holder.icon.setImageResource(R.drawable.ic_bprdbtestingkdcc);
        }

        // "Educational Fees" and "Education" here, and "Education Fees" further down, all map to
        // the same education icon.
        if(categories.get(position).getCatName().equalsIgnoreCase("Educational Fees")||(categories.get(position).getCatName().equalsIgnoreCase("Education"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbeducationkdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Mobile Prepaid")||(categories.get(position).getCatName().equalsIgnoreCase("Prepaid Mobile"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbmobile);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Recharge")){
            holder.icon.setImageResource(R.drawable.ic_bprdbrechargekdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Municipal Taxes")||(categories.get(position).getCatName().equalsIgnoreCase("Tax"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbtaxkdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Municipal Services")){
            holder.icon.setImageResource(R.drawable.ic_bprdbmunicipalservices);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Utility Bill Payment")||(categories.get(position).getCatName().equalsIgnoreCase("Utility"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbutilitykdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Loan Repayment")||(categories.get(position).getCatName().equalsIgnoreCase("Loan"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbloankdcc);
        }

        // "Life Insurance" and "Insurance" share the insurance icon with "Health Insurance" below.
        if(categories.get(position).getCatName().equalsIgnoreCase("Life Insurance")||(categories.get(position).getCatName().equalsIgnoreCase("Insurance"))){
            holder.icon.setImageResource(R.drawable.ic_bprdbinsurancekdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("FASTag")){
            holder.icon.setImageResource(R.drawable.ic_bprdbfastagkdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("LPG Gas")){
            holder.icon.setImageResource(R.drawable.ic_bprdblpg);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Education Fees")){
            holder.icon.setImageResource(R.drawable.ic_bprdbeducationkdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Mutual Funds")){
            holder.icon.setImageResource(R.drawable.ic_bprdbmutualfund);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Credit Card")){
            holder.icon.setImageResource(R.drawable.ic_bprdbcreditcard);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Donation")){
            holder.icon.setImageResource(R.drawable.ic_bprdbdonation);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Rental Payment")){
            holder.icon.setImageResource(R.drawable.ic_bprdbrental);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Subscription")){
            holder.icon.setImageResource(R.drawable.ic_bprdbsubscription);
        }

        // Both "LPG Cylinder" here and "Gas" above use the gas icon, while "LPG Gas" has its own.
        if(categories.get(position).getCatName().equalsIgnoreCase("LPG Cylinder")){
            holder.icon.setImageResource(R.drawable.ic_bprdbgas);
        }
        if(categories.get(position).getCatName().equalsIgnoreCase("Hospital")){
            holder.icon.setImageResource(R.drawable.ic_bprdbhospital);
        }
        if(categories.get(position).getCatName().equalsIgnoreCase("Cable TV")){
            holder.icon.setImageResource(R.drawable.ic_bprdbcabletv);
        }
        if(categories.get(position).getCatName().equalsIgnoreCase("Housing Society")){
            holder.icon.setImageResource(R.drawable.ic_bprdbsociety);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Clubs and Associations")){
            holder.icon.setImageResource(R.drawable.ic_bprdbclubs);
        }
        if(categories.get(position).getCatName().equalsIgnoreCase("Health Insurance")){
            holder.icon.setImageResource(R.drawable.ic_bprdbinsurancekdcc);
        }

        if(categories.get(position).getCatName().equalsIgnoreCase("Recurring Deposit")){
            holder.icon.setImageResource(R.drawable.ic_bprdbrecurringdeposit);
        }
        // The listener is attached to the icon only, so tapping the title text does not navigate.
        // It captures the position at bind time and reads the category from the list again when
        // clicked.
        holder.icon.setOnClickListener(new CategoryClickListener(this, position));
    }

    /**
     * Holds the icon and title views, looked up once per inflated cell so that binding does not
     * search the view tree each time.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text1);
        }
    }
}
