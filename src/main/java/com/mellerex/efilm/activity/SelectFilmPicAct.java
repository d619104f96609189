/*
 * Shows the pictures of a FilmNote, passed in the "share_film_note" intent extra, in a full-screen
 * SlowGallery and lets the user pick one. onCreate copies each FilmPic URL into picUrls, gives
 * that list to the gallery adapter, and wires the listeners. Tapping a picture shows or hides the
 * title bar. Changing the selection updates the "n/total" counter and selectedPosition. The save
 * icon returns selectedPosition as "film_pic_position" with RESULT_OK, while the back icon and the
 * back key finish without setting a result.
 */
package com.mellerex.efilm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Film.FilmPic;
import com.mellerex.efilm.model.FilmNote;
import com.mellerex.efilm.view.SlowGallery;

import java.util.ArrayList;
import java.util.List;

public class SelectFilmPicAct extends BaseActivity2 {
    int selectedPosition;
    String selectedPicTag;
    
    private SlowGallery picGallery = null;
    Gallery.LayoutParams galleryLayoutParams = null;
    RelativeLayout titleBarView;
    
    TextView pageIndexView;
    
    List<String> picUrls = null;
    
    private FilmNote filmNote;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call
        // must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.big_image_act);
        
        // The inherited rightIcon, titleView and leftIcon are only used after this call.
        super.onCreate(savedInstanceState);
        
        galleryLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
                Gallery.LayoutParams.FILL_PARENT);
        
        titleBarView = (RelativeLayout) findViewById(R.id.rl_titleBar);
        // The title bar starts hidden and only appears once a picture is tapped.
        titleBarView.setVisibility(View.GONE);
        pageIndexView = (TextView) findViewById(R.id.no_tv);
        picGallery = (SlowGallery) findViewById(R.id.still_gallery);
        
        rightIcon.setImageResource(R.drawable.btn_save);
        rightIcon.setVisibility(View.VISIBLE);
        filmNote = (FilmNote) getIntent().getSerializableExtra("share_film_note");
        
        // If the note or its pictures are null, the list stays empty and the counter reads "1/0".
        picUrls = new ArrayList<String>();
        if(filmNote != null && filmNote.filmPics != null) {
            for(FilmPic filmPic : filmNote.filmPics) {
                picUrls.add(filmPic.picUrl);
            }
        }
        
        titleView.setText(getString(R.string.film_pic));
        
        selectedPosition = 0;
        picGallery.setAdapter(new PicGalleryAdapter(this, SelectFilmPicAct.this, picUrls));
        picGallery.setSelection(selectedPosition);
        // The counter is 1-based, so position 0 of 5 pictures shows "1/5".
        pageIndexView.setText(new StringBuilder().append(selectedPosition + 1).append("/")
                .append(picUrls.size()).toString());
        picGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (titleBarView.getVisibility() == View.VISIBLE) {
                    titleBarView.setVisibility(View.GONE);
                } else {
                    titleBarView.setVisibility(View.VISIBLE);
                }
            }
        });
        picGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // For example, selecting position 2 of 5 shows "3/5". The stored position is what
                // the save icon returns.
                pageIndexView.setText(new StringBuilder().append(position + 1).append("/")
                        .append(picUrls.size()).toString());
                selectedPosition = position;
                
                selectedPicTag = view.getTag().toString(); // 记录选中图的状态
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String debugInfo = "@@...dev...BigImg:" + (selectedPosition < picUrls.size() ? picUrls.get(selectedPosition) : null) + "-" + selectedPicTag;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // picUrls was filled in the same order as filmNote.filmPics, so this index also
                // points into filmPics.
                bundle.putInt("film_pic_position", selectedPosition);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen here. The method returns false for every key, including
        // back.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        
        default:
            break;
        }
        
        return false;
    }
}
