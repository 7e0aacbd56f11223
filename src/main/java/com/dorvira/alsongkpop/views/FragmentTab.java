/*
 * A three-tab activity shows one fragment at a time inside R.id.content, with each tab a TextView
 * taken from the local_tab layout. addTab binds a view, fragment and title into a TabInfo; onClick
 * logs an analytics event, then either calls selectTab at once or first shows a confirmation
 * dialog. selectTab hides the current fragment, shows the chosen one, and updates which tab view
 * is marked selected. The lifecycle hooks report start and stop to the application and reapply the
 * skin colour on each resume.
 */
package com.dorvira.alsongkpop.views;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvira.alsongkpop.AlsongAndroid;
import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.skin.SkinManager;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.NetworkState;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentTab extends FragmentActivity implements View.OnClickListener {
    /**
     * currentTab is an index into tabs. tabCount counts addTab calls and doubles as the next child
     * index in local_tab.
     */
    public int currentTab = 0, tabCount = 0;
    /**
     * Created in onCreate, so addTab must run after it. A tab's list position must match its
     * tab0..tab2 id, which holds only if tabs are added in that order.
     */
    public ArrayList tabs;
    View mainFrame;

    final void selectTab(View view) {
        // The old fragment is read before currentTab changes, so this needs at least one tab
        // registered.
        Fragment previous = ((TabInfo)this.tabs.get(this.currentTab)).fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (previous != null)
            transaction.hide(previous);
        switch (view.getId()) {
            case R.id.tab0:
                this.currentTab = 0;
                break;
            case R.id.tab1:
                this.currentTab = 1;
                break;
            case R.id.tab2:
                this.currentTab = 2;
                break;
            // An unknown id leaves currentTab unchanged, so the same fragment is hidden and then
            // shown again in one transaction.
            default:
                break;
        }
        // The title doubles as the fragment tag, so each fragment is added only once. For example,
        // the first click on tab1 adds its fragment under its title, and later clicks find it by
        // that tag and only show it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(((TabInfo)this.tabs.get(this.currentTab)).title);
        if (fragment == null) {
            fragment = ((TabInfo)this.tabs.get(this.currentTab)).fragment;
            transaction.add(R.id.content, fragment, ((TabInfo)this.tabs.get(this.currentTab)).title);
        }
        transaction.show(fragment);
        transaction.commit();
        // Every view is deselected before the current one is selected, so exactly one tab appears
        // selected.
        Iterator i = tabs.iterator();
        while(i.hasNext()){
            TabInfo tabInfo = (TabInfo)i.next();
            tabInfo.view.setSelected(false);
        }
        ((TabInfo)tabs.get(currentTab)).view.setSelected(true);
    }

    public final void addTab(String title, Fragment fragment) {
        // The post-increment uses the old count, so the first call takes child 0, the second child
        // 1, and so on.
        TextView tabView = (TextView)((LinearLayout)findViewById(R.id.local_tab)).getChildAt(this.tabCount++);
        tabView.setText(title);
        tabView.setOnClickListener(this);
        this.tabs.add(new TabInfo(tabView, fragment, title));
    }

    public void onClick(View view) {
        AlsongAndroid application = (AlsongAndroid)getApplicationContext();
        switch(view.getId()){
            case R.id.tab0:
                // The tab0 label decides which event is sent: one name if it matches the file-info
                // string, another otherwise.
                if(((TextView)view).getText().toString().compareTo(this.getResources().getString(R.string.song_info_tab_file)) == 0){
                    application.sendEvent("MusicInformation", "MusicInformation_FileInformation");
                }else{
                    application.sendEvent("MusicInformation", "MusicInformation_Album_Bugs");
                }
                break;
            case R.id.tab1:
                application.sendEvent("MusicInformation", "MusicInformation_Artist");
                break;
            case R.id.tab2:
                application.sendEvent("MusicInformation", "MusicInformation_Video");
                break;
        }

        // tab0 switches at once. The other tabs show the dialog only when both network checks
        // return false; otherwise they switch directly.
        if(view.getId() == R.id.tab0)
            selectTab(view);
        else if(!AlsongUtils.isMobileDataAllowed(this) && !NetworkState.isWifiOrBluetoothConnected(this))
            AlsongUtils.createDialog(this,
                    R.string.wifi_dialog_title,
                    R.string.wifi_dialog_body,
                    R.string.wifi_dialog_pos,
                    R.string.wifi_dialog_neg,
                    new TabDialogCallback(this, view)).show();
        else
            selectTab(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_song_info);

        tabs = new ArrayList();
        mainFrame = findViewById(R.id.main_frame);
    }

    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected void onResume(){
        super.onResume();

        /* 미디어볼륨을 사용하도록 설정 */
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        /* set skin */
        SkinManager skinManager = SkinManager.getInstance();
        // Because the colour is read on every resume, a skin change takes effect when the activity
        // comes back to the foreground.
        mainFrame.setBackgroundColor(skinManager.getColor(60));
	}

    @Override
    protected void onStart() {
        super.onStart();

        AlsongAndroid application = (AlsongAndroid) getApplicationContext();

        // This call is paired with onActivityStopped in onStop, so each start the application sees
        // is matched by a stop.
        application.onActivityStarted();

    }

    @Override
    protected void onStop() {
        super.onStop();

        AlsongAndroid application = (AlsongAndroid) getApplicationContext();

        application.onActivityStopped();
    }
}
