/*
 * Binds a list of Beneficiary objects to swipeable rows, each showing MMID and mobile, name with
 * nickname, and up to two initials. Row taps go to MmidSelectListener, the delete area and delete
 * icon to DeletePayeeClickListener2, and the star to AdapterFavouriteToggleListener. The two
 * static helpers build yes/no confirmation dialogs whose buttons are wired to further adapter
 * listeners. removeBeneficiary drops one entry, matched by name for MOBILE payees and by account
 * number otherwise. The adapter keeps a reference to the caller's list, so removals change that
 * list too.
 */
package app.fundtransfer.payee;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import app.transfer.callback.BeneficiaryCallback;

import java.util.ArrayList;

/**
 * Payee list with swipe delete and favourite toggle per row.
 */
public class PayeeListAdapter extends RecyclerView.Adapter {

    public Context context;
    public BeneficiaryCallback listener;
    /**
     * Shared with the caller: getItemCount reads its size and removeBeneficiary removes from it in
     * place.
     */
    public ArrayList<Beneficiary> payees;
    public String favouriteFlag;
    /**
     * "To" locks row swiping in onBindViewHolder; any other value, or null, leaves swiping
     * enabled.
     */
    public String flowType;

    public PayeeListAdapter(Context context, ArrayList<Beneficiary> payees, String type) {
        this.context = context;
        this.payees = payees;
        this.flowType = type;
    }

    @Override
    public int getItemCount() {
        return payees.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on onCreateViewHolder, which only ever creates PayeeViewHolder.
        PayeeViewHolder payeePosition = (PayeeViewHolder) holder;

        Beneficiary payee = payees.get(position);

        // String.format prints a null MMID or mobile as the text "null".
        payeePosition.accountNumberText.setText(String.format("MMID %s | %s", payee.getBeneMmid(), payee.getBeneMobile()));
        payeePosition.nameText.setText(String.format("%s (%s)", payee.getBeneName(), payee.getBeneNickName()));

        // Initials come from the first letters of the first two space-separated words,
        // upper-cased. For example, "ravi kumar sharma" gives "RK" and "asha" gives "A".
        String beneName = payee.getBeneName();
        String shortNameText;
        if (beneName != null && beneName.contains(" ")) {
            String[] nameArray = beneName.split(" ");
            // split drops trailing empty strings, so "ravi " yields one part and takes the
            // single-initial branch, giving "R".
            if (nameArray.length > 1) {
                String firstName = nameArray[0];
                String surName = nameArray[1];

                if (firstName != null && firstName.length() > 0) {
                    firstName = firstName.substring(0, 1).toUpperCase();
                }
                if (surName != null && surName.length() > 0) {
                    surName = surName.substring(0, 1).toUpperCase();
                }

                shortNameText = app.util.ErrorLogger.concat(firstName, surName);
                payeePosition.shortNameText.setText(shortNameText);
            } else {
                String firstName = nameArray[0];
                if (firstName != null && firstName.length() > 0) {
                    firstName = firstName.substring(0, 1).toUpperCase();
                }
                shortNameText = firstName;
                payeePosition.shortNameText.setText(shortNameText);
            }
        } else {
            // With no space, the first letter alone is used; a null or empty name gives none.
            shortNameText = beneName == null || beneName.isEmpty() ? "" : beneName.substring(0, 1).toUpperCase();
            payeePosition.shortNameText.setText(shortNameText);
        }
        // The delete area and the delete icon each get their own listener, and each captures the
        // bind-time position and this holder.
        payeePosition.deleteLayout.setOnClickListener(new DeletePayeeClickListener2(this, payee, position, payeePosition));
        payeePosition.deleteButton.setOnClickListener(new DeletePayeeClickListener2(this, payee, position, payeePosition));
        payeePosition.frontLayout.setOnClickListener(new MmidSelectListener(this, payee));

        // In the "To" flow rows cannot be dragged open, so the swipe-revealed delete area stays
        // hidden; nothing here sets the lock back to false.
        if (this.flowType != null && this.flowType.equals("To")) {
            payeePosition.swipeLayout.setLockDrag(true);
        }

        // Only an exact "Y" shows the selected star.
        if ("Y".equals(payee.getIsFavourite())) {
            payeePosition.favouriteButton.setImageResource(R.drawable.ic_starselected);
        } else {
            payeePosition.favouriteButton.setImageResource(R.drawable.ic_star);
        }
        // The star listener gets the payee and position so that a toggle acts on this row.
        payeePosition.favouriteButton.setOnClickListener(new AdapterFavouriteToggleListener(this, payee, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, so full-width, wrap-content
        // params are set explicitly.
        View view = View.inflate(context, R.layout.fav_payee_cell_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PayeeViewHolder(view);
    }

    /**
     * If the given beneficiary's type is "MOBILE", an entry matches when it is also "MOBILE" and
     * has an equal non-null name. Otherwise an entry matches on an equal non-null account number,
     * whatever its type. The loop runs to the end, so the last match wins; with no match nothing
     * changes. For example, in [A acc 11, B acc 22, C acc 11], removing a non-mobile payee with
     * acc 11 removes index 2.
     */
    public void removeBeneficiary(Beneficiary beneficiary) {
        if (this.payees != null && this.payees.size() > 0) {
            String beneAccountNumber = beneficiary.getBeneAccNo();
            String transactionType = beneficiary.getTransactionType();
            String beneName = beneficiary.getBeneName();
            int itemToRemove = -1;
            for (int i = 0; i < this.payees.size(); i++) {
                String beneAccNo = this.payees.get(i).getBeneAccNo();
                String payeeTransactionType = this.payees.get(i).getTransactionType();
                String payeeName = this.payees.get(i).getBeneName();

                if (transactionType != null && transactionType.equals("MOBILE")) {
                    if (payeeTransactionType != null && payeeTransactionType.equals("MOBILE")) {
                        if (beneName != null && payeeName != null && beneName.equals(payeeName)) {
                            itemToRemove = i;
                        }
                    }
                } else {
                    if (beneAccountNumber != null && beneAccNo != null && beneAccountNumber.equals(beneAccNo)) {
                        itemToRemove = i;
                    }
                }
            }

            if (itemToRemove > -1) {
                notifyItemRemoved(itemToRemove);
                // The size is read before removal, so removing index 2 from five rows calls
                // notifyItemRangeChanged(2, 5); notifyDataSetChanged then follows the actual
                // removal.
                int size = this.payees.size();
                notifyItemRangeChanged(itemToRemove, size);
                this.payees.remove(itemToRemove);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Yes goes to AdapterSwipeCloseDeleteListener with the dialog, position, payee and holder, and
     * no goes to AdapterCancelDialogListener. A new dialog is created on the adapter's context on
     * each call.
     */
    public static void showDeleteConfirmDialog(final PayeeListAdapter instance, final String message, final Beneficiary payeeData, final int position, final PayeeViewHolder holderField) {
        final Dialog dialog = new Dialog(instance.context);

        dialog.setContentView(R.layout.custom_dialog_layout);
        Window window = dialog.getWindow();

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog background.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView alertTitle, alertMsg;
        TextView yesTextView;
        TextView noTextView;

        alertTitle = dialog.findViewById(R.id.tvAlertTitle);
        alertMsg = dialog.findViewById(R.id.tvAlertMsg);

        yesTextView = dialog.findViewById(R.id.tvYes);
        noTextView = dialog.findViewById(R.id.tvNo);

        alertTitle.setText("Confirmation");
        // A null message is shown as the text "null".
        alertMsg.setText(String.format("%s", message));
        yesTextView.setOnClickListener(new AdapterSwipeCloseDeleteListener(instance, dialog, position, payeeData, holderField));
        noTextView.setOnClickListener(new AdapterCancelDialogListener(instance, dialog));
        dialog.show();
    }

    /**
     * Uses the same layout as the delete confirmation but takes no holder. Yes goes to
     * AdapterDeleteConfirmListener and no to AdapterDismissDialogListener.
     */
    public static void showFavouriteConfirmDialog(final PayeeListAdapter instance, final String message, final int position, final Beneficiary payeeData) {
        final Dialog dialog = new Dialog(instance.context);

        dialog.setContentView(R.layout.custom_dialog_layout);
        Window window = dialog.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView alertTitle, alertMsg;
        TextView yesTextView;
        TextView noTextView;

        alertTitle = dialog.findViewById(R.id.tvAlertTitle);
        alertMsg = dialog.findViewById(R.id.tvAlertMsg);

        yesTextView = dialog.findViewById(R.id.tvYes);
        noTextView = dialog.findViewById(R.id.tvNo);

        alertTitle.setText("Confirmation");
        alertMsg.setText(String.format("%s", message));
        yesTextView.setOnClickListener(new AdapterDeleteConfirmListener(instance, dialog, position, payeeData));
        noTextView.setOnClickListener(new AdapterDismissDialogListener(instance, dialog));
        dialog.show();
    }

    /**
     * Looks up each row's views once when the row is inflated, from the ids in
     * fav_payee_cell_item, so binding does not repeat findViewById.
     */
    public class PayeeViewHolder extends RecyclerView.ViewHolder {

        public TextView accountNumberText;
        public TextView nameText;
        public TextView shortNameText;
        public ConstraintLayout frontLayout;
        public SwipeRevealLayout swipeLayout;
        public View deleteLayout;
        public ImageButton favouriteButton;
        public ImageView deleteButton;

        public PayeeViewHolder(View itemView) {
            super(itemView);
            accountNumberText =  itemView.findViewById( R.id.tvPayeeAccountNumber);
            nameText =  itemView.findViewById( R.id.tvPayeeName);
            shortNameText =  itemView.findViewById( R.id.tvShortName);
            frontLayout =  itemView.findViewById( R.id.frontLayoutPayee);
            swipeLayout =  itemView.findViewById( R.id.swipe_layout);
            deleteLayout =  itemView.findViewById( R.id.delete_layout);
            favouriteButton =  itemView.findViewById( R.id.imgFavourite);
            deleteButton = itemView.findViewById( R.id.img_delete);
        }
    }
}
