/*
 * Drives a four-digit PIN entry. Tapping the PIN view opens a bottom-sheet keypad whose ten digit
 * keys get their labels in shuffled order. The key listeners then edit the shared pin string and
 * copy it into the view. The pin, dialog and pinView fields are public so those listeners can read
 * and write them directly. When four digits are held, appendDigit closes the keypad, gives the PIN
 * to the login fragment passed in as callback and starts the PIN login. A text watcher also resets
 * pin to empty when the view's text is cleared.
 */
package app.login.pin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.loginotpview.LoginOtpView;

import app.debitcard.LoginFragment;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PinEntryController implements View.OnClickListener {

    public LoginOtpView  pinView;
    public BottomSheetDialog dialog;
    public PinCompletionCallback callback;
    public Activity      activity;
    /**
     * Digits entered so far, at most four. appendDigit, the backspace listener and the text
     * watcher each keep it in step with pinView's text.
     */
    public String        pin         = "";

    /**
     * Seeds pin from the view's current text, so a view that already shows digits carries on from
     * them.
     */
    public PinEntryController(Activity activity, LoginOtpView pinView, PinCompletionCallback callback) {
        try {
            this.activity = activity;
            this.pinView  = pinView;
            this.callback = callback;
            this.pin      = pinView.getText().toString();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity / Fragment must implement PinCompleted");
        }
    }

    /**
     * Appends one digit only while fewer than four are held; on reaching four it dismisses the
     * keypad and forwards the PIN. Example: with pin "123", tapping a key labelled 7 gives "1237"
     * and triggers login. With four already held, a tap adds nothing but runs the login branch
     * again.
     */
    public static void appendDigit(PinEntryController controller, String digit) {
        if (controller.pin.length() < 4) {
            controller.pin = controller.pin + digit;
            controller.pinView.setText(controller.pin);
        }
        // A complete PIN has four digits; it is handed to the login screen.
        if (controller.pin.length() == 4) {
            // Without a callback the full PIN just stays in the view. The callback is cast to
            // LoginFragment, so any other callback type throws ClassCastException here.
            if (controller.callback != null) {
                // dialog is already set here, because the digit keys are only wired up inside
                // onClick after the dialog is built.
                controller.dialog.dismiss();
                String pin = controller.pin;
                LoginFragment fragment = (LoginFragment) controller.callback;
                fragment.loginPin = pin;
                if (!pin.equals("")) {
                    // The log line masks the PIN instead of printing it.
                    AppUtils.log("AppLog", "Mpin : ****");
                    AppUtils.hideKeyboard(fragment.getActivity());
                    fragment.loginWithPin();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the PIN view open the keypad; a click on any other view does nothing.
        if (view.equals(pinView)) {
            pinView.requestFocus();
            View       parent;
            LayoutInflater inflater = activity.getLayoutInflater();
            // The layout is inflated without a parent, so its root layout params are not applied;
            // the MATCH_PARENT params below supply them.
            View       convertView  = inflater.inflate(R.layout.bottom_fragment_keyboard, null);
            ViewGroup.LayoutParams layoutparams =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(layoutparams);
            // A new dialog is built on every tap and replaces the previous reference in the dialog
            // field that the key listeners use.
            dialog = new BottomSheetDialog(activity, 0);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(convertView);
            // setContentView puts convertView inside the sheet's container, so
            // BottomSheetBehavior.from is given that container, convertView's parent.
            parent = ((View) convertView.getParent());
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            behavior.setState(-1);
            behavior.setPeekHeight(10000);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            final Button key0     = convertView.findViewById(R.id.key0);
            final Button key1     = convertView.findViewById(R.id.key1);
            final Button key2     = convertView.findViewById(R.id.key2);
            final Button key3     = convertView.findViewById(R.id.key3);
            final Button key4     = convertView.findViewById(R.id.key4);
            final Button key5     = convertView.findViewById(R.id.key5);
            final Button key6     = convertView.findViewById(R.id.key6);
            final Button key7     = convertView.findViewById(R.id.key7);
            final Button key8     = convertView.findViewById(R.id.key8);
            final Button key9     = convertView.findViewById(R.id.key9);
            final Button keyShow  = convertView.findViewById(R.id.keyShow);
            final Button keyBack  = convertView.findViewById(R.id.keyBack);
            // Only the ten digit keys are shuffled; keyShow and keyBack keep their places and
            // labels.
            ArrayList<TextView> buttonArray = new ArrayList<>();
            buttonArray.add(key0);
            buttonArray.add(key1);
            buttonArray.add(key2);
            buttonArray.add(key3);
            buttonArray.add(key4);
            buttonArray.add(key5);
            buttonArray.add(key6);
            buttonArray.add(key7);
            buttonArray.add(key8);
            buttonArray.add(key9);
            // The digits are placed on the keys in random order.
            Collections.shuffle(buttonArray);
            // After the shuffle, the key at list position i is labelled i, so each digit 0 to 9
            // appears once, on a random key. For example, if key7 lands first it shows 0.
            for (int i = 0; i < buttonArray.size(); i++) {
                buttonArray.get(i).setText("" + i);
            }
            // The dialog was just created and is not yet showing, so this branch calls show.
            if (dialog.isShowing()) {
                dialog.hide();
            } else {
                dialog.show();
            }
            // Each digit listener reads its key's label at click time, so the shuffled label, not
            // the key id, decides the digit entered.
            key0.setOnClickListener(new PinDigit0Listener(this, key0));
            key1.setOnClickListener(new PinDigit1Listener(this, key1));
            key2.setOnClickListener(new PinDigit2Listener(this, key2));
            key3.setOnClickListener(new PinDigit3Listener(this, key3));
            key4.setOnClickListener(new PinDigit4Listener(this, key4));
            key5.setOnClickListener(new PinDigit5Listener(this, key5));
            key6.setOnClickListener(new PinDigit6Listener(this, key6));
            key7.setOnClickListener(new PinDigit7Listener(this, key7));
            key8.setOnClickListener(new PinDigit8Listener(this, key8));
            key9.setOnClickListener(new PinDigit9Listener(this, key9));
            keyShow.setOnClickListener(new PinDialogDismissListener(this));
            keyBack.setOnClickListener(new PinBackspaceListener(this));
            // Another watcher is added each time the keypad opens. Each one clears pin when the
            // view's text becomes empty, keeping the stored digits in step with a cleared view.
            pinView.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if(s.toString().length()==0) {
                        pin = "";
                    }
                }

            });
        }
    }

    /**
     * Marker type with no methods; appendDigit casts the callback to LoginFragment to reach
     * loginPin and loginWithPin.
     */
    public interface PinCompletionCallback {
    }
}
