/*
 * Runs on a background thread started by EIndexMain.openWebPageIfValid and checks a web page with
 * an HTTP GET before showing it. A 200 reply opens CommonWebActivity with the title and URL. Any
 * other status, or any exception, goes back to the UI thread and shows the hot films on the
 * "index" child activity instead.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class EIndexMain$10
    implements Runnable
{

    public final void run()
    {
        try
        {
            Object obj = new BasicHttpParams();
            // 10000 ms is only the connection timeout; no read timeout is set here.
            HttpConnectionParams.setConnectionTimeout(((org.apache.http.params.HttpParams) (obj)), 10000);
            obj = (new DefaultHttpClient(((org.apache.http.params.HttpParams) (obj)))).execute(new HttpGet(url));
            // Any status other than exactly 200 is handled as a failure.
            if (((HttpResponse) (obj)).getStatusLine().getStatusCode() != 200)
            {
                // View changes have to run on the main thread, so the fallback is posted through
                // runOnUiThread rather than done here.
                main.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(main.activity, "", 0).show();
                        ((FilmIndexActivity)main.getLocalActivityManager().getActivity("index")).showHotFilms();
                    }
                });
            } else
            {
                // The same obj variable is reused, now holding the Intent in place of the HTTP
                // response.
                obj = new Intent(main.activity, CommonWebActivity.class);
                ((Intent) (obj)).putExtra("common_web_title", title);
                ((Intent) (obj)).putExtra("common_web_url", url);
                main.startActivity(((Intent) (obj)));
            }
        }
        catch (Exception exception)
        {
            // 请求失败时回到热门影片
            main.runOnUiThread(new Runnable() {
                public void run() {
                    ((FilmIndexActivity)main.getLocalActivityManager().getActivity("index")).showHotFilms();
                }
            });
        }
    }

    private final String title;
    private final String url;
    final EIndexMain main;

    /**
     * The arguments come in the order (activity, url, title), which is the reverse of
     * openWebPageIfValid's (title, url) parameters.
     */
    EIndexMain$10(EIndexMain efilmindexmain, String s, String s1)
    {
        main = efilmindexmain;
        url = s;
        title = s1;
    }
}
