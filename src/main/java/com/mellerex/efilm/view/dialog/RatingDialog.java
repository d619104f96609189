/*
 * Collects a star rating. Each change of the rating bar picks a hint text for the value and keeps
 * the latest value. The cancel or OK button reports that value to a RatingCommitListener as which
 * 0 or 1 and then closes the dialog. Without a listener, any button click only dismisses.
 */
package com.mellerex.efilm.view.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * @Description: 评分对话框
 */
public class RatingDialog extends BaseDialog {
    private Context context4 = null;
    private RatingCommitListener listener = null;

    private RatingBar ratingBar;			//星级
    private TextView tipText;				//对星级提示文字

    /**
     * Latest value from the rating bar. It stays 0 until the bar reports a change, so committing
     * without touching the bar reports 0.
     */
    private float rating;

    public RatingDialog(Context context) {
        super(context);
        this.context4 = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_show_video_commit;
    }

    public void setListener(RatingCommitListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews() {
        ratingBar = (RatingBar) findViewById(R.id.rb_pinfen);
        tipText = (TextView) findViewById(R.id.tv_tipstr);

    }

    @Override
    public void configure() {
        this.setCancelable(true);
        // The listener is attached here, after initViews has found the rating bar.
        ratingBar.setOnRatingBarChangeListener(ratingListener);
    }

    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float ratingCount,
                                    boolean fromUser) {
            String tipStr = "";
            // Each band includes its upper limit: 1.0 or less gets the first hint, and 3.5 falls
            // in the band above 3 up to 4 and gets the fourth. A value above 5 leaves the hint
            // empty.
            if (ratingCount <= 1.0) {
                tipStr = "不期待";
            } else if (ratingCount <= 2.0) {
                tipStr = "凑合";
            } else if (ratingCount <= 3.0) {
                tipStr = "可以考虑";
            } else if (ratingCount <= 4.0) {
                tipStr = "比较期待";
            } else if (ratingCount <= 5.0) {
                tipStr = "完美";
            }
            tipText.setText(tipStr);
            rating = ratingCount;
            Log.i("tester", "--------:" + rating);
        }
    };

    public interface RatingCommitListener {
        /**
         * @param dialog which 0获得取消，1代表确认
         */
        public void onRatingCommit(BaseDialog dialog, int which, float rating);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    listener.onRatingCommit(this, 0, rating);
                    dismiss();
                    break;
                case R.id.bt_ok:
                    listener.onRatingCommit(this, 1, rating);
                    dismiss();

                    break;
                default:
                    break;
            }
        }
    }
}
