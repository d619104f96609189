/*
 * Lets the user pick a quantity from 0 up to maxCount, either with minus and plus buttons or by
 * typing into the count field, which starts at 1. A TextWatcher keeps typed text in range: cleared
 * text becomes 0, text above maxCount becomes maxCount, and leading zeros are removed by rewriting
 * the field. Each accepted change updates count and is reported to the CountChangeListener. The
 * buttons step count and write it back through the same field, which fires the watcher again.
 * Without a listener, any click just dismisses the dialog.
 */
package com.mellerex.efilm.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 兑换数量选择对话框
 *
 */
public class ExchangeDialog extends BaseDialog {
    private TextView addButton;
    private TextView minusButton;
    private EditText countEdit;
    private Context context3 = null;
    private CountChangeListener listener = null;
    private TextView titleText = null;
    private TextView contentView = null;
    private boolean editable = true;
    /**
     * Current quantity. It starts at 1 to match the text set in initViews, and both the buttons
     * and the text watcher update it.
     */
    private int count = 1;
    /**
     * Field text from just before each edit, captured in beforeTextChanged so that
     * afterTextChanged can tell whether the content really changed.
     */
    String lastText = "";
    private int maxCount;
    private int startCount;

    public ExchangeDialog(Context context, int startCount, int maxCount) {
        super(context);
        this.startCount = startCount;
        this.maxCount = maxCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_duihuan;
    }

    /**
     * Because EditText extends TextView, an EditText passes both checks: its text is first set
     * from the HTML form and then replaced by the raw string, with the cursor moved to the end.
     */
    public void setViewText(int viewId, String content) {
        View j = findViewById(viewId);
        if (j instanceof TextView) {
            TextView t = (TextView) j;
            t.setText(Html.fromHtml(content));
        }
        if (j instanceof EditText) {
            EditText t = (EditText) j;
            t.setText(content);
            if (content != null) {
                t.setSelection(content.length());
            }
        }
    }

    public void setListener(CountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        addButton = (TextView) findViewById(R.id.tv_jia);
        minusButton = (TextView) findViewById(R.id.tv_jian);
        countEdit = (EditText) findViewById(R.id.et_duihuan_count);
        contentView = (TextView) findViewById(R.id.tv_content);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // The first value and cursor are set before the watcher is added, so this initial 1 is not
        // reported to the listener.
        countEdit.setText("1");
        countEdit.setSelection(1);
        countEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                lastText = s + "";
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;
                String sText = s.toString();
                // Cleared text is refilled with 0 and 0 is reported; processing then continues
                // with sText as 0.
                if ("".equals(sText)) {
                    count = 0;
                    sText = "0";
                    countEdit.setText("0");
                    countEdit.setSelection(1);
                    if (listener != null)
                        listener.onCountChanged(ExchangeDialog.this, count);
                }
                int count = Integer.parseInt(sText + "");
                // Example with maxCount 10: typing 25 writes 10 and reports 10. The nested watcher
                // call then sees 10, which is in range and differs from the replaced text 25, so
                // it writes 10 once more and then stops.
                if (count > maxCount) {
                    ExchangeDialog.this.count = maxCount;
                    countEdit.setText(maxCount + "");
                    countEdit.setSelection((maxCount + "").length());
                    if (listener != null)
                        listener.onCountChanged(ExchangeDialog.this,
                                ExchangeDialog.this.count);
                } else if (!sText.equals(lastText)) {
                    ExchangeDialog.this.count = count;
                    countEdit.setText(count + "");
                    countEdit.setSelection((count + "").length());
                    if (listener != null)
                        listener.onCountChanged(ExchangeDialog.this,
                                ExchangeDialog.this.count);
                }
            }
        });
    }

    /**
     * Because an EditText also passes the TextView check, it is read twice with the same result;
     * an id that is not found, or a view of another type, gives an empty string.
     */
    public String getViewText(int id) {
        View j = findViewById(id);
        String text = "";
        if (j instanceof EditText) {
            EditText t = (EditText) j;
            Editable ed = t.getText();
            text = (ed != null) ? ed.toString() : "";
        }
        if (j instanceof TextView) {
            TextView t = (TextView) j;
            CharSequence ed = t.getText();
            text = (ed != null) ? ed.toString() : "";
        }
        return text;
    }

    @Override
    public void configure() {
        this.setCancelable(true);
    }

    /**
     * onCountChanged receives each new quantity; onViewClick receives every view clicked while a
     * listener is set.
     */
    public interface CountChangeListener {
        /**
         * @param dialog
         * @param count  数量
         */
        public void onCountChanged(ExchangeDialog dialog, int count);
        
        public void onViewClick(ExchangeDialog dialog,int clickedViewId,View view);
    }

    /**
     * Reads the shown text rather than the count field; text that does not parse as an int gives
     * 0.
     */
    public int getCount() {
        String countStr = getViewText(R.id.et_duihuan_count);
        int countInt = 0;
        try {
            countInt = Integer.parseInt(countStr);
        } catch (Exception e) {

        }
        return countInt;
    }

    /**
     * Minus stops at 0 and plus stops at maxCount by undoing a step that passes the bound.
     * Example: with maxCount 3 and count 3, plus gives 4, which is undone, so 3 is written and
     * reported again. onViewClick follows for every click, including OK and cancel, which this
     * method does not dismiss.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.tv_jian:
                    count--;
                    if (count < 0) {// 最小可以选择0颗
                        count++;
                    }
                    int newcount = count;
                    setViewText(R.id.et_duihuan_count, newcount + "");
                    listener.onCountChanged(this, newcount);
                    break;
                case R.id.tv_jia:
                    count++;
                    if (count > maxCount) {
                        count--;
                    }
                    int newcount2 = count;
                    setViewText(R.id.et_duihuan_count, newcount2 + "");
                    listener.onCountChanged(this, newcount2);
                    break;

                default:
                    break;
            }
            listener.onViewClick(this, v.getId(), v);
        }
    }

}
