/*
 * Shows a block of activity cards with a loading bar and a no-content panel, preferring cached
 * data. onCreateView binds the views, then asks the city config for a cached ActivityInfoResult; a
 * non-empty list is shown at once and no request is made. Otherwise an ActivityInfoTask is started
 * for the current place's city code. Its callback shows the spinner first, then either saves and
 * shows the result or shows the no-content panel. The "all" label opens ShowFragAct for the full
 * list.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.ActivityInfoResult;
import com.mellerex.efilm.task.ActivityInfoCallback;
import com.mellerex.efilm.task.ActivityInfoTask;
import com.mellerex.efilm.view.MainCellActivityLayout;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.UnderlineView;

public class MainActivityFragment extends Fragment implements View.OnClickListener {
	
	private static final String TAG = MainActivityFragment.class.getSimpleName();
	
	Activity activity;
	MyProgressBar progressBar;
	LinearLayout noContentLayout;
	
	private TextView allButton;
	private UnderlineView titleLine;
	
	MainCellActivityLayout activityLayout;
	
	/**
	 * Created only when no usable cache exists; otherwise it stays null.
	 */
	private ActivityInfoTask activityLoader;
	
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
    						Bundle savedInstanceState) {

    	activity = getActivity();
        View resView = inflater.inflate(R.layout.main_activity_frag, container, false);

        progressBar = (MyProgressBar) resView.findViewById(R.id.myProgressBar2);
        progressBar.setProgressText(R.string.loading);
        noContentLayout = (LinearLayout) resView.findViewById(R.id.ll_no_content);
        activityLayout = (MainCellActivityLayout) resView.findViewById(R.id.mcl);
        allButton = (TextView) resView.findViewById(R.id.tv_all);
        titleLine = (UnderlineView) resView.findViewById(R.id.ulv_title);
        
        allButton.setOnClickListener(this);
        
        titleLine.setColors("", "");
        
        ServiceFactory.getInstance();
        // A cache hit needs a non-null result with at least one entry; an empty list counts as a
        // miss and triggers the request.
        ActivityInfoResult result = ServiceFactory.getCityConfig(activity).getActivityInfo();
        if(result != null && result.activityInfos != null && result.activityInfos.size() > 0) {
        	
        	noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
        	activityLayout.setVisibility(View.VISIBLE);
        	activityLayout.setDataActivityInfo(result.activityInfos);
        }else{
        	// 首次没有缓存的情况下才进行接口调用
        	activityLoader = new ActivityInfoTask(activity, new ActivityInfoCallback() {

        		@Override public void onPreExecute() {

        			activityLayout.setVisibility(View.GONE);
        			noContentLayout.setVisibility(View.GONE);
        			progressBar.setVisibility(View.VISIBLE);
        		}

				@Override
				public void onPostExecute(ActivityInfoResult result) {
					
					if (result != null 
							&& "00".equals(result.result)) {

						if (result.activityInfos != null
								&& result.activityInfos.size() > 0) {
							
							ServiceFactory.getInstance();
							RepositoryManager.getInstance().getActivityInfoRepository(activity).saveActivityInfo(result);
							
							activityLayout.setDataActivityInfo(result.activityInfos);
							activityLayout.setVisibility(View.VISIBLE);
							noContentLayout.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
						} else {

							activityLayout.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					} else {
						
						activityLayout.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				}
			});
        	ServiceFactory.getInstance();
        	// The first argument is the city code of the current place from the base-data
        	// repository.
        	activityLoader.execute(RepositoryManager.getInstance().getBaseDataRepository(activity).getCurPlace().cityCode,"","","");
        }
        
        return resView;
    }
    
    /**
     * The tv_all case starts ShowFragAct with ActivityListFragment's simple class name in the
     * "frag_content" extra.
     */
    @Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.tv_all:
			Intent intent = new Intent(activity, ShowFragAct.class);
   		 	intent.putExtra("frag_content", ActivityListFragment.class.getSimpleName());
   		 	activity.startActivity(intent);
			break;
		default: break;
		}
	}
}
