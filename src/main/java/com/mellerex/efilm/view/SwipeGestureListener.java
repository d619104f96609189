/*
 * Turns single taps and horizontal flings on a GoodsItemLayout into checkbox toggles and slide
 * animations of its slideView. It reads the layout's slidOut flag and checkBox but never sets
 * slidOut itself. A tap slides a slid-out view back in; otherwise it toggles the checkbox and
 * slides out once checked. The other overrides do nothing.
 */
package com.mellerex.efilm.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {		
		

		private SwipeGestureListener(GoodsItemLayout goodsItemLayout) {
			super();
			this.layout = goodsItemLayout;
		}

		/**
		 * Package-visible constructor; the byte argument is ignored.
		 */
		SwipeGestureListener(GoodsItemLayout goodsItemLayout, byte marker) {
			this(goodsItemLayout);
		}
		
		 final GoodsItemLayout layout;
		
		 public final boolean onSingleTapUp(MotionEvent e) {		    	
		    	 if(layout.slidOut)
		    	 {
		    		 layout.slideView.startAnimation(layout.slideInAnimation);
		    	 }else
		    	 {
		    		 // Toggling comes first, so slide-out runs only when this tap checks the box.
		    		 layout.checkBox.setChecked(!layout.checkBox.isChecked());
			    	 if(layout.checkBox.isChecked())
			    	 {			    		 
			    		 layout.slideView.startAnimation(layout.slideOutAnimation);
			    	 }
		    	 }
		    	
		         // Reports the tap as unconsumed even when it acted.
		         return false;
		  }
		  
		  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			  // A left swipe must pass 120 pixels: start x 300 and end x 150 gives 150.
			  if (e1.getX() - e2.getX() > 120) {			        
			        // An unchecked item ignores left swipes.
			        if(!layout.checkBox.isChecked())
		        	 return true;
		        	if(!layout.slidOut)
		        	{
		        		layout.slideView.startAnimation(layout.slideOutAnimation);		        		
		        	}
			    } else if (e1.getX() - e2.getX() < -120) { 	        	
			       if(layout.slidOut)
			       {
			    	   layout.slideView.startAnimation(layout.slideInAnimation);
			       }
			    }
			    // Any fling, even one below the threshold, is reported as consumed.
			    return true;
		  }		
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
			}
			
			@Override
			public boolean onScroll(MotionEvent e1,
					MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
			}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
		
	}
