/*
 * Hosts a BugsWebFragment page inside a tab of AlsongTabActivity. onCreate starts
 * LoginRightInfoThread, which fetches right info off the UI thread and then posts
 * AddWebFragmentTask to attach the fragment. A task that arrives while the activity is paused
 * waits in pendingAction until onResume. Login and logout broadcasts reach InfoChangeReceiver,
 * which calls the page's appLogin script and sets goMain in pendingExtras so that onPostResume
 * pops the fragment back stack. Back presses pop stacked fragments first, then go through the web
 * fragment. The app exits only on a second press within three seconds.
 */
package com.dorvira.alsongkpop.ui.bugs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver;
import com.dorvira.alsongkpop.ui.AlsongTabActivity;
import com.dorvira.alsongkpop.ui.TabState;
import com.dorvira.alsongkpop.ui.webview.BugsWebFragment;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.views.callback.CompletionCallback;

public class BugsWebActivity extends FragmentActivity implements CompletionCallback {
    private InputMethodManager inputMethodManager = null;
    private Dialog dialog = null;
    
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It is 0 until the
     * first such press.
     */
    private long lastBackPressTime = 0;
    
    /**
     * Set by AddWebFragmentTask when it arrives while the activity is paused. onResume runs it
     * once and clears it.
     */
    Runnable pendingAction;
    /**
     * True from the end of onPause until onResume. AddWebFragmentTask reads it on the UI thread.
     */
    boolean paused;
    private Toolbar toolbar;
    
    BugsWebFragment webFragment = null;
    private InfoChangeReceiver infoChangeReceiver = null;
    private SharedPreferences prefs;

    /**
     * Extras collected while the activity is in the background. The goMain key makes onPostResume
     * pop one back stack entry, and then the whole bundle is cleared.
     */
    Bundle pendingExtras = null;
    
	@Override
	public final void onComplete() {
		// RightInfoRefreshThread refetches right info and then reloads the start page through
		// ShowWebFragmentTask.
		refreshRightInfo();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Activity tabActivity = getParent();
		if (tabActivity != null) {
			// The toolbar belongs to the parent tab activity. Without a parent it stays null, and
			// updateToolbarTitle does nothing.
			toolbar = (Toolbar) tabActivity.findViewById(R.id.main_toolbar);
		}
		if (prefs == null) {
			prefs = AlsongUtils.getPreferences(this);
		}
		
		pendingExtras = new Bundle();
		infoChangeReceiver = new InfoChangeReceiver(this, this);
		new LoginRightInfoThread(this).start();
	}	
	
	// 상단에 표시되는 타이틀 변경
	public final void updateToolbarTitle() {
		
		Activity tab = getParent();
		if(tab != null) {
			final AlsongTabActivity activity = (AlsongTabActivity) tab;
			final boolean canGoBack = canGoBackInWeb();
			
			// Acts only while tab index 2 is showing. The mode changes only on a mismatch: with
			// web history and NAVIGATING it becomes ROOT, and without history and ROOT it becomes
			// NAVIGATING.
			if(activity.tabHost.getCurrentTab() == 2) {
				if((canGoBack && activity.toolbarMode == TabState.NAVIGATING) || (!canGoBack && activity.toolbarMode == TabState.ROOT)) {
					activity.setTabState(canGoBack ? TabState.ROOT : TabState.NAVIGATING);
				}
			} else {
				return;
			}
			
			if(toolbar != null) {
				String title = null;
				
				// The page title is used only when there is web history to go back to. On the
				// first page, or when the title is null, the fixed tab name is shown.
				if(canGoBackInWeb()) {
					if(webFragment.webView != null) {
						title = webFragment.webView.getTitle();
					}
				}
				
				if(title != null) {
					toolbar.setTitle(title);
				} else {
					toolbar.setTitle(R.string.tab_bugs_music);
				}
			}
		}
	}
	
	// 탭이 선택되면 툴바 상태와 타이틀을 맞춤
	public final void onTabSelected() {
		updateToolbarTitle();
	}

	// 벅스 첫 페이지로 이동
	public final void goHome() {
		// The top stacked fragment is popped before the start URL is loaded, so the web page
		// becomes visible again.
		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		}
		if(webFragment != null) {
			webFragment.loadUrl(BugsWebFragment.BUGS_URL);
		}
	}

	// 웹 뷰에서 뒤로 갈 수 있는지 판단
	private boolean canGoBackInWeb(){
		return webFragment != null && webFragment.webView != null && webFragment.webView.canGoBack();
	}
	
    public final void handleBackPress() {
    	
    	// 프래그먼트가 쌓여있는 경우 백버튼 동작
    	if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
    		getSupportFragmentManager().popBackStack();
    	} else if(webFragment == null || webFragment.goBack()) {
            long pressTime = System.currentTimeMillis();
            if (pressTime - lastBackPressTime < 3000L) {
                finish();
            } else {
                Toast.makeText(getParent(), R.string.final_alert_body, Toast.LENGTH_LONG).show();
                lastBackPressTime = pressTime;
            }
        }
    }
    
    public final void refreshRightInfo() {
    	// Skipped until AddWebFragmentTask has created the fragment, because the refresh ends by
    	// loading a URL into it.
    	if (webFragment != null) {
    		(new RightInfoRefreshThread(this)).start();
    	}
	}

    @Override
    protected void onPostResume() {
        super.onPostResume();
        
        if(!pendingExtras.isEmpty()) {
        	if(pendingExtras.containsKey("goMain")) {
        		if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
        			getSupportFragmentManager().popBackStack();
        		}
        	}
        	pendingExtras.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // createInstance must run before getInstance. Cookie syncing runs only while the activity
        // is in front, and onPause stops it.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        // Cleared before pendingAction runs, so a deferred AddWebFragmentTask sees the activity as
        // resumed and commits.
        paused = false;
        
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        
        CookieSyncManager.getInstance().stopSync();
        // The soft keyboard is hidden from this window before the activity goes to the background.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        
        if (16 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 16) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // Set last, so any fragment task posted from now on is stored in pendingAction.
        paused = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu of its own. The menu key is handled in onKeyUp instead.
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the default handling, so this activity finishes
        // only through handleBackPress.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_MENU) {
    		Activity tab = getParent();
	        // Walks up the parent chain to the first AlsongTabActivity and opens its popup menu.
	        // The key event is still passed on to the default handling.
	        while(tab != null) {
	        	if(tab instanceof AlsongTabActivity) {
	        		((AlsongTabActivity)tab).openPopupMenu();
	        		break;
	        	}
	        	tab = tab.getParent();
	        }
    	}
    	return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (infoChangeReceiver != null) {
            // Unregisters the receiver that was created in onCreate.
            infoChangeReceiver.unregister();
            infoChangeReceiver = null;
        }
        super.onDestroy();
    }
    
    /**
     * Receives login state changes and passes them to the page as appLogin(1) for login and
     * appLogin(0) for logout.
     */
    public static class InfoChangeReceiver extends BugsInfoChangeReceiver {
        final BugsWebActivity activity;
        
        public InfoChangeReceiver(BugsWebActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            try {
                // goMain is set for every broadcast, before the action check. If webFragment is
                // null, the call throws inside the try and is only logged, and goMain stays set.
                activity.pendingExtras.putBoolean("goMain", true);
                if (action.equals("com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver.login")) {
                    activity.webFragment.loadUrl("javascript:appLogin(1)");
                } else if (action.equals("com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver.logout")) {
                    activity.webFragment.loadUrl("javascript:appLogin(0)");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
