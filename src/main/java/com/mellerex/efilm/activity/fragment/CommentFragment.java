/*
 * Shows the comment list for one film, along with an intro header, a load-more footer, and dialogs
 * for posting a comment or a reply. onCreateView finds the views, binds listeners, reads the Film
 * and the logged-in user, and then starts the first FilmCommentTask. Each network action is an
 * async task whose callback updates the shared critics list and CommentAdapter. The Handler is the
 * hub: the dialogs and the adapter's rows post numbered messages to it to send a comment, show the
 * keyboard, send a reply, open the reply box, like a comment, or fetch replies. Loading more
 * always asks for page "1" with a page size grown by ten, so each response replaces the whole
 * list.
 */
package com.mellerex.efilm.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.LoginActivity;
import com.mellerex.efilm.adapter.CommentAdapter;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.task.AddCommentTask;
import com.mellerex.efilm.task.AddPraiseTask;
import com.mellerex.efilm.task.AddReplyTask;
import com.mellerex.efilm.task.FilmCommentTask;
import com.mellerex.efilm.task.ReplyListTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.view.CommentDialog;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.model.AddCommentResult;
import com.mellerex.efilm.model.AddReplyResult;
import com.mellerex.efilm.model.Critics;
import com.mellerex.efilm.model.Film;
import com.mellerex.efilm.model.FlimCommentResult;
import com.mellerex.efilm.model.FlimPraiseResult;
import com.mellerex.efilm.model.LoginUserInfo;
import com.mellerex.efilm.model.ReplyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情界面影片评论主界面
 * 
 * @ClassName: CommentFragment
 */
public class CommentFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener
{
    public static final String TAG = CommentFragment.class.getSimpleName();

    // 评论列表
    private ListView commentList;
    // 评论列表适配器
    private CommentAdapter adapter;
    // 评论请求交互类
    private FilmCommentTask commentListTask;
    // 评论发送交互类
    private AddCommentTask addCommentTask;
    // 评论点赞请求交互类
    private AddPraiseTask praiseTask;
    // 回复评论请求交互类
    private AddReplyTask addReplyTask;
    // 回复列表交互类
    private ReplyListTask replyListTask;
    // 回复评论、发评论共用弹出框
    private CommentDialog replyDialog;

    // 评论内容搜索的页数
    private String page = "1";

    // 回复内容的页数
    private String replyPage = "1";

    // 每页显示的评论数
    private int pageSize = 10;

    // 每页显示的回复数
    private int replyPageSize = 2000;

    // 影片对象
    private Film film;

    // 底部加载
    private ProgressBar footerProgressBar;
    // 加载更多的布局
    private LinearLayout loadMoreLayout;
    // 评论listview的头布局
    private View headerView;

    // 评论统计数
    private TextView commentCountView;
    // 影片简介
    private TextView descriptionView;
    // 评论内容暂无时的提示语
    private LinearLayout notCommentLayout;
    // 无内容时点击重新加载
    private LinearLayout noContentLayout;
    // 加载进度浮层
    private LinearLayout progressLayout;

    /**
     * Holds the same view object as notCommentLayout (see initViews); bindListeners registers this
     * fragment as its click listener.
     */
    private LinearLayout commentLayout;
    // 评论内容为空时放置头布局的容器
    private LinearLayout emptyContainer;

    // 评论内容为空时提示
    private View emptyView;

    // 评论列表数据
    private List<Critics> critics = new ArrayList<Critics>();

    /**
     * Cached in onCreateView before initViews runs, because initViews inflates the footer and
     * header through it, and the callbacks use it for toasts, dialogs and repositories.
     */
    private Activity activity;
    /**
     * Created lazily by initLoadingDialog and reused for every request, so at most one loading
     * dialog exists per fragment.
     */
    private LoadingDialog loadingDialog;

    // 是否是第一次去查询
    private boolean isFirstLoad = true;
    /**
     * Together with replyCommentId and replySsId, this is set by message 1 when the reply box
     * opens and read by sendReply when message 3 arrives. A reply therefore goes to whichever
     * comment's box was opened most recently.
     */
    private int replyPosition;
    private String replyCommentId;

    /**
     * Passed as the fourth argument to AddReplyTask.
     */
    private String replySsId;
    // 本地用户信息
    private LoginUserInfo loginUserInfo;

    // 回复评论和发表评论的动作
    private Handler handler = new Handler() {
        // Dispatches on msg.what. Cases 1, 4 and 5 read "position" as an index into critics, so
        // the adapter that sends them must use the same list order as critics.
        public void handleMessage(Message inputMsg)
        {
            switch (inputMsg.what) {
            case 0:// 发表评论
                // The dialog's rating arrives as a float, and the int cast truncates it, so 4.5
                // stars is sent as "4".
                float answerStar = inputMsg.getData().getFloat("score");
                int count = (int)answerStar;
                String content = inputMsg.getData().getString("commentContent");
                // Re-reads the login user and the film just before sending, so a login completed
                // after onCreateView is picked up.
                initData();
                // Only null is rejected here; an empty string still goes on to sendComment.
                if (content == null)
                {
                    Toast.makeText(getActivity(), "输入的内容不能空", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sendComment("" + count, content);
                }
                break;
            case 2:// 打开输入框
                // HIDE_NOT_ALWAYS is passed as the hide flag to toggleSoftInput, which flips the
                // keyboard. Case 1 sends this message right after showing the reply dialog.
                InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case 3:// 回复评论
                // The reply target (replyCommentId, replySsId, replyPosition) must already have
                // been set by case 1.
                String content1 = inputMsg.getData().getString("commentContent");
                if (content1 == null)
                {
                    Toast.makeText(getActivity(), "输入的内容不能空", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sendReply(content1);
                }
                break;
            case 1:// 打开回复框
                // An empty or null userId means no one is logged in. In that case LoginActivity is
                // started with request code 1, and no dialog opens.
                if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity)
                    .getLoginUserInfo().userId))
                {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                else
                {
                    // These values are kept in fields because the reply text arrives later, in a
                    // separate message.
                    replyPosition = inputMsg.getData().getInt("position");
                    replyCommentId = inputMsg.getData().getString("commentId");
                    replySsId = inputMsg.getData().getString("ssId");
                    // This is the same dialog class used for new comments, created here in "reply"
                    // mode with this handler.
                    replyDialog =
                        new CommentDialog(getActivity(), handler, "reply");
                    // A tap outside does not dismiss the dialog, so typed text is not lost by
                    // accident.
                    replyDialog.setCanceledOnTouchOutside(false);
                    replyDialog.show();
                    // 显示软键盘
                    handler.sendEmptyMessage(2);
                }
                break;
            case 4:// 评论点赞
                // This is the same login check as case 1, but with request code 4.
                if (TextUtils.isEmpty(RepositoryManager.getInstance().getUserRepository(activity)
                    .getLoginUserInfo().userId))
                {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent, 4);
                }
                else
                {
                    if (null != inputMsg.getData())
                    {
                        int position = inputMsg.getData().getInt("position");
                        String commentId = inputMsg.getData().getString("commentId");
                        String userId = inputMsg.getData().getString("userId");
                        if (RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo() != null)
                        {
                            userId =
                                RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo().userId;
                        }
                        // praise takes the user id from the loginUserInfo field that initData
                        // filled, not from the message.
                        praise(position, commentId);
                    }
                }
                break;
            case 5:// 获取回复列表
                // Fetches every reply for the comment at this list position and stores them on
                // that Critics entry.
                int position = inputMsg.getData().getInt("position");
                String commentId = inputMsg.getData().getString("commentId");
                loadReplies(position, commentId);
                break;
            default:
                break;
            }
        }

    };

    /**
     * Requests page replyPage with a size of 2000, which in practice fetches the full reply list
     * in one call. The result is written into critics.get(position), so position must still be
     * valid against the list when the task finishes.
     */
    private void loadReplies(final int position, String commentId)
    {
        replyListTask = new ReplyListTask(getActivity(), new TaskCallback() {
            @Override
            public void onPreExecute()
            {
                showLoading("正在加载更多");
            }

            @Override
            public void onPostExecute(Object result)
            {
                deliverResult((ReplyResult) result);

            }

            public void deliverResult(ReplyResult replyResult)
            {
                hideLoading();
                // "00" is the success code checked by every task callback in this class.
                if (replyResult != null && "00".equals(replyResult.result))
                {
                    if (replyResult.replyList != null && replyResult.replyList.size() > 0)
                    {
                        // replyNum takes the server's total, sum, rather than the size of the
                        // returned list.
                        critics.get(position).replyNum = replyResult.sum;

                        // This comparison is by reference, not by contents. Any different list
                        // object replaces the old one and triggers a redraw.
                        if (critics.get(position).replyList != replyResult.replyList)
                        {
                            critics.get(position).replyList = replyResult.replyList;
                            adapter.loadCurrentUserId();
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            showToast("没有更多了");
                        }
                    }
                    else
                    {
                        showToast("没有更多了");
                    }
                }
                else
                {
                    showToast("没有更多了");
                }
            }
        });
        // The login check runs after the task is built but before it executes. If userId or phone
        // is missing, only a toast appears, and onPreExecute never shows the loading dialog.
        LoginUserInfo myInfo =
            RepositoryManager.getInstance().getUserRepository(getActivity()).getLoginUserInfo();
        String myUserId = myInfo.userId;
        String myMobile = myInfo.userPhone;
        if (myMobile == null || myUserId == null)
        {
            showToast("请先登录");
        }
        else
        {
            // Arguments in order: comment id, reply page, reply page size as text, current user
            // id.
            replyListTask.execute(new String[] {commentId, replyPage, "" + replyPageSize, myUserId});
        }

    }

    /**
     * Must run before bindListeners and loadComments, which use the fields set here.
     */
    private void initViews(View contentView)
    {
        commentList = (ListView)contentView.findViewById(R.id.listComment);
        progressLayout = (LinearLayout)contentView.findViewById(R.id.ll_progressBar);
        noContentLayout = (LinearLayout)contentView.findViewById(R.id.ll_no_content);
        emptyContainer = (LinearLayout)contentView.findViewById(R.id.addLayout);
        notCommentLayout=(LinearLayout)contentView.findViewById(R.id.NotCommentLayout);
        // commentLayout was looked up nowhere (bindListeners failed on it); its clicks reach no case of onClick
        commentLayout = notCommentLayout;

        // The footer is inflated without a parent and added to the ListView before any adapter is
        // set. Its textLoad child is the tap target for loading more.
        View footerView = activity.getLayoutInflater().inflate(R.layout.list_footer, null);
        loadMoreLayout = (LinearLayout)footerView.findViewById(R.id.textLoad);
        footerProgressBar = (ProgressBar)footerView.findViewById(R.id.setProbar);
        commentList.addFooterView(footerView);

        emptyView = (TextView)contentView.findViewById(R.id.tv_list_empty);
        // The header is built once and attached later by loadComments. It goes into the list as a
        // header when comments exist, or into emptyContainer when none do.
        headerView = activity.getLayoutInflater().inflate(R.layout.film_comment_header, null);
        commentCountView = (TextView)headerView.findViewById(R.id.tv_comment_count);
        descriptionView = (TextView)headerView.findViewById(R.id.tv_film_review);

    }

    /**
     * 
     * 发送回复信息
     * 
     * return void
     */
    private void sendReply(String contents)
    {

        // Posts a reply to the comment stored by message 1. On "00" it closes the reply dialog.
        // The list is not reloaded, so the new reply appears only after replies are fetched again.
        addReplyTask = new AddReplyTask(getActivity(), new TaskCallback() {

            @Override
            public void onPreExecute()
            {
                showLoading("正在发表中");
            }

            @Override
            public void onPostExecute(Object result)
            {
                deliverResult((AddReplyResult) result);

            }

            public void deliverResult(AddReplyResult replyResult)
            {
                hideLoading();

                AddReplyResult result = replyResult;

                boolean isSuccess = false;
                // This default text is shown only when the result is null. Otherwise the server's
                // reason replaces it, even on success.
                String reason = getString(R.string.str_operation_failed);
                if (result == null)
                {
                    isSuccess = false;
                }
                else
                {
                    reason = result.reason;
                    if ("00".equals(result.result))
                    {
                        replyDialog.dismiss();

                        if (false)
                        {
                            if (critics.get(replyPosition).replyList == null)
                                critics.get(replyPosition).replyList = new ArrayList<>();
                            critics.get(replyPosition).replyList.add(0, null);
                            adapter.loadCurrentUserId();
                            adapter.notifyDataSetChanged();
                        }
                        isSuccess = true;
                    }

                }
                // Both branches show the same reason, so the user sees the server's text whether
                // the reply succeeded or failed.
                if (isSuccess)
                {
                    showToast(reason);
                }
                else
                {
                    showToast(reason);
                }

            }
        });
        // The task executes only when both userId and phone are non-null.
        LoginUserInfo myInfo =
            RepositoryManager.getInstance().getUserRepository(getActivity()).getLoginUserInfo();
        String myUserId = myInfo.userId;
        String myMobile = myInfo.userPhone;
        if (myMobile == null || myUserId == null)
        {
            showToast("请先登录");
        }
        else
        {
            // commentId ,contents ,name , ssId ,addTime, userId, userPhone
            addReplyTask
                .execute(new String[] {replyCommentId, contents, film.title, replySsId,
                    StringUtils.getTimestampSeconds(), myUserId, myMobile});
        }

    }

    /**
     * 
     * 提交评论
     * 
     * return void
     */
    private void sendComment(final String star, final String content)
    {
        // User data is read before the task is built so the callback can capture it as final
        // values.
        LoginUserInfo myInfo =
            RepositoryManager.getInstance().getUserRepository(getActivity()).getLoginUserInfo();
        final String myUserId = myInfo.userId;
        final String myMobile = myInfo.userPhone;

        addCommentTask = new AddCommentTask(getActivity(), new TaskCallback() {

            @Override
            public void onPreExecute()
            {
                showLoading("正在发表中");
            }

            @Override
            public void onPostExecute(Object result)
            {
                deliverResult((AddCommentResult) result);

            }

            public void deliverResult(AddCommentResult commentResult)
            {
                hideLoading();

                AddCommentResult result = commentResult;

                boolean isSuccess = false;
                // The fallback message is used only when the result is null; any non-null result
                // replaces it with result.reson.
                String reason = getString(R.string.str_operation_failed);
                if (result == null)
                {
                    isSuccess = false;
                }
                else
                {
                    reason = result.reson;
                    if ("00".equals(result.result))
                    {
                        // The count shown in the header is bumped locally instead of reloading.
                        // For example, "( 12 )" is expected to yield "12", which is shown as
                        // "(13)". This relies on the header already showing a number, which
                        // loadComments sets on every path that runs on the first load.
                        String commentNum =  StringUtils.extractDigits(commentCountView.getText().toString());
                        commentCountView.setText("(" + String.valueOf(Integer.valueOf(commentNum) + 1) + ")");
                        // After a successful post the intro text shows film.description, whereas
                        // loadComments shows film.review.
                        descriptionView.setText("       " + film.description);
                        replyDialog.dismiss();
                        notCommentLayout.setVisibility(View.GONE);
                        // The new entry is built from the submitted text and star plus the first
                        // critic the server returned, so result.critics must hold at least one
                        // element. Each null field becomes "", so the adapter never receives a
                        // null string for these.
                        Critics mCritic = new Critics();
                        mCritic.content = content;
                        mCritic.score = star;
                        if (result.critics.get(0).headPic != null)
                            mCritic.headPic = result.critics.get(0).headPic;
                        else
                            mCritic.headPic = "";
                        if (result.critics.get(0).createTime != null)
                            mCritic.createTime = result.critics.get(0).createTime;
                        else
                            mCritic.createTime = "";
                        if (result.critics.get(0).userName != null)
                            mCritic.userName = result.critics.get(0).userName;
                        else
                            mCritic.userName = "";
                        if (result.critics.get(0).id != null)
                            mCritic.id = result.critics.get(0).id;
                        else
                            mCritic.id = "";
                        if (result.critics.get(0).userId != null)
                            mCritic.userId = result.critics.get(0).userId;
                        else
                            mCritic.userId = "";
                        // Starting at "0" lets praise later parse and increment the count with
                        // Integer.valueOf.
                        mCritic.praiseNum = "0";
                        // The comment is inserted at index 0 of the shared list, which after a
                        // load is the server's own list object. A fresh adapter is then set, so
                        // the new comment shows at the top without a reload. Later loads call
                        // setCritics on this new adapter.
                        critics.add(0, mCritic);
                        adapter = new CommentAdapter(getActivity(), critics, handler);
                        commentList.setAdapter(adapter);
                        isSuccess = true;
                    }

                }
                if (isSuccess)
                {
                    showToast("发表成功");
                }
                else
                {
                    showToast(reason);
                }
            }
        });
        // The task is built first, but it executes only when both the user id and phone are
        // present.
        if (myMobile == null || myUserId == null)
        {
            showToast("请先登录");
        }
        else
        {
            // Arguments in order: content, star count, film title, timestamp, user id, phone, film
            // id.
            addCommentTask
                .execute(new String[] {content, star, film.title, StringUtils.getTimestampSeconds(),
                    myUserId, myMobile, film.filmId});
        }
    }

    /**
     * The scroll listener drives automatic loading more in onScrollStateChanged. The textLoad
     * click covers the same action by tap.
     */
    private void bindListeners()
    {
        noContentLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        loadMoreLayout.setOnClickListener(this);
        commentList.setOnScrollListener(this);
    }

    /**
     * 
     * 点赞
     * 
     * return void
     */
    private void praise(final int position, final String commentId)
    {
        // Read from the field set by initData, so a login that happened since then is seen only if
        // message 0 or onCreateView has re-run initData.
        final String userId = loginUserInfo.userId;
        praiseTask = new AddPraiseTask(getActivity(), new TaskCallback() {
            @Override
            public void onPreExecute()
            {
                showLoading("正在发表中");
            }

            @Override
            public void onPostExecute(Object result)
            {
                deliverResult((FlimPraiseResult) result);

            }

            public void deliverResult(FlimPraiseResult praiseResult)
            {
                hideLoading();

                FlimPraiseResult result = praiseResult;

                boolean isSuccess = false;
                String reason = "";
                if (result != null)
                {

                    if (result.result != null)
                    {
                        // On "00" the like count is parsed and incremented, for example "7"
                        // becomes "8". The comment id is also saved locally under this user.
                        if ("00".equals(result.result))
                        {

                            critics.get(position).praiseNum =
                                "" + (Integer.valueOf(critics.get(position).praiseNum) + 1);
                            if (userId != null)
                            {
                                RepositoryManager.getInstance().getCommentRepository(activity)
                                    .saveComment(userId, commentId);
                            }
                            adapter.loadCurrentUserId();
                            adapter.notifyDataSetChanged();
                            isSuccess = true;
                        }
                        else if ("401".equals(result.result))
                        {
                            if (userId != null)
                            {
                                RepositoryManager.getInstance().getCommentRepository(activity)
                                    .saveComment(userId, commentId);
                            }
                            adapter.loadCurrentUserId();
                            adapter.notifyDataSetChanged();
                        }
                    }
                    reason = result.reson;

                }
                // Success is silent apart from the updated count; every other outcome shows the
                // reason, which is empty when the result was null.
                if (!isSuccess)
                {
                    Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only the comment id is sent.
        praiseTask.execute(new String[] {commentId});
    }

    /**
     * Uses LENGTH_LONG, while the direct Toast calls in praise and loadComments use LENGTH_SHORT.
     */
    private void showToast(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The fragment's arguments must carry a Serializable Film under "myFlim". The adapter is
     * created only once, and later calls keep the existing one and its list.
     */
    private void initData()
    {
        loginUserInfo = RepositoryManager.getInstance().getUserRepository(activity).getLoginUserInfo();
        Bundle bundle = getArguments();
        film = (Film)bundle.getSerializable("myFlim");
        if (adapter == null)
        {
            adapter = new CommentAdapter(getActivity(), critics, handler);
        }
    }

    /**
     * If the dialog is already showing, it is dismissed and shown again. The text is set after
     * show, so each request's label replaces the previous one.
     */
    private void showLoading(String str)
    {
        initLoadingDialog();
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog.show();
        loadingDialog.setProgressText(str);
    }

    /**
     * Uses one paging scheme throughout. Each request asks for page "1" with the current pageSize,
     * so every load returns all comments so far plus the next ten. For example, after one
     * load-more pageSize is 20, and a 20-item response replaces the 10 shown before.
     */
    private void loadComments()
    {
        commentListTask = new FilmCommentTask(getActivity(), new TaskCallback() {

            @Override
            public void onPreExecute()
            {
                // Loading more hides the footer text and shows the footer spinner. The first load,
                // or a retry from ll_no_content, shows the full progress layer instead.
                if (!isFirstLoad)
                {
                    loadMoreLayout.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    progressLayout.setVisibility(View.VISIBLE);
                    noContentLayout.setVisibility(View.GONE);
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    footerProgressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPostExecute(Object result)
            {
                deliverResult((FlimCommentResult) result);

            }

            public void deliverResult(FlimCommentResult commentResult)
            {
                boolean isSuccess = false;
                String reason = "";
                if (commentResult != null && "00".equals(commentResult.result))
                {
                    reason = commentResult.reason;
                    isSuccess = "00".equals(commentResult.result);

                    if (commentResult.criticsList != null && commentResult.criticsList.size() > 0)
                    {

                        // The cutoff is a fixed 10, not pageSize. With pageSize 30, a response of
                        // 25 keeps the footer visible unless the next check hides it.
                        if (commentResult.criticsList.size() < 10)
                        {
                            loadMoreLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            loadMoreLayout.setVisibility(View.VISIBLE);
                        }
                        // If a load returns no more items than are already shown (for example, 20
                        // after 20), the footer is hidden and "没有更多了" is shown. This stops further
                        // scroll-triggered loads.
                        if(commentResult.criticsList.size()<=critics.size())
                        {
                            loadMoreLayout.setVisibility(View.GONE);
                            Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        footerProgressBar.setVisibility(View.GONE);
                        // The server's list becomes the shared list, and the adapter receives it
                        // through either its constructor or setCritics.
                        critics = commentResult.criticsList;
                        progressLayout.setVisibility(View.GONE);
                        if (null == adapter)
                        {
                            adapter = new CommentAdapter(getActivity(), critics, handler);
                        }
                        else
                        {
                            adapter.setCritics(critics);
                        }

                        // On the first load the header is added before setAdapter, the order older
                        // ListView versions require. Doing this only on the first load keeps it
                        // from being added twice.
                        if (isFirstLoad)
                        {
                            commentCountView.setText("( 0 )");
                            descriptionView.setText("       "
                                + (TextUtils.isEmpty(film.review) ? getString(R.string.label_no_content) : film.review));
                            commentList.addHeaderView(headerView);
                            commentList.setAdapter(adapter);
                        }
                        commentList.setVisibility(View.VISIBLE);
                        // The total comes from the server's sum, for example "( 37 )". It
                        // overrides the "( 0 )" set just above on the first load.
                        String count = "( " + commentResult.sum + " )";
                        commentCountView.setText(count);
                        descriptionView.setText("       "
                            + (TextUtils.isEmpty(film.review) ? getString(R.string.label_no_content) : film.review));
                    }
                    else
                    {
                        // With no comments, the header goes into emptyContainer instead of the
                        // list, and the list shows emptyView.
                        commentCountView.setText("( 0 )");
                        descriptionView.setText("       "
                            + (TextUtils.isEmpty(film.review) ? getString(R.string.label_no_content) : film.review));
                        emptyContainer.addView(headerView);
                        progressLayout.setVisibility(View.GONE);
                        commentList.setEmptyView(emptyView);
                        progressLayout.setVisibility(View.GONE);
                    }
                }

                // Reached when the result is null or its code is not "00".
                if (!isSuccess)
                {
                    if (null != commentResult)
                    {
                        reason = commentResult.reason;
                        isSuccess = "00".equals(commentResult.result);

                    }
                    else
                    {
                        reason = "操作失败";
                        isSuccess = false;
                    }
                    // Only the first load places the header and the zero count. Later failed
                    // load-mores leave the existing header and list as they are.
                    if (isFirstLoad)
                    {
                        commentCountView.setText("( 0 )");
                        descriptionView.setText("       " + film.description);
                        emptyContainer.addView(headerView);
                    }
                    progressLayout.setVisibility(View.GONE);
                    commentList.setEmptyView(emptyView);

                }
                // The toast shows the server's reason, or "操作失败" when there was no result at all.
                if (!isSuccess)
                {
                    Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                }
            }
        });

        String userId = RepositoryManager.getInstance().getUserRepository(getActivity()).getLoginUserInfo().userId;
        // Arguments in order: film id, "1", page, page size as text, user id (which may be null
        // when logged out), "3".
        commentListTask.execute(new String[] {film.filmId, "1", page, "" + pageSize, userId, "3"});

    }

    /**
     * Creates the dialog once. Each call then resets the flags so Back cancels it but a tap
     * outside does not.
     */
    private void initLoadingDialog()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(activity);

        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so callbacks can call
     * it unconditionally.
     */
    public void hideLoading()
    {
        if (null != loadingDialog && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        // ll_no_content retries the load without touching isFirstLoad. textLoad turns the next
        // load into a load-more with ten more items.
        switch (v.getId()) {
        case R.id.ll_no_content:
            loadComments();
            break;
        case R.id.textLoad:// 评论的底部加载更多布局
            isFirstLoad = false;
            pageSize += 10;
            loadComments();
            break;
        }

    }

    /**
     * Order matters here. activity must be set before initViews inflates through it, listeners
     * need the views, and loadComments needs the film and adapter from initData. The layout is
     * inflated with no parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.film_comment_fragment, null);
        activity = getActivity();
        initViews(contentView);
        bindListeners();
        initData();
        loadComments();
        return contentView;
    }

    /**
     * Left empty; all load-more logic is in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount)
    {

    }

    /**
     * Runs on every scroll state change, including the start of a drag. getLastVisiblePosition
     * counts the header and footer, while the adapter's count does not. With a header, ten
     * comments and a footer, positions run 0–11, so a ten-item adapter passes once position 9 is
     * visible. The footer-visibility check blocks repeat requests, because onPreExecute hides it
     * while a load-more is running.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        int last = view.getLastVisiblePosition();
        if (adapter != null && last >= adapter.getCount() - 1 && loadMoreLayout.getVisibility() == View.VISIBLE)
        {
            isFirstLoad = false;
            pageSize += 10;
            loadComments();
        }

    }
}
