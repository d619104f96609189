/*
 * Presents provinces as expandable groups whose single child is a grid of that province's cities.
 * The province list is never null, because both the constructor and setProvinces replace null with
 * an empty list. Each child bind builds a new TemplateCityAdapter using the city mode given at
 * construction. This adapter also listens to the grid's item taps and reports the chosen City to
 * the Handler as a message.
 */
package com.mellerex.efilm.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.City;
import com.mellerex.efilm.model.Province;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {
	private Activity activity;
	private List<Province> provinces;
	private String cityMode;
	private Handler handler;
	
	public ProvinceCityAdapter(Activity activity, List<Province> provinces, Handler handler,String cityMode) {
		this.provinces = provinces;
		this.activity = activity;
		this.handler = handler;
		this.cityMode = cityMode;
		
		// Replacing null with an empty list means getGroupCount returns 0 instead of failing.
		if(this.provinces==null){
			this.provinces = new ArrayList<Province>();
		}
	}
	
	public void setProvinces(List<Province> provinces) {
		this.provinces = provinces;
		if(this.provinces==null){
			this.provinces = new ArrayList<Province>();
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return provinces.get(groupPosition).citys.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		CityGridHolder holder;
		if(convertView==null){
			holder = new CityGridHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.cityselect_childview, null);
			holder.cityGridView = (MyGridView)convertView.findViewById(R.id.cityGridView);
			convertView.setTag(holder);
		}else{
			holder = (CityGridHolder)convertView.getTag();
		}
		
		// The grid appears only for a province with at least one city. Otherwise it is hidden,
		// which also clears whatever a recycled view was showing.
		if(provinces.get(groupPosition).citys !=null && provinces.get(groupPosition).citys.size()>0){
			// A fresh adapter is created on every bind and wired to this class's onItemClick, so
			// the grid always reflects the current province.
			TemplateCityAdapter adapter = new TemplateCityAdapter(activity, provinces.get(groupPosition).citys,cityMode);
			holder.cityGridView.setAdapter(adapter);
			holder.cityGridView.setOnItemClickListener(this);
			holder.cityGridView.setVisibility(View.VISIBLE);
		}else{
			holder.cityGridView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each province has exactly one child row, which holds the whole city grid.
		return 1;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return provinces.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.province_city_title, null);		
		}
		TextView countryName = (TextView) (convertView.findViewById(R.id.county_name_tv));
		ImageView imageView = (ImageView) (convertView.findViewById(R.id.imageView));
		if (isExpanded) {
			imageView.setImageResource(R.drawable.arrow_up);
		} else {
			imageView.setImageResource(R.drawable.arrow_down);
		}

		// The province name passes through StringUtils.removeProvinceSuffix before it is
		// displayed.
		countryName.setText(StringUtils.removeProvinceSuffix(provinces.get(groupPosition).provName));
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class CityGridHolder
	{
		MyGridView cityGridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the tapped grid's own adapter, so it is a City from whichever
		// province's grid received the tap.
		City city = (City) parent.getAdapter().getItem(position);
		
		//返回自定义数据 Bundle
		Bundle bundle = new Bundle();
		// The City is put into the message Bundle as a Parcelable under the key "city". The
		// message is then sent with what set to 0 to the Handler passed to the constructor.
		bundle.putParcelable("city", city);
		// 创建消息
    	Message msg = new Message();
    	// 设置要传送的消息
    	msg.setData(bundle);
    	//设置消息码
    	msg.what = 0;
    	handler.sendMessage(msg);
	}
}
