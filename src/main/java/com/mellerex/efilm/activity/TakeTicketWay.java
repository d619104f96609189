/*
 * Shows where and how to collect tickets at a cinema: text for the ticket machine position and the
 * collection method, plus a floor plan image and a machine position image. onCreate shows any
 * Cinema passed in the "cinema" extra at once. When a "cinema_id" extra is present, LoadCinemaTask
 * fetches the details in the background and shows them again through showCinema. If neither extra
 * is present, the views are never bound and nothing is loaded.
 */
package com.mellerex.efilm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.cinema.CinemaService;
import com.mellerex.efilm.model.Cinema;
import com.mellerex.efilm.model.CinemaResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.view.RemoteImageView;

/**
 * 取票方式预览页面
 */
public class TakeTicketWay extends BaseActivity2 implements View.OnClickListener{
    private static final String TAG = TakeTicketWay.class.getSimpleName();  
	private TextView atmPositionText;
	private TextView ticketWayText;
	private RemoteImageView cinemaAddrImage;
	private RemoteImageView atmPositionImage;
	private TextView emptyText;
	private LinearLayout contentLayout,progressLayout,ticketWayLayout,atmPositionLayout;
	private ScrollView contentScroll;
	/**
	 * Becomes true once any section has content and is never reset, so a later showCinema call
	 * with nothing to show does not switch to the empty message after earlier content.
	 */
	private boolean hasContent=false;

	private final class LoadCinemaTask extends BaseAsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return queryCinema((String[]) params);
		}
		protected CinemaResult queryCinema(String... params) {
			return CinemaService.getCinemaDetail(TakeTicketWay.this, params[0]);
		}
		@Override
		protected void onPostExecute(Object result) {
			handleCinemaResult((CinemaResult) result);
		}
		protected void handleCinemaResult(CinemaResult result) {
			// The progress view is hidden whether or not the call succeeded.
			progressLayout.setVisibility(View.GONE);
			boolean hasData = false;
			String msg = getString(R.string.str_operation_failed);
			if (result != null) {
				// Only result "00" shows the cinema; otherwise the result's reason is toasted, or
				// the generic failure text when the result is null.
				if(	result.result.equals("00")){
					hasData = true;
					contentScroll.setVisibility(View.VISIBLE);
					showCinema(result.cinema);
				}
				msg = result.reason;
			}
			if (!hasData) {
				Toast.makeText(TakeTicketWay.this, msg, Toast.LENGTH_SHORT).show();
			}
		}		
	}


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar views come from the base class; the left icon acts as back and is handled
        // in onClick.
        titleView.setText(R.string.take_ticket_way);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_leftIcon:
            finish();
            break;
        }
    }


	@Override
    public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	private void showCinema(final Cinema cinema) { 
		// A null cinema, as when only an id was passed, changes nothing and leaves the display to
		// the task.
		if (cinema != null) {
			progressLayout.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
			String tempStr;
			
			
			tempStr = cinema.atmPosition;
			// Each section is shown only when its text or URL is non-empty.
			if (!TextUtils.isEmpty(tempStr)) {
				atmPositionText.setText(tempStr);
				atmPositionLayout.setVisibility(View.VISIBLE);
				hasContent=true;
			}else{
				atmPositionLayout.setVisibility(View.GONE);
			} 
 

			tempStr = cinema.ticketWay;
			if (!TextUtils.isEmpty(tempStr)) {
				ticketWayText.setText(tempStr);
				ticketWayLayout.setVisibility(View.VISIBLE);
				hasContent=true;
			}else{
				ticketWayLayout.setVisibility(View.GONE);
			} 
			// The text container shows when at least one of its two text sections is visible.
			contentLayout.setVisibility(atmPositionLayout.getVisibility() == View.VISIBLE
					|| ticketWayLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

			tempStr = cinema.cinemaFlatUrl;
			if (!TextUtils.isEmpty(tempStr)) {
				// The default image shows until the remote one is loaded.
				cinemaAddrImage.setDefaultImage(R.drawable.def_img_9_4);
				cinemaAddrImage.setImageUrl(tempStr);
				
				cinemaAddrImage.setVisibility(View.VISIBLE);
				hasContent=true;
			} else {
				cinemaAddrImage.setVisibility(View.GONE);
			}
			tempStr = cinema.atmPositionUrl;
			if (!TextUtils.isEmpty(tempStr)) {
				atmPositionImage.setDefaultImage(R.drawable.def_img_9_4);
				atmPositionImage.setImageUrl(tempStr);
				atmPositionImage.setVisibility(View.VISIBLE);
				hasContent=true;
			} else {
				atmPositionImage.setVisibility(View.GONE);
			} 
			// The empty message replaces the scroll view only when no section has ever had
			// content.
			if(!hasContent){
				contentScroll.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.take_ticket_way); 
		super.onCreate(savedInstanceState); 
		Cinema cinema = (Cinema)getIntent().getSerializableExtra("cinema");
		String cinemaId = getIntent().getStringExtra("cinema_id"); 
		// Returning here skips binding the views, so nothing is shown.
		if (cinema==null && TextUtils.isEmpty(cinemaId)) {
			return;
		}
		// Views must be bound before showCinema runs and before the task can deliver its result.
		findViews();
		showCinema(cinema);
		// The id triggers a fresh load even when a Cinema was already shown.
		if (!TextUtils.isEmpty(cinemaId)) {
			new LoadCinemaTask().execute(cinemaId);
		}
	}

	private void findViews() {
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		emptyText = (TextView) findViewById(R.id.tv_noContent);
		contentScroll = (ScrollView) findViewById(R.id.content_layout);
		
		atmPositionText = (TextView) findViewById(R.id.atmPosition_text); 
		ticketWayText = (TextView) findViewById(R.id.ticketWay_text); 
		cinemaAddrImage = (RemoteImageView) findViewById(R.id.cinema_addr_image);
		atmPositionImage = (RemoteImageView) findViewById(R.id.cinema_atmPosition_image);
		ticketWayLayout = (LinearLayout) findViewById(R.id.ll_ticketWay);
		atmPositionLayout = (LinearLayout) findViewById(R.id.ll_atmPosition);
	}
}
