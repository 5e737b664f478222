/*
 * Shows a debit card's per-channel limits and lets the user edit them before sending one
 * limit-update request. The ATM, POS and e-commerce values come from a SetLimitModel that the
 * constructor or the saved state supplies, and they go into paired seek bars and text fields. A
 * seek bar change writes its field, and the field's AmountTextWatcher passes the text to
 * applyLimitInput, which updates the shared channel values, the linked POS and e-commerce maximums
 * and the total of the channels switched "ON". submitLimitUpdate reads the fields, sends the
 * request under the tag "CardLimitUpdateService" with this fragment as listener, and onResponse
 * opens DebitCardControlActivity on status "00".
 */
package app.debitcard.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.debitcard.DebitCardControlActivity;
import com.misanor.kdcc.debitcard.DebitCardControlDetailsActivity;
import com.misanor.kdcc.debitcard.DebitCardDetailsInfoModel;
import com.misanor.kdcc.debitcard.SetLimitModel;
import com.misanor.kdcc.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

/**
 * Card limit screen for debit-card channel controls.
 *
 * <p>The screen shows the configured ATM, POS, e-commerce and total limits and
 * lets the customer adjust the channels before submitting a limit update
 * request.</p>
 */
public class SetLimitFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener, DialogCallback, PinPadDialog.PinCompletedListener {

    /**
     * Card identity read by submitLimitUpdate for the masked and encrypted card numbers. It is
     * restored from the saved state when the system recreates the fragment.
     */
    public DebitCardDetailsInfoModel cardDetails;
    /**
     * Source of every configured limit and of the three "ON"/"OFF" channel flags. onCreateView,
     * both sum methods, applyLimitInput and the Cancel branch of onClick read it without a null
     * check, so it must be set before the view is created.
     */
    public SetLimitModel limitModel;
    public View rootView;
    public Resources resources;
    /**
     * Assigned only in submitLimitUpdate. onResponse treats a null value as a failure and goes to
     * its catch block.
     */
    public ApiClient requestService;
    /**
     * Set only when submitLimitUpdate finds the network connected and the host activity not
     * finishing. Both response callbacks dismiss it.
     */
    public ProgressDialog progressDialog;
    public TextView limitStatusTextView;
    public LinearLayout modifyLimitsLayout, buttonLayout, atmWithdrawalsLayout, posLayout, ecommerceLayout, posLimitLayout, ecommerceLimitLayout, atmLimitLayout;
    public LinearLayout llSetLimt, locLay;
    public TextView tvAtmLimt, tvPosLimt, tvEcommerceLimt, totalLimitTextView;
    public TextView atmMinTextView, atmMaxTextView, posMinTextView, posMaxTextView, ecommerceMinTextView, ecommerceMaxTextView;
    public SeekBar atmSeekBarView, posSeekBarView, ecommerceSeekBarView;
    public EditText atmEdtTextView, posEdtTextView, ecommerceEdtTextView;
    public Button btnProceed;



    public BottomSheetDialog bottomSheetDialog;

    /** The transaction PIN last entered in the PIN dialog. */
    public String pendingValue;

    /**
     * Used when the system recreates the fragment. The card state then comes back in onCreate from
     * the bundle written by onSaveInstanceState.
     */
    public SetLimitFragment() {
    }

    /**
     * The constructor takes its state directly rather than from a Bundle; onSaveInstanceState keeps
     * it when the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public SetLimitFragment(DebitCardDetailsInfoModel limitModel, SetLimitModel cardLimitModel, String limitStatus) {
        this.cardDetails = limitModel;
        this.limitModel = cardLimitModel;
        this.cardStatus = limitStatus;
    }

    /** Step that the seek bar values snap to. */
    public int stepSize = 100;

    /** Current channel values shown in the form. */
    public int atmValue = 0, posValue = 0, ecommerceValue = 0;

    /** Configured local limit values, parsed as doubles for the summary display. */
    public Double atmLocalLimit, posLocalLimit, ecommerceLocalLimit;

    /** Seek bar maximums derived from the POS limit minus the other channel's value. */
    public int posMax, ecommerceMax;

    /** Sum of the enabled channel values. */
    public int totalLimit;

    public String strLocLay;

    /**
     * Rows of the reused confirmation bottom sheet, bound each time Proceed is clicked. Only the
     * first three label/value pairs show limits, and the rest are hidden.
     */
    public TextView payeeTypeTextView, payeeTypeValueTextView,
            accountNoTextView, accountNoValueTextView,
            mmIdTextView, mmIdValueTextView,
            payeeNameTextView, payeeNameValueTextView,
            nickNameTextView, nickNameValueTextView,
            ifscTextView, ifscValueTextView,
            accountTypeTextView, accountTypeValueTextView,
            mobNoTextView, mobNoValueTextView;


    /**
     * Host activity, cast in onCreate.
     */
    public DebitCardControlDetailsActivity activity;

    /**
     * When it equals "INACTIVE" (ignoring case), onCreateView hides the Modify Limits link. It
     * must be non-null before the view is created.
     */
    public String cardStatus;

    /**
     * Keeps the three values the constructor received, because the no-argument constructor used on
     * recreation sets none of them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cardDetails", cardDetails);
        outState.putSerializable("limitModel", limitModel);
        outState.putString("cardStatus", cardStatus);
    }

    /**
     * Restores state only when cardDetails is still null, so values from the constructor are not
     * overwritten.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && cardDetails == null) {
            cardDetails = (DebitCardDetailsInfoModel) savedInstanceState.getSerializable("cardDetails");
            limitModel = (SetLimitModel) savedInstanceState.getSerializable("limitModel");
            cardStatus = savedInstanceState.getString("cardStatus");
        }
        // The hosting activity must be a DebitCardControlDetailsActivity, otherwise the cast
        // throws ClassCastException. With no activity attached, throw null raises a
        // NullPointerException.
        activity = (DebitCardControlDetailsActivity) getActivity();
        if (activity == null) {
            throw null;
        }
    }

    /**
     * Binds every view, then fills the seek bars, fields and summary from limitModel. The
     * listeners are attached only at the end, so the setText calls made during setup do not reach
     * applyLimitInput.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_set_limit, container, false);
            resources = getResources();
            RecyclerView rvTransactionDetails = (RecyclerView) rootView.findViewById(R.id.rvDebitCardDetails);
            TextView txtErrorNoTransaction = (TextView)rootView.findViewById(R.id.txtErrorNoTransaction);
            limitStatusTextView = (TextView)rootView.findViewById(R.id.tv_limit_status);
            // An inactive card keeps the read-only summary and loses the link that opens the
            // editing layout.
            if (cardStatus.equalsIgnoreCase("INACTIVE")) {
                limitStatusTextView.setVisibility(View.GONE);
            }
            limitStatusTextView.setPaintFlags(limitStatusTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            totalLimitTextView = (TextView)rootView.findViewById(R.id.tv_total_limit_val);
            atmMinTextView = (TextView)rootView.findViewById(R.id.tv_atm_min_val);
            atmMaxTextView = (TextView)rootView.findViewById(R.id.tv_atm_max_val);
            atmSeekBarView = (SeekBar)rootView.findViewById(R.id.seekbar_atm);
            atmEdtTextView = (EditText)rootView.findViewById(R.id.et_atm_seekbar_val);
            posMinTextView = (TextView)rootView.findViewById(R.id.tv_pos_min_val);
            posMaxTextView = (TextView)rootView.findViewById(R.id.tv_pos_max_val);
            posSeekBarView = (SeekBar)rootView.findViewById(R.id.seekbar_pos);
            posEdtTextView = (EditText)rootView.findViewById(R.id.et_pos_seekbar_val);
            ecommerceMinTextView = (TextView)rootView.findViewById(R.id.tv_ecommerce_min_val);
            ecommerceMaxTextView = (TextView)rootView.findViewById(R.id.tv_ecommerce_max_val);
            ecommerceSeekBarView = (SeekBar)rootView.findViewById(R.id.seekbar_ecommerce);
            ecommerceEdtTextView = (EditText)rootView.findViewById(R.id.et_ecommerce_seekbar_val);
            // The summary container is made visible each time the view is created.
            locLay = (LinearLayout)rootView.findViewById(R.id.locLay);
            locLay.setVisibility(View.VISIBLE);
            tvAtmLimt = (TextView)rootView.findViewById(R.id.tvSetATMval);
            tvPosLimt = (TextView)rootView.findViewById(R.id.tvPosVal);
            tvEcommerceLimt = (TextView)rootView.findViewById(R.id.tvEcommerceVal);
            llSetLimt = (LinearLayout)rootView.findViewById(R.id.llSetLimt);
            modifyLimitsLayout = (LinearLayout)rootView.findViewById(R.id.llModifyLimits);
            buttonLayout = (LinearLayout)rootView.findViewById(R.id.llbtn);
            atmWithdrawalsLayout = (LinearLayout)rootView.findViewById(R.id.llAtmWithdrawals);
            posLayout = (LinearLayout)rootView.findViewById(R.id.llPOS);
            ecommerceLayout = (LinearLayout)rootView.findViewById(R.id.llecommerece);
            posLimitLayout = (LinearLayout)rootView.findViewById(R.id.vw_pos_lay);
            ecommerceLimitLayout = (LinearLayout)rootView.findViewById(R.id.vw_ecom_lay);
            atmLimitLayout = (LinearLayout)rootView.findViewById(R.id.vw_atm_lay);
            // Each channel's summary row is shown only when its flag is "ON" (ignoring case). Any
            // other value, including "OFF", hides it.
            if (limitModel.getAtmLocal().equalsIgnoreCase("ON")) {
                atmLimitLayout.setVisibility(View.VISIBLE);
            } else {
                atmLimitLayout.setVisibility(View.GONE);
            }
            if (limitModel.getPosLocal().equalsIgnoreCase("ON")) {
                posLimitLayout.setVisibility(View.VISIBLE);
            } else {
                posLimitLayout.setVisibility(View.GONE);
            }
            if (limitModel.getEcomLocal().equalsIgnoreCase("ON")) {
                ecommerceLimitLayout.setVisibility(View.VISIBLE);
            } else {
                ecommerceLimitLayout.setVisibility(View.GONE);
            }
            // Summary rows show the model's limit strings unchanged after the rupee sign.
            tvAtmLimt.setText("₹ " + limitModel.getAtmLocalLimit());
            tvPosLimt.setText("₹ " + limitModel.getPosLocalLimit());
            tvEcommerceLimt.setText("₹ " + limitModel.getEcomLocalLimit());
            // The card limit is also parsed with Integer.parseInt below, so it must be a
            // whole-number string there. Double.valueOf here accepts decimals.
            double totalCardLimit = Double.valueOf(limitModel.getCardLimit());

            // Kept as doubles so the summary total can be rebuilt with two decimals when the user
            // toggles between Modify Limits and Cancel.
            atmLocalLimit = Double.valueOf(limitModel.getAtmLocalLimit());
            posLocalLimit = Double.valueOf(limitModel.getPosLocalLimit());
            ecommerceLocalLimit = Double.valueOf(limitModel.getEcomLocalLimit());
            // Only enabled channels count. ATM "ON" 2000.00, POS "OFF" 1500.00 and e-commerce "ON"
            // 500.00 display as "2500.00".
            double totalLocalLimit = sumLocalLimitAmounts(atmLocalLimit, posLocalLimit, ecommerceLocalLimit);
            totalLimitTextView.setText(String.format("%.2f", totalLocalLimit));
            btnProceed = (Button) rootView.findViewById(R.id.btnFundsProceed);

            /* Max Limit Set To SeekBar */
            atmValue = (int) Double.parseDouble(limitModel.getAtmLocalLimit());
            // The channel values are truncated to whole units, so "1500.75" becomes 1500. They
            // must be set before the maximums below, which subtract them.
            posValue = (int) Double.parseDouble(limitModel.getPosLocalLimit());
            ecommerceValue = (int) Double.parseDouble(limitModel.getEcomLocalLimit());

            // Both branches of each channel set the same max and progress and differ only in
            // visibility, so a hidden channel still carries its configured value into the fields
            // read at submit.
            int atmMaxLimit, posMaxLimit, ecommerceMaxLimit;
            if (limitModel.getAtmLocal().equalsIgnoreCase("ON")) {
                atmWithdrawalsLayout.setVisibility(View.VISIBLE);
                // The ATM bar runs from zero to the whole card limit. Its maximum does not depend
                // on the other channels.
                atmMaxLimit = Integer.parseInt(limitModel.getCardLimit());
                atmMaxTextView.setText(String.valueOf(atmMaxLimit));
                atmSeekBarView.setMax(atmMaxLimit);
                atmSeekBarView.setProgress((int)Double.parseDouble(limitModel.getAtmLocalLimit()));
                atmEdtTextView.setText(String.valueOf(atmSeekBarView.getProgress()));
            } else {
                atmWithdrawalsLayout.setVisibility(View.GONE);
                atmMaxLimit = Integer.parseInt(limitModel.getCardLimit());
                atmMaxTextView.setText(String.valueOf(atmMaxLimit));
                atmSeekBarView.setMax(atmMaxLimit);
                atmSeekBarView.setProgress((int)Double.parseDouble(limitModel.getAtmLocalLimit()));
                atmEdtTextView.setText(String.valueOf(atmSeekBarView.getProgress()));
            }
            if (limitModel.getPosLocal().equalsIgnoreCase("ON")) {
                posLayout.setVisibility(View.VISIBLE);
                // POS and e-commerce share the POS limit. With a POS limit of 5000 and an
                // e-commerce value of 2000, the POS bar tops out at 3000.
                posMaxLimit = Integer.parseInt(limitModel.getPosLimit()) - ecommerceValue;
                posMaxTextView.setText(String.valueOf(posMaxLimit));
                posSeekBarView.setMax(posMaxLimit);
                posSeekBarView.setProgress((int)Double.parseDouble(limitModel.getPosLocalLimit()));
                posEdtTextView.setText(String.valueOf(posSeekBarView.getProgress()));
            } else {
                posLayout.setVisibility(View.GONE);
                posMaxLimit = Integer.parseInt(limitModel.getPosLimit()) - ecommerceValue;
                posMaxTextView.setText(String.valueOf(posMaxLimit));
                posSeekBarView.setMax(posMaxLimit);
                posSeekBarView.setProgress((int)Double.parseDouble(limitModel.getPosLocalLimit()));
                posEdtTextView.setText(String.valueOf(posSeekBarView.getProgress()));
            }
            if (limitModel.getEcomLocal().equalsIgnoreCase("ON")) {
                ecommerceLayout.setVisibility(View.VISIBLE);
                // Mirror of the POS cap. With a POS limit of 5000 and a POS value of 3000, the
                // e-commerce bar tops out at 2000.
                ecommerceMaxLimit = Integer.parseInt(limitModel.getPosLimit()) - posValue;
                ecommerceMaxTextView.setText(String.valueOf(ecommerceMaxLimit));
                ecommerceSeekBarView.setMax(ecommerceMaxLimit);
                ecommerceSeekBarView.setProgress((int)Double.parseDouble(limitModel.getEcomLocalLimit()));
                ecommerceEdtTextView.setText(String.valueOf(ecommerceSeekBarView.getProgress()));
            } else {
                ecommerceLayout.setVisibility(View.GONE);
                ecommerceMaxLimit = Integer.parseInt(limitModel.getPosLimit()) - posValue;
                ecommerceMaxTextView.setText(String.valueOf(ecommerceMaxLimit));
                ecommerceSeekBarView.setMax(ecommerceMaxLimit);
                ecommerceSeekBarView.setProgress((int)Double.parseDouble(limitModel.getEcomLocalLimit()));
                ecommerceEdtTextView.setText(String.valueOf(ecommerceSeekBarView.getProgress()));
            }

            // With all three channels "OFF" there is nothing to submit, so the Proceed button is
            // hidden.
            if (limitModel.getAtmLocal().equalsIgnoreCase("OFF") && limitModel.getPosLocal().equalsIgnoreCase("OFF") && limitModel.getEcomLocal().equalsIgnoreCase("OFF")) {
                btnProceed.setVisibility(View.GONE);
            } else {
                btnProceed.setVisibility(View.VISIBLE);
            }

            /* Listeners */
            limitStatusTextView.setOnClickListener(this);
            // Each bar gets its own listener instance, and the listener tells the bars apart by
            // view id.
            atmSeekBarView.setOnSeekBarChangeListener(new SeekBarListener());
            posSeekBarView.setOnSeekBarChangeListener(new SeekBarListener());
            ecommerceSeekBarView.setOnSeekBarChangeListener(new SeekBarListener());

            // Each watcher keeps its own EditText, which selects the min/max labels and seek bar
            // passed to applyLimitInput.
            atmEdtTextView.addTextChangedListener(new AmountTextWatcher(atmEdtTextView));
            posEdtTextView.addTextChangedListener(new AmountTextWatcher(posEdtTextView));
            ecommerceEdtTextView.addTextChangedListener(new AmountTextWatcher(ecommerceEdtTextView));

            btnProceed.setOnClickListener(this);

        return rootView;
    }
    /**
     * Snaps user drags to stepSize and copies the result into the matching field. That setText
     * reaches AmountTextWatcher, which recomputes the totals and the cross-channel maximums.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /* onProgressChanged gets called every time the thumb moves. */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Calls to setProgress made in code report fromUser as false, so the setProgress below
            // does not re-enter this branch.
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.seekbar_atm: {
                        // progress / stepSize is integer division, so the value is truncated
                        // before rounding: 250 becomes 2 and then 200, and 399 becomes 300.
                        progress = Math.round(progress / stepSize) * stepSize;
                        // Moves the thumb onto the snapped value so the bar and the field show the
                        // same number.
                        seekBar.setProgress(progress);
                        atmValue = progress;
                        atmEdtTextView.setText(String.valueOf(atmValue));
                        // The underline drawable marks whether the channel is zero or set.
                        atmEdtTextView.setBackground(atmValue == 0 ? resources.getDrawable(R.drawable.spinner_line) : resources.getDrawable(R.drawable.spinner_line_blue));
                    }
                    break;
                    case R.id.seekbar_pos: {
                        progress = Math.round(progress / stepSize) * stepSize;
                        seekBar.setProgress(progress);
                        posValue = progress;
                        posEdtTextView.setText(String.valueOf(posValue));
                        posEdtTextView.setBackground(posValue == 0 ? resources.getDrawable(R.drawable.spinner_line) : resources.getDrawable(R.drawable.spinner_line_blue));
                    }
                    break;
                    case R.id.seekbar_ecommerce: {
                        progress = Math.round(progress / stepSize) * stepSize;
                        seekBar.setProgress(progress);
                        ecommerceValue = progress;
                        ecommerceEdtTextView.setText(String.valueOf(ecommerceValue));
                        ecommerceEdtTextView.setBackground(ecommerceValue == 0 ? resources.getDrawable(R.drawable.spinner_line) : resources.getDrawable(R.drawable.spinner_line_blue));
                    }
                    break;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Sends every text change in one channel field to applyLimitInput with that channel's current
     * bounds and seek bar.
     */
    public class AmountTextWatcher implements TextWatcher {

        public View view;

        public AmountTextWatcher(View view) {
            this.view = view;
        }
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // Text after the change, including the text written by the seek bar listener and the
            // reset written by applyLimitInput.
            String myString = s.toString();

            ((EditText) view).setSelection(((EditText) view).length());

            // The min and max are read from the label text each time, so a maximum changed by the
            // other channel's edit applies at once. Those labels must hold integer strings.
            switch (view.getId()) {
                case R.id.et_atm_seekbar_val:
                    applyLimitInput(SetLimitFragment.this, myString, view, Integer.parseInt(atmMinTextView.getText().toString()), Integer.parseInt(atmMaxTextView.getText().toString()), "month", atmSeekBarView);
                    break;
                case R.id.et_pos_seekbar_val:
                    applyLimitInput(SetLimitFragment.this, myString, view, Integer.parseInt(posMinTextView.getText().toString()), Integer.parseInt(posMaxTextView.getText().toString()), "month", posSeekBarView);
                    break;
                case R.id.et_ecommerce_seekbar_val:
                    applyLimitInput(SetLimitFragment.this, myString, view, Integer.parseInt(ecommerceMinTextView.getText().toString()), Integer.parseInt(ecommerceMaxTextView.getText().toString()), "month", ecommerceSeekBarView);
                    break;
            }
        }
    }

    /**
     * Applies one field's text to the seek bar and the shared state. A value above maxValue resets
     * the field to minValue, which calls this method again with that text. A valid value moves the
     * bar, stores the channel value and recomputes the total. A POS or e-commerce value also
     * lowers or raises the other channel's cap within the shared POS limit. timeUnit is not read
     * here.
     */
    public static void applyLimitInput(SetLimitFragment fragment, String myString, View view, int minValue, int maxValue, String timeUnit, SeekBar seekBarView) {
        // Empty text counts as minValue for the bar and state but leaves the field empty, so
        // submitLimitUpdate would send an empty string for that channel.
        if (!myString.isEmpty()) {

            // The text must parse as an int. With a maximum of 3000, typing 3500 replaces the
            // field with the minimum and shows the invalid-limit snackbar.
            if (Integer.parseInt(myString) > maxValue) {
                ((EditText) view).setText(String.valueOf(minValue));
                AppUtils.showSnackbar(fragment.rootView, fragment.getActivity(), fragment.getString(R.string.str_invalid_limit));
                return;
            } else {
                // Identity checks against the fragment's fields pick the channel, so the view
                // passed in must be one of the three fields.
                seekBarView.setProgress(Integer.parseInt(myString));
                if (view == fragment.atmEdtTextView) {
                    fragment.atmValue = Integer.parseInt(myString);
                    fragment.totalLimit = fragment.sumLocalLimits(fragment.atmValue, fragment.posValue, fragment.ecommerceValue);
                    fragment.totalLimitTextView.setText(String.valueOf(fragment.totalLimit));
                } else if (view == fragment.posEdtTextView) {
                    fragment.posValue = Integer.parseInt(myString);
                    // Despite its name, posMax holds the e-commerce cap. With a POS limit of 5000
                    // and a POS value of 1200, the e-commerce bar's max becomes 3800.
                    fragment.posMax = Integer.parseInt(fragment.limitModel.getPosLimit()) - fragment.posValue;
                    fragment.ecommerceMaxTextView.setText(String.valueOf(fragment.posMax));
                    fragment.ecommerceSeekBarView.setMax(fragment.posMax);
                    fragment.totalLimit = fragment.sumLocalLimits(fragment.atmValue, fragment.posValue, fragment.ecommerceValue);
                    fragment.totalLimitTextView.setText(String.valueOf(fragment.totalLimit));
                } else if (view == fragment.ecommerceEdtTextView) {
                    fragment.ecommerceValue = Integer.parseInt(myString);
                    // Likewise, ecommerceMax caps the POS bar. With a POS limit of 5000 and an
                    // e-commerce value of 800, the POS max becomes 4200.
                    fragment.ecommerceMax = Integer.parseInt(fragment.limitModel.getPosLimit()) - fragment.ecommerceValue;
                    fragment.posMaxTextView.setText(String.valueOf(fragment.ecommerceMax));
                    fragment.posSeekBarView.setMax(fragment.ecommerceMax);
                    fragment.totalLimit = fragment.sumLocalLimits(fragment.atmValue, fragment.posValue, fragment.ecommerceValue);
                    fragment.totalLimitTextView.setText(String.valueOf(fragment.totalLimit));
                }
            }
        } else {
            // The empty-text path repeats the valid-value path with minValue, including the cap
            // update for the other shared channel.
            seekBarView.setProgress(minValue);
            if (view == fragment.atmEdtTextView) {
                fragment.atmValue = minValue;
                fragment.totalLimit = fragment.sumLocalLimits(fragment.atmValue, fragment.posValue, fragment.ecommerceValue);
                fragment.totalLimitTextView.setText(String.valueOf(fragment.totalLimit));
            } else if (view == fragment.posEdtTextView) {
                fragment.posValue = minValue;
                fragment.posMax = Integer.parseInt(fragment.limitModel.getPosLimit()) - fragment.posValue;
                fragment.ecommerceMaxTextView.setText(String.valueOf(fragment.posMax));
                fragment.ecommerceSeekBarView.setMax(fragment.posMax);
                fragment.totalLimit = fragment.sumLocalLimits(fragment.atmValue, fragment.posValue, fragment.ecommerceValue);
                fragment.totalLimitTextView.setText(String.valueOf(fragment.totalLimit));
            } else if (view == fragment.ecommerceEdtTextView) {
                fragment.ecommerceValue = minValue;
                fragment.ecommerceMax = Integer.parseInt(fragment.limitModel.getPosLimit()) - fragment.ecommerceValue;
                fragment.posMaxTextView.setText(String.valueOf(fragment.ecommerceMax));
                fragment.posSeekBarView.setMax(fragment.ecommerceMax);
                fragment.totalLimit = fragment.sumLocalLimits(fragment.atmValue, fragment.posValue, fragment.ecommerceValue);
                fragment.totalLimitTextView.setText(String.valueOf(fragment.totalLimit));
            }
        }
    }

    /**
     * Integer total used while editing, shown without decimals. A channel adds its value only when
     * its flag is "ON", so with ATM 2000, POS 1500 ("OFF") and e-commerce 500 the total is 2500.
     */
    public final int sumLocalLimits(int atmLimit, int posLimit, int ecommerceLimit) {
        int totalLimit = 0;
        if (limitModel.getAtmLocal().equalsIgnoreCase("ON")) {
            totalLimit += atmLimit;
        }
        if (limitModel.getPosLocal().equalsIgnoreCase("ON")) {
            totalLimit += posLimit;
        }
        if (limitModel.getEcomLocal().equalsIgnoreCase("ON")) {
            totalLimit += ecommerceLimit;
        }
        return totalLimit;
    }

    /**
     * Double version used for the formatted summary built from the model's parsed limits. The
     * flags are checked the same way as in sumLocalLimits.
     */
    public final double sumLocalLimitAmounts(double atmLimit, double posLimit, double ecommerceLimit) {
        double totalLimit = 0.0;
        if (limitModel.getAtmLocal().equalsIgnoreCase("ON")) {
            totalLimit += atmLimit;
        }
        if (limitModel.getPosLocal().equalsIgnoreCase("ON")) {
            totalLimit += posLimit;
        }
        if (limitModel.getEcomLocal().equalsIgnoreCase("ON")) {
            totalLimit += ecommerceLimit;
        }
        return totalLimit;
    }


    /**
     * Retrying from an error dialog closes the host activity.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        getActivity().finish();
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }

    @Override
    public void onPinCompleted(String pin) {
    }

    /**
     * Dismisses the dialog that submitLimitUpdate shows before the request. No message is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();

    }

    /**
     * Processes responses routed back through the request service.
     *
     * @param response raw service response for the active card-limit request.
     */
    @Override
    public void onResponse(Object response) {
        // Handled as a JSONObject. The catch block below uses json to show the server's "msg", or
        // an empty string when the key is absent.
        JSONObject json = (JSONObject) response;

        /* Response for Set Limit Service API. */
        progressDialog.dismiss();
        try {
            // A missing request service raises a NullPointerException, which the catch below turns
            // into the message snackbar.
            if (requestService == null) {
                throw null;
            }
            // Acts only when the last request tag matches the one submitLimitUpdate sends.
            // Responses under other tags are ignored after the dialog is dismissed.
            if (ApiClient.getLastTag().equalsIgnoreCase("CardLimitUpdateService")) {
                // Status "00" is success. A missing status or any other code shows the server's
                // msg.
                if (json.has("status") && json.getString("status").equals("00")) {
                    String message = json.getString("msg");
                    JSONObject responseParam = json.getJSONObject("responseParameter");
                    // rrn is optional and defaults to an empty string. transactionTime and the six
                    // top-level limit keys are required, and a missing one throws JSONException
                    // into the catch.
                    String rrn = (responseParam.has("rrn")) ? responseParam.getString("rrn") : "";
                    String transactionTime = responseParam.getString("transactionTime");

                    // The result screen gets the server's returned local and international limits
                    // rather than the values typed here. The host is then finished so Back does
                    // not return to this form.
                    Intent successIntent = new Intent(getActivity(), DebitCardControlActivity.class);
                    successIntent.putExtra("flowIdentifier", "Set Limit");
                    successIntent.putExtra("atmLocalLimit", json.getString("atmLocalLimit"));
                    successIntent.putExtra("atmIntlLimit", json.getString("atmIntlLimit"));
                    successIntent.putExtra("posLocalLimit", json.getString("posLocalLimit"));
                    successIntent.putExtra("posIntlLimit", json.getString("posIntlLimit"));
                    successIntent.putExtra("ecomLocalLimit", json.getString("ecomLocalLimit"));
                    successIntent.putExtra("ecomIntlLimit", json.getString("ecomIntlLimit"));
                    successIntent.putExtra("RRN", rrn);
                    successIntent.putExtra("TRANSACTION_DATE", transactionTime);
                    startActivity(successIntent);
                    getActivity().finish();
                } else {
                    String message = json.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), message);
                }
            }
        } catch (Exception e) {
            // optString keeps the handler from throwing again when the failure came from a missing
            // key.
            AppUtils.showSnackbar(rootView, getActivity(), json.optString("msg"));
        }
    }

    /**
     * Routes limit-screen actions between modify/cancel toggling and final proceed action.
     *
     * @param v clicked view from the card-limit setup layout.
     */
    @Override
    public void onClick(View v) {
        // The limit-status link toggles between the read-only summary and the editing layout, and
        // Proceed opens the confirmation sheet.
        switch (v.getId()) {
            case R.id.tv_limit_status:
                // The link's own text holds the mode. The code compares "Modify Limits" ignoring
                // case and writes "Cancel", so the layout's initial text decides the first branch.
                if (limitStatusTextView.getText().toString().equalsIgnoreCase("Modify Limits")) {
                    limitStatusTextView.setText("Cancel");
                    limitStatusTextView.setPaintFlags(limitStatusTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    llSetLimt.setVisibility(View.GONE);
                    modifyLimitsLayout.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    // On entering edit mode the total shows the model's enabled limits with two
                    // decimals, for example "2500.00".
                    double totalLocalLimit = sumLocalLimitAmounts(atmLocalLimit, posLocalLimit, ecommerceLocalLimit);
                    totalLimitTextView.setText(String.format("%.2f", totalLocalLimit));
                } else {
                    limitStatusTextView.setText("Modify Limits");
                    limitStatusTextView.setPaintFlags(limitStatusTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    llSetLimt.setVisibility(View.VISIBLE);
                    modifyLimitsLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);

                    // Cancel restores every seek bar and field from the model, discarding unsent
                    // edits. The POS and e-commerce maximums are also derived from the configured
                    // model values.
                    int atmMaxLimit = Integer.parseInt(limitModel.getCardLimit());
                    atmMaxTextView.setText(String.valueOf(atmMaxLimit));
                    atmSeekBarView.setMax(atmMaxLimit);
                    atmSeekBarView.setProgress((int)Double.parseDouble(limitModel.getAtmLocalLimit()));
                    atmEdtTextView.setText(String.valueOf(atmSeekBarView.getProgress()));

                    // The cap comes from the model's e-commerce value, not the edited one. With a
                    // POS limit of 5000 and a stored e-commerce limit of 2000.00, the cap is 3000.
                    // The setText below fires the watcher, which also resets posValue.
                    int posMaxLimit = Integer.parseInt(limitModel.getPosLimit()) - (int) Double.parseDouble(limitModel.getEcomLocalLimit());
                    posMaxTextView.setText(String.valueOf(posMaxLimit));
                    posSeekBarView.setMax(posMaxLimit);
                    posSeekBarView.setProgress((int)Double.parseDouble(limitModel.getPosLocalLimit()));
                    posEdtTextView.setText(String.valueOf(posSeekBarView.getProgress()));

                    // Set after the POS field, because the watcher triggered just above writes the
                    // e-commerce cap from the restored POS value. This line sets the model-based
                    // cap once more.
                    int ecommerceMaxLimit = Integer.parseInt(limitModel.getPosLimit()) - (int) Double.parseDouble(limitModel.getPosLocalLimit());
                    ecommerceMaxTextView.setText(String.valueOf(ecommerceMaxLimit));
                    ecommerceSeekBarView.setMax(ecommerceMaxLimit);
                    ecommerceSeekBarView.setProgress((int)Double.parseDouble(limitModel.getEcomLocalLimit()));
                    ecommerceEdtTextView.setText(String.valueOf(ecommerceSeekBarView.getProgress()));

                    // Runs after every field restore, so the formatted model total replaces the
                    // integer totals the watchers wrote during the restore.
                    double totalLocalLimit = sumLocalLimitAmounts(atmLocalLimit, posLocalLimit, ecommerceLocalLimit);
                    totalLimitTextView.setText(String.format("%.2f", totalLocalLimit));
                }

                break;
            // Builds the confirmation sheet from the current field text, not from the channel
            // values.
            case R.id.btnFundsProceed:
                View dialogConfirmPayeeView = getLayoutInflater().inflate(R.layout.bottom_fragment_confirm_payee, null);
                // Local dialog passed to both button listeners. The bottomSheetDialog field is not
                // assigned here.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);

                Button btnConfirmPayee = (Button) dialogConfirmPayeeView.findViewById(R.id.btnConfirmPayee);
                payeeTypeTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblPayeeType);
                payeeTypeValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvPayeeTypeVal);
                accountNoTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblAccountNumber);
                accountNoValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvAccountNumberVal);
                // The payee-type, account-number and MMID rows of the reused layout carry the ATM,
                // POS and e-commerce limits, each shown only when its channel is "ON".
                if (limitModel.getAtmLocal().equalsIgnoreCase("ON")) {
                    payeeTypeTextView.setVisibility(View.VISIBLE);
                    payeeTypeValueTextView.setVisibility(View.VISIBLE);
                    payeeTypeTextView.setText("ATM Withdrawals Limit");
                    payeeTypeValueTextView.setText("₹ " + atmEdtTextView.getText().toString().trim());
                } else {
                    payeeTypeTextView.setVisibility(View.GONE);
                    payeeTypeValueTextView.setVisibility(View.GONE);
                }
                if (limitModel.getPosLocal().equalsIgnoreCase("ON")) {
                    accountNoTextView.setVisibility(View.VISIBLE);
                    accountNoValueTextView.setVisibility(View.VISIBLE);
                    accountNoTextView.setText("POS Limit");
                    accountNoValueTextView.setText("₹ " + posEdtTextView.getText().toString().trim());
                } else {
                    accountNoTextView.setVisibility(View.GONE);
                    accountNoValueTextView.setVisibility(View.GONE);
                }
                mmIdTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblMmId);
                mmIdValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvMmIdVal);
                payeeNameTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblPayeeName);
                payeeNameValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvPayeeNameVal);
                if (limitModel.getEcomLocal().equalsIgnoreCase("ON")) {
                    mmIdTextView.setVisibility(View.VISIBLE);
                    mmIdValueTextView.setVisibility(View.VISIBLE);
                    mmIdTextView.setText("E-Commerce Limit");
                    mmIdValueTextView.setText("₹ " + ecommerceEdtTextView.getText().toString().trim());
                } else {
                    mmIdTextView.setVisibility(View.GONE);
                    mmIdValueTextView.setVisibility(View.GONE);
                }
                // Rows that only the payee layout uses are always hidden on this screen.
                payeeNameTextView.setVisibility(View.GONE);
                payeeNameValueTextView.setVisibility(View.GONE);
                nickNameTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblPayeeNickName);
                nickNameValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvPayeeNickNameVal);
                ifscTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblIFSCCode);
                ifscValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvIfscCodeVal);
                nickNameTextView.setVisibility(View.GONE);
                nickNameValueTextView.setVisibility(View.GONE);
                ifscTextView.setVisibility(View.GONE);
                ifscValueTextView.setVisibility(View.GONE);
                accountTypeTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblAccountType);
                accountTypeValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvAccountTypeVal);
                mobNoTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.lblMobileNumber);
                mobNoValueTextView = (TextView) dialogConfirmPayeeView.findViewById(R.id.tvMobileNumberVal);
                accountTypeTextView.setVisibility(View.GONE);
                accountTypeValueTextView.setVisibility(View.GONE);
                mobNoTextView.setVisibility(View.GONE);
                mobNoValueTextView.setVisibility(View.GONE);

                // The confirm button's listener gets this fragment and the open dialog.
                btnConfirmPayee.setOnClickListener(new PinDialogClickListener(this, bottomSheetDialog));

                ImageButton imgBtnDialogClose = (ImageButton) dialogConfirmPayeeView.findViewById(R.id.btnClose);
                imgBtnDialogClose.setOnClickListener(new BottomSheetDismissListener(this, bottomSheetDialog));

                bottomSheetDialog.setContentView(dialogConfirmPayeeView);
                // Not cancelable, so back press and outside touches leave it open. The close
                // button's listener holds the dialog.
                bottomSheetDialog.setCancelable(false);
                bottomSheetDialog.show();
                break;

        }

    }


    /**
     * Submits the requested channel limit changes to the API.
     *
     * @param activity   fragment whose fields hold the entered limits and card details.
     * @param authParams credential value sent as the request's credData.
     */
    public static void submitLimitUpdate(SetLimitFragment activity, String authParams) {
        // The parameter named activity is the fragment. Its host Activity is used for the network
        // check, the progress dialog and the API client.
        Activity context = activity.getActivity();
        ServiceRequestBuilder serviceBuilder = new ServiceRequestBuilder(activity.getContext(), BaseRequest.SubAction.DebitCardControl, BaseRequest.Action.UpdateDebitCardLimit);
        // The card's masked and encrypted numbers both come from cardDetails.
        String maskedDebitCard = activity.cardDetails.getmaskedDebitCard();
        // Limits are sent as the raw field text, so a field left empty sends an empty string
        // rather than a number.
        String atmLimit = activity.atmEdtTextView.getText().toString();
        String posLimit = activity.posEdtTextView.getText().toString();
        String ecommerceLimit = activity.ecommerceEdtTextView.getText().toString();
        String encAcardNumber = activity.cardDetails.getencAcardNumber();


        // Create an instance of JSONObject
        serviceBuilder.inputParam = new JSONObject();

        // Add the Parameters
        try {
            serviceBuilder.inputParam.put("maskedDebitCard", maskedDebitCard);
            serviceBuilder.inputParam.put("language", "en_US");
            serviceBuilder.inputParam.put("entityId", "KOL");
            serviceBuilder.inputParam.put("action", BaseRequest.Action.UpdateDebitCardLimit);
            serviceBuilder.inputParam.put("encAcardNumber", encAcardNumber);
            serviceBuilder.inputParam.put("atmLimit", atmLimit);
            serviceBuilder.inputParam.put("posLimit", posLimit);
            serviceBuilder.inputParam.put("ecomLimit", ecommerceLimit);
            // International limits are always sent as "0". Only the three local limits come from
            // the form.
            serviceBuilder.inputParam.put("atmIntLimit", "0");
            serviceBuilder.inputParam.put("posIntLimit", "0");
            serviceBuilder.inputParam.put("ecomIntLimit", "0");
            // The mobile number is read from the session under key "FKDC".
            serviceBuilder.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            // The PIN-derived value passed in goes through FragmentNavigator.encodeCredential
            // before it is added as credData.
            serviceBuilder.inputParam.put("credData", app.util.FragmentNavigator.encodeCredential(authParams));

            // inputParam is nested inside the request body, and entityId is repeated at the top
            // level.
            serviceBuilder.requestBody.put("inputParam", serviceBuilder.inputParam);
            serviceBuilder.requestBody.put("entityId", "KOL");
        } catch (JSONException e) {
            Log.e("BankApp", "" + e.getMessage());
        }
        JSONObject request = serviceBuilder.requestBody;

        String message = activity.getString(R.string.please_wait);
        // The progress dialog is shown only when connected and the host is not finishing, so
        // progressDialog stays as it was in the other cases.
        if (AppUtils.isNetworkConnected(context)) {
            if (context instanceof Activity && !context.isFinishing()) {
                activity.progressDialog = ProgressDialog.show(context, "", message, true);
                activity.progressDialog.setCancelable(false);
            }

            // The API client is stored in requestService, which onResponse checks before it reads
            // the result.
            activity.requestService = ApiClient.getInstance(context);
            // This fragment is both the success and the error listener. The tag
            // "CardLimitUpdateService" is the one onResponse matches.
            activity.requestService.sendRequest("CardLimitUpdateService", Request.Method.POST, request, activity, activity, activity.getActivity(), activity.rootView);
        } else {
            // Without a network, any progress dialog still showing from an earlier call is closed
            // before the no-network snackbar.
            if (activity.progressDialog != null) {
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
            AppUtils.showSnackbar(activity.rootView, activity.getContext(), activity.getString(R.string.no_network));
        }
    }

}
