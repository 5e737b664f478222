/*
 * Runs a back press on the activity hosting a FeedbackFragment, and throws if the fragment is
 * detached.
 */
package app.atm;

import java.util.Objects;

public class BackPressRunnable implements Runnable {
    public final FeedbackFragment fragment;

    public BackPressRunnable(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Objects.requireNonNull(fragment.getActivity()).onBackPressed();
    }
}
