/*
 * Binds Beneficiary payees to the same swipeable row layout as the favourite adapter and picks the
 * account line by transaction type. MOBILE rows show MMID and mobile number, KOL rows show the
 * account number with a fixed bank label, and all others show the account number with IFSC.
 * Delete, select and star taps go to listener classes built with this adapter and the row's data,
 * and the confirmation dialog's Yes reports false through the shared callback. removeBeneficiary
 * matches like the favourite adapter's, but it replaces a null list with an empty one and logs any
 * exception instead of throwing.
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

public class PayeeListAdapter2 extends RecyclerView.Adapter {
   public Context context;
   public ArrayList<Beneficiary> beneficiaries;
   public String label;
   public String type;
   /**
    * Read by ConfirmYesListener at tap time; it may be null.
    */
   public BeneficiaryCallback callback;
   public PayeeListAdapter2(Context context, ArrayList<Beneficiary> beneficiaries, String type) {
      this.context = context;
      this.beneficiaries = beneficiaries;
      this.type = type;
   }

   /**
    * Each call builds a new dialog on the adapter's context. The holder goes to ConfirmYesListener
    * so Yes can close that row's swipe, and No goes to CancelDialogListener.
    */
   public static void showConfirmDialog(final PayeeListAdapter2 payeeListAdapter2, String message, final Beneficiary beneficiary, final int position, final PayeeListViewHolder holder) {
      final Dialog dialog = new Dialog(payeeListAdapter2.context);
      dialog.setContentView(R.layout.custom_dialog_layout);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      TextView tvTitle = (TextView) dialog.findViewById(R.id.tvAlertTitle);
      TextView tvMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
      TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
      TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
      tvTitle.setText("Confirmation");
      // Because the message is appended to an empty string, a null message is shown as "null".
      tvMsg.setText("" + message);
      tvYes.setOnClickListener(new ConfirmYesListener(payeeListAdapter2, dialog, position, beneficiary, holder));
      tvNo.setOnClickListener(new CancelDialogListener(payeeListAdapter2, dialog));
      dialog.show();
   }

   @Override
   public int getItemCount() {
      return beneficiaries.size();
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      final PayeeListViewHolder cell = (PayeeListViewHolder) holder;
      final Beneficiary beneficiary = beneficiaries.get(position);

      // Matches are exact and case-sensitive; a null or any other type, "mobile" included, takes
      // the last branch.
      if (beneficiary.getTransactionType() != null && beneficiary.getTransactionType().equals("MOBILE")) {
         String mmid = beneficiary.getBeneMmid();
         String mobile = beneficiary.getBeneMobile();
         // Example: MMID 1234567 with mobile 9000000000 reads "MMID 1234567 | 9000000000", and a
         // null part prints as "null".
         cell.accountNumber.setText(String.format("MMID %s | %s", mmid, mobile));
      } else if (beneficiary.getTransactionType() != null && beneficiary.getTransactionType().equals("KOL")) {
         String accountNumber = beneficiary.getBeneAccNo();
         int accLength = accountNumber == null ? 0 : accountNumber.length();
         // For KOL payees the text after the bar is a fixed bank label in place of the IFSC.
         cell.accountNumber.setText(String.format("%s | Acme Trust", AppUtils.formatInGroupsOfFour(accountNumber)));
      } else {
         String accountNumber = beneficiary.getBeneAccNo();
         int accLength = accountNumber == null ? 0 : accountNumber.length();
         cell.accountNumber.setText(String.format("%s | %s", AppUtils.formatInGroupsOfFour(accountNumber), beneficiary.getBeneIfsc()));
      }

      cell.payeeName.setText(String.format("%s (%s)", beneficiary.getBeneName(), beneficiary.getBeneNickName()));
      // Short name: initials of the first two words of the payee name
      String name = beneficiary.getBeneName();
      // Same initials rule as the favourite adapter; a null or empty name gives no initials.
      if (name != null && name.contains(" ")) {
         // Example: "Mary Ann Lee" gives the initials of "Mary" and "Ann" only.
         String[] arrSplit = name.split(" ");
         if (arrSplit.length > 1) {
            String firstName = arrSplit[0];
            String lastName = arrSplit[1];
            if (firstName != null && firstName.length() > 0) {
               firstName = firstName.substring(0, 1).toUpperCase();
            }
            // An empty second word, as from "Ann  Lee" with two spaces, is not shortened and
            // reaches concat as an empty string.
            if (lastName != null && lastName.length() > 0) {
               lastName = lastName.substring(0, 1).toUpperCase();
            }
            String shortName = ErrorLogger.concat(firstName, lastName);
            cell.shortName.setText(shortName);

         } else {
            // Reached by names such as "Ann " that split to one word, since trailing empty strings
            // are dropped.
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

      // The strip and its icon get the same listener type and row data, so both taps act alike.
      cell.deleteLayout.setOnClickListener(new app.fundtransfer.payee.ItemDeleteClickListener(this, beneficiary, position, cell));
      cell.deleteImage.setOnClickListener(new ItemDeleteClickListener(this,beneficiary ,position, cell));

      cell.frontLayout.setOnClickListener(new PayeeSelectClickListener(this,beneficiary));

      if (type != null && type.equals("To")) {
         cell.swipeLayout.setLockDrag(true);
      }

      // Only "Y" sets an image here; any other value leaves the button's current image in place.
      if ("Y".equals(beneficiary.getIsFavourite())) {
         cell.favouriteButton.setImageResource(R.drawable.ic_starselected);
      }
      cell.favouriteButton.setOnClickListener(new RemoveFavouriteClickListener(this, beneficiary, position));

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      // Parentless inflation drops the XML layout params, so full width and wrapped height are set
      // here.
      View v = View.inflate(context, R.layout.fav_payee_cell_item, null);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      v.setLayoutParams(layoutParams);
      return new PayeeListViewHolder(v);
   }



   /**
    * Finds the entry matching the given beneficiary by the same MOBILE-name or account-number rule
    * as the favourite adapter and removes it. Any failure is logged instead of thrown. With
    * several matches the loop keeps the last one.
    */
   public void removeBeneficiary(Beneficiary beneficiary) {
      try {
         // A null list becomes an empty one, so getItemCount returns 0 afterwards and the size
         // check below skips the removal.
         if(beneficiaries == null){
            beneficiaries = new ArrayList<>();
         }

         if (beneficiaries != null && beneficiaries.size() > 0) {
            int removedIndex = -1;
            String beneficiaryAccountNo = beneficiary.getBeneAccNo();
            String beneficiaryTransactionType = beneficiary.getTransactionType();
            String beneficiaryName = beneficiary.getBeneName();
            // Mobile payees match by name, all others by account number
            for (int index = 0; index < beneficiaries.size(); index++) {
               String accountNo = beneficiaries.get(index).getBeneAccNo();
               String transactionType = beneficiaries.get(index).getTransactionType();
               String beneName = beneficiaries.get(index).getBeneName();
               // Example: a non-MOBILE payee with account 1234 matches the last row with account
               // 1234, while a MOBILE payee matches only a MOBILE row with the same name.
               if (beneficiaryTransactionType != null && beneficiaryTransactionType.equals("MOBILE") ? (transactionType != null && transactionType.equals("MOBILE")) && (beneficiaryName != null && beneName != null && beneficiaryName.equals(beneName)) : (beneficiaryAccountNo != null && accountNo != null && beneficiaryAccountNo.equals(accountNo))) {
                  removedIndex = index;
               }
            }
            // Notifications for the removal and the following range go out before the list
            // shrinks, and notifyDataSetChanged then rebinds all visible rows.
            notifyItemRemoved(removedIndex);
            int count = beneficiaries.size();
            notifyItemRangeChanged(removedIndex, count);
            beneficiaries.remove(removedIndex);
            notifyDataSetChanged();
         }
      }
      catch (Exception e){
         // Exceptions, including one from a null beneficiary argument, are logged with a fixed
         // message and tag and not rethrown, so the caller sees no error.
         ErrorLogger.logException(e, ErrorLogger.newMessage("Exception Catch - "), "Acme");
      }
   }


   /**
    * Holds the row's child views, found once at inflation; it uses the same ids as the favourite
    * adapter's holder because both adapters use one layout.
    */
   public class PayeeListViewHolder extends RecyclerView.ViewHolder {
      public TextView accountNumber;
      public TextView payeeName;
      public TextView shortName;
      public ConstraintLayout frontLayout;
      public SwipeRevealLayout swipeLayout;
      public View deleteLayout;
      public ImageButton favouriteButton;
      public ImageView deleteImage;

      public PayeeListViewHolder(View itemView) {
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
