/*
 * Binds a list of ActCycle records to rows inflated from show_item_list. Each row shows a remote
 * image, a title, a dotted date range, the first theatre name, a row of tag chips and the lowest
 * price. getView reuses recycled rows through an ActCycleHolder kept in the row's tag, so every
 * bind must overwrite or clear each field the previous item set. The list is the caller's own
 * reference, and formatDate turns both ends of the date range into display text.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ActCycle;
import com.mellerex.efilm.view.RemoteImageView;
import com.mellerex.util.DeviceInfo;

import java.util.List;

public class ActCycleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read directly by getCount and getView with no null check, so a null list makes getCount
     * throw.
     */
    private List<ActCycle> cycles;
    
    public ActCycleAdapter(List<ActCycle> cycles, Context context){
    	this.context = context;
    	this.cycles = cycles;
    	inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return cycles.size();
    }
    
    /**
     * Keeps the part before the first space, splits it on '-' and joins the first three pieces
     * with dots, so a value shaped like yyyy-MM-dd HH:mm:ss becomes yyyy.MM.dd. The first token
     * needs at least two '-' or the array indexing fails.
     */
    private String formatDate(String date){
    	String[] textStr = date.split(" ");
    	String[] dateStr = textStr[0].split("-");
    	return dateStr[0]+"."+dateStr[1]+"."+dateStr[2];
    }

    @Override
    public Object getItem(int position) {
        return getCycle(position);
    }
    
    public ActCycle getCycle(int position){
    	return cycles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ActCycleHolder holder;
    	ActCycle cycle = cycles.get(position);
        if(convertView==null){
            holder = new ActCycleHolder();
            convertView = inflater.inflate(R.layout.show_item_list, null);
            
            holder.image = (RemoteImageView) convertView.findViewById(R.id.img_show);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.ll_label);
            holder.nameView = (TextView) convertView.findViewById(R.id.show_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_show);
            holder.placeView = (TextView) convertView.findViewById(R.id.place_show);
            holder.priceView = (TextView) convertView.findViewById(R.id.price_show);
            holder.chooseIcon = (ImageView) convertView.findViewById(R.id.isChooseSeat);
            
            // Storing the holder lets the else branch skip the findViewById lookups when a row is
            // recycled.
            convertView.setTag(holder);
        }else{
        	holder = (ActCycleHolder)convertView.getTag();
        }
        
        // Set on every bind so a recycled row shows the placeholder until the new URL loads.
        holder.image.setDefaultImage(R.drawable.show_default_img);
        holder.image.setImageUrl(cycle.imgUrl);
        holder.nameView.setText(cycle.fTitle);
        
        // Missing ends stay empty, so an item with only a start shows "yyyy.MM.dd-" and one with
        // neither shows just "-".
        String startTime = "";
        String endTime = "";
        if (!TextUtils.isEmpty(cycle.startTime)) {
			startTime = formatDate(cycle.startTime);
			
		}
        if (!TextUtils.isEmpty(cycle.endTime)) {
        	endTime = formatDate(cycle.endTime);
		}
        
        holder.timeView.setText(startTime + "-" + endTime);
        
        // Only the first theatre is shown, and the else branch clears any name left over from a
        // recycled row.
        if (cycle.actTheatres != null && cycle.actTheatres.size() > 0) {
			holder.placeView.setText(cycle.actTheatres.get(0).threatreName);
		}else {
			holder.placeView.setText("");
		}
        
        // Recycled rows still hold the previous item's chips, so those are removed before the new
        // ones are added.
        holder.labelLayout.removeAllViews();
        if(cycle.cycleTags != null){
            for (int i = 0; i < cycle.cycleTags.length; i++) {
            	final String tag = cycle.cycleTags[i];
            	TextView textView = new TextView(context);
            	textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            	textView.setBackgroundResource(R.drawable.bg_cinema_kuang1);
            	textView.setText(tag);
                
            	// Any failure here, such as a background that is not a GradientDrawable, is
            	// swallowed, and the chip keeps its resource styling but is still added.
            	try {
            	    GradientDrawable drawable = (GradientDrawable) textView.getBackground();
                    int color = Color.parseColor("#121212");
                    // One dip is converted to pixels so the stroke has the same physical width on
                    // every screen density.
                    int strokeWidth = DeviceInfo.dipToPx(context, 1.0F);
                    drawable.setStroke(strokeWidth, color);// 设置边框颜色
                    textView.setTextColor(color);
                } catch (Exception e) {
                }
    			
    			// The view must be added first because addView assigns the
    			// LinearLayout.LayoutParams that the next line casts and edits; before that,
    			// getLayoutParams would be null.
    			holder.labelLayout.addView(textView);
    			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
    			// setMargins takes pixels, so this leaves a raw 5-pixel gap to the right of each
    			// chip.
    			layoutParams.setMargins(0, 0, 5, 0);
    			textView.setLayoutParams(layoutParams);
			}
        }
        
        
        holder.priceView.setText(cycle.lowestPrice);
        return convertView;
    }
    
    /**
     * Per-row view cache, stored as the row's tag.
     */
    public class ActCycleHolder{
    	public RemoteImageView image;//图片
        public LinearLayout labelLayout;//标签信息
        public TextView nameView;//片名
        public TextView timeView;//时间
        public TextView placeView;//地址
        public TextView priceView;//价格
        public ImageView chooseIcon;//影票图标
    }
}
