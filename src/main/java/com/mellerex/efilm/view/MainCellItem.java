/*
 * A tile that shows a remote image with a title, plus an optional small prompt image. The film and
 * news grids fill it through setImg, setText and setTextAppearance. The constructors inflate
 * main_cell_item into this frame and cache its three child views, which every setter relies on.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;

/**
 * com.mellerex.efilm.view MainCellItem.java
 */
public class MainCellItem extends FrameLayout {

    /**
     * Kept for setTextAppearance, whose overload here takes a context as well as the style.
     */
    private Context context;

    private TextView titleText;
    private ImageView promptImage;
    private RemoteImageView filmImage;

    public MainCellItem(Context context) {
        super(context);
        init(context);
    }

    public MainCellItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void findViews() {
        filmImage = (RemoteImageView) findViewById(R.id.img_film);
        titleText = (TextView) findViewById(R.id.img_text);
        promptImage = (ImageView) findViewById(R.id.iv_prompt);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.main_cell_item, this, true);
        findViews();
        setListeners();
        postInit();
    }

    private void setListeners() {

    }

    private void postInit() {

    }

    /**
     * Unlike setPromptVisible, this also sets the drawable, but only when showing; hiding keeps
     * whatever drawable was already there.
     */
    public void showPrompt(boolean show, int promptImg) {
        if (show) {
            promptImage.setVisibility(View.VISIBLE);
            promptImage.setImageResource(promptImg);
        } else {
            promptImage.setVisibility(View.GONE);
        }
    }

    public void setImg(String imgUrl) {
        // The default drawable is handed over on every call, before the URL.
        filmImage.setDefaultImage(R.drawable.def_img_huodong);
        filmImage.setImageUrl(imgUrl);
    }

    /**
     * Toggles the prompt without changing its drawable, so it shows whatever showPrompt last set,
     * or the layout's own drawable.
     */
    public void setPromptVisible(boolean prompt_visible) {
        if (prompt_visible) {
            promptImage.setVisibility(View.VISIBLE);
        } else {
            promptImage.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        titleText.setText(text);
    }

    public void setTextAppearance(int res) {
        titleText.setTextAppearance(context, res);
    }

}
