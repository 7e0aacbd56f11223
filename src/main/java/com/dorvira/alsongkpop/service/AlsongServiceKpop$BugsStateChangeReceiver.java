/*
 * Handles the login and logout broadcasts of BugsInfoChangeReceiver for the service's current
 * element. A login while playState is 4 and the element streams goes one of two ways. If the
 * session's stream right allows a mobile platform, it sets songChanged and calls access$9200,
 * which runs movePrevious(true) and replays the same track without moving the index. Otherwise it
 * changes the element's sourceType to "streaming_noPayment". The logout branch and any other
 * action change nothing, and nothing happens without an element and a sourceType.
 */
package com.dorvira.alsongkpop.service;

import android.content.Context;
import android.content.Intent;

import com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver;
import com.dorvira.alsongkpop.utils.AlsongUtils;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;
import com.dorvira.alsongkpop.wrapper.MusicElement;

public class AlsongServiceKpop$BugsStateChangeReceiver extends BugsInfoChangeReceiver {
	final AlsongServiceKpop service;
	
	public AlsongServiceKpop$BugsStateChangeReceiver(AlsongServiceKpop paramAlsongServiceKpop, Context paramContext)
  {
    super(paramContext);
    service = paramAlsongServiceKpop;
  }
	
	@Override
  public void onReceive(Context context, Intent intent)
  {
    MusicElement element = service.player.getElement();
    if ((element != null) && (element.sourceType != null)) {
      String str = intent.getAction();
      if (!str.equals("com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver.login")) {
        if (str.equals("com.dorvira.alsongkpop.receiver.BugsInfoChangeReceiver.logout")) {
        }
      } else if ((AlsongServiceKpop.getPlayState(service) == 4) && (AlsongUtils.isStreaming(service.player.getElement()))) {
        BugsSession session = BugsSession.getInstance();
        BugsRightInfo.Result rightInfo = session.rightInfo;
        // A null rightInfo or a null stream right also takes the else branch, so an unknown right
        // is treated like one that does not cover a mobile platform.
        if (rightInfo != null && rightInfo.getStream() != null && rightInfo.getStream().is_mobile_platform()) {
          service.songChanged = true;
          AlsongServiceKpop.access$9200(service);
        } else {
          service.player.getElement().sourceType = "streaming_noPayment";
        }
      }
    }
  }
}
