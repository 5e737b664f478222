/*
 * Binds a list of Beneficiary payees to swipeable rows that show the formatted account number with
 * the IFSC code, the name with nickname, up to two initials and a favourite star. Taps on a row go
 * to separate listener classes that receive this adapter, the beneficiary and its bind-time
 * position. The Yes buttons of both dialogs report through the shared callback field, true from
 * showConfirmDialog and false from showDeleteDialog. removeBeneficiary takes a matched entry out
 * of the backing list and notifies the RecyclerView, and the "To" type locks swiping.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import app.transfer.callback.BeneficiaryCallback;
import app.util.AppUtils;
import app.util.ErrorLogger;

import java.util.ArrayList;

public class FavPayeeAdapter extends RecyclerView.Adapter {
   public Context context;
   /**
    * The backing list is held by reference, so removeBeneficiary also changes the caller's list;
    * getItemCount needs it non-null.
    */
   public ArrayList<Beneficiary> beneficiaries;
   public String label;
   /**
    * Flow type; "To" locks the swipe on each bound row.
    */
   public String type;
   /**
    * Receives dialog results; when it is null, Yes still closes the dialog but reports nothing.
    */
   public BeneficiaryCallback callback;
   public FavPayeeAdapter(Context context, ArrayList<Beneficiary> beneficiaries, String type) {
      this.context = context;
      this.beneficiaries = beneficiaries;
      this.type = type;
   }

   /**
    * Each call builds a new dialog from the shared alert layout on the adapter's context, with a
    * transparent window background so only the layout's own drawing shows. Yes goes to
    * DeleteConfirmListener and No to DismissDialogListener, and the dialog is not stored anywhere.
    */
   public static void showConfirmDialog(final FavPayeeAdapter favPayeeAdapter, String message, final int position, final Beneficiary beneficiary) {
      final Dialog dialog = new Dialog(favPayeeAdapter.context);
      dialog.setContentView(R.layout.custom_dialog_layout);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      TextView tvTitle = (TextView) dialog.findViewById(R.id.tvAlertTitle);
      TextView tvMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
      TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
      TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
      tvTitle.setText("Confirmation");
      // Appending to an empty string turns a null message into the text "null" instead of failing.
      tvMsg.setText("" + message);
      tvYes.setOnClickListener(new DeleteConfirmListener(favPayeeAdapter, dialog, position, beneficiary));
      tvNo.setOnClickListener(new DismissDialogListener(favPayeeAdapter, dialog));
      dialog.show();
   }

   @Override
   public int getItemCount() {
      return beneficiaries.size();
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

      final FavPayeeViewHolder cell = (FavPayeeViewHolder) holder;
      final Beneficiary beneficiary = beneficiaries.get(position);
      String accountNumber = beneficiary.getBeneAccNo();
      int accLength = accountNumber == null ? 0 : accountNumber.length();
      // String.format prints a null IFSC as the text "null" after the bar.
      cell.accountNumber.setText(String.format("%s | %s", AppUtils.formatInGroupsOfFour(accountNumber), beneficiary.getBeneIfsc()));

      cell.payeeName.setText(String.format("%s (%s)", beneficiary.getBeneName(), beneficiary.getBeneNickName()));
      // Short name: initials of the first two words of the payee name
      String name = beneficiary.getBeneName();
      // With no space in the name, the else branch takes the first letter; a null or empty name
      // gives no initials.
      if (name != null && name.contains(" ")) {
         // Example: "Mary Ann Lee" splits into three words and gives the initials of "Mary" and
         // "Ann"; "Lee" is never read.
         String[] arrSplit = name.split(" ");
         // A name like "Ann " leaves one element, because split drops trailing empty strings, so
         // the else branch shows a single initial.
         if (arrSplit.length > 1) {
            String firstName = arrSplit[0];
            String lastName = arrSplit[1];
            // A leading or doubled space yields an empty word, which stays an empty string and is
            // still passed to concat.
            if (firstName != null && firstName.length() > 0) {
               firstName = firstName.substring(0, 1).toUpperCase();
            }
            if (lastName != null && lastName.length() > 0) {
               lastName = lastName.substring(0, 1).toUpperCase();
            }
            String shortName = ErrorLogger.concat(firstName, lastName);
            cell.shortName.setText(shortName);

         } else {
            String firstName = arrSplit[0];
            if (firstName != null && firstName.length() > 0) {
               firstName = firstName.substring(0, 1).toUpperCase();
            }
            cell.shortName.setText(firstName);
         }
      } else {
         String firstName = name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
         cell.shortName.setText(firstName);

      }

      // The strip and its icon each get their own listener with the same row data, so a tap on
      // either does the same thing.
      cell.deleteLayout.setOnClickListener(new HostDeleteClickListener(this, beneficiary, position, cell));
      cell.deleteImage.setOnClickListener(new HostDeleteClickListener(this, beneficiary, position, cell));

      cell.frontLayout.setOnClickListener(new PayeeSelectAltClickListener(this, beneficiary));

      if (type != null && type.equals("To")) {
         // The lock is only ever set to true here; in other flows the drag lock stays as the
         // layout already has it.
         cell.swipeLayout.setLockDrag(true);
      }


      // Any value other than "Y", null included, shows the empty star.
      if ("Y".equals(beneficiary.getIsFavourite())) {
         cell.favouriteButton.setImageResource(R.drawable.ic_starselected);
      } else {
         cell.favouriteButton.setImageResource(R.drawable.ic_star);
      }
      cell.favouriteButton.setOnClickListener(new FavouriteToggleClickListener(this, beneficiary, position));

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      // Inflating without a parent loses the XML layout params, so full width and wrapped height
      // are set explicitly.
      View v = View.inflate(context, R.layout.fav_payee_cell_item, null);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      v.setLayoutParams(layoutParams);
      return new FavPayeeViewHolder(v);
   }

   /**
    * Builds the same dialog as showConfirmDialog, inline. Yes dismisses it, reports false to the
    * callback if one is set, and then closes the holder's swipe layout so the row slides shut; No
    * only dismisses.
    */
   public void showDeleteDialog(String message, final Beneficiary beneficiary, final int position, final FavPayeeViewHolder holder) {
      final Dialog dialog = new Dialog(context);
      dialog.setContentView(R.layout.custom_dialog_layout);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      TextView tvTitle = (TextView) dialog.findViewById(R.id.tvAlertTitle);
      TextView tvMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
      TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
      TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
      tvTitle.setText("Confirmation");
      tvMsg.setText("" + message);
      tvYes.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            dialog.dismiss();
            if (callback != null) {
               callback.onBeneficiaryResult(position, beneficiary, false);
            }
            holder.swipeLayout.close(true);
         }
      });
      tvNo.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {

            dialog.dismiss();

         }
      });
      dialog.show();
   }

   /**
    * Removes the entry that matches the given beneficiary, which must be non-null when the list
    * has entries. A null or empty list, or no match, leaves everything unchanged. The loop never
    * breaks early, so with duplicates the last match is the one removed.
    */
   public void removeBeneficiary(Beneficiary beneficiary) {
      if (beneficiaries != null && beneficiaries.size() > 0) {
         // Stays -1 when nothing matches, and then the list is left as it is.
         int removedIndex = -1;
         String beneficiaryAccountNo = beneficiary.getBeneAccNo();
         String beneficiaryTransactionType = beneficiary.getTransactionType();
         String beneficiaryName = beneficiary.getBeneName();
         // Mobile payees match by name, all others by account number
         for (int index = 0; index < beneficiaries.size(); index++) {
            String accountNo = beneficiaries.get(index).getBeneAccNo();
            String transactionType = beneficiaries.get(index).getTransactionType();
            String beneName = beneficiaries.get(index).getBeneName();
            // Example: a MOBILE payee named "Ann Lee" matches only a MOBILE row with exactly that
            // name, whatever its account. A non-MOBILE payee with account 1234 matches any row
            // with account 1234, MOBILE or not. A null value on either side never matches.
            if (beneficiaryTransactionType != null && beneficiaryTransactionType.equals("MOBILE") ? (transactionType != null && transactionType.equals("MOBILE")) && (beneficiaryName != null && beneName != null && beneficiaryName.equals(beneName)) : (beneficiaryAccountNo != null && accountNo != null && beneficiaryAccountNo.equals(accountNo))) {
               removedIndex = index;
            }
         }
         if (removedIndex == -1) {
            return;
         }
         // The adapter is told of the removal, and of a range change covering the old size, before
         // the list shrinks; a full refresh then rebinds every visible row.
         notifyItemRemoved(removedIndex);
         int count = beneficiaries.size();
         notifyItemRangeChanged(removedIndex, count);
         beneficiaries.remove(removedIndex);
         notifyDataSetChanged();
      }
   }


   /**
    * Looks up the row's child views once, when the row is inflated, so binding reuses them; as an
    * inner class, each holder keeps a reference to its adapter.
    */
   public class FavPayeeViewHolder extends RecyclerView.ViewHolder {
      public TextView accountNumber;
      public TextView payeeName;
      public TextView shortName;
      public ConstraintLayout frontLayout;
      public SwipeRevealLayout swipeLayout;
      public View deleteLayout;
      public ImageButton favouriteButton;
      public ImageView deleteImage;

      public FavPayeeViewHolder(View itemView) {
         super(itemView);
         accountNumber = itemView.findViewById(R.id.tvPayeeAccountNumber);
         payeeName = itemView.findViewById(R.id.tvPayeeName);
         shortName = itemView.findViewById(R.id.tvShortName);
         frontLayout = itemView.findViewById(R.id.frontLayoutPayee);
         swipeLayout = itemView.findViewById(R.id.swipe_layout);
         deleteLayout = itemView.findViewById(R.id.delete_layout);
         favouriteButton = itemView.findViewById(R.id.imgFavourite);
         deleteImage = itemView.findViewById(R.id.img_delete);
      }
   }

}
