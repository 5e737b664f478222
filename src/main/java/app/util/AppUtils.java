/*
 * Static helpers for an Android app: saving and sharing bitmaps, formatting and masking of
 * account, card, mobile and currency values, validation of card numbers, PAN-style IDs and PINs,
 * dialogs, toasts, snackbars and tooltips, keyboard control, and device checks for root,
 * screen-mirroring apps, network and foreground state. There is no instance state; each method
 * works on its arguments alone, except that formatInGroupsOfFour writes its result into the static
 * field formatted, and maskCardNumber and maskMobileNumber write theirs into masked.
 * isDeviceRooted and checkScreenMirroringApps end in a blocking dialog when they detect something.
 * Many methods catch failures, pass them to printError and return a fallback value.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants;
import com.scottyab.rootbeer.Const;
import com.scottyab.rootbeer.RootBeerNative;
import com.scottyab.rootbeer.util.QLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Holds the most recent result of formatInGroupsOfFour; it is overwritten on each call that
     * groups a string and is returned from it.
     */
    public static String formatted;

    // PIN sets built at class load; they are not retained
    static {
        new HashSet<>(Arrays.asList(
                "0000", "1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999"));
        new HashSet<>(Arrays.asList(
                "0123", "1234", "2345", "3456", "4567", "5678", "6789", "7890"));
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to a new path from createScreenshotPath. It
     * returns true once compress returns without throwing, whatever compress itself reports; any
     * exception goes to printError and gives false.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap) {
        try {
            String filePath = createScreenshotPath();
            FileOutputStream ostream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            return true;
        } catch (Exception e) {
            printError(e);
            return false;
        }
    }

    /**
     * Writes the bitmap as fileName + ".png" into the app's external Pictures directory, replacing
     * any file with that name. It then sends an ACTION_SEND chooser-less intent carrying a content
     * URI from FileProvider. The authority string must match a FileProvider the app declares, or
     * getUriForFile throws and the generic catch only logs it. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the intent. When no app handles image/png, the user gets a toast
     * instead.
     */
    public static void shareBitmap(Context context, Bitmap bitmap, String fileName) {
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName + ".png");
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.flush();
            ostream.close();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.misanor.kdcc", file));
            intent.setType("image/png");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "You don't have any app to share screenshot.");
        } catch (Exception e) {
            printError(e);
        }
    }

    /**
     * Null gives "", and every "A/c" is replaced with "Account", e.g. "Savings A/c" becomes
     * "Savings Account". Any other text, including "", comes back unchanged.
     */
    public static String expandAccountAbbrev(String formattedDate) {

        if (formattedDate == null) {
            return "";
        } else if (!formattedDate.isEmpty() && formattedDate.contains("A/c")) {
            return formattedDate.replace("A/c", "Account");
        }
        return formattedDate;
    }


    /**
     * Splits on single spaces and rebuilds each piece with its first non-blank character
     * upper-cased and the rest lower-cased, appending a space after every piece, so the result
     * always ends in a space, e.g. "hello WORLD" becomes "Hello World ". Runs of spaces give empty
     * pieces, which are kept as extra spaces. Trailing blank characters inside a piece, such as
     * tabs, are dropped by trim. Null input throws from split.
     */
    public static String toTitleCase(String initialString) {
        String string = "";

        String[] arr = initialString.split(" ");
        StringBuilder sb = new StringBuilder();

        for (String value : arr) {
            if (value != null && value.trim().length() > 0) {
                String trimmed = value.trim();

                // A piece differs from its trim only when it holds other blank characters such as
                // tabs, since split already removed spaces; the part before the first non-blank
                // character is kept, e.g. "\tabc" keeps "\t" and becomes "\tAbc".
                String leadingPart = trimmed.length() != value.length() ? value.substring(0, value.indexOf(trimmed.charAt(0))) : "";

                String firstChar = trimmed.substring(0, 1).toUpperCase();
                String wordWithoutFirstChar = trimmed.substring(1).toLowerCase();

                sb.append(leadingPart)
                        .append(firstChar)
                        .append(wordWithoutFirstChar)
                        .append(" ");
            } else {
                sb.append(value).append(" ");
            }
        }
        string = sb.toString();

        return string;
    }

    /**
     * Upper-cases the first letter and lower-cases the rest, e.g. "HOME" becomes "Home". Null or
     * empty input comes back as is.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Splits an ID into space-separated groups, e.g. "123456789012" becomes "1234 5678 9012". A
     * blank string gives "", and null or a string of 1 to 3 or exactly 8 characters comes back as
     * is. The result is also kept in the shared static field formatted.
     */
    public static String formatInGroupsOfFour(String s) {
        if (s != null && s.trim().isEmpty()) {
            return "";
        } else if (s != null && s.length() > 8) {
            // Everything from index 8 on stays in one third group, e.g. "12345678901234" becomes
            // "1234 5678 901234".
            formatted = s.substring(0, 4) + " " + s.substring(4, 8) + " " + s.substring(8, s.length());
        } else if (s != null && s.length() >= 4 && s.length() < 8) {
            // A 4-character string gains a trailing space, e.g. "1234" becomes "1234 ", and
            // "12345" becomes "1234 5".
            formatted = s.substring(0, 4) + " " + s.substring(4, s.length());
        } else {
            return s;
        }
        return formatted;
    }

    /**
     * After 200 ms, focuses the field and feeds it a synthetic down event followed by an up event
     * at (0, 0), so the field reacts as if the user tapped it, for example by placing the cursor
     * and raising the keyboard.
     */
    public static void focusWithTouch(final EditText editText) {
        // new Handler() binds to the Looper of the calling thread, so this must be called from a
        // thread that has one, normally the main thread; the delay gives the view time to be
        // attached and laid out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();

                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                int x = 0;
                int y = 0;
                int metaState = 0;
                MotionEvent motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_DOWN,
                        x,
                        y,
                        metaState
                );
                // The down event goes first and the up event second with fresh timestamps, so the
                // view sees one complete tap rather than a lone press.
                editText.dispatchTouchEvent(motionEvent);

                downTime = SystemClock.uptimeMillis();
                eventTime = SystemClock.uptimeMillis();
                motionEvent = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_UP,
                        x,
                        y,
                        metaState
                );
                editText.dispatchTouchEvent(motionEvent);

            }
        }, 200);
    }

    /**
     * Prevents the screen content from being captured.
     *
     * @param activity The activity for which the screenshots should be disabled.
     */
    public static void preventScreenshots(Activity activity) {
        // FLAG_SECURE also keeps the window content out of the recent-apps thumbnail and off
        // non-secure displays, not only out of screenshots.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Runs a chain of root checks in a fixed order, and each later check runs only when every
     * earlier one found nothing. On the first positive check it shows a non-cancelable dialog
     * whose only button finishes the activity, and returns true right after showing it; when every
     * check is negative it returns false with no dialog.
     */
    public static boolean isDeviceRooted(Activity activity) {
        boolean isRootedTest1 = false;

        try {
            // When no su binary can be run, exec throws IOException and this check is negative.
            // When su starts, it is given a command and told to exit; waitFor blocks the caller
            // until the process ends, and any exit value other than 255 counts as root.
            Process process = Runtime.getRuntime().exec("su");
            OutputStream os = process.getOutputStream();
            DataOutputStream outputStream = new DataOutputStream(os);

            outputStream.writeBytes("echo \"Do I have root?\" >/system/sd/temporary.txt\n");
            outputStream.writeBytes("exit\n");
            outputStream.flush();

            try {
                process.waitFor();

                isRootedTest1 = process.exitValue() != 255;
            } catch (InterruptedException e) {
                isRootedTest1 = false;
            }
        } catch (IOException e) {
            isRootedTest1 = false;
        }

        if (!isRootedTest1) {
            // The first of these packages found installed sets the flag, and the loop stops at the
            // next iteration. On Android 11 and later, packages hidden by package-visibility rules
            // count as not installed here and in the later package checks.
            String[] paths = {"de.robv.android.xposed.installer", "com.devadvance.rootcloak","com.noshufou.android.su", "com.thirdparty.superuser", "eu.chainfire.supersu",
                    "com.koushikdutta.superuser", "com.topjohnwu.magisk"};
            boolean isRootedTest2 = false;
            for (String path : paths) {
                if (isRootedTest2) {
                    break;
                } else {
                    try {
                        activity.getPackageManager().getPackageInfo(path, PackageManager.GET_ACTIVITIES);
                        isRootedTest2 = true;
                    } catch (PackageManager.NameNotFoundException ignored) {
                        //Exception thrown, package is not installed into the system
                        isRootedTest2 = false;
                    }
                }
            }


            if (!isRootedTest2) {


                // The remaining checks use the lists in the rootbeer library's Const class;
                // detected is reset before each one, and isDeviceRooted is set only by a check
                // that finds something.
                boolean isDeviceRooted = false;
                boolean detected = false;

                // Run method 1
                    detected = false;
                    ArrayList<String> packages = new ArrayList<>();
                    packages.addAll(Arrays.asList(Const.knownRootAppsPackages));
                    PackageManager pm = activity.getPackageManager();
                    // This loop does not stop at the first hit; it logs every installed package
                    // from the list.
                    for (String packageName : packages) {
                        try {
                            pm.getPackageInfo(packageName, 0);
                            detected = true;
                            QLog.e(packageName + " ROOT management app detected!");
                        } catch (PackageManager.NameNotFoundException ignored) {
                            //Exception thrown, package is not installed into the system
                        }
                    }
                    if (detected) {
                        isDeviceRooted = true;
                    } else {
                    // Method 2
                        //If method 1 didn't detect anything, try the second package check
                        detected = false;
                        packages = new ArrayList<>();
                        packages.addAll(Arrays.asList(Const.knownDangerousAppsPackages));
                        pm = activity.getPackageManager();
                        for (String packageName : packages) {
                            try {
                                pm.getPackageInfo(packageName, 0);
                                detected = true;
                                QLog.e(packageName + " ROOT management app detected!");
                            } catch (PackageManager.NameNotFoundException ignored) {
                                //Exception thrown, package is not installed into the system
                            }
                        }
                        if (detected) {
                            isDeviceRooted = true;
                        } else {
                            // Method 3
                                //If method 2 didn't detect anything, try the su binary check
                                detected = false;
                                // Each entry is joined directly with "su", and the check is
                                // positive when any resulting file exists.
                                for (String path : Const.suPaths) {
                                    String completePath = path + "su";
                                    File f = new File(completePath);
                                    if (f.exists()) {
                                        QLog.v(completePath + " binary detected!");
                                        detected = true;
                                    }
                                }
                                if (detected) {
                                    isDeviceRooted = true;
                                } else {
                                // Method 4
                                    //If method 3 didn't detect anything, try the build property check
                                    detected = false;
                                    // A getprop line flags root when it names ro.debuggable with
                                    // value 1 or ro.secure with value 0.
                                    HashMap<String, String> buildProp = new HashMap<>();
                                    buildProp.put("ro.debuggable", "1");
                                    buildProp.put("ro.secure", "0");

                                    InputStream inputStream = null;
                                    try {
                                        inputStream = Runtime.getRuntime().exec ("getprop").getInputStream();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    String propval = "";
                                    try {
                                        // The "\\A" delimiter makes the Scanner return the whole
                                        // output as one token; empty output throws
                                        // NoSuchElementException, which is logged and leaves
                                        // propval as "", so no line matches.
                                        propval = new Scanner(inputStream).useDelimiter("\\A").next();
                                    } catch (NoSuchElementException e) {
                                        String errorMessage = "Error getprop, NoSuchElementException: " + e.getMessage();
                                        QLog.e(errorMessage, e);
                                    }

                                    String lines[] = propval.split("\n");

                                    for (String line : lines) {
                                        for (String potentialProp : buildProp.keySet()) {
                                            // A line matches when it contains both the key and the
                                            // bracketed value, e.g. getprop prints "[ro.secure]:
                                            // [0]", which contains "ro.secure" and "[0]".
                                            if (line.contains(potentialProp)) {
                                                String expectedValue = "[" + buildProp.get(potentialProp) + "]";
                                                if (line.contains(expectedValue)) {
                                                    QLog.v(potentialProp + " = " + expectedValue + " detected!");
                                                    detected = true;
                                                }
                                            }
                                        }
                                    }
                                    if (detected) {
                                        isDeviceRooted = true;
                                    } else {
                                    // Method 5
                                        //If method 4 didn't detect anything, try the mount check
                                        detected = false;
                                        InputStream inputStream1 = null;
                                        try {
                                            inputStream1 = Runtime.getRuntime().exec ("mount").getInputStream();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        String propval1 = "";
                                        if (inputStream1 == null) {
                                            lines = null;
                                        } else {
                                            try {
                                                propval1 = new Scanner(inputStream1).useDelimiter("\\A").next();
                                            } catch (NoSuchElementException e) {
                                                e.printStackTrace();
                                            }
                                            lines = propval1.split("\n");
                                        }
                                        for (String line : lines) {
                                            // Each mount line is split on single spaces, with
                                            // index 1 taken as the mount point and index 3 as the
                                            // comma-separated options; e.g. "rootfs / rootfs
                                            // ro,relatime 0 0" gives point "/" and options
                                            // "ro,relatime". Lines with fewer than four fields are
                                            // logged and skipped.
                                            String[] pieces = line.split(" ");
                                            if (pieces.length < 4) {
                                                QLog.e("Error formatting mount line: " + line);
                                                continue;
                                            }
                                            String point = pieces[1];
                                            String options = pieces[3];
                                            for (String mountPoint : Const.pathsThatShouldNotBeWritable) {
                                                if (point.equalsIgnoreCase(mountPoint)) {
                                                    // The check is positive when a listed path is
                                                    // mounted with an "rw" option; the break only leaves
                                                    // the option loop, so the remaining lines are still
                                                    // scanned and logged.
                                                    for (String option : options.split(",")) {
                                                        if (option.equalsIgnoreCase("rw")) {
                                                            QLog.v(mountPoint + " path is mounted with rw permissions! " + line);
                                                            detected = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (detected) {
                                            isDeviceRooted = true;
                                        } else {
                                        // Method 6
                                            //If method 5 didn't detect anything, try the test keys check
                                            detected = false;
                                            // Build.TAGS containing "test-keys" marks a build
                                            // signed with test keys rather than release keys.
                                            String tags = Build.TAGS;
                                            if (tags != null && tags.contains("test-keys")) {
                                                detected = true;
                                            }
                                            if (detected) {
                                                isDeviceRooted = true;
                                            } else {
                                                // Method 7
                                                    //If method 6 didn't detect anything, try the which binary check
                                                    Process process1 = null;
                                                    detected = false;
                                                    try {
                                                        // "which su" prints a path only when su is on the
                                                        // PATH, so any first output line counts as detected.
                                                        // Any Throwable counts as not detected, and the
                                                        // process is destroyed in every case.
                                                        process1 = Runtime.getRuntime().exec(new String[]{"which", "su"});
                                                        BufferedReader in = new BufferedReader(new InputStreamReader(process1.getInputStream()));
                                                        detected = in.readLine() != null;
                                                    } catch (Throwable t) {
                                                        // treated as not detected
                                                    } finally {
                                                        if (process1 != null) {
                                                            process1.destroy();
                                                        }
                                                    }
                                                    if (detected) {
                                                        isDeviceRooted = true;
                                                    } else {
                                                        // Method 8(final method)
                                                            //If method 7 didn't detect anything try the native library check

                                                            isDeviceRooted = false;
                                                            // The native check runs only when the native library
                                                            // loaded; otherwise it is logged and the result
                                                            // stays false. When loaded, it checks the same su
                                                            // paths as the file check, and a positive count from
                                                            // checkForRoot means root.
                                                            if (!new RootBeerNative().wasNativeLibraryLoaded()) {
                                                                QLog.e("We could not load the native library to test for root");
                                                                isDeviceRooted = false;
                                                            } else {
                                                                String paths1[] = new String[Const.suPaths.length];
                                                                for (int i = 0; i < paths1.length; i++) {
                                                                    paths1[i] = Const.suPaths[i] + "su";
                                                                }
                                                                RootBeerNative rootbeer = new RootBeerNative();
                                                                rootbeer.setLogDebugMessages(true);
                                                                if (rootbeer.checkForRoot(paths1) > 0) {
                                                                    isDeviceRooted = true;
                                                                }
                                                            }

                                                    }
                                            }
                                        }
                                    }
                                }

                        }

                    }

                // Reaching the dialog below requires a positive result from the su run, the first
                // package list or one of the later checks; this is the only path that returns
                // false.
                if (!isDeviceRooted) {
                    return false;
                }
            }
        }


        // The dialog cannot be cancelled by back or outside touches, so its button, which finishes
        // the activity, is the only way out. The method does not wait for the user.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light);
        builder.setTitle(activity.getString(R.string.title_rooted_device));
        builder.setMessage(activity.getString(R.string.msg_rooted_device));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        builder.show();
        return true;
    }


    /**
     * Shows a non-cancelable bottom sheet with a message and yes/no buttons whose clicks go to
     * DialogYesClickListener and DialogNoClickListener with the dialog, callback and tag. A button
     * is made visible only when its text is non-empty; nothing here hides a button, so with empty
     * text its visibility comes from the layout. Null button texts throw from equals.
     */
    public static void showErrorDialog(final Context context, final DialogCallback callback, final Constants.ErroDialogTag tag, String msg, String btnOkText, String btnCancelText){
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        dialog.setContentView(R.layout.bottomsheetcustomdialog);
        // A transparent window background means only the layout's own background is drawn behind
        // the sheet.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvAlertMessage = dialog.findViewById(R.id.tvAlertMsg);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        TextView tvNo = dialog.findViewById(R.id.tvNo);

        if(!btnOkText.equals("")){
            tvYes.setVisibility(View.VISIBLE);
        }
        if(!btnCancelText.equals("")){
            tvNo.setVisibility(View.VISIBLE);
        }
        // Formatting with "%s" turns a null message or button text into the text "null" instead of
        // failing in setText.
        tvAlertMessage.setText(String.format("%s", msg));
        tvYes.setText(String.format("%s", btnOkText));
        tvNo.setText(String.format("%s", btnCancelText));

        tvYes.setOnClickListener(new DialogYesClickListener(dialog,callback,tag));

        tvNo.setOnClickListener(new DialogNoClickListener(dialog,callback,tag));
        // A finishing activity is skipped, since showing a dialog on a window that is going away
        // can fail with BadTokenException; non-Activity contexts always show.
        if(context instanceof Activity){
            if(!((Activity)context).isFinishing()){
                dialog.show();
            }
        }else{
            dialog.show();
        }
    }


    /**
     * Same dialog, for the callers that pass the message before the tag.
     */
    public static void showErrorDialog(Context context, DialogCallback callback, String msg, Constants.ErroDialogTag tag, String btnOkText, String btnCancelText) {
        showErrorDialog(context, callback, tag, msg, btnOkText, btnCancelText);
    }


    /**
     * Builds and shows a non-cancelable bottom sheet with a message, a retry button and a cancel
     * link. Each click dismisses the sheet before calling onRetry or onCancel with the tag. The
     * context must be an AppCompatActivity; any other context, or a null cancel text, throws
     * inside the try, and the catch only logs it, so no dialog appears.
     */
    public static void showNoInternetDialog(Context context, final DialogCallback callback, String msg, final Constants.ErroDialogTag tag, String btnOkText,String btnCancelText){
        try
        {
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.no_internet_dialog, null);
            final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
            TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            Button btnRetry = (Button) view.findViewById(R.id.btnRetry);
            TextView tvCancel = view.findViewById(R.id.tvCancel);
            tvMessage.setText(msg);
            btnRetry.setText(btnOkText);
            tvCancel.setText(btnCancelText);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.onRetry(tag);

                }
            });

            // An empty cancel text hides the cancel link, which leaves retry as the only way to
            // close the sheet.
            if (btnCancelText.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.GONE);
            }

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.onCancel(tag);
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(false);
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }

        }catch (Exception e){
            printError(e);
        }

    }





    /**
     * Prints the stack trace of the exception; the rest of the class uses this as its handler for
     * swallowed exceptions.
     */
    public static void printError(Exception ex){
        try {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void showToast(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Show tooltip msg
     */
    public static void showTooltip(Activity activity, String tooltipMsgStr, View refView){

        // Dims the whole window by adding a black drawable at alpha 89 (0.35 × 255, truncated) to
        // the overlay of the decor view's root, sized to the root's current width and height.
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        Drawable backgroundDrawable = new ColorDrawable(Color.BLACK);
        backgroundDrawable.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
        backgroundDrawable.setAlpha((int) (0.35f * 255));
        rootView.getOverlay().add(backgroundDrawable);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = Objects.requireNonNull(inflater).inflate(R.layout.tooltip, null);
        TextView tvToolTip = layout.findViewById(R.id.tooltip_content);

        final PopupWindow popup = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);

        // Closes the pop up window when the touch events happen outside of popup window.
        popup.setOutsideTouchable(true);
        // Being focusable lets the popup take outside touches and the back key, so either one
        // dismisses it.
        popup.setFocusable(true);
        // Shows the tooltip below refView, shifted 30 pixels up and aligned to its start edge.
        popup.showAsDropDown(refView, 0, -30, Gravity.START);

        tvToolTip.setText(tooltipMsgStr);

        // Clearing the overlay on dismiss removes the dimming drawable; it removes every drawable
        // in that overlay, not only the one added here.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rootView.getOverlay().clear();
            }
        });

    }

    /**
     * Does nothing when any argument is null or msg is empty; context is only checked and not
     * otherwise used. Raising the text view's max lines to 5 lets longer messages show in full
     * instead of being cut at the default limit.
     */
    public static void showSnackbar(View view, Context context, String msg) {
        if (view != null && context != null && msg != null) {
            if (TextUtils.isEmpty(msg))
                return;
            Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
            TextView tvMsg = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            tvMsg.setMaxLines(5);
            snackbar.show();
        }
    }

    /**
     * Asks the input method to show the keyboard for targetView with no flags; the request
     * normally takes effect only when that view has focus.
     */
    public static void showKeyboard(Context ctx, TextView targetView) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(targetView, 0);
        }
    }




    /**
     * Parses input with oldPattern and reformats it with newPattern, using English month and day
     * names. The parsed date is formatted back with oldPattern and must equal input exactly,
     * otherwise input is returned unchanged. E.g. "05/03/2021" with "dd/MM/yyyy" and "dd MMM yyyy"
     * gives "05 Mar 2021", while "32/01/2021" parses leniently to 1 February, formats back as
     * "01/02/2021", fails the check and comes back as is. Null or empty gives ""; a parse error is
     * logged and input is returned.
     */
    public static String reformatDate(String input, String oldPattern, String newPattern) {
        String output = input;
        if (input == null || input.isEmpty()) {
            return "";
        }
        try {
            SimpleDateFormat originalFormatter = new SimpleDateFormat(oldPattern, Locale.ENGLISH);
            SimpleDateFormat newFormatter = new SimpleDateFormat(newPattern, Locale.ENGLISH);

            Date date = originalFormatter.parse(input);
            if (!input.equals(originalFormatter.format(date))) {
                date = null;
            }

            if (date != null) {
                output = newFormatter.format(date);
            }
        } catch (Exception e) {
           printError(e);
        }
        return output;
    }

    /**
     * Only a 16-character string is split into four groups of four, e.g. "1234567812345678"
     * becomes "1234 5678 1234 5678"; null and other lengths come back as is.
     */
    public static String formatCardNumber(String number) {
        String formatted = number;
        if (number != null && number.length() == 16) {
            formatted = number.substring(0, 4) + " " + number.substring(4, 8) + " " +
                    number.substring(8, 12) + " " + number.substring(12, number.length());
        }
        return formatted;
    }


    /**
     * Hashes each signing certificate of this app with the MessageDigest algorithm named by
     * hashType, such as "SHA-256", and renders the digest as lowercase hex with two digits per
     * byte. When there are several signatures, only the last one's hash is returned. An unknown
     * algorithm or missing package info returns "".
     */
    public static String getAppSignatureHash(Context context, String hashType) {
        String hashKey = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance(hashType);
                md.update(signature.toByteArray());
                final byte[] digest = md.digest();
                final StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    final String hex = Integer.toHexString(digest[i] & 0xFF);
                    // A byte such as 0x0A gives the single digit "a", so it is padded to "0a" to
                    // keep every byte two characters wide.
                    if (hex.length() == 1) {
                        hexString.append('0');
                        hexString.append(Integer.toHexString((digest[i] & 0xFF)));
                    } else
                        hexString.append(Integer.toHexString((digest[i] & 0xFF)));
                }
                hashKey = String.valueOf(hexString);
            }

        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        return hashKey;
    }

    /**
     * to create screenshot path
     *
     * @return the absolute path of the new JPEG file
     */

    public static String createScreenshotPath() {
        String workingDir = "";
        File myPictures;

        // Builds the path under the top-level external storage directory's "Pictures" folder,
        // creating the folder if it is missing.
        File myFileDir = Environment.getExternalStorageDirectory();
        workingDir = myFileDir.getPath();
        myPictures = new File(workingDir, "Pictures");

        if (!myPictures.exists()) {
            myPictures.mkdirs();
        }
        // SystemClock.currentThreadTimeMillis is the running time of the current thread in
        // milliseconds, not wall-clock time, so the file name counts from that thread's start.
        String filePath = "/kdcc"+SystemClock.currentThreadTimeMillis() + ".jpg";

        return myPictures.getAbsolutePath() + filePath;
    }

    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Does nothing when no view has focus. Besides hiding the keyboard, it sets the window's soft
     * input mode to always hidden, so the keyboard also stays closed when the window regains focus
     * later.
     */
    public static void hideKeyboardIfFocused(Activity activity){
        if (activity.getCurrentFocus() != null) {
         InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
         inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
         activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Uses the field's own window token, so this works whether or not the field currently has
     * focus.
     */
    public static void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * For PIN fields typed through the in-app pad: the system keyboard does not open on focus and
     * is hidden if it is showing.
     */
    public static void configurePinField(EditText pinField) {
        pinField.setShowSoftInputOnFocus(false);
        hideSoftKeyboard(pinField);
    }

    /**
     * Clears the focus inside root and hides the system keyboard.
     */
    public static void updateUI(View root) {
        View focused = root.findFocus();
        if (focused != null) {
            focused.clearFocus();
        }
        // The root's window token is used because, once focus is cleared, no focused view remains
        // to supply one.
        InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    /**
     * Formats the amount as en-IN currency; a negative amount comes out with a minus sign, which
     * selects the " DR" suffix and is then removed, while zero and positive amounts get " CR". So
     * -1500.5 gives the same text as 1500.5 except that it ends in DR instead of CR.
     */
    public static String formatBalanceWithDrCr(double balance){

        Locale myNewLocale= new Locale("en","IN");
        String formattedBalance = NumberFormat.getCurrencyInstance(myNewLocale).format(balance);

        if(formattedBalance.contains("-")){
            formattedBalance = String.format("%s DR", formattedBalance);
        }else{
            formattedBalance = String.format("%s CR", formattedBalance);
        }
        formattedBalance = formattedBalance.replace("-","");
        return formattedBalance;
    }

    /**
     * Uses the same en-IN currency format as formatBalanceWithDrCr, keeping the sign as formatted.
     */
    public static String formatCurrency(double balance){
        Locale myNewLocale= new Locale("en","IN");
        return NumberFormat.getCurrencyInstance(myNewLocale).format(balance);
    }

    /**
     * A 10-character number keeps its first two and last two characters, e.g. "9876543210" becomes
     * "98XXXXXX10"; a 12-character number keeps its first and last four, e.g. "123456789012"
     * becomes "1234XXXX9012". Null, empty and any other length give "".
     */
    public static String maskMiddleDigits(String number){
        String maskedNumber = "";
        if (number != null && !number.isEmpty()) {
            if (!number.isEmpty() && number.length() == 10) {
                maskedNumber = number.substring(0, 2) + "XXXXXX" + number.substring(8);
            } else if (!number.isEmpty() && number.length() == 12) {
                maskedNumber = number.substring(0, 4) + "XXXX" + number.substring(8);
            }
        }
        return maskedNumber;
    }

    /**
     * Keeps the first and last four characters and replaces the ones between with X, e.g.
     * "123456789012345" becomes "1234XXXXXXX2345". Null, and numbers of 8 characters or fewer,
     * come back as is.
     */
    public static String maskAccNumber(String accNumber) {
        if (accNumber == null || accNumber.length() <= 8) {
            return accNumber;
        }
        StringBuilder result = new StringBuilder(accNumber.substring(0, 4));
        for (int i = 4; i < accNumber.length() - 4; i++) {
            result.append('X');
        }
        return result.append(accNumber.substring(accNumber.length() - 4)).toString();
    }

    /**
     * Generates a unique identifier of form
     * <i>KDKxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx</i>
     * <p>
     * Where <i>xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx</i> are the 32 digit of a UUID.
     *
     * @return a String in the format <i>KDKxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx</i>
     * where <i>xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx</i> are the 32 digits of the UUID
     * devoid of dashes.
     */
    public static String generateUniqueId() {
        String uuid = UUID.randomUUID().toString();
        return "KDK" + uuid.replaceAll("-", "");
    }

    public static boolean hasPermission(Context context, String permission) {
        int res = ContextCompat.checkSelfPermission(context, permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Matches exactly 16 digits whose first digit is 2 to 9, e.g. "4111111111111111" passes, while
     * "1111111111111111" or a number containing spaces fails; null or empty gives false.
     */
    public static boolean isValidCardNumber(String cardNum) {
        if (cardNum != null && !cardNum.isEmpty()) {
            String pan = "^[2-9]{1}[0-9]{3}[0-9]{4}[0-9]{4}$";
            Pattern panTemplate = Pattern.compile(pan);
            Matcher panMatch = panTemplate.matcher(cardNum);
            return panMatch.matches();
        }
        return false;
    }

    /**
     * Returns false only when some running process with foreground importance lists this app's
     * package; otherwise it reports the app as in the background.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessInfo = am.getRunningAppProcesses();

        boolean isInBackground = true;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessInfo) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }

        return isInBackground;
    }

    /**
     * True when an active network exists and reports itself connected; it does not test whether a
     * server can actually be reached.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Matches exactly five upper-case letters, four digits and one upper-case letter, e.g.
     * "ABCDE1234F"; lower-case letters fail, and null or empty gives false.
     */
    public static boolean isValidPan(String pan) {
        if ((pan != null) && !pan.isEmpty()) {
            String voter = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
            Pattern votersIdTemplate = Pattern.compile(voter);
            Matcher matchv = votersIdTemplate.matcher(pan);
            return matchv.matches();
        }
        return false;
    }

    /**
     * The test is plain substring containment in this literal text, so a PIN counts as weak when
     * it appears anywhere in it, e.g. "1234" and "9876" are weak while "1357" is not. A null pin
     * throws.
     */
    public static boolean isWeakPin(String pin) {
        final String weakPin = "[0123|1234|2345|3456|4567|5678|6789|7890|0987|9876|8765|7654|6543|5432|4321|3210|1111|2222|3333|4444|5555|6666|7777|8888|9999|0000]";
        return weakPin.contains(pin);
    }

    /**
     * Written by maskCardNumber and maskMobileNumber and returned from them as their masked
     * result.
     */
    public static String masked;
    /**
     * Only a 16-character number is masked, through maskRange over indexes 4 to 12, e.g.
     * "1234567812345678" becomes "1234 XXXX XXXX 5678"; null and other lengths come back as is.
     */
    public static String maskCardNumber(String s) {
        String number = s;
        if (number != null && number.length() == 16) {
            try {
                masked = maskRange(number, 4, 12, 'X');

            } catch (Exception e) {
                e.getMessage();
            }
            number = masked;
        }
        return number;
    }

    /**
     * For a 10-character number, the first six characters are used as a regular expression and
     * replaced with six dots, e.g. "9876543210" becomes "......3210"; plain digits contain no
     * pattern characters, so they match literally. Null and other lengths come back as is.
     */
    public static String maskMobileNumber(String s) {
        String number = s;
        if (number != null && number.length() == 10) {
            try {
                String toReplace = number.substring(0, 6);
                masked = number.replaceAll(toReplace, "......");
            } catch (Exception e) {
                e.getMessage();
            }
            number = masked;
        }
        return number;
    }
    /**
     * Clamps startIndex up to 0 and endIndex down to the length, then replaces the range with
     * maskCharacter, puts a space on each side and adds one more space after the fourth mask
     * character. E.g. ("123456", 2, 4, '*') gives "12 ** 56", and a 16-character number masked
     * from 4 to 12 gives "1234 XXXX XXXX 5678". An empty number gives "", an empty range returns
     * the number unchanged, and a start past the clamped end throws.
     */
    public static String maskRange(String number, int startIndex, int endIndex, char maskCharacter) throws Exception {
        if (number.equals("")) {
            return "";
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex > number.length()) {
            endIndex = number.length();
        }
        if (startIndex > endIndex) {
            throw new Exception("End index cannot be greater than start index");
        }

        int maskLength = endIndex - startIndex;

        if (maskLength == 0) {
            return number;
        }

        StringBuilder sbMaskString = new StringBuilder(maskLength);
        for (int i = 0; i < maskLength; i++) {
            if (i == 4) {
                sbMaskString.append(" ");
            }
            sbMaskString.append(maskCharacter);
        }

        return number.substring(0, startIndex) + " " + sbMaskString.toString() + " " + number.substring(startIndex + maskLength);
    }

    /**
     * In release builds, checks each package name from the block_apps_list string array. For the
     * first one installed, it shows the no-internet style dialog with an EXIT button, which ends
     * the process through System.exit(0), and an empty cancel text, which hides the cancel link.
     * It then returns false. It returns true when not in release or when none is installed. The
     * context must be an AppCompatActivity for the dialog to appear, but false is returned either
     * way.
     */
    public static boolean checkScreenMirroringApps(Context context, boolean isRelease) {
        boolean res = true;
        if (isRelease) {
            String[] blockApps = context.getResources().getStringArray(R.array.block_apps_list);

            for (int i = 0; i < blockApps.length; i++) {
                if (isPackageInstalled(blockApps[i], context.getPackageManager())) {
                    showNoInternetDialog(context, new DialogCallback() {
                        @Override
                        public void onRetry(Constants.ErroDialogTag tag) {
                            System.exit(0);
                        }

                        @Override
                        public void onCancel(Constants.ErroDialogTag tag) {

                        }
                    }, "Screen mirroring apps (" + blockApps[i] + ") detected.Please uninstall and proceed further.", null, "EXIT","");

                    return false;
                }

            }
        }

        return res;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed or not visible
     * to this app, which is the only case that gives false.
     */
    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    public static void placeholder(String s, String s1) {
    }

    /**
     * Debug log. A null message is logged as "null" (Log itself rejects null).
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Removes every occurrence of toBeRemoved, e.g. ("a-b-c", "-") gives "abc". Null input comes
     * back as null, and a null toBeRemoved throws from contains.
     */
    public static String removeSubstring(String stringToBeModifed, String toBeRemoved) {
        String result = stringToBeModifed;
        if (stringToBeModifed != null && stringToBeModifed.contains(toBeRemoved)) {
            result = stringToBeModifed.replace(toBeRemoved, "");
        }
        return result;
    }

    /**
     * Null or empty gives ""; otherwise every character matched by \s, including spaces, tabs and
     * line breaks, is removed, e.g. " 12 34\n" becomes "1234".
     */
    public static String removeWhitespace(String str) {
        String result = "";

        if ( str == null ) {
            result = "";
        } else if ( str.isEmpty() ) {
            result = "";
        } else {
            // trim the entire string
            String trimmed = str.trim();

            // replace any whitespace char with empty string
            String regex = "\\s";
            result = trimmed.replaceAll(regex, "");
        }
        return result;
    }
}
