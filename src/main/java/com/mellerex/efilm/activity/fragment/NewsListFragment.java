/*
 * Shows a list of news items, preferring the copy cached in the ticket repository and fetching
 * through NewsTask only when that cache holds no items. onCreateView inflates the layout and binds
 * the views. It then either fills infoLayout straight from the cache or starts the task. The
 * task's listener switches between the progress bar, the no-content layout and the info layout,
 * and saves a non-empty reply back to the repository. Tapping the "all" text opens ShowFragAct to
 * show the web news page.
 */
package com.mellerex.efilm.activity.fragment;

import com.mellerex.efilm.manager.RepositoryManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.data.ServiceFactory;
import com.mellerex.efilm.model.QryNewsResult;
import com.mellerex.efilm.task.NewsTask;
import com.mellerex.efilm.task.TaskListener;
import com.mellerex.efilm.view.MainCellInfoLayout;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.UnderlineView;

public class NewsListFragment extends Fragment implements View.OnClickListener{

	private static final String LOG_TAG = NewsListFragment.class
			.getSimpleName();
	Activity activity;
	MyProgressBar progressBar;
	LinearLayout noContentLayout;
	MainCellInfoLayout infoLayout;
	
	private TextView moreText;
	private UnderlineView titleUnderline;
	private NewsTask newsTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because the task listener and onClick both use it, so onClick relies on
		// onCreateView having run first.
		activity = getActivity();
		View mView = inflater.inflate(R.layout.main_info_frag, container,
				false);
		progressBar = (MyProgressBar) mView.findViewById(R.id.myProgressBar2);
		progressBar.setProgressText(R.string.loading);
		noContentLayout = (LinearLayout) mView.findViewById(R.id.ll_no_content);
		infoLayout = (MainCellInfoLayout) mView.findViewById(R.id.mcl);
		moreText = (TextView) mView.findViewById(R.id.tv_all);
		titleUnderline = (UnderlineView) mView.findViewById(R.id.ulv_title);

		moreText.setOnClickListener(this);
		titleUnderline.setColors("#702a82", "#702a82");
		
		ServiceFactory serviceFactory = ServiceFactory.getInstance();
		QryNewsResult result = RepositoryManager.getInstance().getTicketRepository(activity).getNews();
		// A cache hit needs a non-null result with at least one item, so an empty cached list
		// still triggers a network request.
		if (result != null && result.news != null && result.news.size() > 0) {
			
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			infoLayout.setDataNewsInfo(result.news);
			
		} else {

			// 请求接口  资讯
			newsTask = new NewsTask(activity, new TaskListener() {

				// Hides both content views while loading so only the progress bar is visible until
				// onPostExecute picks one.
				@Override
				public void onPreExecute() {
					infoLayout.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPostExecute(Object arg) {
					
					QryNewsResult qryNewsResult = (QryNewsResult) arg;
					// Only a non-null reply whose result code is "00" is treated as success; a
					// null reply or any other code shows the no-content layout.
					if (qryNewsResult != null
							&& "00".equals(qryNewsResult.result)) {
						if (qryNewsResult.news != null
								&& qryNewsResult.news.size() > 0) {
							
							//存缓存
							ServiceFactory serviceFactory = ServiceFactory
									.getInstance();
							// Only a successful, non-empty reply is cached, so the next
							// onCreateView finds it and skips the request.
							RepositoryManager.getInstance().getTicketRepository(activity)
									.saveNews(qryNewsResult);

							infoLayout.setDataNewsInfo(qryNewsResult.news);
							
							infoLayout.setVisibility(View.VISIBLE);
							noContentLayout.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							
						} else {
							// 无内容
							infoLayout.setVisibility(View.GONE);
							noContentLayout.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
					} else {
						infoLayout.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}

				}
			});
			newsTask.execute("1","6");
		}
		
		return mView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.tv_all:
			// The target fragment is named by its simple class name as a string, together with a
			// title extra.
			Intent intent = new Intent(activity, ShowFragAct.class);
			intent.putExtra("frag_content", InfoWebFragment.class.getSimpleName());
			intent.putExtra("common_web_title", "资讯");
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
