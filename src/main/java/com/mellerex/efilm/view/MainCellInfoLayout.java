/*
 * Shows up to five news entries in a fixed layout of two image tiles followed by three text-only
 * rows. setDataNewsInfo restores a base visibility through resetVisibility, then reveals one more
 * slot per entry. For each entry it writes the title, plus the image URL for the two tiles, and
 * stores the News object as that view's tag. onClick reads that tag to open a web page, so what is
 * shown and what is opened come from the same fill. The constructors inflate, look up views and
 * attach listeners in that order.
 */
package com.mellerex.efilm.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.CommonWebActivity;
import com.mellerex.efilm.model.News;

import java.util.List;

/**
 * com.mellerex.efilm.view MainCellInfoLayout.java
 */
public class MainCellInfoLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Context used to build and start the web page intent.
     */
    private Context context;

    /**
     * Blocks two to four each wrap one text row; setDataNewsInfo shows or hides the block, not the
     * row inside it.
     */
    private LinearLayout block1Layout, block2Layout, block3Layout, block4Layout;
    /**
     * Tiles with image and title for the first and second entries.
     */
    private MainCellItem block1Item1, block1Item2;
    /**
     * Title-only rows for entries three, four and five; they never get an image.
     */
    private TextView block2Item1, block3Item1, block4Item1;

    public MainCellInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public MainCellInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void findViews() {
        block1Layout = (LinearLayout) findViewById(R.id.block1);

        block1Item1 = (MainCellItem) findViewById(R.id.block1_item1);
        block1Item2 = (MainCellItem) findViewById(R.id.block1_item2);

        block2Layout = (LinearLayout) findViewById(R.id.block2);
        block2Item1 = (TextView) findViewById(R.id.block2_item1);

        block3Layout = (LinearLayout) findViewById(R.id.block3);
        block3Item1 = (TextView) findViewById(R.id.block3_item1);

        block4Layout = (LinearLayout) findViewById(R.id.block4);
        block4Item1 = (TextView) findViewById(R.id.block4_item1);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated into this view (attachToRoot true) so that findViews can find the ids beneath
        // it.
        LayoutInflater.from(context).inflate(R.layout.main_cell_info_layout, this, true);
        findViews();
        setClickListeners();
        postInit();
    }

    private void setClickListeners() {
        block1Item1.setOnClickListener(this);
        block1Item2.setOnClickListener(this);
        block2Item1.setOnClickListener(this);
        block3Item1.setOnClickListener(this);
        block4Item1.setOnClickListener(this);
    }

    private void postInit() {

    }

    /**
     * Base state: only the first tile is visible. Every fill reveals slots from here, so a shorter
     * list that follows a longer one hides the extra slots again.
     */
    private void resetVisibility() {
        block1Layout.setVisibility(View.VISIBLE);
        block1Item1.setVisibility(View.VISIBLE);
        block1Item2.setVisibility(View.GONE);
        block2Layout.setVisibility(View.GONE);
        block3Layout.setVisibility(View.GONE);
        block4Layout.setVisibility(View.GONE);
    }

    /**
     * Every item opens a web page for the News stored in its tag, passing its title and URL. Tags
     * are set only in setDataNewsInfo, so an item that has not been filled opens nothing.
     */
    @Override
    public void onClick(View v) {
        // Stays null for an unknown id or a missing tag, and then no activity starts.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.block1_item1:
            case R.id.block1_item2:
            case R.id.block2_item1:
            case R.id.block3_item1:
            case R.id.block4_item1:
                News news = (News) v.getTag();
                if (news == null) {
                    break;
                }
                intent = new Intent(context, CommonWebActivity.class);
                // Only the title and URL of the News are passed on, as two string extras.
                intent.putExtra("common_web_title", news.title);
                intent.putExtra("common_web_url", news.url);
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Fills slots in list order; newslist must not be null. For n entries up to five, the first n
     * slots are shown, and entries past the fifth are dropped, so a list of eight shows indexes 0
     * to 4. An empty list matches no branch and leaves the first tile visible with any content and
     * tag from an earlier call.
     */
    public void setDataNewsInfo(List<News> newslist) {
        resetVisibility();

        int size = newslist.size();
        if (size == 1) {
            block1Item1.setImg(newslist.get(0).imgUrl);
            block1Item1.setText(newslist.get(0).title);
            block1Item1.setTag(newslist.get(0));
        } else if (size == 2) {
            // Two entries: the second tile is revealed, while the text blocks stay hidden as
            // resetVisibility left them.
            block1Item2.setVisibility(View.VISIBLE);

            block1Item1.setImg(newslist.get(0).imgUrl);
            block1Item1.setText(newslist.get(0).title);
            block1Item1.setTag(newslist.get(0));

            block1Item2.setImg(newslist.get(1).imgUrl);
            block1Item2.setText(newslist.get(1).title);
            block1Item2.setTag(newslist.get(1));
        } else if (size == 3) {
            block1Item2.setVisibility(View.VISIBLE);
            // Three entries: the third goes into the first text row, title only.
            block2Layout.setVisibility(View.VISIBLE);

            block1Item1.setImg(newslist.get(0).imgUrl);
            block1Item1.setText(newslist.get(0).title);
            block1Item1.setTag(newslist.get(0));

            block1Item2.setImg(newslist.get(1).imgUrl);
            block1Item2.setText(newslist.get(1).title);
            block1Item2.setTag(newslist.get(1));

            block2Item1.setText(newslist.get(2).title);
            block2Item1.setTag(newslist.get(2));
        } else if (size == 4) {
            block1Item2.setVisibility(View.VISIBLE);
            block2Layout.setVisibility(View.VISIBLE);
            // Four entries: the fourth goes into the second text row.
            block3Layout.setVisibility(View.VISIBLE);

            block1Item1.setImg(newslist.get(0).imgUrl);
            block1Item1.setText(newslist.get(0).title);
            block1Item1.setTag(newslist.get(0));

            block1Item2.setImg(newslist.get(1).imgUrl);
            block1Item2.setText(newslist.get(1).title);
            block1Item2.setTag(newslist.get(1));

            block2Item1.setText(newslist.get(2).title);
            block2Item1.setTag(newslist.get(2));

            block3Item1.setText(newslist.get(3).title);
            block3Item1.setTag(newslist.get(3));
        } else if (size >= 5) {
            // Five or more: every slot is shown and filled from indexes 0 to 4.
            block1Item2.setVisibility(View.VISIBLE);
            block2Layout.setVisibility(View.VISIBLE);
            block3Layout.setVisibility(View.VISIBLE);
            block4Layout.setVisibility(View.VISIBLE);

            block1Item1.setImg(newslist.get(0).imgUrl);
            block1Item1.setText(newslist.get(0).title);
            block1Item1.setTag(newslist.get(0));

            block1Item2.setImg(newslist.get(1).imgUrl);
            block1Item2.setText(newslist.get(1).title);
            block1Item2.setTag(newslist.get(1));

            block2Item1.setText(newslist.get(2).title);
            block2Item1.setTag(newslist.get(2));

            block3Item1.setText(newslist.get(3).title);
            block3Item1.setTag(newslist.get(3));

            block4Item1.setText(newslist.get(4).title);
            block4Item1.setTag(newslist.get(4));
        }

    }

}
