/*
 * Logs out through the fragment's bugsApi on a background thread while a progress dialog is shown.
 * Back on the UI thread it clears that dialog, shows a toast, refreshes the fragment's login state
 * and broadcasts a logout intent.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;

public final class BugsLogoutTask extends AsyncTask
{
    final BugsLoginFragment fragment;

    public BugsLogoutTask(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }

    protected final Object doInBackground(Object... params)
    {
        fragment.bugsApi.logout();
        return null;
    }
    
    protected final void onPostExecute(Object o)
    {
        super.onPostExecute((Void)o);
        // The field is shared with the login task, so it may already be null here.
        if(fragment.progressDialog != null)
        {
            fragment.progressDialog.dismiss();
            fragment.progressDialog = null;
        }
        Toast.makeText(fragment.getActivity(), R.string.logout_success, Toast.LENGTH_SHORT).show();
        fragment.refreshLoginState();
        // Receivers match this exact action string, so changing it here means they no longer hear
        // about the logout.
        Intent intent = new Intent("com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver.logout");
        fragment.getActivity().sendBroadcast(intent);
        fragment.loginButton.setEnabled(true);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        fragment.progressDialog = AlsongUtils.createProgressDialog(fragment.getActivity(), R.string.setting_try_logout);
        fragment.progressDialog.show();
    }
}
