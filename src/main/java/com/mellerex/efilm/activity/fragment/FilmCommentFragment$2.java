package com.mellerex.efilm.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.CommentListAdapter;
import com.mellerex.efilm.model.FlimCommentResult;
import com.mellerex.efilm.task.TaskListener;

final class FilmCommentFragment$2 implements TaskListener {
	final FilmCommentFragment fragment;

	FilmCommentFragment$2(FilmCommentFragment filmcommentfragment) {
		fragment = filmcommentfragment;
	}

	@Override
	public final void onPreExecute() {
		if (!fragment.firstPage) {
			fragment.loadMoreView.setVisibility(View.GONE);
			fragment.footerProgressBar.setVisibility(View.VISIBLE);
		} else {
			fragment.progressBarLayout.setVisibility(View.VISIBLE);
			fragment.noContentLayout.setVisibility(View.GONE);
			fragment.loadMoreView.setVisibility(View.VISIBLE);
			fragment.footerProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPostExecute(Object obj) {
		FlimCommentResult result = null;
		String message = "";
		boolean isSuccess = false;
		result = (FlimCommentResult) obj;
		if (null != result && "00".equals(result.result)) {
			message = result.reason;
			isSuccess = "00"
					.equals(result.result);
			if (result.criticsList != null && result.criticsList.size() > 0) {

					if (result.criticsList.size() < 10) {
						fragment.loadMoreView.setVisibility(View.GONE);
					} else {
						fragment.loadMoreView.setVisibility(View.VISIBLE);
					}
					if (result.criticsList.size() <= fragment.criticsList
							.size()) {
						fragment.loadMoreView.setVisibility(View.GONE);
						Toast.makeText(fragment.hostActivity, "",
								Toast.LENGTH_SHORT).show();
					}
					fragment.footerProgressBar
							.setVisibility(View.GONE);
					fragment.criticsList = result.criticsList;
					fragment.progressBarLayout
							.setVisibility(View.GONE);
					if (fragment.commentAdapter == null) {
						fragment.commentAdapter = new CommentListAdapter(
								fragment.getActivity(),
								fragment.criticsList,
								fragment.messageHandler);
					} else {
						fragment.commentAdapter
								.setCritics(fragment.criticsList);
					}
					if (fragment.firstPage) {
						fragment.commentCountText.setText("( 0 )");
						fragment.reviewText
								.setText("       "
										+ (TextUtils
												.isEmpty(fragment.film.review) ? fragment
												.getString(R.string.label_no_content)
												: fragment.film.review));
						fragment.commentListView
								.addHeaderView(fragment.headerView);
						fragment.commentListView
								.setAdapter(fragment.commentAdapter);
					}
					fragment.commentListView
							.setVisibility(View.VISIBLE);
					String text = "( " + result.sum + " )";
					fragment.commentCountText.setText(text);
					fragment.reviewText
							.setText("       "
									+ (TextUtils
											.isEmpty(fragment.film.review) ? fragment
											.getString(R.string.label_no_content)
											: fragment.film.review));

			} else {
					fragment.commentCountText.setText("( 0 )");
					fragment.reviewText
							.setText("       "
									+ (TextUtils
											.isEmpty(fragment.film.review) ? fragment
											.getString(R.string.label_no_content)
											: fragment.film.review));
					fragment.addLayout.addView(fragment.headerView);
					fragment.progressBarLayout.setVisibility(View.GONE);
					fragment.commentListView
							.setEmptyView(fragment.emptyView);
					fragment.progressBarLayout.setVisibility(View.GONE);

			}
			
		} else {
			if (result != null) {
				message = result.reason;
				isSuccess = "00"
						.equals(result.result);
			}
			fragment.commentCountText.setText("( 0 )");
			fragment.reviewText.setText("       "
					+ fragment.film.description);
			fragment.addLayout.addView(fragment.headerView);
			fragment.progressBarLayout.setVisibility(View.GONE);
			fragment.commentListView
					.setEmptyView(fragment.emptyView);

		}
		if (!isSuccess) {
			Toast.makeText(fragment.hostActivity, message,
					Toast.LENGTH_SHORT).show();
		}
	}
}
