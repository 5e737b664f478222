/*
 * Shows a bottom-sheet keypad for a four-digit PIN field and builds the PIN from key taps. Tapping
 * the field opens the sheet, shuffles the ten digit labels across the keys and wires each key to a
 * listener. Each digit listener calls appendDigit with its key's label. appendDigit keeps pin and
 * the field in step, and at four digits it closes the sheet and hands the PIN to the completion
 * listener. A text watcher resets pin when the field is cleared.
 */
package app.login.pin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.ArrayList;
import java.util.Collections;

public class PinPadDialog implements View.OnClickListener {
    public BottomSheetDialog dialog;
    public Activity activity;
    public PinEntryEditText pinField;
    public PinCompletedListener completionListener;
    /**
     * Digits entered so far, seeded from the field's text; appendDigit stops adding at four
     * characters.
     */
    public String pin = "";

    /**
     * The listener may be null, and then appendDigit stops at four digits without closing the
     * sheet.
     */
    public PinPadDialog(Activity activity, PinEntryEditText pinField, PinCompletedListener listener) {
        try {
            this.activity = activity;
            this.pinField = pinField;
            this.completionListener = listener;
            pin = pinField.getText().toString();

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity / Fragment must implement PinCompleted");
        }
    }

    /**
     * Ignores digits once four are held. For example, pin "123" plus "7" gives "1237", which is
     * written to the field, then the sheet closes and the listener gets "1237". dialog is created
     * in onClick, so the pad must have been opened first.
     */
    public static void appendDigit(PinPadDialog pinPad, String digit) {
        if (pinPad.pin.length() < 4) {
            pinPad.pin += digit;
            pinPad.pinField.setText(pinPad.pin);
        }
        if (pinPad.pin.length() == 4 && pinPad.completionListener != null) {
            pinPad.dialog.dismiss();
            pinPad.completionListener.onPinCompleted(pinPad.pin);
        }
    }

    @Override
    public void onClick(View view) {
        // Only taps on the bound PIN field open the keypad.
        if (view.equals(pinField)) {
            pinField.requestFocus();

            // display dialog
            View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.bottom_fragment_keyboard, null);
            bottomSheetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog = new BottomSheetDialog(activity, 0);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(bottomSheetView);

            // The behavior is taken from the sheet container, the parent of the inflated view,
            // which exists only after setContentView.
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
            behavior.setState(-1);
            behavior.setPeekHeight(10000);
            dialog.setCanceledOnTouchOutside(true);
            // Clearing the dim flag leaves the screen behind the keypad undimmed.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            Button button0 = bottomSheetView.findViewById(R.id.key0);
            Button button1 = bottomSheetView.findViewById(R.id.key1);
            Button button2 = bottomSheetView.findViewById(R.id.key2);
            Button button3 = bottomSheetView.findViewById(R.id.key3);
            Button button4 = bottomSheetView.findViewById(R.id.key4);
            Button button5 = bottomSheetView.findViewById(R.id.key5);
            Button button6 = bottomSheetView.findViewById(R.id.key6);
            Button button7 = bottomSheetView.findViewById(R.id.key7);
            Button button8 = bottomSheetView.findViewById(R.id.key8);
            Button button9 = bottomSheetView.findViewById(R.id.key9);
            Button buttonShow = bottomSheetView.findViewById(R.id.keyShow);
            Button buttonBack = bottomSheetView.findViewById(R.id.keyBack);

            ArrayList<TextView> keys = new ArrayList<>();
            keys.add(button0);
            keys.add(button1);
            keys.add(button2);
            keys.add(button3);
            keys.add(button4);
            keys.add(button5);
            keys.add(button6);
            keys.add(button7);
            keys.add(button8);
            keys.add(button9);

            // The keys are shuffled and then labeled by list index, so digits move on every
            // opening; e.g. if button3 lands first it shows "0".
            Collections.shuffle(keys);

            for (int i = 0; i < keys.size(); i++)
                keys.get(i).setText("" + i);

            if (dialog.isShowing()) {
                dialog.hide();
            } else {
                dialog.show();
            }

            // Each listener reads its button's label at tap time, so the shuffled labels decide
            // the digit; keys 8 and 9 and the show and back keys get listeners from other classes.
            button0.setOnClickListener(new PinDigitOneListener(this, button0));
            button1.setOnClickListener(new PinDigitTwoListener(this, button1));
            button2.setOnClickListener(new PinDigitThreeListener(this, button2));
            button3.setOnClickListener(new PinDigitFourListener(this, button3));
            button4.setOnClickListener(new PinDigitFiveListener(this, button4));
            button5.setOnClickListener(new PinDigitSixListener(this, button5));
            button6.setOnClickListener(new PinDigitSevenListener(this, button6));
            button7.setOnClickListener(new PinDigitEightListener(this, button7));
            button8.setOnClickListener(new SecondaryPinDigit0Listener(this, button8));
            button9.setOnClickListener(new SecondaryPinDigit1Listener(this, button9));
            buttonShow.setOnClickListener(new SecondaryDialogDismissListener(this));
            buttonBack.setOnClickListener(new SecondaryBackspaceListener(this));

            // A watcher is added each time the pad is opened.
            pinField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When the field is emptied, pin restarts empty so new taps do not append to
                    // the old digits.
                    if (s.toString().length() == 0)
                        pin = "";
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Receives the finished four-digit PIN.
     */
    public interface PinCompletedListener {
        void onPinCompleted(String pin);
    }
}
