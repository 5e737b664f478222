/*
 * Shows the customer's debit cards in a swipeable pager and, for the chosen card, two tabs for
 * limits and channel settings. Loading is a chain of three POST requests that share one response
 * listener. onCreate requests the card list, that reply requests the first card's limits, and that
 * reply requests the card's channel flags before the tabs are built. onResponse tells replies
 * apart by ApiClient.getLastTag(), compared with the tags given to sendRequest. Swiping to another
 * card restarts the chain from the limits request, and each step relies on fields the previous
 * step set: maskedDebitCard, encAcardNumber, selectedIndex, cardDetailsList and setLimitModel.
 */
package com.misanor.kdcc.debitcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.accounts.AccountCallback;
import app.listener.SuccessActionListener;
import app.network.ApiClient;
import app.debitcard.channel.CardPageTransformer;
import app.debitcard.channel.ChannelSettingFragment;
import app.debitcard.channel.DebitCardPagerAdapter;
import app.debitcard.channel.SetLimitFragment;
import app.network.request.AccountRequest;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DebitCardControlDetailsActivity extends AppCompatActivity implements AccountCallback, Response.Listener, Response.ErrorListener, View.OnClickListener, SuccessActionListener {
    public ViewPager viewPager , accountViewPager;
    public String title;
    public String maskedDebitCard, encAcardNumber;
    /**
     * Filled from the card-list reply in server order. Its positions match the card pager's pages
     * and selectedIndex.
     */
    public ArrayList<DebitCardDetailsInfoModel> cardDetailsList;
    /**
     * Overwritten for each parsed card, so after parsing it holds the last card in the list, not
     * necessarily the one on screen.
     */
    public DebitCardDetailsInfoModel selectedCard;

    /**
     * Position of the card page in view. The card pager's page listener updates it, and it picks
     * the card and card status given to the tabs.
     */
    public int selectedIndex = 0;
    /**
     * A limits reply creates it anew and the channels reply then updates it in place, so the
     * channels step must follow a successful limits step.
     */
    public SetLimitModel setLimitModel;
    /**
     * Non-cancelable while a request is pending. onResponse, onErrorResponse or a failed network
     * check dismisses it.
     */
    public ProgressDialog progressDialog;
    public View mainContent;
    public ApiClient requestManager;

    public Toolbar toolbar;
    public ImageButton helpButton;
    public TabLayout tabLayout;
    public WormDotsIndicator dotsIndicator;

    /**
     * Builds the channels request for one card, whose reply is routed in onResponse under the
     * "DebitCardchannelsFetch" tag. A JSONException while filling the body is only logged, and the
     * request is sent anyway.
     */
    public void fetchChannels(String maskedDebitCard, String encAcardNumber){

        AccountRequest fetchDebitCardChannelRequest =new AccountRequest(this,BaseRequest.SubAction.DebitCardControl, BaseRequest.Action.FetchChannels);
        fetchDebitCardChannelRequest.params = new JSONObject();
        try {
            fetchDebitCardChannelRequest.params.put("maskedDebitCard",maskedDebitCard);
            fetchDebitCardChannelRequest.params.put("encAcardNumber",encAcardNumber);
            fetchDebitCardChannelRequest.params.put("language", "en_US");
            fetchDebitCardChannelRequest.params.put("entityId", "KOL");
            fetchDebitCardChannelRequest.params.put("action", BaseRequest.Action.FetchChannels);
            fetchDebitCardChannelRequest.env.put("entityId", "KOL");
            fetchDebitCardChannelRequest.env.put("inputParam", fetchDebitCardChannelRequest.params);
        } catch (JSONException e){
            Log.e("BankApp", "" + e.getMessage());
        }
        sendRequest(this, fetchDebitCardChannelRequest.env, getString(R.string.please_wait), "DebitCardchannelsFetch");

    }

    /**
     * Same request shape as fetchChannels, plus two session values under "mobileNo" and
     * "customerId". Its reply is routed by the "DebitCardDetailsFetch" tag and then triggers
     * fetchChannels for the same card.
     */
    public void fetchDebitCardLimit(String maskedDebitCard ,String encAcardNumber) {

        AccountRequest fetchDebitCardDetailsRequest = new AccountRequest(this,  BaseRequest.SubAction.DebitCardControl, BaseRequest.Action.FetchDebitCardLimit);
        fetchDebitCardDetailsRequest.params = new JSONObject();
        try {
            fetchDebitCardDetailsRequest.params.put("maskedDebitCard", maskedDebitCard);
            fetchDebitCardDetailsRequest.params.put("encAcardNumber", encAcardNumber);
            fetchDebitCardDetailsRequest.params.put("language", "en_US");
            fetchDebitCardDetailsRequest.params.put("entityId", "KOL");
            fetchDebitCardDetailsRequest.params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            fetchDebitCardDetailsRequest.params.put("customerId", SessionManager.getInstance().getValue("THMD"));
            fetchDebitCardDetailsRequest.params.put("action", BaseRequest.Action.FetchDebitCardLimit);
            fetchDebitCardDetailsRequest.env.put("entityId", "KOL");
            fetchDebitCardDetailsRequest.env.put("inputParam", fetchDebitCardDetailsRequest.params);
        } catch (JSONException e) {
            Log.e("BankApp", "" + e.getMessage());
        }
        sendRequest(this, fetchDebitCardDetailsRequest.env, getString(R.string.please_wait), "DebitCardDetailsFetch");

    }



    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Builds a new adapter on every call, with Set Limit at position 0 and Channel Setting at 1.
     * Both tabs get the same card, setLimitModel, and the card status of the card at
     * selectedIndex; index chooses the starting tab. The tab titles are the same strings
     * DebitCardControlActivity searches for in flowIdentifier.
     */
    public final void setupViewPager(ViewPager viewPager , int index, DebitCardDetailsInfoModel selectedCard) {
        DetailsPagerAdapter adapter = new DetailsPagerAdapter(getSupportFragmentManager());
        String flow = cardDetailsList.get(selectedIndex).getCardStatus();
        SetLimitFragment setLimitFragment=new SetLimitFragment(selectedCard,setLimitModel,flow);
        adapter.fragments.add(setLimitFragment);
        adapter.titles.add("Set Limit");
        ChannelSettingFragment channelSettingFragment = new ChannelSettingFragment(selectedCard,setLimitModel,flow);
        adapter.fragments.add(channelSettingFragment);
        adapter.titles.add("Channel Setting");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
    }
    @Override
    public void onAccountAction(boolean successful, String message, AccountModel account) {

    }
    /**
     * Single-button alert: the title and second button are hidden, and the confirm button both
     * closes the dialog and finishes the activity. Any server error therefore ends this screen. A
     * null message shows as the text "null" because of the string concatenation.
     */
    public void showErrorDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvAlertTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvAlertMsg);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        tvNo.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvDesc.setText("" + message);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }
    /**
     * context must be an Activity because of the cast. While the activity is finishing the
     * progress dialog is skipped, but the request is still sent. Without a network the request is
     * dropped and a snackbar is shown instead.
     */
    public void sendRequest(Context context, JSONObject envelope, String message, String tag) {
        if (AppUtils.isNetworkConnected(context)) {
            if (!((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", message, true);
                progressDialog.setCancelable(false);
            }
            requestManager = ApiClient.getInstance(context);
            // This activity receives both the response and the error for every tag it sends.
            requestManager.sendRequest(tag, Request.Method.POST, envelope, this, this, this, mainContent);
        } else {
            dismissProgressDialog();
            AppUtils.showSnackbar(null, JnkApplication.instance, getString(R.string.no_network));
        }
    }
    @Override
    public void onSuccessAction(Constants.SuccessActionTag successActionTag) {
        // CANCEL ends this activity and those below it in the task with the same affinity, then
        // opens a fresh DebitCardControlActivity. PROCEED, DOWNLOAD and SHARE do nothing here.
        if (!successActionTag.equals(Constants.SuccessActionTag.PROCEED)) {
            if (successActionTag.equals(Constants.SuccessActionTag.CANCEL)) {
                finish();
                finishAffinity();
                Intent intent=new Intent(this,DebitCardControlActivity.class);
                startActivity(intent);
            } else if (successActionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            } else if (successActionTag.equals(Constants.SuccessActionTag.SHARE)) {
            }
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // An error only closes the progress dialog and logs, so the chain stops at the step that
        // failed.
        dismissProgressDialog();
        AppUtils.log("BankApp", error.getMessage());
    }
    @Override
    public void onResponse(Object response) {

        // The cast expects ApiClient to deliver a JSONObject. Any exception in the routing below,
        // such as a missing key or a non-numeric limit, is caught at the end and only printed.
        JSONObject envelope = (JSONObject) response;
        dismissProgressDialog();
        try {
            if (ApiClient.getLastTag()
                    .equalsIgnoreCase("GetDebitCardNumberService")) {
                // Status "00" takes the success path; "01" or any other status shows the reply's
                // "msg" in an error dialog, which finishes the activity.
                if (envelope.has("status") && envelope.getString("status").equals("00")) {
                    cardDetailsList = new ArrayList<>();
                    // An empty CardDetails array leaves cardDetailsList empty, so neither pager is
                    // set up and no further request is sent.
                    if (!(envelope.getJSONObject("responseParameter").getJSONArray("CardDetails").length() <= 0)) {
                        for (int i = 0; i < envelope.getJSONObject("responseParameter").getJSONArray("CardDetails").length(); i++) {
                            Gson gson = new Gson();
                            String jsonData = envelope.getJSONObject("responseParameter").getJSONArray("CardDetails").getJSONObject(i).toString();
                            selectedCard = gson.fromJson(jsonData, DebitCardDetailsInfoModel.class);
                            cardDetailsList.add(selectedCard);
                        }

                    }
                    if (cardDetailsList.size() > 0) {

                        // The pager gets the first card's masked number, and the first card's keys
                        // start the limits request. This matches selectedIndex being 0 on the
                        // first load.
                        androidx.viewpager.widget.PagerAdapter pagerAdapter = new DebitCardPagerAdapter(this, 	cardDetailsList ,cardDetailsList.get(0).getmaskedDebitCard());
                        pagerAdapter.notifyDataSetChanged();
                        accountViewPager.setAdapter(pagerAdapter);
                        accountViewPager.setPageTransformer(true, new CardPageTransformer());
                        dotsIndicator.setViewPager(accountViewPager);
                        accountViewPager.setCurrentItem(selectedIndex);
                        maskedDebitCard = cardDetailsList.get(0).getmaskedDebitCard();
                        encAcardNumber = cardDetailsList.get(0).getencAcardNumber();
                        fetchDebitCardLimit(maskedDebitCard ,encAcardNumber);
                    }

                } else if (envelope.has("status") && envelope.getString("status").equals("01")) {
                    showErrorDialog(envelope.getString("msg"));
                } else {
                    showErrorDialog(envelope.getString("msg"));
                }
            } else if (ApiClient.getLastTag()
                    .equalsIgnoreCase("DebitCardDetailsFetch")) {
                if (envelope.has("status") && envelope.getString("status").equals("00")) {
                    setLimitModel=new SetLimitModel();
                    setLimitModel.setAtmLocal(envelope.getString("atmLocal"));
                    setLimitModel.setPosLocal(envelope.getString("posLocal"));
                    setLimitModel.setEcomLocal(envelope.getString("ecomLocal"));
                    setLimitModel.setAtmLocalLimit(envelope.getString("atmLocalLimit"));
                    setLimitModel.setPosLocalLimit(envelope.getString("posLocalLimit"));
                    setLimitModel.setEcomLocalLimit(envelope.getString("ecomLocalLimit"));
                    setLimitModel.setAtmInt(envelope.getString("atmInt"));
                    setLimitModel.setPosInt(envelope.getString("posInt"));
                    setLimitModel.setEcomInt(envelope.getString("ecomInt"));
                    setLimitModel.setAtmIntlLimit(envelope.getString("atmIntlLimit"));
                    setLimitModel.setPosIntlLimit(envelope.getString("posIntlLimit"));
                    setLimitModel.setEcomIntlLimit(envelope.getString("ecomIntlLimit"));
                    // Limits arrive as decimal strings and are cut to whole units. Example:
                    // "25000.75" parses to 25000.75, casts to 25000 and is stored as "25000";
                    // negative values truncate toward zero.
                    int newLimit = (int) Double.parseDouble(envelope.getString("cardLimit"));
                    setLimitModel.setCardLimit(String.valueOf(newLimit));
                    int available = (int) Double.parseDouble(envelope.getString("posLimit"));
                    setLimitModel.setPosLimit(String.valueOf(available));

                    // Reuses the card keys saved before the limits request, so the channels
                    // request is for the same card.
                    fetchChannels(maskedDebitCard,encAcardNumber);

                } else if (envelope.has("status") && envelope.getString("status").equals("01")) {
                    showErrorDialog(envelope.getString("msg"));
                } else {
                    showErrorDialog(envelope.getString("msg"));
                }
            }else if(ApiClient.getLastTag()
                    .equalsIgnoreCase("DebitCardchannelsFetch")){

                if (envelope.has("status") && envelope.getString("status").equals("00")) {
                    // Only the six channel flags are replaced; the limits from the previous step
                    // stay in setLimitModel.
                    setLimitModel.setPosLocal(envelope.getString("posLocal"));
                    setLimitModel.setAtmLocal(envelope.getString("atmLocal"));
                    setLimitModel.setEcomLocal(envelope.getString("ecomLocal"));
                    setLimitModel.setPosInt(envelope.getString("posInt"));
                    setLimitModel.setAtmInt(envelope.getString("atmInt"));
                    setLimitModel.setEcomInt(envelope.getString("ecomInt"));
                    // Opens the Set Limit tab and uses the card at selectedIndex.
                    setupViewPager(viewPager,0, cardDetailsList.get(selectedIndex));

                }else if (envelope.has("status") && envelope.getString("status").equals("01")) {
                    showErrorDialog(envelope.getString("msg"));
                } else {
                    showErrorDialog(envelope.getString("msg"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    @SuppressLint("StringFormatInvalid")
    public void onClick(View v) {
        if (v.getId() == R.id.ib_help) {
            // The help string is formatted with an empty argument.
            AppUtils.showTooltip(this, getResources().getString(R.string.debit_control_details_help_text, ""), helpButton);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_debitcard_info);
        ArrayList<DebitCardDetailsInfoModel> debitCardListModels = new ArrayList<>();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.request_for_set_limit_n_channel_setting);

        AccountRequest fetchDebitCardDetailsRequest = new AccountRequest(this,  BaseRequest.SubAction.DebitCardControl, BaseRequest.Action.FetchDebitCard);
        fetchDebitCardDetailsRequest.params = new JSONObject();
        try {
            fetchDebitCardDetailsRequest.params.put("customerId", SessionManager.getInstance().getValue("THMD"));
            fetchDebitCardDetailsRequest.params.put("language", "en_US");
            fetchDebitCardDetailsRequest.params.put("entityId", "KOL");
            fetchDebitCardDetailsRequest.params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            fetchDebitCardDetailsRequest.params.put("action", BaseRequest.Action.FetchDebitCard);
            fetchDebitCardDetailsRequest.env.put("entityId", "KOL");
            fetchDebitCardDetailsRequest.env.put("inputParam", fetchDebitCardDetailsRequest.params);
        } catch (JSONException e) {
            Log.e("BankApp", "" + e.getMessage());
        }
        // Starts the chain; the tag routes this reply to the card-list branch of onResponse.
        sendRequest(this, fetchDebitCardDetailsRequest.env, getString(R.string.please_wait), "GetDebitCardNumberService");
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        dotsIndicator = findViewById(R.id.account_worm_dots_indicator);
        accountViewPager = findViewById(R.id.account_view_pager);
        viewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        // Ties the tab strip to the content pager, so tab labels come from
        // DetailsPagerAdapter.getPageTitle once an adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        mainContent = findViewById(R.id.main_content);
        helpButton.setOnClickListener(this);

        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        final AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        collapsingToolbarLayout.setTitleEnabled(false);
        // scrollRange is read on the first callback and then cached, and isShown keeps the blank
        // title from being set again on every offset change. Example: with a range of 300, an
        // offset of -300 sums to 0, so title is shown.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public boolean isShown = true;
            public int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // Show the title only while the toolbar is fully collapsed
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(title);
                    isShown = true;
                } else if (isShown) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShown = false;
                }
            }
        });
        accountViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Each swipe fetches limits and channels for the new card again, and the tabs are
                // rebuilt once that chain completes.
                selectedIndex = position;
                maskedDebitCard = cardDetailsList.get(position).getmaskedDebitCard();
                encAcardNumber = cardDetailsList.get(position).getencAcardNumber();
                fetchDebitCardLimit(maskedDebitCard ,encAcardNumber);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Makes this instance the application's current activity whenever it comes to the front.
        JnkApplication.getInstance().currentActivity = this;
    }
    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }
    /**
     * Keeps fragments and titles as parallel lists: the title at position i labels the fragment at
     * position i, so both must be added together.
     */
    public class DetailsPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Each card's tabs are new fragments. Ids of their own keep the pager from finding the last
         * card's tabs under the same position and showing them again.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
