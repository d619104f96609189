/*
 * Fetches the playback addresses of a film and starts playback in ShowVideoView. onPreExecute
 * shows the loading view, and doInBackground queries using the film id in the first param.
 * onPostExecute sorts the returned entries by code rate into the view's three slots and plays the
 * current videoType. If that is not possible, it shows an alert dialog whose menu action can
 * report the load failure to the view.
 */
package com.mellerex.efilm.activity;

import android.content.Context;
import android.text.TextUtils;

import com.mellerex.common.CommonUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.api.FilmAccessor;
import com.mellerex.efilm.model.FilmView;
import com.mellerex.efilm.model.FilmViewResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.NetworkUtils;
import com.mellerex.efilm.view.dialog.AlertDialog2;
import com.mellerex.efilm.view.dialog.OnMenuClickListener;

import java.util.Iterator;

/**
 * 异步任务：查询影片高清地址信息
 */
final class FilmViewTask extends BaseAsyncTask {
  final ShowVideoView videoView;
  private Context context;

  public FilmViewTask(ShowVideoView showVideoView, Context context) {
    super();
    this.videoView = showVideoView;
    this.context = context;
  }

  /**
   * 执行网络请求，获取该影片的所有格式的高清播放地址。
   */
  private FilmViewResult queryFilmView(String... params) {
    FilmViewResult filmViewResult = null;
    try {
      // On Wi-Fi the query passes "4" as its extra argument, otherwise an empty string. Any
      // exception leaves the result null.
      if (NetworkUtils.isWifiConnected(videoView.activity)) {
        filmViewResult = FilmAccessor.queryFilmView(context, params[0], "4");
      } else {
        filmViewResult = FilmAccessor.queryFilmView(context, params[0], "");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return filmViewResult;
  }

  protected Object doInBackground(Object[] params) {
    return queryFilmView((String[]) params);
  }

  /**
   * 按码率保存播放地址并开始播放，失败时弹出提示框。
   */
  protected void onPostExecute(Object obj) {
    FilmViewResult filmViewResult = (FilmViewResult) obj;
    String alertMessage = "\u7f51\u7edc\u5f02\u5e38\u6216\u7247\u82b1\u5730\u5740\u4e0d\u5b58\u5728\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
    if (filmViewResult != null) {
      // Stored on the view even when the result code is not a success.
      videoView.filmViewResult = filmViewResult;//该影片的所有格式的高清播放地址
      alertMessage = filmViewResult.reason;
      // Success needs code "00" and a non-empty list. Anything else falls through to the dialog,
      // with the server's reason as its message, or the built-in message when no result came back.
      if ("00".equals(filmViewResult.result) && filmViewResult.filmViews != null && filmViewResult.filmViews.size() > 0) {
        Iterator<FilmView> iterator = ((FilmViewResult) filmViewResult).filmViews.iterator();
        do {
          if (!iterator.hasNext())
            break;
          FilmView filmView = iterator.next();
          // Slots are matched by substring, in this order: a codeRate containing "200" goes to
          // slot 0, "400" to slot 1, and "800" to slot 2. So "1200" lands in slot 0. Entries
          // matching none of these are skipped. A later entry for the same slot replaces an
          // earlier one, and a slot with no match keeps whatever it held.
          if (filmView != null && !TextUtils.isEmpty(filmView.codeRate)) {
            if (filmView.codeRate.contains("200")) {
              videoView.filmViews[0] = filmView;
            } else if (filmView.codeRate.contains("400")) {
              videoView.filmViews[1] = filmView;
            } else if (filmView.codeRate.contains("800")) {
              videoView.filmViews[2] = filmView;
            }
          }
        } while (true);
        videoView.playFilm(videoView.videoType);
        return;
      }
    }
    // Menu index 1 triggers handleLoadFailure on the view; any other index does nothing.
    CommonUtils.showDialog(context, videoView.getString(R.string.alert_title),alertMessage, videoView.getString(R.string.confirm), false, null,new OnMenuClickListener() {
          public void onMenuClick(AlertDialog2 cancel, int index) {
            switch (index) {
            default:
              break;
            case 1:
              videoView.handleLoadFailure();
            }
          }
        }, false);
  }

  protected void onPreExecute() {
    videoView.showLoading();
  }
}
