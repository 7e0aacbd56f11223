/*
 * Runs a login off the UI thread and turns the outcome into a dialog. onPreExecute shows a
 * cancelable progress dialog in the fragment's shared progressDialog field. doInBackground calls
 * loginManager.login and reads the login info from bugsApi. onPostExecute swaps the progress
 * dialog for an error dialog or reports success. The result is an Integer status code.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.os.AsyncTask;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsUIHelper;
import com.dorvira.alsongkpop.utils.bugs.json.BugsLoginInfo;

public final class BugsLoginTask extends AsyncTask
{
    final BugsLoginFragment fragment;

    public BugsLoginTask(BugsLoginFragment fragment)
    {
        this.fragment = fragment;
    }


    /**
     * params[0] is the id and params[1] the password; after trimming, a blank field returns 300
     * before any network call.
     */
    protected final Object doInBackground(Object... params)
    {
        String id;
        String password;
        BugsLoginInfo loginInfo;
        String param[] = (String[])params;
        BugsUIHelper.showConnectNoticeIfFirst(fragment.getActivity());
        id = param[0].trim();
        password = param[1].trim();
        if(id.length() == 0 || password.length() == 0)
        {
            return Integer.valueOf(300);
        }
        fragment.loginManager.login(id, password);
        // If the task was cancelled during login, the pending API call is cancelled too, and the
        // null info makes the result -5, the same code as a missing reply.
        if(isCancelled())
        {
            fragment.bugsApi.cancel();
            loginInfo = null;
        } else
        {
            loginInfo = fragment.bugsApi.getLoginInfo();
        }
        if(loginInfo == null)
        {
            return Integer.valueOf(-5);
        } else
        {
            // Other server codes pass through as they are; for example 0 reaches onLoginSuccess
            // and 2000 reaches the check dialog.
            return Integer.valueOf(loginInfo.getRet_code());
        }
    }

    protected final void onPostExecute(Object result)
    {
        Integer result1;

        result1 = (Integer)result;

        super.onPostExecute(result1);

        // The progress dialog is closed first; the field then stays null on success or is reused
        // for the error dialog.
        if(fragment.progressDialog != null)
        {
            fragment.progressDialog.dismiss();
        }
        fragment.progressDialog = null;
        // Any code not listed falls to the default unknown-error dialog.
        switch(result1)
        {
            default:
                fragment.progressDialog = AlsongUtils.createDialog(fragment.getActivity(), R.string.setting_twitter_failed_title, R.string.bugs_unknown_error, R.string.setting_twitter_failed_okay, -1, new BugsLoginUnknownErrorCallback(BugsLoginTask.this));
                fragment.progressDialog.show();
                break;

            case -5: 
                fragment.progressDialog = AlsongUtils.createDialog(fragment.getActivity(), R.string.setting_twitter_failed_title, R.string.bugs_fail_network, R.string.setting_twitter_failed_okay, -1, new BugsLoginNetworkErrorCallback(BugsLoginTask.this));
                fragment.progressDialog.show();
                break;

            case 300: 
            case 301: 
            case 303: 
            case 304: 
                fragment.progressDialog = AlsongUtils.createDialog(fragment.getActivity(), R.string.setting_twitter_failed_title, R.string.bugs_not_match, R.string.setting_twitter_failed_okay, -1, new BugsLoginMismatchCallback(BugsLoginTask.this));
                fragment.progressDialog.show();
                break;

            case 2000: 
                fragment.progressDialog = AlsongUtils.createDialog(fragment.getActivity(), R.string.setting_twitter_failed_title, R.string.bugs_check, R.string.setting_twitter_failed_okay, -1, new BugsLoginCheckCallback(BugsLoginTask.this));
                fragment.progressDialog.show();
                break;

            case 0:
                fragment.onLoginSuccess();
                break;
        }
        // Re-enabled on every path, success included.
        fragment.loginButton.setEnabled(true);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        fragment.progressDialog = AlsongUtils.createProgressDialog(fragment.getActivity(), new BugsLoginTaskCancelListener(this));
        fragment.progressDialog.show();
    }

}
