/*
 * Handles a tap on one ATM row. It packs that row's Atm into a Bundle under the key "Atm" and
 * passes an AtmDetailFragment with it to FragmentNavigator for loginContainer.
 */
package app.home.adapter;

import android.os.Bundle;
import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.nli.model.Atm;

import app.atm.AtmDetailFragment;

public class AtmClickListener implements View.OnClickListener {

    public final AtmListAdapter adapter;
    public final Atm atm;

    public AtmClickListener(AtmListAdapter adapter, Atm atm) {
        this.adapter = adapter;
        this.atm = atm;
    }

    @Override
    public void onClick(View v) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("Atm", this.atm);

        // The cast requires the adapter's context to be an AppCompatActivity; any other context
        // type throws ClassCastException here.
        app.util.FragmentNavigator.replaceFragment(((androidx.appcompat.app.AppCompatActivity) adapter.context).getSupportFragmentManager(), new AtmDetailFragment(), R.id.loginContainer, bundle);

    }
}
