/*
 * Shows the user's coin balance and a list of their coin records, with buttons leading to the
 * transfer and obtain screens. The balance comes from the intent's coin_send_num, or from the
 * order repository's account info when that is 0. Records are fetched by a fresh CoinRecordTask
 * that gets pageSize and pageIndex. Scrolling to the bottom raises pageSize by 10 and requests
 * again, while pageIndex stays 1. A COIN_TRANS_COMPLETE broadcast lowers the shown balance by the
 * sent amount and reloads the records.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.RecordAdapter;
import com.mellerex.efilm.model.AccountInfo;
import com.mellerex.efilm.model.CoinResult;
import com.mellerex.efilm.model.records;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.CoinRecordTask;
import com.mellerex.efilm.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 光影币交易界面
 *
 */
public class FilmCoinTrans extends BaseActivity2 implements View.OnClickListener, AbsListView.OnScrollListener {

	private Activity activity;
	
	private ListView recordListView;
    private RecordAdapter  recordAdapter;
    private CoinRecordTask recordsTask;
    
    private LinearLayout progressLayout;
    private LinearLayout noContentLayout;
    
    private TextView coinValueText;
    
    private RelativeLayout transferLayout;
    private RelativeLayout obtainLayout;
    
    private View footView;
    
    private LinearLayout loadMoreLayout;
    
    /**
     * The request grows by asking for a larger single page: pageSize goes 10, 20, 30, while
     * pageIndex stays 1.
     */
    private  int pageSize = 10; 
    private  int pageIndex = 1;
   
    /**
     * True until the first scroll-to-bottom. It picks the full-screen progress layout or the
     * footer load-more row, and decides whether a reply builds the adapter or updates it.
     */
    private  boolean firstPage = true;
    /**
     * Assigned only from the first-page reply; later replies are compared against it by size.
     */
    private  List<records> records = new ArrayList<records>();
    
	 /**
	  * Trusts only a coin count that parses as an integer, together with a displayed balance that
	  * parses too; otherwise the broadcast is ignored.
	  */
	 private BroadcastReceiver coinReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				if(intent.getAction().equals("COIN_TRANS_COMPLETE")){

              String coinNumber = intent.getStringExtra("coinNumber");
              int sentNum;
              int currentNum;
              try {
                  // A missing extra becomes "", which makes parseInt throw, so the broadcast is
                  // ignored.
                  sentNum = Integer.parseInt(coinNumber == null ? "" : coinNumber.trim());
                  currentNum = Integer.parseInt(coinValueText.getText().toString());
              } catch (NumberFormatException e) {
                  return;
              }
              // Negative amounts and amounts above the balance are ignored. For example, balance
              // 50 and sent 20 pass and show 30; sent 60 is dropped.
              if (sentNum < 0 || sentNum > currentNum) {
                  return;
              }
               
				int bitNum = currentNum - sentNum;
				coinValueText.setText("" + bitNum);
				
				// The records are fetched again with the current pageSize, so after two scrolls
				// this asks for 30 records.
				createRecordsTask();
				recordsTask.execute(""+ pageSize,""+pageIndex);
				
				}
			} 
		};

	/**
	 * 初始化ActionBar
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		
		titleView.setText(R.string.str_film_coin);
		leftIcon.setImageResource(R.drawable.flim_deatil_back);
		leftIcon.setVisibility(View.VISIBLE);

		leftIcon.setOnClickListener(this);

	}

   private void findViews() 
    {
		recordListView = (ListView)findViewById(R.id.coinRecordList);
		
		progressLayout = (LinearLayout)findViewById(R.id.coin_progressBar);
		noContentLayout = (LinearLayout)findViewById(R.id.coin_no_content);
		
		coinValueText = (TextView)findViewById(R.id.coinTextValue);
		
		transferLayout = (RelativeLayout)findViewById(R.id.transLayout);
		obtainLayout = (RelativeLayout)findViewById(R.id.suoObtainLayout);
		
		// The footer is added before any adapter is set, and it holds the load-more row shown
		// while later pages load.
		footView = activity.getLayoutInflater().inflate(R.layout.template_coin_footview, null);
		loadMoreLayout = (LinearLayout) footView.findViewById(R.id.loadMoreLayout);
		recordListView.addFooterView(footView);
    }
 
    private void setListeners() 
    {
    	
    	transferLayout.setOnClickListener(this);
    	obtainLayout.setOnClickListener(this);
    	
    	recordListView.setOnScrollListener(this);
    	
    	noContentLayout.setOnClickListener(this);
    }

    private void initData()
    {
    	// A count of 0 from the intent, or a missing extra, falls back to the account's useableNum
    	// when account info exists; otherwise 0 is shown.
    	int num = getIntent().getIntExtra("coin_send_num", 0);
    	if(num==0){
    		AccountInfo ai = RepositoryManager.getInstance().getOrderRepository(activity).getAccountInfo();
			if(ai != null){
				num = ai.useableNum;
			}
    	}
        coinValueText.setText(""+ num);
    	
		createRecordsTask();
		recordsTask.execute(""+ pageSize,""+pageIndex);
    }
   // 获得数据
    private void createRecordsTask() 
    {

    	// A new task object is built before every execute; each caller then runs it with pageSize
    	// and pageIndex as strings.
    	recordsTask = new CoinRecordTask(activity, new TaskCallback() {
			
			@Override
			public void onPreExecute() {
				noContentLayout.setVisibility(View.GONE);
				if(firstPage){
				progressLayout.setVisibility(View.VISIBLE);
				loadMoreLayout.setVisibility(View.GONE);
				}else{
					progressLayout.setVisibility(View.GONE);
					loadMoreLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPostExecute(Object result) {
				// The load-more row is hidden on every reply, whatever its result.
				loadMoreLayout.setVisibility(View.GONE);
			    
			    CoinResult mresult = (CoinResult)result;
			    if(mresult != null && "00".equals(mresult.result)){
			    	if(mresult.records != null && mresult.records.size() > 0){
			    		progressLayout.setVisibility(View.GONE);
			    		if(!firstPage){
			    			// A later reply with as many records as the first-page list shows a
			    			// toast and leaves the adapter as it is; any other size replaces the
			    			// adapter's records.
			    			if(mresult.records.size() == records.size()){
			    				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			    			}else{
			    				recordAdapter.setRecords(mresult.records);
			    			}
			    		}else{
			    			// The first non-empty reply keeps its list and binds a new adapter to
			    			// it.
			    			records = mresult.records;
			    			
			    		    recordAdapter = new RecordAdapter(activity,mresult.records);
				            recordListView.setAdapter(recordAdapter);
			    		}
			    		
			    	}else{
			    		// An empty record list and a failed or null reply both show the no-content
			    		// layout, and tapping that layout retries the load.
			    		progressLayout.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
			    	}
			    }else{
			    	progressLayout.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
			    }
			}
		});
    	
    }
   
    private void closePage() 
    {
        	this.finish();
    }

    @Override
    public void onBackPressed() 
    {
    	closePage();
    }

    @Override
    public void onClick(View v) 
    {
    	
        switch (v.getId()) 
        {
            case R.id.iv_leftIcon: 
            {
                this.finish();
                break;
            }
            case R.id.transLayout:
            {	
            	// The app-wide secureMode flag makes further taps do nothing while it is set; a
            	// delayed message is posted to resetHandler before the next screen opens.
            	if(EfilmApplication.instance.secureMode) {
            		break;
            	}
            	EfilmApplication.instance.secureMode = true;
            	resetHandler.sendEmptyMessageDelayed(1000, 500);
            	
            	Intent intent = new Intent(activity, FilmCoinTransToAct.class);
            	// The displayed balance is parsed back to an integer and passed on as
            	// coin_send_num.
            	Integer bitNum = Integer.valueOf(coinValueText.getText().toString());
            	intent.putExtra("coin_send_num", bitNum);
             	startActivity(intent);

            	break;
            }
            case R.id.suoObtainLayout:
            {	
            	if(EfilmApplication.instance.secureMode) {
            		break;
            	}
            	EfilmApplication.instance.secureMode = true;
            	resetHandler.sendEmptyMessageDelayed(1000, 500);
            	Intent intent = new Intent(activity, CoinsGetToOtherAct.class);
            	Integer bitNum = Integer.valueOf(coinValueText.getText().toString());
            	intent.putExtra("coin_send_num", bitNum);
            	startActivity(intent);
            	
            	break;
            }
            
            // Retries the load with the current pageSize and pageIndex.
            case R.id.coin_no_content: {
            	if(EfilmApplication.instance.secureMode) {
            		break;
            	}
            	EfilmApplication.instance.secureMode = true;
            	resetHandler.sendEmptyMessageDelayed(1000, 500);
            	createRecordsTask();
            	recordsTask.execute(""+ pageSize,""+pageIndex);
            	break;
            }
           
            default: 
            {
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        setContentView(R.layout.coin_trans2);
        super.onCreate(savedInstanceState);
    
        activity = this;

        findViews();
        setListeners();
        initData();
        // 接收光影币交易完成之后的通知: registered once a visit (onDestroy unregisters it), so each transfer counts once
        registerReceiver(coinReceiver, new IntentFilter("COIN_TRANS_COMPLETE"));
    }

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
       // A task still running at destroy is cancelled.
       if(recordsTask != null && !recordsTask.isCancelled()){ 
            recordsTask.cancel(true);
       }
       
        if (coinReceiver != null) {
			activity.unregisterReceiver(coinReceiver);
		}
        
        // The paging fields go back to their starting values.
        pageSize = 10;
        pageIndex = 1;      
    }
    
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last item visible; the footer is counted. For
		// example, with 10 records and the footer the count is 11, so the last visible position
		// must be 10, and the next request asks for "20","1".
		if (scrollState == 0 && view.getLastVisiblePosition() == (view.getCount()-1))
		{
			firstPage = false;
			pageSize+=10;
			
			createRecordsTask();
			recordsTask.execute(""+ pageSize ,"" + pageIndex);
		}
	}
	

}
