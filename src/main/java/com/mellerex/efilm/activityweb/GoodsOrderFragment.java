/*
 * Shows a paged list of goods orders fetched by GoodsOrderInfosTask, with showState picking one of
 * a progress, error, empty or list view. onCreateView builds the adapter over the shared
 * goodsOrders list and calls loadFirstPage, whose reloadCallback passes the response to
 * handleResult and caches a successful one under "GoodsOrderList" for the cached user id.
 * lastResult holds the last good response, from that cache or the network, as a fallback when a
 * fresh request fails. Pulling up calls loadNextPage, and its loadMoreCallback appends rows and
 * advances page. Both loads share loadTask, and a still-running task is cancelled before a new one
 * replaces it.
 */
package com.mellerex.efilm.activityweb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.GoodsOrderAdapter;
import com.mellerex.efilm.cache.SaveInfoManager;
import com.mellerex.efilm.model.GoodsOrder;
import com.mellerex.efilm.model.GoodsOrderInfosResult;
import com.mellerex.efilm.task.GoodsOrderInfosTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.util.AppUtils;
import com.mellerex.view.PullToRefreshLayout;
import com.mellerex.view.pullableview.PullableListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class GoodsOrderFragment extends BaseContentFragment implements View.OnClickListener {
	FragmentActivity activity;
	
	/**加载任务**/
	GoodsOrderInfosTask loadTask;
	private LinearLayout emptyLayout;// 无 数据
	private LinearLayout errorLayout;// 错误
	PullToRefreshLayout refreshLayout;
	private LinearLayout progressLayout;// 进度
	private PullableListView contentList;
	
	/**商品订单列表**/
	public List<GoodsOrder> goodsOrders = new ArrayList<GoodsOrder>();
	
	/**每页的内容数量**/
    private final int pageSize = 15;
	
	/**适配器**/
	GoodsOrderAdapter adapter;
	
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
	
	
	/**ListView 的 ItemClick**/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	
    /**
     * Shows exactly one of four views: 0 progress, 1 error, 2 empty, 3 the pull-to-refresh list;
     * any other value changes nothing.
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
     * Requests the page held in page, which the callbacks keep one past the last page loaded. For
     * example, after a good first page reloadCallback raises page from 1 to 2, so the first
     * pull-up sends "2" and "15".
     */
    void loadNextPage(){
    	if(loadTask != null && !loadTask.isCancelled()){
    		loadTask.cancel(true);
    	}

    	loadTask = new GoodsOrderInfosTask(activity, loadMoreCallback);
    	loadTask.execute(page + "", pageSize + "", "");
    }
    
    /**处理结果**/
    void handleResult(GoodsOrderInfosResult lastResult, GoodsOrderInfosResult newResult){

     	// A successful new response ("00") wins: its orders replace the list, or an empty list
     	// shows the empty view; page is not changed here because reloadCallback raises it.
     	if(newResult != null && "00".equals(newResult.result)){
     	    if(newResult.goodsOrders != null && newResult.goodsOrders.size() > 0){
     			this.goodsOrders.clear();
     	    	showState(3);
     	    	this.goodsOrders.addAll(newResult.goodsOrders);
     	    	adapter.notifyDataSetChanged();
     	    }else{
     	    	showState(2);
     	    }
     	}else if(lastResult != null && "00".equals(lastResult.result)){
     		// Reached only when the new response failed: the previous good response is shown
     		// instead, and page is advanced here since reloadCallback skips that on failure.
     		if(lastResult.goodsOrders != null && lastResult.goodsOrders.size() > 0){
     			this.goodsOrders.clear();
     	    	showState(3);
     	    	page ++;
     	    	this.goodsOrders.addAll(lastResult.goodsOrders);
     	    	adapter.notifyDataSetChanged();
     	    }else{
     	    	showState(2);
     	    }
     	}else{
     		// Neither response is usable, so the error view is shown; tapping it calls
     		// loadFirstPage again.
     		showState(1);
     	}
    }    
    
	public static GoodsOrderFragment newInstance() {
		return new GoodsOrderFragment();
	}
	
	/**重新加载第一页**/
	private void loadFirstPage() {
    	// Parses the cached JSON for the current user into lastResult; it is not shown now and
    	// only serves as handleResult's fallback if the request below fails.
    	FragmentActivity activity = getActivity();
    	final Gson gson = new Gson();
    	SaveInfoManager.getInstance();
    	String showOrderContent = SaveInfoManager.getSavedValue(activity, "", "GoodsOrderList", AppUtils.getCachedUserId(activity));
    	lastResult = gson.fromJson(showOrderContent, GoodsOrderInfosResult.class);
    	
		if(loadTask != null && !loadTask.isCancelled()){
			loadTask.cancel(true);
		}
		
		// Restarts from page one; the request passes the literals "1" and "15", matching page and
		// pageSize.
		page = 1;
		loadTask = new GoodsOrderInfosTask(this.activity, reloadCallback);
		loadTask.execute("1", "15", "");
	}

	/**
	 * Pull-up results: rows are appended, page is advanced and loadComplete(0) is reported; an
	 * empty page reports 2 and a failure 1, and both leave page as it was, so the next pull-up
	 * asks for the same page again.
	 */
	TaskListener<GoodsOrderInfosResult> loadMoreCallback = new TaskListener<GoodsOrderInfosResult>() {

		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onPostExecute(GoodsOrderInfosResult result) {
			if(result != null && "00".equals(result.result)){
				if(result.goodsOrders != null && result.goodsOrders.size() > 0){
					refreshLayout.loadComplete(0);
					
					List<GoodsOrder> goodsOrders = result.goodsOrders;
					page ++;
					GoodsOrderFragment.this.goodsOrders.addAll(goodsOrders);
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
	 * Last successful response, from the cache or from reloadCallback; null when neither exists or
	 * the cached text did not parse to an object.
	 */
	GoodsOrderInfosResult lastResult;
	/**
	 * 刷新或第一次加载回调
	 */
	private TaskListener<GoodsOrderInfosResult> reloadCallback = new TaskListener<GoodsOrderInfosResult>() {

		@Override
		public void onPreExecute() {
			// The progress view covers the list until the first page returns.
			showState(0);
		}

		@Override
		public void onPostExecute(GoodsOrderInfosResult result) {
			Log.i("", "222" + new Gson().toJson(result));
			
			// handleResult runs before lastResult is replaced, so on failure it still sees the
			// older good response.
			handleResult(lastResult, result);
			
			if (result != null && "00".equals(result.result)) {
				// page goes from 1 to 2 after a successful first page, whether it held rows or
				// not.
				page ++;
				lastResult = result;
				
				FragmentActivity activity = getActivity();
		    	Gson gson = new Gson();
		    	SaveInfoManager.getInstance();
		    	String userId = AppUtils.getCachedUserId(activity);
		    	if("00".equals(result.result)){
		        	// The whole response is stored as JSON under "GoodsOrderList" with the user
		        	// id, which the next loadFirstPage reads back.
		        	SaveInfoManager.saveValue(activity, "", "GoodsOrderList", gson.toJson(result), userId);
		    	}
			}
		}
	};
	
	/** ------------- 界面事件 ------------- **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the error view is registered with this listener; tapping it reloads from page one.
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
		// Kept in a field because the adapter and the task constructors need it.
		activity = getActivity();

		View view = inflater.inflate(R.layout.fragment_goods_order, null);
		
		contentList = (PullableListView) view.findViewById(R.id.plv_content);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		errorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error);
		progressLayout = (LinearLayout) view.findViewById(R.id.ll_progressBar_show);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_tv_noContent);

		adapter = new GoodsOrderAdapter(activity, goodsOrders);
		contentList.setAdapter(adapter);
		contentList.setOnItemClickListener(itemClickListener);
		
		// Pull-down is switched off and pull-up on, matching the listener above, where only
		// onLoadMore does anything.
		contentList.setCanPullDown(false);// 设置上下拉刷新
		contentList.setCanPullUp(true);
		refreshLayout.setOnRefreshListener(refreshListener);

		/**点击事件**/
		errorLayout.setOnClickListener(this);
		
		// The first load starts only after every view is found, because the callbacks change their
		// visibility.
		loadFirstPage();

		return view;
	}
}
