/*
 * Draws a vertical A–Z index (or letters given via setLetters) and maps touches to a letter in
 * order to scroll an attached ListView. onDraw paints each letter and records its baseline in
 * positionLetterMap. On touch down and move, letterAt finds the nearest baseline, the hint
 * TextView shows the letter, and scrollHandler sets the ListView selection. For ordinary letters,
 * the selection is the section position taken from a CityListAdapter, whether used directly or
 * wrapped in a HeaderViewListAdapter. Touches do nothing until setListView is called, and the hint
 * appears only after setTextView.
 */
package com.mellerex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CityListAdapter;
import com.mellerex.util.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 侧边栏字母索引视图，触摸时滚动ListView到对应位置并显示提示
 *
 */
public class SidebarView extends View
{
	private String[] letters;
	
	private android.graphics.Paint paint;
	
	private float itemHeight;
	private float viewHeight;
	
	private Context context;

	private ListView listView;
	
	private TextView hintView;
	
	/**
	 * Keys are the baseline y of each drawn letter. They are cleared and refilled in onDraw and
	 * also cleared by setLetters.
	 */
	private Map<Float, String> positionLetterMap = new HashMap<Float, String>();

	public SidebarView(Context context, AttributeSet attrs){
		
    	super(context, attrs);
    	this.context = context;
    	initResources();
	}
    
    /**
     * Returns the letter whose baseline is within 8 dp of y, or an empty string if there is none.
     * When ranges overlap, the letter whose baseline is nearest to y wins.
     */
    private String letterAt(float y){

        // Reads the positions from the last onDraw. Before the first draw, or between setLetters
        // and the next draw, the map is empty and "" is returned. Example: at 2 px per dp the
        // window is 16 px. A touch at y=40 with A at 26 and B at 52 is 14 and 12 px away, so B is
        // chosen.
        Iterator<Float> keyIte = positionLetterMap.keySet().iterator();
        String letter = "";
        
        // 触摸判定的范围
        int pxEnsorSize = DeviceInfo.dipToPx(context, 8.0F);
        float bestDistance = pxEnsorSize;
        
        while (keyIte.hasNext()) {
        	Float key = keyIte.next();
        	float distance = Math.abs(y - key);
    	
        	if(distance < bestDistance){
        		 bestDistance = distance;
        		 letter = positionLetterMap.get(key);
        	}
		}
        
        return letter;	
    }
    
	/**
	 * 初始化索引字母和画笔
	 */
	private void initResources(){
		letters=new String[]{"A","B","C","D","E","F","G","H","I","J","K","L",
				"M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(Color.parseColor("#8C8C8C"));
    	paint.setTextAlign(Paint.Align.CENTER);	   
    	paint.setTextSize(DeviceInfo.spToPx(context, 12.0F));
	}

	/**
	 * 将字母定位到对应的ListView中组件位置并滚动显示
	 * @param event
	 */
	private void setHeaderTextAndscroll(MotionEvent event) {
		
		// Shows only the first character of the letter in the hint. The hint is shown only for a
		// non-empty letter.
		if (listView != null) {
			String letter = letterAt(event.getY());
			if (!TextUtils.isEmpty(letter) && letter.length() > 0) {
				if (hintView != null) {
					hintView.setVisibility(VISIBLE);	
					hintView.setText(letter.substring(0, 1));
				}
			}
			// The "热门" and "定位" entries bypass the adapter and select list positions 1 and 0
			// directly.
			if("热门".equals(letter)){
			
				scrollHandler.sendEmptyMessage(1);
			}else if("定位".equals(letter)){
				
				scrollHandler.sendEmptyMessage(0);
			}
			else{
				
				listView.setSelected(true);
				
				if (listView.getAdapter() instanceof CityListAdapter) {
					
					CityListAdapter adapter = (CityListAdapter) listView
							.getAdapter();
					
					String[] sections = adapter.getSections();
					
					try {
                        
						// Sections are searched from last to first, so if a section name repeats,
						// the last one wins. The adapter's position for that section goes to the
						// handler as the message's what value.
						for (int ii = sections.length - 1; ii > -1; ii--) {
							if (sections[ii].equals(letter)) {
                                int index = adapter.getPositionForSection(ii);
                                
								Log.d("sidebar_index", index + "");
                                
								scrollHandler.sendEmptyMessage(index);
								
								Log.d("sidebar_p", listView.getSelectedItemPosition()+", p2="+listView.getLastVisiblePosition());
								
								break;
								
							}
						}
					} catch (Exception e) {
						Log.e("setHeaderTextAndscroll", e.getMessage());

					}

				}else if(listView.getAdapter() instanceof HeaderViewListAdapter){
					
					// When the ListView has header or footer views, its adapter is a
					// HeaderViewListAdapter. The wrapped adapter is cast to CityListAdapter here,
					// so any other wrapped adapter type throws ClassCastException.
					CityListAdapter adapter = (CityListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
					
					if(adapter != null){
						
						String[] sections = adapter.getSections();
						
						try {
	                        
							for (int ii = sections.length - 1; ii > -1; ii--) {
								
								if (sections[ii].equals(letter)) {

									Log.d("sidebar_index", adapter.getPositionForSection(ii) + "");
									int index = adapter.getPositionForSection(ii);
									Log.d("sidebar_index", index + "");
	                                
									scrollHandler.sendEmptyMessage(index);
									
									Log.d("sidebar_p", listView.getSelectedItemPosition()+", p2="+listView.getLastVisiblePosition());
									
									break;
									
								}
							}
						} catch (Exception e) {
							Log.e("setHeaderTextAndscroll", e.getMessage());
						}
					}
				} else {					
					Log.d("Log","=--=====---====--==");
				}
			}
		}
	}
	
	/**
	 * 设置索引字母
	 * @param letters
	 */
	public void setLetters(String[] letters){
		
		// The map is cleared so that stale positions from the old letters cannot match before the
		// redraw refills it.
		this.letters = letters;
		
		positionLetterMap.clear();
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		positionLetterMap.clear();
		
		if(letters.length > 0){
		
            //draw letters
            
        	float heightCenter = getWidth()/2;
        	viewHeight = getHeight();
        	// Each slot is the height divided by the letter count, minus 2 dp. For 780 px, 26
        	// letters and 2 px per dp, this gives 30 − 4 = 26, so A's baseline is at 26 and Z's at
        	// 676.
        	itemHeight = viewHeight/letters.length-DeviceInfo.dipToPx(context, 2.0F);

        	// Since viewHeight was just set to getHeight(), this offset is 0 and letters start
        	// from the top.
        	int sideIndexOffset = (int) ((getHeight() - viewHeight)/2);

            for(int i = letters.length-1;i > -1;i--){
            
            	float posY = itemHeight*(i+1)+sideIndexOffset;
            	// Each letter is drawn at half the view width, and Paint.Align.CENTER centres it
            	// horizontally on that point.
            	canvas.drawText(letters[i], heightCenter, posY, paint);
            	
            	if(!positionLetterMap.containsKey(posY))
            		positionLetterMap.put(posY, letters[i]);
            }
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		
		boolean consume = true;
        
        // ACTION_CANCEL falls through into ACTION_UP, so both clear the background and hide the
        // hint. Down, move, cancel and up are consumed, and other actions go to View.onTouchEvent.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	setHeaderTextAndscroll(event);
        	break;
        case MotionEvent.ACTION_CANCEL:
            setBackgroundColor(context.getResources().getColor(R.color.transparent));
        case MotionEvent.ACTION_UP:
            setBackgroundColor(Color.TRANSPARENT);
            
            //hide the indicator text
            if (hintView != null) {
            	hintView.setVisibility(GONE);	
            }
            break;
        case MotionEvent.ACTION_MOVE:
            setHeaderTextAndscroll(event);
            break;
        default:
            consume = super.onTouchEvent(event);	
            break;
        }
        
		return consume;
	}


	/**
	 * 将ListView滚动到消息指定的位置
	 */
	Handler scrollHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			if(msg != null){			
				listView.setSelection(msg.what);
			}
		}
		
	};

	
	/**
	 * 设置侧边组件的ListView归属
	 * @param listView
	 */
	public void setListView(ListView listView){
		this.listView=listView;
	}
	
	/***
	 * 设置提示组件
	 * @param view
	 */
	public void setTextView(TextView view){
		this.hintView=view;
	}
	
}
