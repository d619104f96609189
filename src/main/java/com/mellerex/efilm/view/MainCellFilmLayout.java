/*
 * Fills a fixed grid of up to six film tiles from a list and turns taps into activity launches.
 * setDataFilmlist first restores a base visibility with resetVisibility, then hides or reveals
 * blocks by list size. For each film it copies the image URL and title into a MainCellItem and
 * stores the Film itself as that view's tag. onClick reads the tag back, so a tile opens the
 * detail screen with the Film it was last filled with, while the text-only views open a screen
 * hosting FilmListFragment. The constructors inflate the layout, look up views and attach
 * listeners in that order, because the listeners need the looked-up views.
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
import com.mellerex.efilm.activity.FilmDetailCommentAct;
import com.mellerex.efilm.activity.fragment.FilmListFragment;
import com.mellerex.efilm.activity.fragment.ShowFragAct;
import com.mellerex.efilm.model.Film;

import java.util.List;

/**
 * com.mellerex.efilm.view MainCellFilmLayout.java.
 */
public class MainCellFilmLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Context given to the constructor, kept to build intents and start activities from clicks.
     */
    private Context context;

    /**
     * Containers that resetVisibility and setDataFilmlist show or hide as whole groups.
     */
    private LinearLayout block1Layout, block2Layout, block3Layout, block1_1Layout;
    /**
     * Tiles that show a film; setDataFilmlist gives each filled one a Film as its tag. block2Item1
     * is filled only when the list has exactly four films.
     */
    private MainCellItem block1Item1, block1_1Item1, block1_1Item2, block2Item1, block3Item1,
            block3Item2, block3Item3;
    /**
     * Text views that carry no film tag; a click on any of them opens the film list screen instead
     * of a detail screen.
     */
    private TextView block1_1Item3, block2Item2, block3Item4;

    public MainCellFilmLayout(Context context) {
        super(context);
        init(context);
    }

    public MainCellFilmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The casts assume the inflated layout declares these ids with these view types. A missing id
     * leaves its field null, and setClickListeners then throws NullPointerException on it.
     */
    private void findViews() {
        block1Layout = (LinearLayout) findViewById(R.id.block1);
        block1_1Layout = (LinearLayout) findViewById(R.id.block1_1);
        block1Item1 = (MainCellItem) findViewById(R.id.block1_item1);
        block1_1Item1 = (MainCellItem) findViewById(R.id.block1_1_item1);
        block1_1Item2 = (MainCellItem) findViewById(R.id.block1_1_item2);
        block1_1Item3 = (TextView) findViewById(R.id.block1_1_item3);
        block2Layout = (LinearLayout) findViewById(R.id.block2);
        block2Item1 = (MainCellItem) findViewById(R.id.block2_item1);
        block2Item2 = (TextView) findViewById(R.id.block2_item2);
        block3Layout = (LinearLayout) findViewById(R.id.block3);
        block3Item1 = (MainCellItem) findViewById(R.id.block3_item1);
        block3Item2 = (MainCellItem) findViewById(R.id.block3_item2);
        block3Item3 = (MainCellItem) findViewById(R.id.block3_item3);
        block3Item4 = (TextView) findViewById(R.id.block3_item4);
    }

    private void init(Context context) {
        this.context = context;
        // Attaches the inflated content to this view itself (attachToRoot true), so findViews can
        // find the ids beneath it.
        LayoutInflater.from(context).inflate(R.layout.main_cell_film_layout2, this, true);
        findViews();
        setClickListeners();
        postInit();
    }

    private void setClickListeners() {
        block1Item1.setOnClickListener(this);
        block1_1Item1.setOnClickListener(this);
        block1_1Item2.setOnClickListener(this);
        block1_1Item3.setOnClickListener(this);
        block2Item1.setOnClickListener(this);
        block2Item2.setOnClickListener(this);
        block3Item1.setOnClickListener(this);
        block3Item2.setOnClickListener(this);
        block3Item3.setOnClickListener(this);
        block3Item4.setOnClickListener(this);
    }

    private void postInit() {

    }

    /**
     * Base state that every fill starts from: the first block's three tiles and the third block's
     * three tiles are shown, while their two trailing text views and the whole second block are
     * hidden. setDataFilmlist only changes what differs from this for a given size.
     */
    private void resetVisibility() {
        block1Layout.setVisibility(VISIBLE);
        block1_1Layout.setVisibility(View.VISIBLE);
        block1Item1.setVisibility(View.VISIBLE);
        block1_1Item1.setVisibility(View.VISIBLE);
        block1_1Item2.setVisibility(View.VISIBLE);
        block1_1Item3.setVisibility(View.GONE);

        block2Layout.setVisibility(View.GONE);
        block3Layout.setVisibility(View.VISIBLE);
        block3Item1.setVisibility(View.VISIBLE);
        block3Item2.setVisibility(View.VISIBLE);
        block3Item3.setVisibility(View.VISIBLE);
        block3Item4.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Stays null for ids outside both groups, so such a click starts nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.block1_item1:
            case R.id.block2_item1:
            case R.id.block1_1_item1:
            case R.id.block1_1_item2:
            case R.id.block3_item1:
            case R.id.block3_item2:
            case R.id.block3_item3:
                intent = new Intent(context, FilmDetailCommentAct.class);
                // 把整个对象放进去
                intent.putExtra("myFlim", (Film) v.getTag());
                break;
            case R.id.block2_item2:
            case R.id.block1_1_item3:
            case R.id.block3_item4:
                // Opens the generic fragment host and passes the simple class name of
                // FilmListFragment under "frag_content".
                intent = new Intent(context, ShowFragAct.class);
                intent.putExtra("frag_content", FilmListFragment.class.getSimpleName());
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Lays out the first six films of filmlist, which must not be null. Each branch shows as many
     * tiles as there are films, up to six, in list order. An empty list matches no branch, so only
     * resetVisibility runs and the tiles keep the image, title and tag from any earlier call.
     */
    public void setDataFilmlist(List<Film> filmlist) {
        resetVisibility();
        int size = filmlist.size();
        // Reapplied on every fill, so the first tile's title always ends up in this style,
        // whatever was set before.
        block1Item1.setTextAppearance(R.style.text_white_16);

        // One film: only block1Item1 remains, and both the rest of the first block and the whole
        // third block are hidden.
        if (size == 1) {
            block1_1Layout.setVisibility(View.GONE);
            block3Layout.setVisibility(View.GONE);
            block1Item1.setImg(filmlist.get(0).imgUrl);
            block1Item1.setText(filmlist.get(0).title);

            block1Item1.setTag(filmlist.get(0));
        } else if (size == 2) {
            block1_1Item2.setVisibility(View.GONE);
            block1_1Item3.setVisibility(View.VISIBLE);

            block3Layout.setVisibility(View.GONE);
            block1Item1.setImg(filmlist.get(0).imgUrl);
            block1_1Item1.setImg(filmlist.get(1).imgUrl);
            block1Item1.setText(filmlist.get(0).title);
            block1_1Item1.setText(filmlist.get(1).title);

            block1Item1.setTag(filmlist.get(0));
            block1_1Item1.setTag(filmlist.get(1));
        } else if (size == 3) {
            block3Layout.setVisibility(View.GONE);
            block1Item1.setImg(filmlist.get(0).imgUrl);
            block1_1Item1.setImg(filmlist.get(1).imgUrl);
            block1_1Item2.setImg(filmlist.get(2).imgUrl);
            block1Item1.setText(filmlist.get(0).title);
            block1_1Item1.setText(filmlist.get(1).title);
            block1_1Item2.setText(filmlist.get(2).title);

            block1Item1.setTag(filmlist.get(0));
            block1_1Item1.setTag(filmlist.get(1));
            block1_1Item2.setTag(filmlist.get(2));
        } else if (size == 4) {
            // Four films: the fourth goes to the second block, which is shown only in this case.
            // This class never changes block2Item2's own visibility, only that of its parent.
            block2Layout.setVisibility(View.VISIBLE);
            block3Layout.setVisibility(View.GONE);
            block1Item1.setImg(filmlist.get(0).imgUrl);
            block1_1Item1.setImg(filmlist.get(1).imgUrl);
            block1_1Item2.setImg(filmlist.get(2).imgUrl);
            block2Item1.setImg(filmlist.get(3).imgUrl);
            block1Item1.setText(filmlist.get(0).title);
            block1_1Item1.setText(filmlist.get(1).title);
            block1_1Item2.setText(filmlist.get(2).title);
            block2Item1.setText(filmlist.get(3).title);

            block1Item1.setTag(filmlist.get(0));
            block1_1Item1.setTag(filmlist.get(1));
            block1_1Item2.setTag(filmlist.get(2));
            block2Item1.setTag(filmlist.get(3));
        } else if (size == 5) {
            // Five films: films four and five go to block3Item1 and block3Item2, and block3Item4
            // takes the place of the third tile.
            block3Item3.setVisibility(View.GONE);
            block3Item4.setVisibility(View.VISIBLE);
            block1Item1.setImg(filmlist.get(0).imgUrl);
            block1_1Item1.setImg(filmlist.get(1).imgUrl);
            block1_1Item2.setImg(filmlist.get(2).imgUrl);
            block3Item1.setImg(filmlist.get(3).imgUrl);
            block3Item2.setImg(filmlist.get(4).imgUrl);
            block1Item1.setText(filmlist.get(0).title);
            block1_1Item1.setText(filmlist.get(1).title);
            block1_1Item2.setText(filmlist.get(2).title);
            block3Item1.setText(filmlist.get(3).title);
            block3Item2.setText(filmlist.get(4).title);

            block1Item1.setTag(filmlist.get(0));
            block1_1Item1.setTag(filmlist.get(1));
            block1_1Item2.setTag(filmlist.get(2));
            block3Item1.setTag(filmlist.get(3));
            block3Item2.setTag(filmlist.get(4));
        } else if (size >= 6) {
            block1Item1.setImg(filmlist.get(0).imgUrl);
            block1_1Item1.setImg(filmlist.get(1).imgUrl);
            block1_1Item2.setImg(filmlist.get(2).imgUrl);
            block3Item1.setImg(filmlist.get(3).imgUrl);
            block3Item2.setImg(filmlist.get(4).imgUrl);
            block3Item3.setImg(filmlist.get(5).imgUrl);

            block1Item1.setText(filmlist.get(0).title);
            block1_1Item1.setText(filmlist.get(1).title);
            block1_1Item2.setText(filmlist.get(2).title);
            block3Item1.setText(filmlist.get(3).title);
            block3Item2.setText(filmlist.get(4).title);
            block3Item3.setText(filmlist.get(5).title);

            block1Item1.setTag(filmlist.get(0));
            block1_1Item1.setTag(filmlist.get(1));
            block1_1Item2.setTag(filmlist.get(2));
            block3Item1.setTag(filmlist.get(3));
            block3Item2.setTag(filmlist.get(4));
            block3Item3.setTag(filmlist.get(5));
        }
    }

}
