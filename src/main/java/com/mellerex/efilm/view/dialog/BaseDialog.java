/*
 * Provides a shared dialog shell that subclasses fill in. onCreate sets up a titleless, centered
 * window four fifths of the screen wide and loads a common frame holding a title bar, a content
 * area and OK/cancel buttons. It then inflates the subclass layout into the content area.
 * Subclasses give the layout id through getLayoutId and finish setup in initViews and then
 * configure, both called at the end of onCreate. Both buttons report clicks to this dialog, so the
 * subclass onClick handles them. The button setters touch views bound in onCreate, so they only
 * work after the dialog has been created.
 */
package com.mellerex.efilm.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * @Description: 对话框基类
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    public Context context;
    /**
     * Set to this in onCreate, so it stays null until the dialog has been created.
     */
    public Dialog self = null;

    private LinearLayout titleBar = null;

    private TextView titleView = null;

    private LinearLayout contentLayout = null;
    private LinearLayout buttonLayout = null;

    private Button cancelButton = null;
    private Button okButton = null;

    private TextView dividerLine = null;
    private TextView bottomLine = null;

    private View customView;

    /**
     * Holds the title so that one set before onCreate can be applied once the title views exist;
     * onCreate applies it only when it is non-empty.
     */
    private String title = "";
    private boolean cancelable = false;

    private int defaultWidth = 300;
    private int defaultHeight = 250;

    public BaseDialog(Context context) {
        super(context, R.style.style_dialog_menu);
        this.context = context;
    }

    /**
     * Must run after setContentView, because before that findViewById finds none of these views
     * and the listener calls below fail.
     */
    private void bindButtons() {
        bindTitleBar();
        contentLayout = (LinearLayout) findViewById(R.id.dialogview);
        buttonLayout = (LinearLayout) findViewById(R.id.lay_button);
        okButton = (Button) findViewById(R.id.bt_ok);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        dividerLine = (TextView) findViewById(R.id.line1);
        bottomLine = (TextView) findViewById(R.id.bottom_line);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void bindTitleBar() {
        titleBar = (LinearLayout) findViewById(R.id.lay_titlebar);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 子类要初始化的布局ID
     */
    public abstract int getLayoutId();

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    /**
     * Takes View visibility constants. Hiding either button with GONE also hides the divider
     * between them, and nothing here shows the divider again when both buttons are later made
     * visible.
     */
    public void setButtonVisibility(int cancelStatues, int okStatues) {
        cancelButton.setVisibility(cancelStatues);
        okButton.setVisibility(okStatues);
        if (cancelStatues == View.GONE || okStatues == View.GONE) {
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the inflated subclass view only when keepButton is false; when no view was inflated
     * it does nothing.
     */
    public void removeCustomView(boolean keepButton) {
        if (customView != null) {
            if (!keepButton) {
                contentLayout.removeView(customView);
            }
        }
    }

    public abstract void initViews();

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    /**
     * Null or empty text leaves the current OK label unchanged, while setCancelText sets whatever
     * it is given.
     */
    public void setOkText(String text) {
        if (!TextUtils.isEmpty(text))
            okButton.setText(text);
    }

    public abstract void configure();

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The no-title feature is requested before setContentView, since Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(R.layout.dialog_basedialog_view);
        // dialog 的宽度自适应屏幕
        WindowManager m = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        int dWidth = d.widthPixels;
        android.view.WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // Example: a 1080-pixel-wide screen gives 4 * 1080 / 5 = 864 pixels; multiplying before
        // dividing loses less to integer truncation.
        params.width = 4 * dWidth / 5;// 宽度为屏幕的4/5
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        bindButtons();
        // A title set before onCreate was only stored because the title views were still null; it
        // is shown here now that they are bound.
        if (title != null && title.length() > 0) {
            setTitle(title);
        }
        int layoutId = getLayoutId();
        // A layout id of zero or below means the subclass adds no view of its own.
        if (layoutId > 0) {
            customView = LayoutInflater.from(context).inflate(layoutId, null);
            if (customView != null) {
                contentLayout.addView(customView);
            }
        }
        // Both hooks run after the subclass view has been added, so either one can look up the
        // subclass's own views; initViews always runs first.
        initViews();
        configure();
    }

    /**
     * Resolves the resource and stores it. When the title views already exist, a non-empty title
     * shows the title bar and an empty one hides it.
     */
    @Override
    public void setTitle(int titleId) {
        title = context.getResources().getString(titleId);
        if (titleView != null && titleBar != null) {
            if (title != null && title.length() > 0) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works like the resource overload but takes the text directly; an empty string hides the
     * title bar.
     */
    @Override
    public void setTitle(CharSequence titleId) {
        title = titleId.toString();
        if (titleView != null && titleBar != null) {
            if (title != null && title.length() > 0) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
            }
        }
    }

}
