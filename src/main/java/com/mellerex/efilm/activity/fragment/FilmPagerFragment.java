/*
 * Hosts a two-page ViewPager with a currently-playing page (FilmListFragment2) and an upcoming
 * page (FilmListFragment4), driven by two tab headers. currentTab restores the tab highlight when
 * the view is rebuilt. The pager adapter is attached 100 ms after onViewCreated, and the page is
 * then chosen from the host intent's "film_type" extra or, without one, from the application's
 * debugMode flag. Tab clicks and applyFilmType write that flag, so the last chosen page carries
 * over to the next instance.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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

public class FilmPagerFragment extends Fragment implements View.OnClickListener {

	private Activity activity;
	private RelativeLayout hotTabLayout, preTabLayout;
	private ImageView hotLineView, preLineView;
	private TextView hotTab, preTab;
	private ViewPager viewPager;
	private EfilmApplication app;
	private FragmentListAdapter pagerAdapter;
	private LayoutInflater inflater;
	private String currentTab = "1";
	private String filmType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Activity and application are captured here, before any view callback uses app.
		activity = getActivity();
		app = (EfilmApplication) activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.film_list_wrap_fragment,container, false);
		// Read from the host intent, this value is used by applyFilmType once the pager is ready.
		filmType = getActivity().getIntent().getStringExtra("film_type");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewPager = (ViewPager) view.findViewById(R.id.child_vp);
		// New child fragments are created on each view creation and handed to the adapter in the
		// delayed runnable. Index 0 is the hot list and index 1 is the upcoming list.
		final List<Fragment> pagerFragments = new ArrayList<Fragment>();
		
		pagerFragments.add(new FilmListFragment2());
		pagerFragments.add(new FilmListFragment4());
		
		bindViews(view);
		setTabListeners();
		//恢复tab 选定
		if ("1".equals(currentTab)) {
			hotLineView.setVisibility(View.VISIBLE);
			hotTab.setTextColor(getActivity().getResources().getColor(R.color.color_702a82));
			preLineView.setVisibility(View.INVISIBLE);
			preTab.setTextColor(getActivity().getResources().getColor(R.color.color_252525));
			viewPager.setCurrentItem(0);
		} else if ("2".equals(currentTab)) {
			hotLineView.setVisibility(View.INVISIBLE);
			hotTab.setTextColor(getActivity().getResources().getColor(R.color.color_252525));
			preLineView.setVisibility(View.VISIBLE);
			preTab.setTextColor(getActivity().getResources().getColor(R.color.color_702a82));
			viewPager.setCurrentItem(1);
		}
		super.onViewCreated(view, savedInstanceState);
		// Runs 100 ms later. Until then pagerAdapter is null, so refreshCity cannot be used before
		// this runnable has run.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				pagerAdapter = new FragmentListAdapter(getFragmentManager(),pagerFragments);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						selectTab(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						// inBackground is true only while scroll events report page 0.
						if (position == 0) {
							app.inBackground = true;
						} else {
							app.inBackground = false;
						}
						// getChildCount counts the pager's attached child views, not the adapter's
						// pages, and cityChanged is set only when the position equals that count
						// minus one.
						if (position == viewPager.getChildCount() - 1) {
							app.cityChanged = true;
						} else {
							app.cityChanged = false;
						}
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
				applyFilmType();
			}
		}, 100);

	}

	private void selectTab(int position) {
		// Called from onPageSelected, so swiping and tab clicks both end here. Positions other
		// than 0 and 1 change nothing.
		if (position == 0) {
			viewPager.setCurrentItem(0);
			hotLineView.setVisibility(View.VISIBLE);
			hotTab.setTextColor(getActivity().getResources().getColor(R.color.color_702a82));
			preLineView.setVisibility(View.INVISIBLE);
			preTab.setTextColor(getActivity().getResources().getColor(R.color.color_252525));
		} else if (position == 1) {
			viewPager.setCurrentItem(1);
			hotLineView.setVisibility(View.INVISIBLE);
			hotTab.setTextColor(getActivity().getResources().getColor(R.color.color_252525));
			preLineView.setVisibility(View.VISIBLE);
			preTab.setTextColor(getActivity().getResources().getColor(R.color.color_702a82));
		}
	}
	

	public void applyFilmType() {
		// "hot_film" and "pre_film" force a page and store the choice in debugMode. Any other
		// extra, or none, falls back to the stored flag, with false meaning page 0 and true
		// meaning page 1.
		if (filmType != null && filmType.equals("hot_film")) {
			showHotFilms();
			app.debugMode = false;
		} else if (filmType != null && filmType.equals("pre_film")) {
			showPreFilms();
			app.debugMode = true;
		} else {
			if (!app.debugMode) {
				showHotFilms();
			} else if (app.debugMode) {
				showPreFilms();
			}
		}
	}

	void bindViews(View view) {
		hotLineView = (ImageView) view.findViewById(R.id.bottomFlimLineFirst);
		preLineView = (ImageView) view.findViewById(R.id.bottomFlimLineSecond);
		hotTab = (TextView) view.findViewById(R.id.tabHotFlim);
		preTab = (TextView) view.findViewById(R.id.tabPreFlim);
		hotTabLayout = (RelativeLayout) view.findViewById(R.id.TabFirst);
		preTabLayout = (RelativeLayout) view.findViewById(R.id.TabSecond);
	}

	/**
	 * Assumes the adapter returns the two list fragments in their creation order, and forwards the
	 * city code to both.
	 */
	public void refreshCity(String cityCode) {
		((FilmListFragment2) pagerAdapter.getItem(0)).changeCity(cityCode);
		((FilmListFragment4) pagerAdapter.getItem(1)).changeCity(cityCode);
	}

	public void showHotFilms() {
		currentTab = "1";
		// The pager may not be bound yet. Then only currentTab is recorded, and onViewCreated uses
		// it to restore the highlight.
		if (viewPager != null) {
			viewPager.setCurrentItem(0);
		}
	}

	public void showPreFilms() {
		currentTab = "2";
		if (viewPager != null) {
			viewPager.setCurrentItem(1);
		}
	}

	void setTabListeners() {
		hotTabLayout.setOnClickListener(this);
		preTabLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.TabFirst:
			// The click only stores the flag and moves the pager. The tab highlight is updated by
			// onPageSelected through selectTab.
			app.debugMode = false;
			currentTab = "1";
			viewPager.setCurrentItem(0);
			break;
		case R.id.TabSecond:
			app.debugMode = true;
			currentTab = "2";
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
