/*
 * Shows the plugins in EfilmApplication.plugins, without the first two, in a grid; tapping a cell
 * passes its Plugin to JumpHelper.handlePluginJump. onCreate sets the layout before
 * super.onCreate, then finds the grid, attaches the click listener and fills the adapter. If the
 * list is null or holds two or fewer plugins, the activity finishes at once.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Plugin;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.CircleImageView;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩更多
 */
public class MorePluginAct extends BaseActivity2 implements View.OnClickListener {
	
	private static final String TAG = MorePluginAct.class.getSimpleName();
	
	private GridView gridView;
	private Activity activity;
	private EfilmApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.more_plugin_act);

		super.onCreate(savedInstanceState);

		activity = this;
		// The application context is cast to EfilmApplication to read its plugins list.
		app = (EfilmApplication) getApplicationContext();

		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		
		gridView = (GridView) findViewById(R.id.gridView);
	}

	private void setListeners() {
		
		gridView.setOnItemClickListener(itemClickListener);
	}
	
	private void initData() {
		
		List<Plugin> plugins = app.plugins;
		// 前两个插件不在此页显示
		if (plugins != null && plugins.size() > 2) {
			// subList is a view over app.plugins, not a copy. For example, with 5 plugins it
			// covers indices 2 to 4 and the grid shows 3 cells.
			List<Plugin> subList = plugins.subList(2, plugins.size());
			PluginAdapter adapter = new PluginAdapter(activity, subList); 
			gridView.setAdapter(adapter);
		}else {
			Logger2.debug(TAG, "is null");
			finish();
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// getItemAtPosition returns the adapter's entry from the sub-list, so position 0 is
			// the third plugin overall.
			Plugin plugin = (Plugin) parent.getItemAtPosition(position);
			
			JumpHelper.handlePluginJump(activity, plugin);
		}
	};
	
	@Override
	protected void initTitleBar() {
		
		super.initTitleBar();
		
		titleView.setText("更多精彩");
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_leftIcon:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Serves cells from the given list and reuses recycled views through a ViewHolder stored as
	 * the view's tag.
	 */
	class PluginAdapter extends BaseAdapter{

		private List<Plugin> plugins;
		private Activity activity;
		
		public PluginAdapter(Activity activity, List<Plugin> plugins) {
			
			if (this.plugins == null) {
				this.plugins = new ArrayList<Plugin>();
			}
			
			this.activity = activity;
			this.plugins = plugins;
		}
		
		@Override
		public int getCount() {
			return plugins.size();
		}

		@Override
		public Object getItem(int position) {
			return plugins.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder h;
			if (convertView == null) {
				
				h = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.more_plugin_grid_item, null);
				h.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
				h.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(h);
			}else {
				
				h = (ViewHolder) convertView.getTag();
			}
			
			Plugin p = plugins.get(position);
			
			// The default image is set on every bind, and a URL is applied only when iconUrl is
			// non-empty.
			h.icon.setDefaultImage(R.drawable.def_img_1_1);
			if (!TextUtils.isEmpty(p.iconUrl)) {
				h.icon.setImageUrl(p.iconUrl);
			}
			h.name.setText(p.name);
			
			
			return convertView;
		}
		
		class ViewHolder{
			CircleImageView icon;
			TextView name;
		}
	}
}
