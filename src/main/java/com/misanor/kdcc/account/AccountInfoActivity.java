/*
 * Shows one group of the user's accounts, chosen by the accTypeCode and accSubType extras and
 * taken from UserModel. The top of the screen is a swipeable card pager with one card per account,
 * and below it a two-tab pager holds the mini statement and the details of one account. setupTabs
 * builds both tabs for the account at the starting position. After that, swiping the cards pushes
 * the newly selected account into the details fragment, and onAccountAction, called through
 * AccountCallback, reloads the statement fragment for an account. When the app bar is fully
 * collapsed, the collapsing toolbar shows the account type. Like the other screens, it tracks the
 * current activity and resets the session timer on every interaction.
 */
package com.misanor.kdcc.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.utils.JnkApplication;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.accounts.AccountCallback;
import app.account.adapter.AccountPagerAdapter;
import account.pan.ui.AccountDetailsFragment;
import account.pan.ui.StatementFragment;
import app.dashboard.accounts.CardPageTransformer;
import app.util.AppUtils;
import app.util.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AccountInfoActivity extends AppCompatActivity implements AccountCallback,
        View.OnClickListener {
    public String accountType, accTypeCode, accSubType;
    public Toolbar toolbar;
    /**
     * Nothing in this class assigns it. The card pager's page listener casts it to
     * AccountDetailsFragment, so it must hold that fragment before the user first swipes.
     */
    public AccountDetailsCallback detailsCallback;
    public TabLayout tabLayout;
    public ViewPager viewPager, accountViewPager;
    public ImageButton helpButton;
    public WormDotsIndicator wormDotsIndicator;
    /**
     * The tab shown at start, 0 for the mini statement and 1 for details. onAccountAction switches
     * back to it.
     */
    public int tabPosition;
    /**
     * Backs the card pager: a page position is an index into this list.
     */
    public ArrayList<AccountModel> accounts;

    public final void clearActiveActivity() {
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionReceiverRegistered)
            JnkApplication.getInstance().currentActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_account_info);

        accounts = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar())
                .setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The title below dereferences accountType, and for "Loans" also accSubType, so those
        // extras must be present or onCreate throws NullPointerException.
        accountType = intent.getStringExtra("accountType");
        accTypeCode = intent.getStringExtra("accTypeCode");
        accSubType = intent.getStringExtra("accSubType");
        int pagerPosition = intent.getIntExtra("pagerPosition", 0);
        tabPosition = intent.getIntExtra("tabPosition", 0);

        // Example: accountType "Loans" with accSubType "Transport" gives "Vehicle Loan", and any
        // other loan sub type gives its capitalized form plus " Loan". "TERM DEPOSITS" shows
        // accSubType unchanged. Any other type is shown in title case.
        String title = (accountType.equalsIgnoreCase("Loans")) ?
                (accSubType.equalsIgnoreCase("Transport")) ?
                        "Vehicle Loan" : AppUtils.capitalize(accSubType) + " Loan" :
                (accountType.equalsIgnoreCase("TERM DEPOSITS")) ?
                        accSubType :
                        AppUtils.toTitleCase(accountType);

        Objects.requireNonNull(getSupportActionBar())
                .setTitle(title);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        wormDotsIndicator = (WormDotsIndicator) findViewById(R.id.account_worm_dots_indicator);
        accountViewPager = (ViewPager) findViewById(R.id.account_view_pager);
        viewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.main_content);

        helpButton.setOnClickListener(this);

        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        collapsingToolbar.setTitleEnabled(false);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public boolean titleShown = true;
            // -1 marks that the range has not been read yet. It is filled on the first offset
            // callback, once the layout has been measured, and is never read again afterwards.
            public int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1)
                    scrollRange = appBarLayout.getTotalScrollRange();

                // verticalOffset runs from 0 when fully expanded down to minus the scroll range
                // when fully collapsed. With a range of 300, an offset of -300 sums to 0 and shows
                // accountType. An offset such as -150 replaces it with a space, and titleShown
                // keeps that from repeating on every scroll step.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(accountType);
                    titleShown = true;
                } else if (titleShown) {
                    collapsingToolbar.setTitle(" ");
                    titleShown = false;
                }

            }
        });

        try {
            // The type-code tests use contains, checked in this order. A null code, or one that
            // matches none of them, falls through to the "CCAODA" filter.
            if (null != accTypeCode && accTypeCode.contains("SBA")) {
                UserModel userModel = UserModel.getInstance();
                accounts = userModel.filterAccountsByTypeCode(userModel.accounts, "SBA");
            } else if (null != accTypeCode && accTypeCode.contains("CAA")) {
                UserModel userModel = UserModel.getInstance();
                accounts = userModel.filterAccountsByTypeCode(userModel.accounts, "CAA");
            } else if (null != accTypeCode && accTypeCode.contains("LAA")) {
                // Loan sub types are compared case-sensitively. Any other value, including null,
                // selects the "OTHERS" group.
                if (null != accSubType && accSubType.equals("VEHICLE"))
                    accounts = UserModel.getInstance()
                            .getAccountsBySubType("VEHICLE", "LAA");
                else if (null != accSubType && accSubType.equals("HOME"))
                    accounts = UserModel.getInstance()
                            .getAccountsBySubType("HOME", "LAA");
                else if (null != accSubType && accSubType.equals("PERSONAL"))
                    accounts = UserModel.getInstance()
                            .getAccountsBySubType("PERSONAL", "LAA");
                else
                    accounts = UserModel.getInstance()
                            .getAccountsBySubType("OTHERS", "LAA");
            } else if (null != accTypeCode && accTypeCode.contains("TDA")) {
                // Only an exact match with the fixed-deposit tab title selects fixed deposits.
                // Everything else, including null, shows recurring deposits.
                if (accSubType != null && accSubType.equals(getResources().getString(R.string.str_fd_tab_title))) {
                    accounts = UserModel.getInstance()
                            .getAccountsBySubType("Fixed/Other Deposit", "TDA");
                } else {
                    accounts = UserModel.getInstance()
                            .getAccountsBySubType("Recurring Deposit", "TDA");
                }
            } else {
                UserModel userModel = UserModel.getInstance();
                accounts = userModel.filterAccountsByTypeCode(userModel.accounts, "CCAODA");
            }


            // pagerPosition must be a valid index. On an empty list or an out-of-range position,
            // get throws, and the catch at the end skips the rest of the setup, leaving both
            // pagers without adapters.
            AccountModel accountModel = accounts.get(pagerPosition);
            setupTabs(viewPager, accTypeCode, accSubType, tabPosition, accountModel);

            // Account Adapter
            AccountPagerAdapter pagerAdapter = new AccountPagerAdapter(this, accounts);
            accountViewPager.setAdapter(pagerAdapter);
            // Passing true draws the pages in reverse order while CardPageTransformer animates the
            // cards.
            accountViewPager.setPageTransformer(true, new CardPageTransformer());

            wormDotsIndicator.setViewPager(accountViewPager);
            // The start page is selected before the page listener is attached, so it sends no
            // details request. Its details come from the fragment built in setupTabs.
            accountViewPager.setCurrentItem(pagerPosition);
            accountViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                        int position,
                        float positionOffset,
                        int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(
                        int position) {

                }

                @Override
                public void onPageSelected(
                        int position) {
                    // position indexes the same list the adapter was built from, so it always
                    // names the card now on screen.
                    AccountModel accountModel = accounts.get(position);

                    AccountDetailsFragment detailsFragment =
                            (AccountDetailsFragment) detailsCallback;

                    // The fragment's account is switched first and its details are then fetched
                    // again for that account's number and type code. A null or different
                    // detailsCallback makes this throw, and the try around onCreate does not catch
                    // it.
                    detailsFragment.account = accountModel;
                    detailsFragment.requestAccountDetails(accountModel.getAccNum(),
                            accountModel.getAccTypeCode());
                }
            });

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Builds the tab pager for one account: the mini statement at position 0, which
     * onAccountAction relies on, and the details tab at position 1. The details tab's title is
     * chosen from the type code.
     */
    public final void setupTabs(
            ViewPager viewPager,
            String accTypeCode,
            String accSubType,
            int tabPosition,
            AccountModel accountModel) {

        // Stays empty for a type code that matches none of the branches, giving a details tab with
        // a blank title.
        String tabTitle = "";
        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(getSupportFragmentManager());

        StatementFragment statementFragment =
                new StatementFragment(SessionManager.getInstance().getValue("FKDC"), accountModel.getAccNum(), accountModel);
        tabAdapter.fragments.add(statementFragment);
        tabAdapter.titles.add("Mini Statement");

        // Example: a code containing "CCA" gives "Account Details", and "LAA" gives "Loan
        // Details".
        if (null != accTypeCode && accTypeCode.contains("LAA")) {
            tabTitle = "Loan Details";
        } else if (null != accTypeCode && accTypeCode.contains("SBA") ||
                null != accTypeCode && accTypeCode.contains("CAA") ||
                null != accTypeCode && accTypeCode.contains("ODA") ||
                null != accTypeCode && accTypeCode.contains("CCA")) {
            tabTitle = "Account Details";
        } else if (null != accTypeCode && accTypeCode.contains("TDA")) {
            // Here the fixed-deposit title is matched ignoring case: a match gives "FD Details",
            // and anything else gives "RD Details".
            tabTitle = (null != accSubType && accSubType.equalsIgnoreCase(
                    getResources().getString(R.string.str_fd_tab_title)))
                    ? "FD Details"
                    : "RD Details";
        }

        AccountDetailsFragment accountDetailsFragment =
                new AccountDetailsFragment(accountModel, tabTitle);

        tabAdapter.fragments.add(accountDetailsFragment);
        tabAdapter.titles.add(tabTitle);

        viewPager.setAdapter(tabAdapter);
        // Must come after setAdapter, since the pager has no pages to select before that.
        viewPager.setCurrentItem(tabPosition);
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the mini statement fragment by the tag that FragmentPagerAdapter gives position 0. The
     * fragment must already have been created, or the lookup returns null and the next lines
     * throw. It is pointed at the given account, its statement is requested again, and the tab
     * pager goes back to tabPosition.
     */
    @Override
    public void onAccountAction(
            boolean searchMiniStmt,
            String accountNumber,
            AccountModel accountModel) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; this
        // names position 0, the mini statement, of the pager R.id.container.
        String fragmentTag = "android:switcher:" + R.id.container + ":0";

        StatementFragment fragment =
                (StatementFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

        fragment.account = accountModel;
        fragment.accNum = accountModel.getAccNum();
        fragment.requestMiniStatement();

        // The list and spinner are hidden after the request is started, so a call with
        // searchMiniStmt false still fetches the statement but shows neither.
        if (!searchMiniStmt) {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
        }

        // Goes back to the tab the screen opened on, for example from details back to the
        // statement.
        viewPager.setCurrentItem(tabPosition);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_help) {
            Resources resources = getResources();
            String titleStr = "";
            // A null or unmatched code leaves titleStr empty. Deposits get the generic "Deposit
            // Details" here, unlike the FD or RD tab titles.
            if (null != accTypeCode) {
                if (accTypeCode.contains("LAA")) {
                    titleStr = "Loan Details";
                } else if (accTypeCode.contains("SBA") ||
                        accTypeCode.contains("CAA") ||
                        accTypeCode.contains("ODA") ||
                        accTypeCode.contains("CCA")) {
                    titleStr = "Account Details";
                } else if (accTypeCode.contains("TDA")) {
                    titleStr = "Deposit Details";
                }
            }

            // titleStr is passed as a format argument to the help string resource.
            AppUtils.showTooltip(this,
                    resources.getString(R.string.account_details_help_text,
                            titleStr),
                    helpButton);
        }

    }

    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onDestroy() {
        clearActiveActivity();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        clearActiveActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        JnkApplication.getInstance().currentActivity = AccountInfoActivity.this;
    }


    /**
     * fragments and titles are parallel lists that setupTabs fills before it sets the adapter.
     * getCount counts only fragments, so each fragment needs a title at the same index, or
     * getPageTitle throws.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabFragmentAdapter(
                FragmentManager
                        fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(
                int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(
                int position) {
            return titles.get(position);
        }
    }

    /**
     * Has no methods. It only types detailsCallback, which the page listener casts to
     * AccountDetailsFragment.
     */
    public interface AccountDetailsCallback {

    }
}
