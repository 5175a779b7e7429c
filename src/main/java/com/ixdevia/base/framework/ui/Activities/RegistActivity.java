/*
 * Hosts the registration flow in one container, fragment_content, and swaps a set-password
 * fragment and an email-registration fragment into it. Both fragments are created once in onCreate
 * and reused on every switch; each switch replaces the container and adds a back-stack entry. The
 * back key finishes the whole activity instead of popping those entries.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.ui.fragment.EmailRegistFrament;
import com.ixdevia.base.framework.ui.fragment.SetPwdFrament;

public class RegistActivity extends BaseActivity{

    private SetPwdFrament mSetPwdFragment;
    private EmailRegistFrament mEmailRegistFrament;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_regist);
        mSetPwdFragment = new SetPwdFrament();
        mEmailRegistFrament = new EmailRegistFrament();
        gotoPwdRegist();
    }

    /**
     * The username must be stored on the fragment before the transaction shows it, so the password
     * step can read it.
     */
    public void gotoStep2(String uName){
        mSetPwdFragment.username = uName;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, mSetPwdFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void gotoEmailRegist(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, mEmailRegistFrament);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void gotoPwdRegist(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, mSetPwdFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void back(){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled, so a held key doesn't call back() repeatedly;
        // returning true consumes it before any back-stack pop.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
