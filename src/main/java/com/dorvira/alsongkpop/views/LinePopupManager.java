/*
 * Drives three overlay popups found in the host activity (info, login and auth). It picks one for
 * a PopupType, fills its text by category, and hides it on a close tap, an action tap or a
 * timeout. show stores the chosen view in currentPopup and tags it with the type, and onClick
 * reads the type back from the tag on the clicked view's parent, so show must run before clicks
 * are handled. showWithMessage schedules dismissTask on the shared handler, and both hide paths
 * cancel it. Closing a login or no-payment popup clears the matching application setting, so show
 * skips that type afterwards.
 */
package com.dorvira.alsongkpop.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.LogUtil;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.ui.setting.BugsPurchaseActivity;
import com.dorvira.alsongkpop.ui.setting.SettingMainActivity;

public final class LinePopupManager implements View.OnClickListener{
    /**
     * Bound to the looper of the thread that builds the manager; it is used only to post and
     * cancel dismissTask.
     */
    Handler handler = new Handler();

    /**
     * The popup on screen, or null. show sets it, and dismiss and the auth-text tap clear it.
     */
    public View currentPopup = null;

    private Activity activity;
    public LinePopupListener listener;
    private View infoPopup;
    private View loginPopup;
    private View authPopup;
    private TextView infoText;
    private TextView loginText;
    /**
     * PopupCategory.MUSIC or MOVIE. It chooses the text variants and which login setting applies;
     * any other value leaves the texts unchanged.
     */
    private int popupCategory;

    /**
     * Each popup view is optional in the layout. When one is absent, its clicks are not wired, and
     * show logs an error for the types that need it. infoText and loginText are set only when
     * their popup exists, which is the only case in which show uses them.
     */
    public LinePopupManager(Activity activity, int popupCategory) {
        this.activity = activity;
        this.popupCategory = popupCategory;

        infoPopup = activity.findViewById(R.id.InfoPopupView);
        if (infoPopup != null) {
            ((ImageView) infoPopup.findViewById(R.id.lineInfoPopupClose)).setOnClickListener(this);
            infoText = (TextView) infoPopup.findViewById(R.id.lineInfoPopupText);
            infoText.setOnClickListener(this);
        }

        loginPopup = activity.findViewById(R.id.LoginPopupView);
        if (loginPopup != null) {
            ((ImageView) loginPopup.findViewById(R.id.lineLoginPopupClose)).setOnClickListener(this);
            activity.findViewById(R.id.lineLoginPopupLoginButton).setOnClickListener(this);
            loginText = (TextView) loginPopup.findViewById(R.id.lineLoginPopupText);
        }

        authPopup = activity.findViewById(R.id.authPopupView);
        if (authPopup != null) {
            ((ImageView) authPopup.findViewById(R.id.lineAuthPopupClose)).setOnClickListener(this);
            authPopup.findViewById(R.id.lineAuthPopupText).setOnClickListener(this);
        }
    }

    /**
     * Every case either sets currentPopup or returns early, so the three final lines run only with
     * a popup chosen by this call. An early return happens when the needed view is missing
     * (logged) or when a setting flag is off.
     */
    public final void show(PopupType popupType) {
        switch (popupType) {
            // The text is left as it is; showWithMessage fills it in afterwards for this type.
            case ERROR:
                if (infoPopup != null) {
                    currentPopup = infoPopup;
                } else {
                    LogUtil.error(null);
                    return;
                }
                break;

            // Shown only while settings.noPayment is true; closing this popup sets that flag to
            // false.
            case NO_PAYMENT:
                if (AlsongAndroid.getInstance().settings.noPayment) {
                    if (infoPopup != null) {
                        currentPopup = infoPopup;
                        if (popupCategory == PopupCategory.MUSIC) {
                            infoText.setText(R.string.line_popup_music_login_text);
                        } else if (popupCategory == PopupCategory.MOVIE) {
                            infoText.setText(R.string.line_popup_movie_login);
                        }
                    } else {
                        LogUtil.error(null);
                        return;
                    }
                } else {
                    return;
                }
                break;
            // For MUSIC and MOVIE the matching login flag must be true. Any other category shows
            // the login popup with whatever text it already has.
            case LOGIN:
                if (loginPopup != null) {
                    if (popupCategory == PopupCategory.MUSIC) {
                        if (AlsongAndroid.getInstance().settings.musicLogin) {
                            loginText.setText(R.string.line_popup_music_login);
                        } else {
                            return;
                        }
                    } else if (popupCategory == PopupCategory.MOVIE) {
                        if (AlsongAndroid.getInstance().settings.movieLogin) {
                            loginText.setText(R.string.line_popup_movie_login);
                        } else {
                            return;
                        }
                    }
                    currentPopup = loginPopup;
                } else {
                    LogUtil.error(null);
                    return;
                }
                break;
            case HOLDBACK:
                if (infoPopup != null) {
                    currentPopup = infoPopup;
                    if (popupCategory == PopupCategory.MUSIC) {
                        infoText.setText(R.string.line_popup_hold_back);
                    } else if (popupCategory == PopupCategory.MOVIE) {
                        infoText.setText(R.string.line_popup_mv_hold_back);
                    }
                } else {
                    LogUtil.error(null);
                    return;
                }
                break;

            case PRORATE:
                if (infoPopup != null) {
                    currentPopup = infoPopup;
                    if (popupCategory == PopupCategory.MUSIC) {
                        infoText.setText(R.string.line_popup_prorate);
                    } else if (popupCategory == PopupCategory.MOVIE) {
                        infoText.setText(R.string.line_popup_mv_prorate);
                    }
                } else {
                    LogUtil.error(null);
                    return;
                }
                break;

            case FAIL_AUTH:
                if (authPopup != null) {
                    currentPopup = authPopup;
                } else {
                    LogUtil.error(null);
                    return;
                }
                break;
            case CHECK_TIME:
                if (infoPopup != null) {
                    currentPopup = infoPopup;
                    infoText.setText(R.string.line_popup_check);
                } else {
                    LogUtil.error(null);
                    return;
                }
                break;
        }
        // The tag lets onClick recover the type. bringToFront keeps the popup above its sibling
        // views.
        currentPopup.setVisibility(View.VISIBLE);
        currentPopup.setTag(popupType);
        currentPopup.bringToFront();
    }

    /**
     * The message replaces the text only for ERROR. The 10000 ms (10 s) auto-dismiss is posted for
     * every type, even when show returned without showing anything.
     */
    public final void showWithMessage(PopupType popupType, String message) {
        show(popupType);
        switch (popupType) {
            case ERROR:
                if (infoPopup != null) {
                    infoText.setText(message);
                }
                break;
        }
        handler.postDelayed(dismissTask, 10000);
    }

    /**
     * A single instance, so that removeCallbacks finds every posting of it, including repeated
     * ones.
     */
    private Runnable dismissTask = new DismissRunnable(this);

    /**
     * Cancels the pending timeout first, then notifies the listener only for a non-null tag, so
     * action taps that pass null hide the popup without a callback. With no popup showing, only
     * the cancel and the notification happen.
     */
    public final void dismiss(PopupType tag) {
        handler.removeCallbacks(dismissTask);
        if (tag != null && listener != null) {
            listener.onPopupShown(tag);
        }
        if (currentPopup != null) {
            currentPopup.setVisibility(View.GONE);
            currentPopup = null;
        }
    }

    @Override
    public final void onClick(View view) {
        // The type is whatever tag show put on the parent, or null if the parent carries none.
        PopupType popupType = (PopupType) ((View)view.getParent()).getTag();
        final AlsongAndroid application = (AlsongAndroid) activity.getApplicationContext();
        // Ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.lineInfoPopupClose:
            case R.id.lineLoginPopupClose:
            case R.id.lineAuthPopupClose:
                // Closing a login popup turns off that category's login flag, and closing a
                // no-payment popup turns off noPayment, so later show calls for those types return
                // early.
                if (popupType == PopupType.LOGIN) {
                    if (popupCategory == PopupCategory.MOVIE) {
                        AlsongAndroid.getInstance().settings.movieLogin = false;
                    } else if (popupCategory == PopupCategory.MUSIC) {
                        AlsongAndroid.getInstance().settings.musicLogin = false;
                    }
                } else if (popupType == PopupType.NO_PAYMENT) {
                    AlsongAndroid.getInstance().settings.noPayment = false;
                }

                dismiss(popupType);
                break;
            // Opens settings with goFragment set to 4, then hides the popup without notifying the
            // listener.
            case R.id.lineLoginPopupLoginButton:
                Intent intent = new Intent(activity, SettingMainActivity.class);
                intent.putExtra("goFragment", 4);
                activity.startActivity(intent);
                dismiss(null);

                // analytics event
                if (!BugsSession.getInstance().hasConinfo()) {
                    // Sent only when hasConinfo returns false.
                    application.sendEventWithLabel("Bugs_Login_Root", "Bugs_Login_Root_PlayActivity", "Popup_Touch");
                }
                break;
            // A tap on the info text acts only for NO_PAYMENT: it opens the purchase screen, hides
            // the popup silently and sends an event. Other types ignore the tap.
            case R.id.lineInfoPopupText:
                if (popupType == PopupType.NO_PAYMENT) {
                    intent = new Intent(activity, BugsPurchaseActivity.class);
                    activity.startActivity(intent);
                    dismiss(null);

                    // analytics event
                    application.sendEventWithLabel("RightToUse_Root", "RightToUse_Root_PlayActivity", "Popup_Touch");
                }
                break;
            // Follows the same steps as dismiss but reports through onPopupDismissed instead of
            // onPopupShown.
            case R.id.lineAuthPopupText:
                handler.removeCallbacks(dismissTask);
                if (popupType != null && listener != null) {
                    listener.onPopupDismissed(popupType);
                }

                if (currentPopup != null) {
                    currentPopup.setVisibility(View.GONE);
                    currentPopup = null;
                }
                break;
        }
    }
}
