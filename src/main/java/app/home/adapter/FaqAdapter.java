/*
 * Shows an expandable question-and-answer list backed by CityRecord items: count and state form
 * the numbered question, and city is the answer. Whether an answer is open is stored in each
 * record's active flag, not in the view, so onBindViewHolder restores it when rows are recycled.
 * Taps on the question or the arrow go through two listener classes, and both call toggleAnswer.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model2.CityRecord;
import com.misanor.kdcc.R;

import java.util.ArrayList;
import java.util.Locale;

public class FaqAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<CityRecord> faqs;

    public FaqAdapter(Context context, ArrayList<CityRecord> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    /**
     * Flips the active flag of the record at the holder's current adapter position and updates
     * that row at once. Closing hides the answer and shows ic_arrowup; opening shows the answer
     * with ic_arrowdown_yellow. It expects the holder to be bound to a valid position, since the
     * record is looked up from it.
     */
    public static void toggleAnswer(FaqAdapter adapter, FaqViewHolder holderObject) {

        if (adapter.faqs.get(holderObject.getAdapterPosition()).active) {
            adapter.faqs.get(holderObject.getAdapterPosition()).active = false;
            holderObject.answer.setVisibility(View.GONE);
            holderObject.arrow.setImageResource(R.drawable.ic_arrowup);
        } else {
            adapter.faqs.get(holderObject.getAdapterPosition()).active = true;
            holderObject.answer.setVisibility(View.VISIBLE);
            holderObject.arrow.setImageResource(R.drawable.ic_arrowdown_yellow);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final FaqViewHolder holderObject = (FaqViewHolder) holder;
        final CityRecord item = faqs.get(position);

        // For example, count 3 and state "Question text" give "3. Question text"; the default
        // locale decides how the number is formatted.
        holderObject.question.setText(String.format(Locale.getDefault(), "%d. %s", item.count, item.state));
        holderObject.answer.setText(item.city);

        // Both branches set visibility and icon, because a recycled row may still show the other
        // state from its previous item.
        if (!item.active) {
            holderObject.answer.setVisibility(View.GONE);
            holderObject.arrow.setImageResource(R.drawable.ic_arrowup);
        } else {
            holderObject.answer.setVisibility(View.VISIBLE);
            holderObject.arrow.setImageResource(R.drawable.ic_arrowdown_yellow);
        }

        // The listeners receive the holder, not the position, so toggleAnswer reads the position
        // at click time.
        holderObject.question.setOnClickListener(new FaqQuestionClickListener(this, holderObject));
        holderObject.arrow.setOnClickListener(new FaqArrowClickListener(this, holderObject));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = View.inflate(context, R.layout.faq_recycler_cell, null);

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        return new FaqViewHolder(rootView);
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {

        public TextView question;
        public TextView answer;
        public ImageView arrow;

        public FaqViewHolder(View view) {
            super(view);

            question = (TextView) view.findViewById(R.id.tvFaqQuestion);
            answer = (TextView) view.findViewById(R.id.tvFaqAns);
            arrow = (ImageView) view.findViewById(R.id.ivArrow);

        }
    }
}
