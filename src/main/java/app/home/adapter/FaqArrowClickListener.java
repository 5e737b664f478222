/*
 * Toggles an FAQ answer when the row's arrow icon is tapped, delegating to FaqAdapter.toggleAnswer
 * with the stored holder.
 */
package app.home.adapter;

import android.view.View;

public class FaqArrowClickListener implements View.OnClickListener {

    public final FaqAdapter adapter;
    public final FaqAdapter.FaqViewHolder item;

    public FaqArrowClickListener(FaqAdapter adapter, FaqAdapter.FaqViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        FaqAdapter.toggleAnswer(this.adapter, this.item);
    }
}
