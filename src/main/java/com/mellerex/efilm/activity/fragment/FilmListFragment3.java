/*
 * Shows hot films in a MainCellFilmLayout, using the films result held by the payment repository
 * when it has at least one hot film, and otherwise fetching films for the current city. A fetch
 * that returns code "00" is stored, shown or replaced by the no-content panel, and then triggers a
 * version check. That check compares the installed version name with a version string kept in
 * settings and reports a difference to the server through the inner SoftVersionTask. The
 * no-content panel doubles as a retry button, and the "all" label opens the full film list.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.FilmsResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.task.FilmsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.MainCellFilmLayout;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.UnderlineView;
import com.mellerex.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class FilmListFragment3 extends Fragment implements View.OnClickListener{

    /**
     * Tag for the version log line in checkAppVersion.
     */
    private static final String TAG = FilmListFragment3.class.getSimpleName();
    
    private Activity activity;
    private String pageIndex = "0";
    
    private MyProgressBar progressBar;
    private LinearLayout noContentLayout;
    private MainCellFilmLayout filmLayout;
    private TextView allButton;
    private UnderlineView underlineView;
    
    private FilmsTask filmsTask;
    
    /**
     * Overwritten with the current place's city code on every loadFilms call.
     */
    private String cityId;

	private View inflateView(LayoutInflater inflater, ViewGroup container) {
	    View view = inflater.inflate(R.layout.main_film_frag, container, false);
	    progressBar = (MyProgressBar) view.findViewById(R.id.myProgressBar2);
	    progressBar.setProgressText(R.string.loading);
	    noContentLayout= (LinearLayout) view.findViewById(R.id.ll_no_content);
	    filmLayout=(MainCellFilmLayout) view.findViewById(R.id.mcl);
	    allButton=(TextView) view.findViewById(R.id.tv_all);
	    underlineView=(UnderlineView) view.findViewById(R.id.ulv_title);
	    return view;
	}

	private void bindListeners() {
		allButton.setOnClickListener(this);
		// Making the empty or error panel clickable lets the user retry the fetch from onClick.
		noContentLayout.setOnClickListener(this);
	}
	
	private void loadFilms(String id) {
		filmsTask = new FilmsTask(activity, new TaskCallback() {
			
			@Override
			public void onPostExecute(Object result) {
				deliverResult((FilmsResult)result);
			}
			
			@Override
			public void onPreExecute() {
				 noContentLayout.setVisibility(View.GONE);
				 progressBar.setVisibility(View.VISIBLE);
				 filmLayout.setVisibility(View.GONE);
			}

			public void deliverResult(FilmsResult result) {
				if(result != null && "00".equals(result.result)){
				    // Stored before the hot-film check, so even a successful response with no hot
				    // films replaces the cached one.
				    RepositoryManager.getInstance().getPaymentRepository(activity).setFilmsResult(result);
				    if(result.hotFilms != null && result.hotFilms.size() > 0){
				    	filmLayout.setDataFilmlist(result.hotFilms);
				    	noContentLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						filmLayout.setVisibility(View.VISIBLE);
				    }else{
				    	noContentLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						filmLayout.setVisibility(View.GONE);
				    }
				    // The version check runs only after a successful film response; a failed fetch
				    // skips it.
				    checkAppVersion();
				}else{
					noContentLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					filmLayout.setVisibility(View.GONE);
				}
			}
		});
        cityId = RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace().cityCode;
        // Positional arguments with the city code second and the other values fixed.
        filmsTask.execute(new String[]{"0", cityId, "", "0", "", ""});
	}
	
	private void showCachedFilms() {
		underlineView.setColors("#702a82", "#702a82");
		FilmsResult result = RepositoryManager.getInstance().getPaymentRepository(activity).getFilmsResult();
		// Unlike the cinema list, an empty hotFilms list counts as a miss and starts a fetch.
		if(result!=null && result.hotFilms!=null && result.hotFilms.size()>0){
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			filmLayout.setVisibility(View.VISIBLE);
			filmLayout.setDataFilmlist(result.hotFilms);
		}else{
			loadFilms("0");
		}
	}
	
	/**
	 * Reads the session id, the stored version string and the stored length, then either sends
	 * them with the installed version or resets the stored pair to the installed version and zero.
	 */
	private void checkAppVersion() {
		String sessionId = RepositoryManager.getInstance().getUserRepository(activity).getSessionInfo().sessionId;
		String latestVersion = RepositoryManager.getInstance().getSettingsRepository(activity).getGuideFlag();
		int softLength = RepositoryManager.getInstance().getSettingsRepository(activity).getSoftLength();
		// Kept only if the package lookup below throws, so the comparison then runs against "v".
		String currentVersion = "v";//默认版本号
		PackageInfo info;
		try {
			info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			currentVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Logger2.error(TAG, "@@...dev... sendSoftVersion softLength="+softLength+" , latestVersion="+latestVersion+" , currentVersion="+currentVersion);
		
		//比较版本号是否一致，一致就不升级
		if(!TextUtils.isEmpty(sessionId) && (softLength > 0) && !TextUtils.isEmpty(latestVersion) && !latestVersion.equalsIgnoreCase(currentVersion)){
			// softLength is sent as its decimal string; the empty argument array fits the String[]
			// cast in doInBackground.
			new SoftVersionTask(sessionId, latestVersion, currentVersion, softLength+"").execute(new String[0]);
		}else{
			RepositoryManager.getInstance().getSettingsRepository(activity).setGuideFlag(currentVersion);
			RepositoryManager.getInstance().getSettingsRepository(activity).setSoftLength(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_all:
			Intent intent = new Intent(activity, ShowFragAct.class);
			intent.putExtra("frag_content", FilmListFragment.class.getSimpleName());
			activity.startActivity(intent);
			break;
		case R.id.ll_no_content:
			loadFilms(pageIndex);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflateView(inflater, container);
		bindListeners();
        showCachedFilms();
		return view;
	}
	
	/**
	 * Inner (non-static) class that uses the fragment's activity field for the request and the
	 * settings writes.
	 */
	class SoftVersionTask extends BaseAsyncTask {
    	String sessionId;
    	String latestVersion;
    	String currentVersion;
    	String softLength;
    	
    	SoftVersionTask(String sessionId, String latestVersion, String currentVersion, String softLength){
    		this.sessionId = sessionId;
    		this.latestVersion = latestVersion;
    		this.currentVersion = currentVersion;
    		this.softLength = softLength;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    	}

    	/**
    	 * Builds the request only from the constructor fields; the method name and classId are
    	 * fixed values.
    	 */
    	protected BaseResult requestUpdate(String... params) {
    	    Map<String, String> paramsMap = new HashMap<String, String>();
    		paramsMap.put("method", "sendSoftVersion");//方法名
    		paramsMap.put("sessionId", sessionId);
    		paramsMap.put("classId", "0x0108DC90");
    		paramsMap.put("exSoftVersion", latestVersion);
    		paramsMap.put("softVersion", currentVersion);
    		paramsMap.put("softLength", softLength);
    		
    		BaseResult result = null;
    		
			// Any exception is printed and swallowed, leaving result null, so handleResult changes
			// nothing.
			try {
				result = ApiRequest.request(activity, paramsMap, BaseResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return result;
    	}

    	/**
    	 * On code "00" the stored version becomes the installed one and the length becomes 0, so
    	 * the next check takes the reset branch and does not send again.
    	 */
    	protected void handleResult(BaseResult result) {
    		if(result != null && "00".equals(result.result)){
    			RepositoryManager.getInstance().getSettingsRepository(activity).setGuideFlag(currentVersion);
    	    	RepositoryManager.getInstance().getSettingsRepository(activity).setSoftLength(0);
    		}
    	}

    	@Override
    	protected Object doInBackground(Object[] params) {
    		return requestUpdate((String[]) params);
    	}

    	@Override
    	protected void onPostExecute(Object result) {
    		handleResult((BaseResult) result);
    	}
    }
}
