/*
 * Sends the entered Twitter username and password as x_auth fields to the access-token URL, then
 * parses the form-encoded reply. On success it stores the token, secret, screen name and password
 * in the fragment's preferences and posts finishTask; otherwise it posts loginErrorTask. errorCode
 * is set for DismissAndShowRunnable: 0 for a reply with a token, 2 for a 401, 1 for any other
 * failure.
 */
package com.dorvira.alsongkpop.ui.setting;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorvira.alsongkpop.utils.JniWrapper;
import com.dorvira.alsongkpop.utils.NetworkState;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.b.a.a_2;

final class TwitterLoginRunnable implements Runnable
{
    final TwitterLoginFragment fragment;

    TwitterLoginRunnable(TwitterLoginFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public final void run()
    {
        String token = null;
        String tokenSecret = null;
        String userName = null;
        int timeout;
        org.b.e.c oAuthService;
        org.b.d.b request;
        String id;
        String password;

        // Slower links get twice the wait: 15000 ms on Wi-Fi or Bluetooth and 30000 ms otherwise.
        if(NetworkState.isWifiOrBluetoothConnected(fragment.getActivity()))
        {
            timeout = 15000;
        }
        else
        {
            timeout = 30000;
        }

        oAuthService = new a_2().a(org.b.a.a.c.class).a(JniWrapper.getInstance().getTwitterApiKey()).b(JniWrapper.getInstance().getTwitterApiSecret()).a();
        request = new org.b.d.b(org.b.d.g.POST, "https://api.twitter.com/oauth/access_token");
        id = fragment.idEdit.getText().toString();
        password = fragment.pwEdit.getText().toString();
        request.c("x_auth_username", id);
        request.c("x_auth_password", password);
        request.c("x_auth_mode", "client_auth");
        try
        {
            request.g();
        }
        catch(IOException e)
        {
            // On this early failure the error task runs at once and errorCode keeps its previous
            // value.
            e.printStackTrace();
            fragment.getActivity().runOnUiThread(fragment.loginErrorTask);
            return;
        }
        request.b(timeout, TimeUnit.MILLISECONDS);
        request.a(timeout, TimeUnit.MILLISECONDS);
        oAuthService.a(new org.b.d.f("", ""), request);
        try
        {
            org.b.d.d response = request.h();
            String responseBody = response.a();

            fragment.errorCode = 0;

            if(responseBody.contains("oauth_token"))
            {
                // The body is form-encoded: oauth_token=A&oauth_token_secret=B&screen_name=C gives
                // token A, secret B and userName C. Unknown keys are ignored, and a key with no
                // value makes tk[1] throw, which the generic catch records as errorCode 1.
                String[] tokens = responseBody.split("&");
                for(String t : tokens)
                {
                    String[] tk = t.split("=");
                    if(tk[0].compareTo("oauth_token") == 0)
                    {
                        token = tk[1];
                    }
                    else if(tk[0].compareTo("oauth_token_secret") == 0)
                    {
                        tokenSecret = tk[1];
                    }
                    else if(tk[0].compareTo("screen_name") == 0)
                    {
                        userName = tk[1];
                    }
                }
            }
            else
            {
                // A body without oauth_token counts as a failure. When response.a is 401 the
                // org.b.b.a catch sets errorCode 2; any other value sets errorCode 1.
                if(response.a == 401)
                {
                    throw new org.b.b.a(responseBody);
                }
                else
                {
                    throw new Exception(response.a + responseBody);
                }
            }
        }
        catch(org.b.b.a e)
        {
            fragment.errorCode = 2;
            e.printStackTrace();
        }
        catch(Exception e)
        {
            fragment.errorCode = 1;
            e.printStackTrace();
        }

        // Success needs both a token and a secret; userName may still be null when stored.
        if(token != null && tokenSecret != null)
        {
            // Other code that locks the same pref object cannot interleave its edits with this
            // one.
            synchronized(fragment.pref)
            {
                SharedPreferences.Editor editor = fragment.pref.edit();

                editor.putString("twitterToken", token);
                editor.putString("twitterTokenSecret", tokenSecret);
                editor.putString("twitterUsername", userName);
                editor.putString("twitterUserPwd", password);
                editor.putBoolean("isTwitterValid", true);
                editor.commit();
            }
            Activity activity = fragment.getActivity();
            // The fragment may have been detached while the request ran; in that case no UI task
            // is posted.
            if(activity != null)
            {
                activity.runOnUiThread(fragment.finishTask);
            }
        }
        else
        {
            Activity activity = fragment.getActivity();
            if(activity != null)
            {
                activity.runOnUiThread(fragment.loginErrorTask);
            }
        }
    }

}
