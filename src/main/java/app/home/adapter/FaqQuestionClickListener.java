/*
 * Handles taps on an FAQ question's text; like the arrow listener, it calls
 * FaqAdapter.toggleAnswer for its holder.
 */
package app.home.adapter;

import android.view.View;

public class FaqQuestionClickListener implements View.OnClickListener {

    public final FaqAdapter adapter;
    public final FaqAdapter.FaqViewHolder item;

    public FaqQuestionClickListener(FaqAdapter adapter, FaqAdapter.FaqViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        FaqAdapter.toggleAnswer(this.adapter, this.item);
    }
}
