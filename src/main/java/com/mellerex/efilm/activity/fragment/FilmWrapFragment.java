/*
 * Hosts a two-page ViewPager that switches between a hot film list and a pre film list, with two
 * clickable tab headers whose underline and text color mark the current page. onCreateView
 * inflates the layout and caches the activity and application object. onViewCreated wires the
 * tabs, then after a 100 ms post builds the adapter, registers the page listener and picks the
 * starting tab through initTab. Tab choice is shared with the application object through
 * debugMode, while scrolling writes its inBackground and cityChanged flags. City changes are
 * forwarded to both child fragments through the adapter.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

/** 
* 
* 继承于 {@link Fragment} 
* 
* 同时实现了{@link View.OnClickListener} 接口 
*
*/ 
public final class FilmWrapFragment extends Fragment implements View.OnClickListener {
	
			private LayoutInflater inflater;//加载器 

			private Activity activity;
		    ViewPager viewPager;
		  
		    FragmentListAdapter adapter;
		    
		    TextView hotTab;
		    TextView preTab;
		    private RelativeLayout tabFirst; 
		    private RelativeLayout tabSecond; 
		    
		    /**
		     * Set to "1" by every path here that shows page 0 and to "2" by every path that shows
		     * page 1.
		     */
		    private String tabType = "1";//默认是 hot 1 为hot  2 为pre
		    
		    
		    ImageView hotLine;
		    ImageView preLine;
		    
			EfilmApplication app;
			
			@Override
			public void onCreate(Bundle savedInstanceState) {
			     
			     super.onCreate(savedInstanceState);
			}
		   

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				this.inflater=inflater;
				
			    // 加载视图布局 
			    View view = inflater.inflate(R.layout.film_list_wrap_fragment, container, false); 
			    
			    activity = getActivity();
			    // The cast requires the app's application class to be EfilmApplication, otherwise
			    // it throws ClassCastException.
			    app = (EfilmApplication) activity.getApplicationContext();

			   
			    return view;
			}
			
		    @Override 
		    public void onViewCreated(View view, Bundle savedInstanceState) {
		        viewPager=(ViewPager) view.findViewById(R.id.child_vp);
		        //获取视图列表 
		        final List<Fragment> list = new ArrayList<Fragment>(); 
		        // Order matters: index 0 is the hot list and index 1 the pre list, which the tab
		        // methods and the casts in onCityChanged rely on.
		        list.add(new FilmListFragment2()); 
		        list.add(new PreFilmFragment()); 
		        
		        
		        hotLine=(ImageView) view.findViewById(R.id.bottomFlimLineFirst);
		        preLine=(ImageView) view.findViewById(R.id.bottomFlimLineSecond);
		        hotTab = (TextView) view.findViewById(R.id.tabHotFlim);
		        preTab = (TextView) view.findViewById(R.id.tabPreFlim);
		        
		        tabFirst = (RelativeLayout) view.findViewById(R.id.TabFirst);
				tabSecond = (RelativeLayout) view.findViewById(R.id.TabSecond);
				tabFirst.setOnClickListener(this);
				tabSecond.setOnClickListener(this);
				
		        super.onViewCreated(view, savedInstanceState); 
		        // The Handler is bound to the thread running onViewCreated, which is the UI
		        // thread, so the runnable runs there about 100 ms after the view is returned.
		        Handler h = new Handler();
		    
		        h.postDelayed(new Runnable() { 
					@Override
					public void run() {
						// The fragment may be detached during the delay, and without this check
						// getFragmentManager and initTab would run with no activity.
						if (getActivity() == null) {
							return;
						}
				        adapter=new FragmentListAdapter(getFragmentManager(), list);
				        viewPager.setAdapter(adapter);
						viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageScrollStateChanged(int position) {
								
							}

							@Override
							public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {
								// inBackground is true only while the scroll position is page 0.
								if(position == 0){
									app.inBackground=true;
								}else{
									app.inBackground=false;
								}
								// getChildCount counts the pager's child views, not adapter pages;
								// with two child views cityChanged is true only at position 1.
								if(position == viewPager.getChildCount() -1){
									app.cityChanged=true;
								}else{
									app.cityChanged=false;
								}
								
							}

							@Override
							public void onPageSelected(int position) {
								  // Restyles the tabs for swipes as well as clicks, since onClick
								  // only moves the pager and leaves the styling to this listener.
								  if(position==0){
						                viewPager.setCurrentItem(0);
						                hotLine.setVisibility(View.VISIBLE);
						                hotTab.setTextColor(getActivity().getResources().getColor(R.color.color_702a82));
						                preLine.setVisibility(View.INVISIBLE);
						                preTab.setTextColor(getActivity().getResources().getColor(R.color.color_252525));
						            }else if(position==1){
						                viewPager.setCurrentItem(1);
						                hotLine.setVisibility(View.INVISIBLE);
						                hotTab.setTextColor(getActivity().getResources().getColor(R.color.color_252525));
						                preLine.setVisibility(View.VISIBLE);
						                preTab.setTextColor(getActivity().getResources().getColor(R.color.color_702a82));
						            }
								
							}
							 
						});
				
				        // Runs after setAdapter so that setCurrentItem in the select methods has
				        // pages to move to.
				        initTab();
						
						
					} 
		        	
		        },100);
		        
		    } 
		    
		    
		    /**
		     * An explicit "film_type" extra picks the tab and also writes app.debugMode to match.
		     * Without the extra, isLoggedIn picks the tab: false gives hot, true gives pre.
		     */
		    public void initTab(){
		    	String filmType = getActivity().getIntent().getStringExtra("film_type");
		    	Log.d("filmType", "-----------------------------"+filmType);
				if( "hot_film".equals(filmType)){
					selectHotTab();
					app.debugMode = false;
				}else if( "pre_film".equals(filmType) ){
					selectPreTab();
					app.debugMode = true;
				}else if( !app.debugMode ){
					selectHotTab();
				}else if( app.debugMode ){
					selectPreTab();
				}
		    	
		    }
		    
		    /**
		     * adapter is assigned only inside the delayed runnable, so this must be called after
		     * that setup has run.
		     */
		    public void onCityChanged(String cityCode) {
				FilmListFragment2 hot = (FilmListFragment2) adapter.getItem(0);
				hot.changeCity(cityCode);
				
				PreFilmFragment pre = (PreFilmFragment) adapter.getItem(1);
				pre.changeCity(cityCode);
			}

			@Override
			public void setUserVisibleHint(boolean isVisibleToUser) {
				super.setUserVisibleHint(isVisibleToUser);
			}
			
			/**
			 * 热映影片
			 */
			private void selectHotTab(){
				hotLine.setVisibility(View.VISIBLE);
				hotTab.setTextColor(activity.getResources().getColor(R.color.color_702a82));
				preLine.setVisibility(View.INVISIBLE);
				preTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
				tabType = "1";
				// Unlike onClick, this styles the tabs directly and leaves app.debugMode
				// unchanged.
				viewPager.setCurrentItem(0);
				
			  }
			
			  /**
			   * 预映影片
			   */
			  private void selectPreTab(){
					hotLine.setVisibility(View.INVISIBLE);
					hotTab.setTextColor(activity.getResources().getColor(R.color.color_252525));
					preLine.setVisibility(View.VISIBLE);
					preTab.setTextColor(activity.getResources().getColor(R.color.color_702a82));
					tabType = "2";
					viewPager.setCurrentItem(1);
				  
			  }
			
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.TabFirst:
					// debugMode records the chosen tab, and initTab reads it back to pick the tab
					// when no film_type extra is given.
					app.debugMode = false;
					tabType = "1";
					viewPager.setCurrentItem(0);
					break;
				case R.id.TabSecond:
					app.debugMode = true;
					tabType = "2";
					viewPager.setCurrentItem(1);
					break;
				}
				
			}
			

		    }
