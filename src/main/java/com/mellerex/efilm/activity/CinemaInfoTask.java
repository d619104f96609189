/*
 * Loads a cinema's details for CinemaIntroduceActivity and switches that screen between its
 * loading, content and empty states. onPreExecute shows only the progress bar and disables the
 * ticket layout. doInBackground queries using the first param as the cinema id. onPostExecute
 * either stores the cinema on the activity and fills the content, or toasts a message and shows
 * the empty layout.
 */
package com.mellerex.efilm.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.api.FilmAccessor;
import com.mellerex.efilm.model.CinemaResult;

/**
 *  影院信息异步任务
 * 
 */
final class CinemaInfoTask extends AsyncTask{

  final CinemaIntroduceActivity activity;

  /**
   * The constructor is private, so only code in this class can create an instance.
   */
  private CinemaInfoTask(CinemaIntroduceActivity cinemaActivity) {
    super();
    this.activity = cinemaActivity;
  }

  protected Object doInBackground(Object[] params) {
    String[] myparams = (String[]) params;
    // query cinema
    return FilmAccessor.queryCinemaDetail(activity.activity, myparams[0]);
  }

  protected void onPostExecute(Object obj) {
    CinemaResult cinemaResult = (CinemaResult) obj;
    boolean result = false;
    String showMsg = activity.getString(R.string.load_info_faid);
    if (cinemaResult != null) {
      showMsg = cinemaResult.reason;
      // Only result "00" counts as success. The ticket layout stays disabled on any other outcome,
      // because only this branch enables it again.
      if (cinemaResult.result.equals("00")) {
        result = true;
        activity.progressBar.setVisibility(View.GONE);
        activity.noContentLayout.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        activity.getTickeyLayout.setEnabled(true);
        activity.cinema = cinemaResult.cinema;
        activity.setCinemaInfoView(activity.cinema);
      } 
    }
    // The toast carries the server's reason when a result arrived, and the load-failed string when
    // none did.
    if (!result) {
      Toast.makeText(activity.activity, showMsg, Toast.LENGTH_SHORT).show();
      activity.progressBar.setVisibility(View.GONE);
      activity.noContentLayout.setVisibility(View.VISIBLE);
      activity.contentLayout.setVisibility(View.GONE);
    }
  }

  protected void onPreExecute() {
    super.onPreExecute();
    activity.contentLayout.setVisibility(View.GONE);
    activity.progressBar.setVisibility(View.VISIBLE);
    activity.noContentLayout.setVisibility(View.GONE);
    activity.getTickeyLayout.setEnabled(false);
  }

}
