/*
 * Builds a tabbed screen of accounts or payees whose title, tabs and add-payee button depend on
 * the "flowIdentifier" argument read in onCreate. onCreateView fills a FragmentTabAdapter with
 * child fragments, each given a list taken from UserModel.getInstance(), and then binds the tab
 * strip to the pager. The add button opens AddPayeeFragment with a payee type chosen from the
 * current tab. refreshPayeeTab, updatePayeeTabs and markFavouriteBeneficiary find child tabs by a
 * tag built from the pager id and the tab position. They then cast each one to the type that the
 * "Funds" branch places at that position.
 */
package account.pan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import app.account.adapter.FragmentTabAdapter;
import app.payee.PayeeActionCallback;
import app.payee.PayeeSelectCallback;
import app.payee.RemoveCallback;
import app.favourite.payee.AccountPayeeFragment;
import app.favourite.payee.AddPayeeFragment;
import app.favourite.payee.FavouritePayeeFragment;
import app.favourite.payee.FavouritePayeeFragment2;
import app.favourite.payee.FavouritePayeeListFragment;
import app.favourite.payee.FavouritePayeeListFragment2;
import app.util.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.util.FragmentNavigator;

import java.util.ArrayList;

public class PayeeAccountsFragment extends Fragment implements View.OnClickListener, PayeeSelectCallback, PayeeActionCallback, RemoveCallback {

    /**
     * Selects the title, tabs and button visibility. The values checked are "Accounts", "From",
     * "To", "Deposits", "Funds" and "Loan". A null or unrecognised value falls through to the
     * final else of each chain.
     */
    public String flowIdentifier;
    public Toolbar toolbar;
    public View rootView;
    public FloatingActionButton addPayeeButton;

    /**
     * Holds the tab pages. Its current position decides the payee type sent by the add button, and
     * its id is part of the tags used by the tab-update methods.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageButton infoButton;

    public PayeeAccountsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof PayeeAccountsFragment) {
            childFragment.onAttachFragment(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, flowIdentifier stays null. The title chain then shows "Loans", and
        // the tab chain builds the three-tab loan fallback.
        Bundle arguments = getArguments();
        if (arguments != null) {
            flowIdentifier = arguments.getString("flowIdentifier");
            arguments.getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_inner_account, container, false);

        // The host activity must be an AppCompatActivity. Otherwise the casts here and below throw
        // ClassCastException.
        toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        addPayeeButton = rootView.findViewById(R.id.fab);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clicks on the info button go to this fragment's onClick, which shows a help tooltip for
        // the current flow.
        infoButton = rootView.findViewById(R.id.imgInfo);
        infoButton.setOnClickListener(this);

        // Only the "Funds" flow leaves the add-payee button visible; every other branch hides it.
        // "Loan" has no title case of its own and gets "Loans" from the final else, the same as
        // null.
        if (flowIdentifier != null && flowIdentifier.equals("Accounts")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("All Operative Accounts");
            addPayeeButton.hide();
        } else if (flowIdentifier != null && flowIdentifier.equals("From")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("From Account");
            addPayeeButton.hide();
        } else if (flowIdentifier != null && flowIdentifier.equals("To")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("To Account");
            addPayeeButton.hide();
        } else if (flowIdentifier != null && flowIdentifier.equals("Deposits")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Deposits");
            addPayeeButton.hide();
        } else if (flowIdentifier != null && flowIdentifier.equals("Funds")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Manage Payee");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Loans");
            addPayeeButton.hide();
        }

        // Fixed mode spreads the tabs across the full width. Deposits has only two tabs, so they
        // fill the strip; other flows keep the mode set in the layout.
        if (flowIdentifier != null && flowIdentifier.equals("Deposits")) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // Add New payee
        addPayeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each AddPayeeFragment request carries flowIdentifier "AddPayee" and IsFav "N".
                // PayeeType comes from the current tab.
                Bundle bundle = new Bundle();
                bundle.putString("flowIdentifier", "AddPayee");

                // With the button shown only in the Funds flow, tab 0 (favourites) and tab 1 (bank
                // payees) both map to "KDCC", tab 2 maps to "OTHER" and tab 3 maps to "MMID". Any
                // other position adds nothing to the back stack.
                if (viewPager != null && viewPager.getCurrentItem() == 0) {
                    bundle.putString("PayeeType", "KDCC");
                    bundle.putString("IsFav", "N");
                    FragmentNavigator.replaceFragment(((AppCompatActivity) getActivity()).getSupportFragmentManager(), new AddPayeeFragment(), R.id.accountsContainer, bundle);
                } else if (viewPager != null && viewPager.getCurrentItem() == 1) {
                    bundle.putString("PayeeType", "KDCC");
                    bundle.putString("IsFav", "N");
                    FragmentNavigator.replaceFragment(((AppCompatActivity) getActivity()).getSupportFragmentManager(), new AddPayeeFragment(), R.id.accountsContainer, bundle);
                } else if (viewPager != null && viewPager.getCurrentItem() == 2) {
                    bundle.putString("PayeeType", "OTHER");
                    bundle.putString("IsFav", "N");
                    FragmentNavigator.replaceFragment(((AppCompatActivity) getActivity()).getSupportFragmentManager(), new AddPayeeFragment(), R.id.accountsContainer, bundle);
                } else if (viewPager != null && viewPager.getCurrentItem() == 3) {
                    bundle.putString("PayeeType", "MMID");
                    bundle.putString("IsFav", "N");
                    FragmentNavigator.replaceFragment(((AppCompatActivity) getActivity()).getSupportFragmentManager(), new AddPayeeFragment(), R.id.accountsContainer, bundle);
                }
            }
        });

        // The adapter's fragments and titles lists are filled in step, so index i of each
        // describes the same tab. The order of the add calls below is the tab order.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());

        // Accounts flow: three tabs of savings (SBA), current (CAA) and OD/CC (ODACCA) accounts.
        // Each is filtered by type code from the model's accounts list. The info button is hidden
        // because onClick has no help text for this flow.
        if (flowIdentifier != null && flowIdentifier.equals("Accounts")) {
            infoButton.setVisibility(View.GONE);

            // Add accounts for each tab
            String satabtitle = getString(R.string.str_savings_account);
            // Each fragment header comes from a string resource, while the tab label next to it is
            // a fixed English string.
            UserModel saModel = UserModel.getInstance();
            AccountsFragment saFragment = new AccountsFragment(satabtitle, "Accounts", saModel.filterAccountsByTypeCode(saModel.accounts, "SBA"));
            adapter.fragments.add(saFragment);
            adapter.titles.add("Savings Account");

            String catabtitle = getString(R.string.str_current_account);
            UserModel caModel = UserModel.getInstance();
            AccountsFragment caFragment = new AccountsFragment(catabtitle, "Accounts", caModel.filterAccountsByTypeCode(caModel.accounts, "CAA"));
            adapter.fragments.add(caFragment);
            adapter.titles.add("Current Account");

            String odccatabtitle = getString(R.string.str_odcc_account);
            UserModel odccModel = UserModel.getInstance();
            AccountsFragment odccFragment = new AccountsFragment(odccatabtitle, "Accounts", odccModel.filterAccountsByTypeCode(odccModel.accounts, "ODACCA"));
            adapter.fragments.add(odccFragment);
            adapter.titles.add("OD/CC Account");

            viewPager.setAdapter(adapter);
            // Every branch sets the offscreen limit to one less than its tab count. Here it is 2
            // for 3 tabs, so all pages stay created whichever tab is showing. This keeps the tag
            // lookups in the update methods able to find every tab once the pager has built them.
            viewPager.setOffscreenPageLimit(2);
        } else if (flowIdentifier != null && flowIdentifier.equals("From")) {
            // Add accounts for each tab
            String satabtitle = getString(R.string.str_savings_account);
            // The From flow builds the same three account tabs as Accounts but passes "From" as
            // the mode. The info button stays visible and shows from_account_help_text.
            UserModel saModel = UserModel.getInstance();
            AccountsFragment saFragment = new AccountsFragment(satabtitle, "From", saModel.filterAccountsByTypeCode(saModel.accounts, "SBA"));
            adapter.fragments.add(saFragment);
            adapter.titles.add("Savings Account");

            String catabtitle = getString(R.string.str_current_account);
            UserModel caModel = UserModel.getInstance();
            AccountsFragment caFragment = new AccountsFragment(catabtitle, "From", caModel.filterAccountsByTypeCode(caModel.accounts, "CAA"));
            adapter.fragments.add(caFragment);
            adapter.titles.add("Current Account");

            String odccatabtitle = getString(R.string.str_odcc_account);
            UserModel odccModel = UserModel.getInstance();
            AccountsFragment odccFragment = new AccountsFragment(odccatabtitle, "From", odccModel.filterAccountsByTypeCode(odccModel.accounts, "ODACCA"));
            adapter.fragments.add(odccFragment);
            adapter.titles.add("OD/CC Account");

            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(2);
        } else if (flowIdentifier != null && flowIdentifier.equals("To")) {
            // Add favourite, active payees to first tab
            String fptabtitle = getString(R.string.str_hdr_favourite_payee);

            // The To flow's favourites tab keeps only beneficiaries that are both favourite and
            // active.
            ArrayList<Beneficiary> favouriteList = new ArrayList<>();
            for (Beneficiary beneficiary : UserModel.getInstance().beneficiaries) {
                // isFavourite must equal "Y" exactly, while isActive is compared ignoring case.
                // For example, a favourite flag of "y" is left out, but an active flag of "y" is
                // accepted.
                if (beneficiary.getIsFavourite() != null && beneficiary.getIsFavourite().equals("Y") &&
                        beneficiary.getIsActive() != null && beneficiary.getIsActive().equalsIgnoreCase("Y"))
                    favouriteList.add(beneficiary);
            }

            // To tab order: 0 favourites, 1 own accounts within the bank, 2 KOL payees, 3
            // other-bank payees, 4 MMID payees. This differs from the Funds order used by the
            // tab-update methods.
            FavouritePayeeFragment2 fpFragment = new FavouritePayeeFragment2(fptabtitle, favouriteList, "To");
            String unfptabtitle = getString(R.string.str_hdr_favourite_payee);
            adapter.fragments.add(fpFragment);
            adapter.titles.add(unfptabtitle);

            UserModel userModel = UserModel.getInstance();
            // selectedAccounts on the shared model is cleared first, so recreating the view does
            // not pile up duplicate entries. It is then refilled in order: savings, current,
            // OD/CC, recurring deposits (TDA subtype "Recurring Deposit") and loans (LAA).
            userModel.selectedAccounts.clear();
            userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "SBA"));
            userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "CAA"));
            userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "ODACCA"));
            userModel.selectedAccounts.addAll(userModel.getAccountsBySubType("Recurring Deposit", "TDA"));
            userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "LAA"));
            // Add within bank accounts to second tab
            ArrayList<AccountModel> accounts = userModel.selectedAccounts;
            // The fragment is handed the model's own selectedAccounts list object rather than a
            // new list.
            FavouritePayeeListFragment allFragment = new FavouritePayeeListFragment(accounts, "To");
            String abtabtitle = getString(R.string.str_hdr_within_account);
            adapter.fragments.add(allFragment);
            adapter.titles.add(abtabtitle);

            // Add active KOL beneficiaries to third tab
            String bankPayeeHeader = getString(R.string.str_hdr_jnk_bank);
            // In the To flow, each payee tab is filled from getActiveBeneficiariesByType, whereas
            // the Funds tabs use getBeneficiariesByType.
            FavouritePayeeListFragment2 bankPayeeFragment = new FavouritePayeeListFragment2(bankPayeeHeader, UserModel.getInstance().getActiveBeneficiariesByType("KOL"), "To");
            String bankPayeeTabTitle = getString(R.string.str_hdr_jnk_bank);
            adapter.fragments.add(bankPayeeFragment);
            adapter.titles.add(bankPayeeTabTitle);

            // Add active other bank beneficiaries to fourth tab
            String otherbankabtitle = getString(R.string.str_hdr_other_bank);
            // The fragment header uses str_hdr_other_bank, while the tab label below uses the
            // separate str_other_bank resource.
            FavouritePayeeFragment otherbankFragment = new FavouritePayeeFragment(otherbankabtitle, UserModel.getInstance().getActiveBeneficiariesByType("ACCOUNT"), "To");
            String otherbanktabtitle = getString(R.string.str_other_bank);
            adapter.fragments.add(otherbankFragment);
            adapter.titles.add(otherbanktabtitle);

            // Add active MMID beneficiaries to last tab
            String mmidbankabtitle = getString(R.string.str_mmid);
            AccountPayeeFragment mmidbankFragment = new AccountPayeeFragment(mmidbankabtitle, UserModel.getInstance().getActiveBeneficiariesByType("MOBILE"), "To");
            String mmidbanktabtitle = getString(R.string.str_mmid);
            adapter.fragments.add(mmidbankFragment);
            adapter.titles.add(mmidbanktabtitle);

            viewPager.setAdapter(adapter);
            // Five tabs, so a limit of 4 keeps all of them created.
            viewPager.setOffscreenPageLimit(4);
        } else if (flowIdentifier != null && flowIdentifier.equals("Funds")) {
            // Add favourite payees to first tab
            String fptabtitle = getString(R.string.str_hdr_favourite_payee);
            // Funds tab order: 0 favourites, 1 KOL payees, 2 other-bank payees (ACCOUNT), 3 MMID
            // payees (MOBILE). refreshPayeeTab, updatePayeeTabs and markFavouriteBeneficiary look
            // tabs up by these positions. The add-payee button also maps its type from them.
            FavouritePayeeFragment2 fpFragment = new FavouritePayeeFragment2(fptabtitle, UserModel.getInstance().getFavouriteBeneficiaries(), "Funds");
            String unfptabtitle = getString(R.string.str_hdr_favourite_payee);
            adapter.fragments.add(fpFragment);
            adapter.titles.add(unfptabtitle);

            // Add KOL beneficiaries to second tab
            String bankPayeeHeader = getString(R.string.str_hdr_jnk_bank);
            // Unlike the To flow, these lists come from getBeneficiariesByType rather than the
            // active-only variant.
            FavouritePayeeListFragment2 bankPayeeFragment = new FavouritePayeeListFragment2(bankPayeeHeader, UserModel.getInstance().getBeneficiariesByType("KOL"), "Funds");
            String bankPayeeTabTitle = getString(R.string.str_hdr_jnk_bank);
            adapter.fragments.add(bankPayeeFragment);
            adapter.titles.add(bankPayeeTabTitle);

            // Add other bank beneficiaries to third tab
            String otherbankabtitle = getString(R.string.str_hdr_other_bank);
            FavouritePayeeFragment otherbankFragment = new FavouritePayeeFragment(otherbankabtitle, UserModel.getInstance().getBeneficiariesByType("ACCOUNT"), "Funds");
            String otherbanktabtitle = getString(R.string.str_other_bank);
            adapter.fragments.add(otherbankFragment);
            adapter.titles.add(otherbanktabtitle);

            // Add MMID beneficiaries to last tab
            String mmidbankabtitle = getString(R.string.str_mmid);
            AccountPayeeFragment mmidbankFragment = new AccountPayeeFragment(mmidbankabtitle, UserModel.getInstance().getBeneficiariesByType("MOBILE"), "Funds");
            String mmidbanktabtitle = getString(R.string.str_mmid);
            adapter.fragments.add(mmidbankFragment);
            adapter.titles.add(mmidbanktabtitle);

            viewPager.setAdapter(adapter);
            // Four tabs with a limit of 3 keeps every payee tab created, which the position-based
            // lookups depend on.
            viewPager.setOffscreenPageLimit(3);
        } else if (flowIdentifier != null && flowIdentifier.equals("Deposits")) {
            infoButton.setVisibility(View.GONE);

            //Fixed Deposit tab
            String fdTabTitle = getResources().getString(R.string.str_fd_tab_title);
            // The two deposit tabs split TDA accounts by subtype: "Fixed/Other Deposit" first,
            // then "Recurring Deposit". Header and tab label come from the same resource.
            AccountsFragment fdtabFragment = new AccountsFragment(fdTabTitle, "Deposits", UserModel.getInstance().getAccountsBySubType("Fixed/Other Deposit", "TDA"));
            String fdTabLabel = getResources().getString(R.string.str_fd_tab_title);
            adapter.fragments.add(fdtabFragment);
            adapter.titles.add(fdTabLabel);

            //Recurring Deposit tab
            String rdTabTitle = getResources().getString(R.string.str_rd_tab_title);
            AccountsFragment rdtabFragment = new AccountsFragment(rdTabTitle, "Deposits", UserModel.getInstance().getAccountsBySubType("Recurring Deposit", "TDA"));
            String rdTabLabel = getResources().getString(R.string.str_rd_tab_title);
            adapter.fragments.add(rdtabFragment);
            adapter.titles.add(rdTabLabel);

            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(1);
        } else if (flowIdentifier != null && flowIdentifier.equals("Loan")) {
            infoButton.setVisibility(View.GONE);

            //Home Loan tab
            String homeTabTitle = getString(R.string.str_home_loan);
            // The explicit "Loan" flow has four tabs, filtering LAA accounts by the subtypes HOME,
            // VEHICLE, PERSONAL and OTHERS.
            AccountsFragment homeLoanAccounts = new AccountsFragment(homeTabTitle, "Loan", UserModel.getInstance().getAccountsBySubType("HOME", "LAA"));
            adapter.fragments.add(homeLoanAccounts);
            adapter.titles.add("Home Loan");

            //Transport tab
            String transportTabTitle = getString(R.string.str_vehicle_loan);
            AccountsFragment transportLoanAccounts = new AccountsFragment(transportTabTitle, "Loan", UserModel.getInstance().getAccountsBySubType("VEHICLE", "LAA"));
            adapter.fragments.add(transportLoanAccounts);
            adapter.titles.add("Vehicle Loan");

            //Personal Loan tab
            String personalTabTitle = getString(R.string.str_personal_loan);
            AccountsFragment personalLoanAccounts = new AccountsFragment(personalTabTitle, "Loan", UserModel.getInstance().getAccountsBySubType("PERSONAL", "LAA"));
            adapter.fragments.add(personalLoanAccounts);
            adapter.titles.add("Personal Loan");

            //Other Loan tab
            String otherTabTitle = getString(R.string.str_other_loan);
            AccountsFragment otherLoanAccounts = new AccountsFragment(otherTabTitle, "Loan", UserModel.getInstance().getAccountsBySubType("OTHERS", "LAA"));
            adapter.fragments.add(otherLoanAccounts);
            adapter.titles.add("Other Loan");

            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(3);
        } else {
            // Reached for null or any unrecognised flowIdentifier. It builds only three loan tabs
            // (no OTHERS), labelled "HOME", "Transport" and "PERSONAL", under the "Loans" title
            // set above.
            infoButton.setVisibility(View.GONE);

            //Home Loan tab
            String homeTabTitle = getString(R.string.str_home_loan);
            AccountsFragment homeLoanAccounts = new AccountsFragment(homeTabTitle, "Loan", UserModel.getInstance().getAccountsBySubType("HOME", "LAA"));
            adapter.fragments.add(homeLoanAccounts);
            adapter.titles.add("HOME");

            //Transport tab
            String transportTabTitle = getString(R.string.str_vehicle_loan);
            AccountsFragment transportLoanAccounts = new AccountsFragment(transportTabTitle, "Loan", UserModel.getInstance().getAccountsBySubType("VEHICLE", "LAA"));
            adapter.fragments.add(transportLoanAccounts);
            adapter.titles.add("Transport");

            //Personal Loan tab
            String personalTabTitle = getString(R.string.str_personal_loan);
            AccountsFragment personalLoanAccounts = new AccountsFragment(personalTabTitle, "Loan", UserModel.getInstance().getAccountsBySubType("PERSONAL", "LAA"));
            adapter.fragments.add(personalLoanAccounts);
            adapter.titles.add("PERSONAL");

            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(2);
        }

        // Tabs are generated from the pager's adapter, so this runs after setAdapter in every
        // branch.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // The info button is visible only in the From, To and Funds flows, each of which has a
        // help text here. For any other flow the tooltip would get an empty string.
        switch (view.getId()) {
            case R.id.imgInfo:
                String title = "";
                if (flowIdentifier != null && flowIdentifier.equals("From")) {
                    title = getResources().getString(R.string.from_account_help_text);
                } else if (flowIdentifier != null && flowIdentifier.equals("To")) {
                    title = getResources().getString(R.string.to_account_help_text);
                } else if (flowIdentifier != null && flowIdentifier.equals("Funds")) {
                    title = getResources().getString(R.string.manage_payee_help_text);
                }
                AppUtils.showTooltip(getActivity(), title, infoButton);
                break;
        }
    }

    /**
     * Removes a deleted beneficiary from the payee tab that holds its transaction type. A null
     * type changes nothing.
     */
    public void refreshPayeeTab(Beneficiary beneficiary) {
        String bType = beneficiary.getTransactionType();

        // "KOL" must match exactly, while "UBI" is matched ignoring case. Both map to tab 1, the
        // FavouritePayeeListFragment2 of the Funds layout. ACCOUNT maps to tab 2 and MOBILE to tab
        // 3.
        if (bType != null && (bType.equals("KOL") || bType.equalsIgnoreCase("UBI"))) {
            // findFragmentByTag returns null when no fragment carries the tag. The tab must
            // therefore already have been created by the pager before this call.
            FavouritePayeeListFragment2 bankPayeeFrag = (FavouritePayeeListFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
            bankPayeeFrag.adapter.removeBeneficiary(beneficiary);
        } else if (bType != null && bType.equals("ACCOUNT")) {
            FavouritePayeeFragment frag = (FavouritePayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
            frag.adapter.removeBeneficiary(beneficiary);
        }

        // This is a separate if rather than an else-if, but the type can only equal one value, so
        // at most one tab is changed per call.
        if (bType != null && bType.equals("MOBILE")) {
            AccountPayeeFragment frag = (AccountPayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
            frag.adapter.removeBeneficiary(beneficiary);

        }
    }

    /**
     * Keeps the favourites tab (position 0) and a payee tab in agreement after a favourite toggle.
     * fromFragment names the tab where the toggle happened and must not be null, since equals is
     * called on it. isFav is the new favourite state.
     */
    public void updatePayeeTabs(Beneficiary beneficiary, String fromFragment, boolean isFav) {
        String bType = beneficiary.getTransactionType();

        // For a toggle from a type tab, tab 0 gains the beneficiary when isFav is true and loses
        // it when false. The source tab is then told the new state: MOBILE uses
        // updateFavouriteStatus, while the other two use markFavourite.
        if (fromFragment.equals("KOL")) {
            if (!isFav) {
                FavouritePayeeFragment2 payeeFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                payeeFrag.removeFromFavourites(beneficiary);
                FavouritePayeeListFragment2 bankPayeeFrag = (FavouritePayeeListFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
                bankPayeeFrag.markFavourite(beneficiary, isFav);
            } else {
                FavouritePayeeFragment2 payeeFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                payeeFrag.addFavourite(beneficiary);
                FavouritePayeeListFragment2 bankPayeeFrag = (FavouritePayeeListFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
                bankPayeeFrag.markFavourite(beneficiary, isFav);
            }
        } else if (fromFragment.equals("ACCOUNT")) {
            if (!isFav) {
                FavouritePayeeFragment2 payeeFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                payeeFrag.removeFromFavourites(beneficiary);
                FavouritePayeeFragment frag = (FavouritePayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
                frag.markFavourite(beneficiary, isFav);
            } else {
                FavouritePayeeFragment2 payeeFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                payeeFrag.addFavourite(beneficiary);
                FavouritePayeeFragment frag = (FavouritePayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
                frag.markFavourite(beneficiary, isFav);
            }
        } else if (fromFragment.equals("MOBILE")) {
            if (!isFav) {
                FavouritePayeeFragment2 payeeFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                payeeFrag.removeFromFavourites(beneficiary);
                AccountPayeeFragment frag = (AccountPayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
                frag.updateFavouriteStatus(beneficiary, isFav);
            } else {
                FavouritePayeeFragment2 payeeFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                payeeFrag.addFavourite(beneficiary);
                AccountPayeeFragment frag = (AccountPayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
                frag.updateFavouriteStatus(beneficiary, isFav);
            }
        } else {
            // Any other source, such as the favourites tab itself, always removes the beneficiary
            // from tab 0 regardless of isFav. The beneficiary's transaction type then picks the
            // type tab to update. For example, fromFragment "FAV", type "ACCOUNT" and isFav false
            // removes it from tab 0 and calls markFavourite(beneficiary, false) on tab 2.
            FavouritePayeeFragment2 payeeFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
            payeeFrag.removeFromFavourites(beneficiary);

            // Type matching here follows refreshPayeeTab: "KOL" is exact, "UBI" ignores case, and
            // a null type updates only tab 0.
            if (bType != null && (bType.equals("KOL") || bType.equalsIgnoreCase("UBI"))) {
                FavouritePayeeListFragment2 bankPayeeFrag = (FavouritePayeeListFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
                bankPayeeFrag.markFavourite(beneficiary, isFav);
            } else if (bType != null && bType.equals("ACCOUNT")) {
                FavouritePayeeFragment frag = (FavouritePayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
                frag.markFavourite(beneficiary, isFav);
            } else if (bType != null && bType.equals("MOBILE")) {
                AccountPayeeFragment frag = (AccountPayeeFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
                frag.updateFavouriteStatus(beneficiary, isFav);
            }
        }
    }

    /**
     * Removes the payee from the favourite list tab
     *
     * @param beneficiary Beneficiary
     */
    public void markFavouriteBeneficiary(Beneficiary beneficiary) {
        // Only tab 0 is changed; unlike updatePayeeTabs, the beneficiary's own type tab is not
        // told about the new favourite state.
        FavouritePayeeFragment2 favBeneficiaryFrag = (FavouritePayeeFragment2) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        favBeneficiaryFrag.removeFromFavourites(beneficiary);
    }

}
