/*
 * Shows a paged list of show orders fetched by ShowOrderListTask, switching between progress,
 * error, empty and list views through showState. loadFirstPage first shows the user's cached list
 * from "showOrderList" through handleResult, then requests page one; reloadCallback passes the
 * answer to handleResult and caches and remembers a good one as lastResult. Pulling up calls
 * loadNextPage, whose loadMoreCallback appends rows and advances page. showTask holds whichever
 * request ran last, and a still-running one is cancelled first. Tapping a row opens
 * ShowOrderContentActivity with that order's number.
 */
package com.mellerex.efilm.activityweb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.show.ShowOrderContentActivity;
import com.mellerex.efilm.adapter.OrderAdapter2;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.model.show.ShowOrderListModel;
import com.mellerex.efilm.model.show.ShowOrderModel;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.task.show.ShowOrderListTask;
import com.mellerex.efilm.util.AppUtils;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class ShowOrderFragment extends BaseContentFragment implements View.OnClickListener {
	FragmentActivity activity;
	
	/**加载任务**/
	ShowOrderListTask showTask;
	private LinearLayout emptyLayout;// 无 数据
	private LinearLayout errorLayout;// 错误
	PullToRefreshLayout refreshLayout;
	private LinearLayout progressLayout;// 进度
	private PullableListView contentList;
	
	/**影讯订单列表**/
	ArrayList<ShowOrderModel> orders = new ArrayList<ShowOrderModel>();
	
	/**每页的内容数量**/
    private final int pageSize = 15;
	
	/**适配器**/
	OrderAdapter2 adapter;
	
	/**页数**/
	int page = 1;



	/**下拉刷新**/
	private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
		/**刷新**/
		@Override
		public void onRefresh(PullToRefreshLayout layout) {

		}
		
		/**加载更多**/
		@Override
		public void onLoadMore(PullToRefreshLayout layout) {
			loadNextPage();
		}
	};
	
	/**
	 * Intent extra key for the order number sent to ShowOrderContentActivity; public and static so
	 * other classes can read it under the same key.
	 */
	public static String EXTRA_ORDER_NO = "orderno";
	/**ListView 的 ItemClick**/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 Log.i("", "size : " + orders.size());
			Intent intent = new Intent(activity, ShowOrderContentActivity.class);
			// The row position is used as an index into orders, the list the adapter was built
			// over.
			intent.putExtra(EXTRA_ORDER_NO, orders.get(position).orderNo);
			startActivity(intent);
		}
	};
	
    /**
     * Shows exactly one view: 0 progress, 1 error, 2 empty, 3 the list; other values change
     * nothing.
     */
    final void showState(int state){
	    if(state==0){
	    	refreshLayout.setVisibility(View.GONE);// pullToRefreshLayout
			progressLayout.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
	    }else if(state==1){
	    	refreshLayout.setVisibility(View.GONE);// pullToRefreshLayout
			progressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
	    }else if(state==2){
	    	refreshLayout.setVisibility(View.GONE);// pullToRefreshLayout
			progressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
	    }else if(state==3){
	    	refreshLayout.setVisibility(View.VISIBLE);// pullToRefreshLayout
			progressLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
	    }
	}

    /**
     * Asks for the page held in page with pageSize 15; a still-running task is cancelled before
     * showTask is replaced.
     */
    void loadNextPage(){
    	if(showTask != null && !showTask.isCancelled()){
    		showTask.cancel(true);
    	}
    	
    	showTask = new ShowOrderListTask(activity, loadMoreCallback);
		showTask.execute(page + "", pageSize + "");
    }
    
    /**处理结果**/
    void handleResult(ShowOrderListModel lastResult, ShowOrderListModel newResult){

     	// A successful new response ("00") replaces the rows and advances page; with no rows the
     	// empty view is shown.
     	if(newResult != null && "00".equals(newResult.result)){
     	    if(newResult.orders != null && newResult.orders.size() > 0){
     			orders.clear();
     	    	showState(3);
     	    	// After the first page, page goes from 1 to 2, so the first pull-up asks for page
     	    	// 2.
     	    	page ++;
     	    	orders.addAll(newResult.orders);
     	    	adapter.notifyDataSetChanged();
     	    }else{
     	    	showState(2);
     	    }
     	}else if(lastResult != null && "00".equals(lastResult.result)){
     		// Reached when no good new response exists, either because the request failed or
     		// because loadFirstPage passed null to show the cache; page is advanced here too.
     		if(lastResult.orders != null && lastResult.orders.size() > 0){
     			orders.clear();
     	    	showState(3);
     	    	page ++;
     	    	orders.addAll(lastResult.orders);
     	    	adapter.notifyDataSetChanged();
     	    }else{
     	    	showState(2);
     	    }
     	}else{
     		// Neither response is usable, so the error view is shown; tapping it reloads.
     		showState(1);
     	}
    }    
    
	public static ShowOrderFragment newInstance() {
		return new ShowOrderFragment();
	}
	
	/**重新加载第一页**/
	private void loadFirstPage() {
    	FragmentActivity activity = getActivity();
    	final Gson gson = new Gson();
    	SaveInfoManager.getInstance();
    	// Cached JSON for the current user is parsed and, if present, shown at once through the
    	// fallback branch of handleResult, before any network answer.
    	String showOrderContent = SaveInfoManager.getSavedValue(activity, "", "showOrderList", AppUtils.getCachedUserId(activity));
    	lastResult = gson.fromJson(showOrderContent, ShowOrderListModel.class);
    	if(lastResult != null){
    		handleResult(lastResult, null);
    	}
    	
		if(showTask != null && !showTask.isCancelled()){
			showTask.cancel(true);
		}
		
		// Showing the cache raised page, so it is set back to 1 before the fresh request, which
		// passes the literals "1" and "15".
		page = 1;
		showTask = new ShowOrderListTask(this.activity, reloadCallback);
		showTask.execute("1", "15");
	}

	/**
	 * Pull-up results: rows are appended, page is advanced and loadComplete(0) is reported; an
	 * empty page reports 2 and a failure 1, and both leave page unchanged, so the same page is
	 * requested again.
	 */
	TaskListener<ShowOrderListModel> loadMoreCallback = new TaskListener<ShowOrderListModel>() {

		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onPostExecute(ShowOrderListModel result) {
			if(result != null && "00".equals(result.result)){
				if(result.orders != null && result.orders.size() > 0){
					refreshLayout.loadComplete(0);
					
					List<ShowOrderModel> orders = result.orders;
					page ++;
					ShowOrderFragment.this.orders.addAll(orders);
					adapter.notifyDataSetChanged();
				}else{
					refreshLayout.loadComplete(2);
				}
			}else{
				refreshLayout.loadComplete(1);
			}
		}
	};

	/** ------------- 获取数据 ------------- **/

	@Override
	public void loadData() {
		
	}

	@Override
	public void prepareReload() {
		
	}
	
	/**
	 * Last good response, from the cache or from reloadCallback; null if neither exists or the
	 * cache did not parse.
	 */
	ShowOrderListModel lastResult;
	/**
	 * 刷新或第一次加载回调
	 */
	private TaskListener<ShowOrderListModel> reloadCallback = new TaskListener<ShowOrderListModel>() {

		@Override
		public void onPreExecute() {
			// Shows the progress view until the first page returns, replacing any cached rows
			// already shown.
			showState(0);
		}

		@Override
		public void onPostExecute(ShowOrderListModel result) {
			Log.i("", "111" + new Gson().toJson(result));
			
			// handleResult sees the older lastResult first, so a failed request falls back to it;
			// page is advanced there, not here.
			handleResult(lastResult, result);
			
			if (result != null && "00".equals(result.result)) {
				// Only successful responses become the fallback and are cached as JSON under
				// "showOrderList" with the user id.
				lastResult = result;
				
				FragmentActivity activity = getActivity();
		    	Gson gson = new Gson();
		    	SaveInfoManager.getInstance();
		    	String userId = AppUtils.getCachedUserId(activity);
		    	if("00".equals(result.result)){
		        	SaveInfoManager.saveValue(activity, "", "showOrderList", gson.toJson(result), userId);
		    	}
			}
		}
	};
	
	/** ------------- 界面事件 ------------- **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the error view uses this listener, so a tap on it reloads from page one.
		case R.id.ll_net_error:
			loadFirstPage();
			break;
		default:
			break;
		}
	}

	/** ------------- 生命周期 ------------- **/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field for the adapter, the task constructors and the row-click intent.
		activity = getActivity();

		View view = inflater.inflate(R.layout.fragment_show, null);
		
		contentList = (PullableListView) view.findViewById(R.id.plv_content);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		errorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error);
		progressLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar_show);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_tv_noContent);

		adapter = new OrderAdapter2(activity, orders);
		contentList.setAdapter(adapter);
		contentList.setOnItemClickListener(itemClickListener);
		
		// Pull-down is switched off and pull-up on, matching the listener above, where only
		// onLoadMore does anything.
		contentList.setCanPullDown(false);// 设置上下拉刷新
		contentList.setCanPullUp(true);
		refreshLayout.setOnRefreshListener(refreshListener);

		/**点击事件**/
		errorLayout.setOnClickListener(this);
		
		// Loads only after every view is found, because the callbacks change their visibility.
		loadFirstPage();

		return view;
	}
}
