/*
 * Binds each saved payee to a swipeable row that shows the grouped account number, the name with
 * its nickname, and the initials. A row tap goes to AccountSelectListener, which returns or opens
 * the payee; the star goes to FavouriteToggleListener, and the delete views go to
 * DeletePayeeListener. The two static dialog builders wire their Yes buttons to listeners that
 * report back through the listener field, which may stay null. removeBeneficiary takes a payee out
 * of the shared list by matching its fields rather than by position.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import app.util.ErrorLogger;

import app.transfer.callback.BeneficiaryCallback;

import java.util.ArrayList;

/**
 * Lists saved payees; a payee can be picked, opened, deleted or marked as favourite.
 */

public class FavouritePayeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The row listeners cast this to AppCompatActivity, so it must be one when rows are tapped.
     */
    public Context context;
    /**
     * Stored by reference, so removeBeneficiary also changes the caller's list.
     */
    public ArrayList<Beneficiary> beneficiaries;
    /**
     * In the "To" flow, swiping is locked, a row tap returns the payee, and the favourite star
     * does nothing.
     */
    public String flowType;
    /**
     * FavouriteToggleListener sets this to the flag the payee would get, before the confirmation
     * dialog is shown.
     */
    public String favouriteState;
    /**
     * Receives delete and favourite confirmations; it may be null, which the confirm listeners
     * check.
     */
    public BeneficiaryCallback listener;

    public FavouritePayeeAdapter(Context context, ArrayList<Beneficiary> beneficiaries, String flowType) {
        this.context = context;
        this.beneficiaries = beneficiaries;
        this.flowType = flowType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout params are set by hand because inflating without a parent leaves the row without
        // any.
        View itemView = View.inflate(context, R.layout.fav_payee_cell_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return new BeneficiaryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final BeneficiaryViewHolder viewHolder = (BeneficiaryViewHolder) holder;
        // The positions captured by the listeners below are those at bind time; the
        // notifyDataSetChanged in removeBeneficiary rebinds the rows so they stay current.
        Beneficiary beneficiary = beneficiaries.get(position);
        final String accountNumber = beneficiary.getBeneAccNo();
        int lastFour = accountNumber == null ? 0 : accountNumber.length();
        viewHolder.accountNumberText.setText(String.format("%s | ACME Credit", AppUtils.formatInGroupsOfFour(accountNumber)));
        viewHolder.payeeNameText.setText(String.format("%s (%s)", beneficiary.getBeneName(), beneficiary.getBeneNickName()));

        // Initials come from the first two space-separated words: "north star" shows "NS", and
        // "north star way" still shows "NS".
        if (beneficiary.getBeneName() != null && beneficiary.getBeneName().contains(" ")) {

            // split drops trailing empty parts but keeps leading and inner ones: "north  star"
            // gives an empty second word and shows "N", " star" shows "S", and "north " leaves one
            // part, takes the else branch and shows "N".
            String[] tempNameArr = beneficiary.getBeneName().split(" ");
            if (tempNameArr.length > 1) {
                String tempName1 = tempNameArr[0];
                String tempName2 = tempNameArr[1];
                String temp1 = "";
                String temp2 = "";

                if (tempName1 != null) {
                    if (tempName1.length() > 0) {
                        temp1 = tempName1.substring(0, 1).toUpperCase();
                    } else {
                        temp1 = tempName1;
                    }
                }
                if (tempName2 != null) {
                    if (tempName2.length() > 0) {
                        temp2 = tempName2.substring(0, 1).toUpperCase();
                    } else {
                        temp2 = tempName2;
                    }
                }

                // The two letters are joined by ErrorLogger.concat.
                viewHolder.shortNameText.setText(ErrorLogger.concat(temp1, temp2));
            } else {
                if (tempNameArr[0] != null) {
                    if (tempNameArr[0].length() > 0) {
                        tempNameArr[0] = tempNameArr[0].substring(0, 1).toUpperCase();
                    }
                    viewHolder.shortNameText.setText(tempNameArr[0]);
                }
            }

        } else {
            // A name without spaces shows its first letter; an empty or null name shows none.
            String beneName = beneficiary.getBeneName() == null || beneficiary.getBeneName().isEmpty() ? "" : beneficiary.getBeneName().substring(0, 1).toUpperCase();
            viewHolder.shortNameText.setText(beneName);
        }

        // The revealed delete area and its icon each get their own listener for the same payee and
        // position.
        viewHolder.deleteLayout.setOnClickListener(new DeletePayeeListener(this, beneficiary, position, viewHolder));
        viewHolder.deleteImage.setOnClickListener(new DeletePayeeListener(this, beneficiary, position, viewHolder));
        // Tapping the visible part of the row picks or opens the payee, depending on flowType.
        viewHolder.frontLayout.setOnClickListener(new AccountSelectListener(this, beneficiary));
        // Dragging is locked in the "To" flow, so rows there can only be tapped.
        if (flowType != null && flowType.equals("To")) {
            viewHolder.swipeLayout.setLockDrag(true);
        }
        // The star comes from getIsFavourite compared with "Y"; a null flag shows the empty star.
        if ("Y".equals(beneficiary.getIsFavourite())) {
            viewHolder.favouriteButton.setImageResource(R.drawable.ic_starselected);
        } else {
            viewHolder.favouriteButton.setImageResource(R.drawable.ic_star);
        }
        // The star listener ignores taps in the "To" flow.
        viewHolder.favouriteButton.setOnClickListener(new FavouriteToggleListener(this, beneficiary, position));
    }

    /**
     * Confirms a favourite change: Yes goes to DeleteConfirmListener2, which reports with true,
     * and No only closes the dialog. The adapter is passed as listener, and its context hosts the
     * dialog.
     */
    public static void showFavouriteConfirmDialog(final FavouritePayeeAdapter listener, String message, final int position, final Beneficiary beneficiary) {
        Dialog dialog = new Dialog(listener.context);
        dialog.setContentView(R.layout.custom_dialog_layout);
        // A transparent window background lets only the custom layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvAlertTitle = dialog.findViewById(R.id.tvAlertTitle);
        TextView tvAlertMsg = dialog.findViewById(R.id.tvAlertMsg);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        tvAlertTitle.setText("Confirmation");
        tvAlertMsg.setText("" + message);
        tvYes.setOnClickListener(new DeleteConfirmListener2(listener, dialog, position, beneficiary));
        tvNo.setOnClickListener(new DismissDialogListener2(listener, dialog));
        dialog.show();
    }

    /**
     * Confirms a delete: Yes goes to SwipeCloseDeleteListener, which reports with false and closes
     * the row's swipe layout, and No only closes the dialog.
     */
    public static void showDeleteConfirmDialog(final FavouritePayeeAdapter listener, String message, final Beneficiary beneficiary, final int position, final BeneficiaryViewHolder holder) {
        Dialog dialog = new Dialog(listener.context);
        dialog.setContentView(R.layout.custom_dialog_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvAlertTitle = dialog.findViewById(R.id.tvAlertTitle);
        TextView tvAlertMsg = dialog.findViewById(R.id.tvAlertMsg);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        tvAlertTitle.setText("Confirmation");
        tvAlertMsg.setText("" + message);
        tvYes.setOnClickListener(new SwipeCloseDeleteListener(listener, dialog, position, beneficiary, holder));
        tvNo.setOnClickListener(new CancelDialogListener2(listener, dialog));
        dialog.show();
    }

    /** Sets the screen told of deletes and favourite changes made in this list. */
    public void setOnBeneficiaryCallbackListener(BeneficiaryCallback listener) {
        this.listener = listener;
    }

    /**
     * The loop does not stop at the first match, so the last match wins: with account numbers 111,
     * 222, 222, removing 222 picks index 2. An empty or null list does nothing.
     */
    public void removeBeneficiary(Beneficiary beneficiary) {
        try {
            int pos = -1;
            if (beneficiaries != null) {
                if (beneficiaries.size() > 0) {
                    String beneAccNo = beneficiary.getBeneAccNo();
                    String transactionType = beneficiary.getTransactionType();
                    String beneName = beneficiary.getBeneName();
                    String beneAccNo1 = "";
                    String transactionType1 = "";
                    String beneName1 = "";
                    for (int i = 0; i < beneficiaries.size(); i++) {
                        beneAccNo1 = beneficiaries.get(i).getBeneAccNo();
                        transactionType1 = beneficiaries.get(i).getTransactionType();
                        beneName1 = beneficiaries.get(i).getBeneName();
                        // mobile payees are matched by name, all others by account number
                        if (transactionType != null && transactionType.equals("MOBILE")) {
                            // A mobile payee only matches other MOBILE entries with the same name;
                            // a null name on either side never matches.
                            if (transactionType1 != null && transactionType1.equals("MOBILE")) {
                                if ((beneName != null && beneName1 != null) && beneName.equals(beneName1)) {
                                    pos = i;
                                }
                            }
                        } else {
                            // Any other payee matches by account number, whatever the entry's
                            // transaction type; null numbers never match.
                            if ((beneAccNo != null && beneAccNo1 != null) && beneAccNo.equals(beneAccNo1)) {
                                pos = i;
                            }
                        }
                    }
                    // If nothing matched, pos is still -1, so remove(-1) throws, the catch logs
                    // it, and the list keeps all its entries.
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, beneficiaries.size());
                    beneficiaries.remove(pos);
                    // Rebinding every row refreshes the positions captured by the row listeners.
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // A null beneficiary argument also ends up here.
            ErrorLogger.logException(e, ErrorLogger.newMessage("Exception Catch - "), "ACME");
        }
    }

    /**
     * Views are looked up once per inflated row; swipeLayout is locked in the "To" flow and closed
     * after a delete confirmation.
     */
    public class BeneficiaryViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout frontLayout;
        public TextView accountNumberText;
        public TextView payeeNameText;
        public TextView shortNameText;
        public SwipeRevealLayout swipeLayout;
        public ImageView deleteImage;
        public View deleteLayout;
        public ImageButton favouriteButton;

        public BeneficiaryViewHolder(@NonNull View itemView) {
            super(itemView);

            accountNumberText = itemView.findViewById(R.id.tvPayeeAccountNumber);
            payeeNameText = itemView.findViewById(R.id.tvPayeeName);
            shortNameText = itemView.findViewById(R.id.tvShortName);
            frontLayout = itemView.findViewById(R.id.frontLayoutPayee);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
            favouriteButton = itemView.findViewById(R.id.imgFavourite);
            deleteImage = itemView.findViewById(R.id.img_delete);
        }
    }
}
