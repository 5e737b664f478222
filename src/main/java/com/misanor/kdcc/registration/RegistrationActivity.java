/*
 * Runs the registration and PIN steps in registrationContainer, choosing the first fragment in
 * onCreate from the "parent_activity", "set_tpin", "MPIN_EXPIRED" and "TPIN_EXPIRED" extras. The
 * parent value is kept in a field and reused twice more. When a success screen reports PROCEED,
 * onSuccessAction uses it to push transaction PIN setup or to leave for LoginActivity or the
 * dashboard. onBackPressed uses it with the back-stack size to block leaving certain flows. While
 * SuccessFragment is shown, back only shows a toast, so proceeding is the way out.
 */
package com.misanor.kdcc.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.SplashActivity;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.utils.Constants;

import app.debitcard.DebitCardRegistrationFragment;
import app.debitcard.LoginFragment;
import app.debitcard.SendSmsFragment;
import app.debitcard.SetTransactionPinFragment;
import app.listener.SuccessActionListener;
import app.pin.ui.ChangePinFragment;
import app.pin.ui.ChangePinFragment2;
import app.success.ui.SuccessFragment;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.FragmentNavigator;

import java.util.List;

public class RegistrationActivity extends AppCompatActivity implements SuccessActionListener {
    /**
     * setTpin keeps "" unless "set_tpin" is present, so the "N" check in onCreate fails for
     * intents without it. parentActivity and successMessage are overwritten from the intent in
     * onCreate.
     */
    public String parentActivity="", setTpin="",successMessage="";
    /**
     * Read only for the two change-PIN parent flows. They default to false when the extras are
     * missing.
     */
    public boolean mpinExpired, tpinExpired;

    @Override
    public void onSuccessAction(Constants.SuccessActionTag successActionTag) {
        // Only PROCEED acts; CANCEL, DOWNLOAD and SHARE are accepted and do nothing.
        if(successActionTag.equals(Constants.SuccessActionTag.PROCEED))
        {
            // Parent names are matched ignoring case here, unlike the exact equals used in
            // onCreate and onBackPressed.
            if(parentActivity.equalsIgnoreCase("setMpinFragment")) {
                FragmentNavigator.addFragment(getSupportFragmentManager(), new SetTransactionPinFragment(), R.id.registrationContainer, null);
            }
                else if(parentActivity.equalsIgnoreCase(SplashActivity.SPLASH_FLOW))
                {
                    // When the session value under "RTYG" is exactly "N", the splash flow stays
                    // here for transaction PIN setup. Null or any other value goes to
                    // LoginActivity.
                    String rtyg=SessionManager.getInstance().getValue("RTYG");
                    if(rtyg!=null && rtyg.equals("N"))
                    {
                        FragmentNavigator.addFragment(getSupportFragmentManager(), new SetTransactionPinFragment(), R.id.registrationContainer, null);
                    }
                    else {
                        Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                        // CLEAR_TOP removes activities above an existing LoginActivity in the
                        // task, and finish drops this one as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            else if(parentActivity.equalsIgnoreCase(ChangePinFragment2.PARENT_TAG))
            {
                Intent intent=new Intent(RegistrationActivity.this, DashBoardNavigationActivity.class);
                startActivity(intent);
                // Unlike the ResetTPin branch, which uses CLEAR_TOP and finish, this closes every
                // activity beneath this one in the task that shares its affinity.
                finishAffinity();
            }
            else if(parentActivity.equalsIgnoreCase(ChangePinFragment.TAG))
            {
                Intent intent=new Intent(RegistrationActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else if(parentActivity.equalsIgnoreCase("ResetTPin"))
            {
                Intent intent=new Intent(RegistrationActivity.this, DashBoardNavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        else
            {
                // Any other parent, including an empty one, ends at LoginActivity.
                Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        else if(successActionTag.equals(Constants.SuccessActionTag.CANCEL))
        {
        }
        else if(successActionTag.equals(Constants.SuccessActionTag.DOWNLOAD))
        {
        }
        else if(successActionTag.equals(Constants.SuccessActionTag.SHARE))
        {
        }
    }

    @Override
    public void onBackPressed() {


        // The rules depend on the back-stack size and on which fragment is shown. For example,
        // with two entries, a LoginFragment parent and the card registration screen on top, back
        // pops normally.
        int stackCount=getSupportFragmentManager().getBackStackEntryCount();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.registrationContainer);
        if(stackCount>1 )
        {
            // Either change-PIN parent or a SuccessFragment parent never pops; the user only gets
            // a toast.
            if(parentActivity!=null && parentActivity.equals(ChangePinFragment2.PARENT_TAG) || parentActivity.equals(ChangePinFragment.TAG) || parentActivity.equals(SuccessFragment.TAG))
            {
                AppUtils.showToast(RegistrationActivity.this,"You can't go back from this page");
            }
            else if( currentFragment.getClass().getName().equals(SuccessFragment.TAG)){
                AppUtils.showToast(RegistrationActivity.this,"Press proceed button to continue");
            } else {
                super.onBackPressed();
            }
        }
        else if(stackCount==1)
        {
            // With one entry left, back closes the activity instead of popping, unless the flow or
            // the shown screen is a success one.
            if(parentActivity!=null && parentActivity.equals(SuccessFragment.TAG))
            {
                AppUtils.showToast(RegistrationActivity.this,"You can't go back from this page");
            }
            else if( currentFragment.getClass().getName().equals(SuccessFragment.TAG)){
                AppUtils.showToast(RegistrationActivity.this,"Press proceed button to continue");
            }
            else
                finish();
        }
        else {
            // The container's fragment has no back-stack record here, and the same success-screen
            // guard applies before finishing.
            if(currentFragment.getClass().getName().equals(SuccessFragment.TAG)){
                AppUtils.showToast(RegistrationActivity.this,"Press proceed button to continue");
            }
            else
                finish();
        }
    }

  @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_registration);

        final FrameLayout container = findViewById(R.id.registrationContainer);

        Intent intent =getIntent();
        // Null when the extra is absent. The same value later drives onSuccessAction and
        // onBackPressed.
        parentActivity=intent.getStringExtra("parent_activity");
        if(intent.hasExtra("set_tpin"))
            setTpin=intent.getStringExtra("set_tpin");
        successMessage=intent.getStringExtra("SuccessMessage");
        mpinExpired=intent.getBooleanExtra("MPIN_EXPIRED",false);
        tpinExpired=intent.getBooleanExtra("TPIN_EXPIRED",false);

        if (savedInstanceState != null)
        {
            // The fragment manager restores the previously shown fragment.
        }
        else if(parentActivity!=null &&parentActivity.equals(ChangePinFragment2.PARENT_TAG)|| parentActivity.equals(ChangePinFragment.TAG))
        {
            if(mpinExpired)
            {
                Bundle bundle=new Bundle();
                bundle.putString("flowIdentifier",parentActivity);
                FragmentNavigator.replaceFragment(getSupportFragmentManager(),  new DebitCardRegistrationFragment(),R.id.registrationContainer,bundle);
            }
            else if(tpinExpired)
            {
                Bundle bundle=new Bundle();
                bundle.putString("flowIdentifier",parentActivity);
                FragmentNavigator.replaceFragment(getSupportFragmentManager(),  new DebitCardRegistrationFragment(),R.id.registrationContainer,bundle);
            }
            else {
                // Casting null to List picks the constructor overload whose last parameter is a
                // List.
                SuccessModel model=new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC,true,successMessage,"",(List) null);

                Bundle bundle=new Bundle();
                bundle.putParcelable("keySuccessData",model);
                FragmentNavigator.addFragment(getSupportFragmentManager(),new SuccessFragment(),R.id.registrationContainer,bundle);
            }
        }
        else if( parentActivity.equals(LoginFragment.TAG) &&setTpin.equals("N"))
        {
            Bundle bundle=new Bundle();
            bundle.putString("flowIdentifier",parentActivity);
            FragmentNavigator.addFragment(getSupportFragmentManager(),new SetTransactionPinFragment(),R.id.registrationContainer,bundle);
        }
        else if( parentActivity.equals(LoginFragment.TAG))
        {
            Bundle bundle=new Bundle();
            bundle.putString("flowIdentifier",parentActivity);
            FragmentNavigator.addFragment(getSupportFragmentManager(),new DebitCardRegistrationFragment(),R.id.registrationContainer,bundle);
        }
        else if( parentActivity.equals("ResetTPin"))
        {
            Bundle bundle=new Bundle();
            bundle.putString("flowIdentifier",parentActivity);
            // ResetTPin also starts at card registration, and its PROCEED later leads to the
            // dashboard.
            FragmentNavigator.addFragment(getSupportFragmentManager(),new DebitCardRegistrationFragment(),R.id.registrationContainer,bundle);
        }
        else
        {
            // Any unmatched parent starts at SendSmsFragment with no arguments.
            FragmentNavigator.addFragment(getSupportFragmentManager(),new SendSmsFragment(),R.id.registrationContainer,null);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

                // The up arrow reuses the back rules, so the success-screen and change-PIN guards
                // apply to it too.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
