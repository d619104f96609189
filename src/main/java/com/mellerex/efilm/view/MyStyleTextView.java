/*
 * A tag-and-price label whose colours depend on a numeric type code. setTypeAndPrice parses the
 * code and picks a background and price style for 1, 2 or 3. It then always gives the type text
 * the white style and writes both strings.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * 对文字进行样式处理
 */
public class MyStyleTextView extends LinearLayout {

    private TextView typeText;
    private TextView priceText;
    private LinearLayout typeLayout;
    /**
     * Kept for the Context overload of setTextAppearance.
     */
    private Context context;

    // 定义常量值，默认为红色
    private final int styleRed = 1;
    private final int styleYellow = 2;
    private final int stylePurple = 3;

    public MyStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.my_style_text_view, this, true);

        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        priceText = (TextView) findViewById(R.id.tv_price);
    }

    /**
     * @param typeString 判断的类型
     * @param typeStr 类型文字
     * @param priceStr 显示的值
     */
    public void setTypeAndPrice(String typeString, String typeStr, String priceStr) {
        // Stays red when typeString is null or not a number, because parseInt then throws
        // NumberFormatException and the catch keeps this value.
        int style = styleRed;
        try {
            style = Integer.parseInt(typeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 根据传递的type值设置样式
        switch (style) {
            case styleRed:
                typeLayout.setBackgroundResource(R.drawable.activity_tag_red);
                priceText.setTextAppearance(context, R.style.my_text_style_red);
                break;
            case styleYellow:
                typeLayout.setBackgroundResource(R.drawable.activity_tag_ylw);
                priceText.setTextAppearance(context, R.style.my_text_style_ylw);
                break;
            case stylePurple:
                typeLayout.setBackgroundResource(R.drawable.activity_tag_ppl);
                priceText.setTextAppearance(context, R.style.my_text_style_purple);
                break;
            // Any other number, such as 0 or 4, changes neither the background nor the price
            // style, so both keep what the last matching call set.
            default:
                break;
        }
        typeText.setTextAppearance(context, R.style.my_text_style_white);
        // 设置值
        typeText.setText(typeStr);
        priceText.setText(priceStr);
    }

}
