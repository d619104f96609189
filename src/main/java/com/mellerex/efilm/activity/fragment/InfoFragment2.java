/*
 * Shows a short news list on the main screen, using news cached in the ticket repository when it
 * exists and otherwise fetching it with a QryNewsTask, then saving the fetched result back to the
 * repository. onCreateView finds the views, binds the link and starts loading, so the view fields
 * are set before loadNews runs. Each outcome leaves exactly one of the progress bar, the
 * empty-state layout and the news layout visible. Tapping the link opens ShowFragAct hosting
 * InfoFragment.
 */
package com.mellerex.efilm.activity.fragment;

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
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.QryNewsResult;
import com.mellerex.efilm.task.QryNewsTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.view.MainCellInfoLayout;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.UnderlineView;

public class InfoFragment2 extends Fragment implements View.OnClickListener {

	private static final String TAG = InfoFragment2.class.getSimpleName();

	private View inflateViews(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.main_info_frag, container, false);

		progressBar = (MyProgressBar) view.findViewById(R.id.myProgressBar2);
		progressBar.setProgressText(R.string.loading);
		noContentLayout = (LinearLayout) view.findViewById(R.id.ll_no_content);
		newsInfoLayout = (MainCellInfoLayout) view.findViewById(R.id.mcl);
		allNewsText = (TextView) view.findViewById(R.id.tv_all);
		underlineTitle = (UnderlineView) view.findViewById(R.id.ulv_title);

		return view;
	}

	private void bindListeners() {
		allNewsText.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflateViews(inflater, container);
		bindListeners();
		loadNews();
		return view;
	}

	private void loadNews() {
		underlineTitle.setColors("#702a82", "#702a82");
		QryNewsResult qryNewsResult = RepositoryManager
				.getInstance().getTicketRepository(activity).getNews();
		// The cache is used only when it holds at least one news item; a null result, a null list
		// or an empty list starts a network fetch instead.
		if (qryNewsResult == null || qryNewsResult.news == null || qryNewsResult.news.size() <= 0) {
			fetchNews();
		} else {
			noContentLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			newsInfoLayout.setVisibility(View.VISIBLE);
			newsInfoLayout.setDataNewsInfo(qryNewsResult.news);
		}

	}

	private void fetchNews() {
		// onPreExecute leaves only the progress bar visible while loading, and onPostExecute casts
		// the task's result to QryNewsResult.
		newsTask = new QryNewsTask(activity, new TaskCallback() {

			@Override
			public void onPreExecute() {
				newsInfoLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPostExecute(Object result) {
				onResult((QryNewsResult) result);
			}

			public void onResult(QryNewsResult result) {
				// A result code of "00" with at least one item is cached and shown. A code of "00"
				// with no items, any other code, or a null result all show the empty-state layout.
				if (result != null && "00".equals(result.result)) {
					if (result.news != null && result.news.size() > 0) {
						RepositoryManager
							.getInstance().getTicketRepository(activity).saveNews(result);
						newsInfoLayout.setDataNewsInfo(result.news);
						newsInfoLayout.setVisibility(View.VISIBLE);
						noContentLayout.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					} else {
						newsInfoLayout.setVisibility(View.GONE);
						noContentLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				} else {
					newsInfoLayout.setVisibility(View.GONE);
					noContentLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		newsTask.execute("1", "6");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_all:
			// The fragment to show is named by InfoFragment's simple class name, and the title
			// string is passed through unchanged.
			Intent intent = new Intent(activity, ShowFragAct.class);
			intent.putExtra("frag_content", InfoFragment.class.getSimpleName());
			intent.putExtra("common_web_title", "资讯");
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	private Activity activity;
	private MyProgressBar progressBar;
	private LinearLayout noContentLayout;
	private MainCellInfoLayout newsInfoLayout;
	private UnderlineView underlineTitle;
	private TextView allNewsText;
	private QryNewsTask newsTask;

}
