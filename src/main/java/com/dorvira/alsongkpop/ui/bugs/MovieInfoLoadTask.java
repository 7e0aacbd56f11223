/*
 * Checks in the background whether one music video may be streamed, and ends with a status string.
 * onPostExecute turns that status into playback, a popup or closing the screen. Movie info, and
 * right info when needed, come from the activity's BugsApiClient, and checkStatusCode maps each
 * response's ret_code to a status. Adult videos need a login and right info with the protect adult
 * flag set. A null status comes only from a caught exception and finishes the activity. "-1"
 * leaves the screen as it is. "-2" shows the adult toast and finishes the activity.
 */
package com.dorvira.alsongkpop.ui.bugs;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvira.alsongkpop.R;
import com.dorvira.alsongkpop.utils.bugs.BugsSession;
import com.dorvira.alsongkpop.utils.bugs.json.BaseInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsMovieInfo;
import com.dorvira.alsongkpop.utils.bugs.json.BugsRightInfo;
import com.dorvira.alsongkpop.views.PopupType;

public final class MovieInfoLoadTask extends AsyncTask<String, Void, String> {
  final BugsMusicVideoActivity activity;
  
  public MovieInfoLoadTask(BugsMusicVideoActivity activity) {
    this.activity = activity;
  }
  
  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    // BugsVideoPreparedListener hides this dialog once the video is prepared. Cancelling the
    // dialog closes the screen.
    activity.loadingDialog.show();
  }

  @Override
  protected final String doInBackground(final String... params) {
    return resolveStreamingStatus();
  }

  /**
   * 스트리밍 가능한 상태인지 여부 확인
   */
  private String resolveStreamingStatus() {
      // Runs on the worker thread, and every network call goes through the activity's shared
      // client.
      final BugsMovieInfo info = activity.bugsRightManager.getMovieInfo2(activity.movieId);
      BugsSession session = BugsSession.getInstance();
      String status = checkStatusCode(info);
      // checkStatusCode returns null when the task was cancelled or its own check threw. In both
      // cases the result becomes "-1".
      if (status == null) {
          status = "-1";
      } else if (status.equals("streaming")) {
          try {
              BugsRightInfo rightInfo = null;
              // On the adult path, a missing login gives "-2". A right info error status is
              // returned as it is, and a missing protect adult flag gives "-2". The right info
              // fetched here is reused below and not fetched again.
              if (info.getResult().isAdult()) {
            	  
                  /* 성인곡일 경우 */
                  if (!session.hasConinfo()) {
                      // 로그인하지 않은 경우
                	  status = "-2";
                      return status;
                  }
                  rightInfo = activity.bugsRightManager.getRightInfo();
                  status = checkStatusCode(rightInfo);
                  if (status == null) {
                      status = "-1";
                      return status;
                  } else if (!status.equals("streaming")) {
                      return status;
                  }
                  
                  // 성인보호 해제했지만 스밍이 안되는 계정임
                  if (!rightInfo.getResult().getProtect().isAdult()) {
                	  status = "-2";
                      return status;
                  }
              }
              
              /* 성인곡이 아닌 경우 또는 성인보호해제요청이 성공한 경우 */
              if (rightInfo == null) {
                  // Reached for non-adult videos, where right info has not been fetched yet. A
                  // missing login gives streaming_not_login.
                  if (!session.hasConinfo()) {
                      // 로그인하지 않은 경우
                	  status = "streaming_not_login";
                      return status;
                  }
                  rightInfo = activity.bugsRightManager.getRightInfo();
                  status = checkStatusCode(rightInfo);
                  if (status == null) {
                      status = "-1";
                      return status;
                  } else if (!status.equals("streaming")) {
                      // 로그인하지 않았어도 여기서 걸러진다.
                      return status;
                  }
              }
  
              // A mobile stream right picks the kind: mv premium gives streaming_holdback,
              // otherwise ppv gives streaming_prorate, otherwise plain streaming. Without that
              // right the status is streaming_noPayment.
              if (rightInfo.getResult() != null
                      && rightInfo.getResult().getStream() != null
                      && rightInfo.getResult().getStream().is_mobile_platform()) {
            	  
                  /* 모바일 스트리밍이 가능한 경우 */
                  if (info.getResult().is_mv_premium()) {
                	  status = "streaming_holdback";
                  }
                  else if (info.getResult().is_ppv()) {
                    status = "streaming_prorate";
                  } else {
                    status = "streaming";
                  }
                } else {
                  /* 결제 정보 없음 */
                	status = "streaming_noPayment";
                }
            } catch (Exception e) {
                // Any exception, such as a null result from info or right info, yields null, and
                // onPostExecute then finishes the screen.
                e.printStackTrace();
                status = null;
            }
        }
        return status;
    }

  @Override
  protected final void onPostExecute(final String status) {
    super.onPostExecute(status);
    
    if (status == null) {
      activity.finish();
      
    } else if (!status.equals("-1")) {
      if (status.equals("-2")) {
        // 성인곡 권한 없음
        Toast.makeText(activity, activity.getString(R.string.toast_want_auth_adult), Toast.LENGTH_LONG).show();
        activity.finish();
        
      } else {
        // The popup statuses still fall through to set the URI and start the video. Only the three
        // error statuses from checkStatusCode finish the screen and return before playback.
        if (status.equals("streaming_noPayment")) {
          activity.videoMessageDialog.show(PopupType.NO_PAYMENT);
        } else if (status.equals("streaming_not_login")) {
        	activity.videoMessageDialog.show(PopupType.LOGIN);
        } else if (status.equals("streaming_holdback")) {
        	activity.videoMessageDialog.show(PopupType.HOLDBACK);
        } else if (status.equals("streaming_prorate")) {
        	activity.videoMessageDialog.show(PopupType.PRORATE);
        } else if (status.equals("streaming_checkTime") || status.equals("streaming_knowError") || status.equals("streaming_networkError")){
          activity.finish();
          return;
        }
          
        String url = activity.bugsRightManager.buildMovieUrl(activity.movieId);
        activity.videoView.setVideoURI(Uri.parse(url));
        // Set before start, so BugsVideoPreparedListener does not call start a second time.
        activity.started = true;
        activity.videoView.start();
      }
    }
  }
  
  /**
   * Maps a response to a status: a null response gives streaming_networkError, ret_code 2000 gives
   * streaming_checkTime, any other nonzero code gives streaming_knowError, and 0 gives streaming.
   * It returns null once the task is cancelled.
   */
  private String checkStatusCode(final BaseInfo info) {
    String status = null;
    
    if (!isCancelled()) {
      try {
        if(info == null) {
          status = "streaming_networkError";
        } else {
            if (info.getRet_code() == 2000) {
                // 시간이 빗나갔을 경우
                status = "streaming_checkTime";
            } else if (info.getRet_code() != 0) {
                status = "streaming_knowError";
            } else {
                status = "streaming";
            }
        }        
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
    return status;
  }

}
