/*
 * Click listener for sign-up: it records a Setting_SignUp event through the application object,
 * which must be an AlsongAndroid or the cast throws, then opens BugsJoinActivity.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Intent;
import android.view.View;

import com.dorvira.alsongkpop.AlsongAndroid;

final class BugsSignUpClickListener implements View.OnClickListener
{
    final BugsLoginFragment fragment;

    BugsSignUpClickListener(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void onClick(View v)
    {     
        ((AlsongAndroid)(fragment.getActivity().getApplicationContext())).sendEvent("Setting", "Setting_SignUp");
        Intent joinIntent = new Intent(fragment.getActivity(), BugsJoinActivity.class);
        fragment.startActivity(joinIntent);
    }

}
