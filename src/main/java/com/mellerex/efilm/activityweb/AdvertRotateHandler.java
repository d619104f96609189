/*
 * Handles two kinds of fragment message. REFRESH_WHAT refreshes the city name and reloads cinemas.
 * Any other code except 1, such as AD_TIMER_ID, advances the advert gallery by one and queues
 * itself again 5000 ms later.
 */
package com.mellerex.efilm.activityweb;

import android.os.Handler;
import android.os.Message;

final class AdvertRotateHandler extends Handler {

    final CinemaListFragment fragment;

    AdvertRotateHandler(CinemaListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CinemaListFragment.REFRESH_WHAT) {
            fragment.updateCityName();
            fragment.loadCinemas();
            
        } else if (msg.what != 1) {
            int count = fragment.adGallery.getCount();
            // With one advert or none, nothing moves and no new message is queued, so rotation
            // stops.
            if (count > 1) {
                int position = fragment.adGallery.getSelectedItemPosition();

                // The pre-decrement compares against the last index: with four adverts, position 3
                // wraps to 0 and position 1 moves to 2.
                if (position >= --count) {
                    position = 0;
                } else {
                    position++;
                }

                fragment.adGallery.setSelection(position, true);

                // Removing before sending leaves a single pending rotation message, so repeated
                // messages cannot stack into faster rotation.
                fragment.handler.removeMessages(CinemaListFragment.AD_TIMER_ID);
                fragment.handler.sendEmptyMessageDelayed(CinemaListFragment.AD_TIMER_ID, 5000);
            }
        }
    }
}
