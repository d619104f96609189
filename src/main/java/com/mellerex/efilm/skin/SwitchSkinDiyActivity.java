/*
 * Lets the user pick the screen's background image and text colour from two grids, backed by
 * in-memory lists that are saved in the "skin_pref" shared preferences. onCreate loads three
 * custom background slots, three custom colour slots and any server backgrounds downloaded
 * earlier, sorts them, and then builds the two adapters. Tapping a tile does one of these: applies
 * it through applyBackground or applyTextColor, opens the camera or gallery chooser, opens the
 * colour picker, or starts a server list fetch or skin download whose callback updates the list
 * and the preferences. Picked images come back in onActivityResult, are saved on a worker thread,
 * and are then applied to the slot recorded in pendingPosition.
 */
package com.mellerex.efilm.skin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.BaseActivity;
import com.mellerex.efilm.config.SkinConfig;
import com.mellerex.efilm.skin.data.Label;
import com.mellerex.efilm.skin.data.SkinInfo;
import com.mellerex.efilm.skin.data.SkinListResult;
import com.mellerex.efilm.skin.data.SkinListResult.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implements the colour picker callback, so a colour chosen in popupWindow arrives in
 * onColorSelected and is stored in a text colour slot.
 */
public class SwitchSkinDiyActivity extends BaseActivity implements ColorPickerWindow.OnColorSelectedListener {

    private LinearLayout bgLayout;
    private LinearLayout textLayout;
    private GridView     bgGrid;
    private GridView     textGrid;

    /** 背景图片数据集合*/
    private ArrayList<SkinInfo> bgItems;
    /** 背景图片Adapter*/
    private BgSkinAdapter       bgAdapter;

    /** 字体颜色数据集合*/
    private ArrayList<Label>    textItems;

    /** 字体颜色Adapter*/
    private TextSkinAdapter     textAdapter;

    /** 自定义背景按钮*/
    private RelativeLayout diyBgLayout;
    /** 自定义字体按钮*/
    private RelativeLayout diyTextLayout;

    /**缓存*/
    private SharedPreferences      prefs;
    /**修改缓存配置*/
    private Editor             prefsEditor;

    /** 背景、字体标题*/
    private TextView           bgLabel;
    private TextView           textLabel;

    /**
     * Colour picker opened from the custom-text button or from an empty colour tile; created in
     * initViews with this activity as its listener.
     */
    private ColorPickerWindow  popupWindow;
    /**
     * Colour last delivered by onColorSelected; applyTextColor copies it into whichever colour
     * slot has code 0.
     */
    private int                pendingTextColor;

    /**
     * Destination file for the next picked image. onActivityResult sets it, applyBackground
     * consumes it and sets it back to null, and a failed save also sets it to null.
     */
    private File    diyBgFile;
    /**
     * Bitmap decoded from the last camera or gallery result; the previous one is recycled before
     * each new decode.
     */
    private Bitmap  pendingBitmap;
    /**
     * Output file handed to the camera intent; onActivityResult with request code 1 decodes the
     * photo from this file.
     */
    private File    cameraFile;
    private Uri     cameraUri;
    /**
     * Index in bgItems that the next saved image is applied to; set when a custom tile or the
     * custom-background button is tapped.
     */
    private int     pendingPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.switch_skin_diy);
        super.onCreate(savedInstanceState);

        // prefs must exist before initData reads saved slots. That method must run
        // before initViews, which sizes the grid and builds adapters from bgItems and
        // textItems.
        prefs = getSharedPreferences("skin_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        SkinManager.applySkin(this);

        updateHeadingColors();

        initData();
        initViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleView.setText(R.string.switch_skin);
        // Adds a back icon that closes this screen, on top of the base title bar setup.
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 解压皮肤包，返回解压出的第一个文件的路径
     * @param zipPath	皮肤包路径
     * @return 文件路径，失败时为null
     */
    private String unzipSkin(String zipPath) {
        // Only the first regular file entry is extracted and its path returned. The method returns
        // as soon as one file is written, so later entries are never read. Directory entries and
        // names that resolve outside the target folder are skipped before that point.
        ZipInputStream zipStream = null;
        try {
            zipStream = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[1024];
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                String name = entry.getName();
                File rootFile;
                // The target is a folder named by SkinConfig.skinName on external storage when it
                // is mounted, otherwise under the app cache directory. It is worked out again for
                // each entry and created if missing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        && Environment.getExternalStorageDirectory().exists()) {
                    rootFile = new File(Environment.getExternalStorageDirectory(), SkinConfig.skinName);
                } else {
                    rootFile = new File(getCacheDir(), SkinConfig.skinName);
                }
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                // Zip directory entries have names ending in "/"; they are only created, never
                // returned.
                if (name.endsWith("/")) {
                    File dir = new File(rootFile, name);
                    if (isInsideDir(rootFile, dir)) {
                        dir.mkdirs();
                    }
                    continue;
                }
                File outFile = new File(rootFile, name);
                // isInsideDir compares canonical paths, so a name such as "../x.png" that resolves
                // outside rootFile is skipped and not written.
                if (!isInsideDir(rootFile, outFile)) {
                    continue;
                }
                FileOutputStream outStream = new FileOutputStream(outFile);
                try {
                    int read;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies only that entry's bytes.
                    while ((read = zipStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, read);
                    }
                } finally {
                    outStream.close();
                }
                Log.i("TT", "4----------------->" + outFile.getAbsolutePath());
                return outFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the prefix test. The
     * separator suffix rejects a sibling such as "/sd/skinX" for the folder "/sd/skin", and it
     * also rejects the folder itself. Example: root "/sd/skin" and entry "../a.png" give
     * "/sd/a.png", which does not start with "/sd/skin/", so the result is false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 初始化背景和字体颜色数据
     */
    private void initData() {
        // Builds the three custom slots the same way, with ids "101", "102", "103" and preference
        // suffixes 01, 02, 03. applyTextColor later saves whatever sits at textItems indexes 0 to
        // 2 under those same colour keys.
        bgItems = new ArrayList<SkinInfo>();
        textItems = new ArrayList<Label>();
        SkinInfo imageInfo01 = new SkinInfo();
        Bitmap diyBgBitmap01 = null;
        // An empty path means the slot was never customised. If the file is missing or cannot be
        // decoded, the exception is caught, the bitmap stays null and the slot falls through to
        // the placeholder branch.
        String diyBgPath = prefs.getString("pref_skin_bg_diy_01", "");
        if (!TextUtils.isEmpty(diyBgPath)) {
            imageInfo01.imageUrl = diyBgPath;
            try {
                diyBgBitmap01 = ImageUtils.decodeSampledBitmap(new FileInputStream(diyBgPath),
                        new FileInputStream(diyBgPath), 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //新安装时显示自定义背景默认值
        if (null != diyBgBitmap01) {
            imageInfo01.icon = diyBgBitmap01;
            imageInfo01.endTime = "已定义";
        } else {
            imageInfo01.title = "#cccccc";
            imageInfo01.endTime = "自定义";
        }
        imageInfo01.detailUrl = "101";
        bgItems.add(imageInfo01);
        Label label01 = new Label();
        // A stored value of 0 marks an unused colour slot. TextSkinAdapter shows it as the add
        // tile, and sortTextColors moves it behind the defined colours.
        int above01 = prefs.getInt("pref_skin_text_diy_01", 0);
        if (above01 != 0) {
            label01.message = "已定义";
        } else {
            label01.message = "自定义";
        }
        label01.code = above01;
        textItems.add(label01);

        SkinInfo imageInfo02 = new SkinInfo();
        Bitmap diyBgBitmap02 = null;
        String diyBgPath02 = prefs.getString("pref_skin_bg_diy_02", "");
        if (!TextUtils.isEmpty(diyBgPath02)) {
            imageInfo02.imageUrl = diyBgPath02;
            try {
                diyBgBitmap02 = ImageUtils.decodeSampledBitmap(new FileInputStream(diyBgPath02),
                        new FileInputStream(diyBgPath02), 50);
            } catch (Exception e) {
            }
        }

        //新安装时显示自定义背景默认值
        if (null != diyBgBitmap02) {
            imageInfo02.icon = diyBgBitmap02;
            imageInfo02.endTime = "已定义";
        } else {
            imageInfo02.title = "#cccccc";
            imageInfo02.endTime = "自定义";
        }
        imageInfo02.detailUrl = "102";
        bgItems.add(imageInfo02);
        Label label02 = new Label();
        int above02 = prefs.getInt("pref_skin_text_diy_02", 0);
        if (above02 != 0) {
            label02.message = "已定义";
        } else {
            label02.message = "自定义";
        }
        label02.code = above02;
        textItems.add(label02);

        SkinInfo imageInfo03 = new SkinInfo();
        Bitmap diyBgBitmap03 = null;
        String diyBgPath03 = prefs.getString("pref_skin_bg_diy_03", "");
        if (!TextUtils.isEmpty(diyBgPath03)) {
            imageInfo03.imageUrl = diyBgPath03;
            try {
                diyBgBitmap03 = ImageUtils.decodeSampledBitmap(new FileInputStream(diyBgPath03),
                        new FileInputStream(diyBgPath03), 50);
            } catch (Exception e) {
            }
        }

        //新安装时显示自定义背景默认值
        if (null != diyBgBitmap03) {
            imageInfo03.icon = diyBgBitmap03;
            imageInfo03.endTime = "已定义";
        } else {
            imageInfo03.title = "#cccccc";
            imageInfo03.endTime = "自定义";
        }
        imageInfo03.detailUrl = "103";
        bgItems.add(imageInfo03);
        Label label03 = new Label();
        int above03 = prefs.getInt("pref_skin_text_diy_03", 0);
        if (above03 != 0) {
            label03.message = "已定义";
        } else {
            label03.message = "自定义";
        }
        label03.code = above03;
        textItems.add(label03);

        // Downloaded server backgrounds are appended after the three custom slots. Both lists are
        // then sorted before the selection flag is set, so the flag lands on the item's final
        // position.
        loadDownloadedBackgrounds();

        sortBackgrounds();
        sortTextColors();

        // Marks each tile whose id equals the current skin id; if none matches, no tile shows the
        // checkmark.
        for (int i = 0; i < bgItems.size(); i++) {
            if (bgItems.get(i).detailUrl.equals(SkinManager.currentSkinId)) {
                bgItems.get(i).selected = true;
            }
        }
    } // ~ End Method


    /**
     * 读取已下载的服务器背景
     */
    private void loadDownloadedBackgrounds() {
        // Reads entries 0 to count-1, written by the download callback in BgSkinAdapter. Each
        // entry keeps the preview image path (imgurl), the unzipped file (fileurl), the id and the
        // paired text colour under the same numeric suffix.
        int i = prefs.getInt("skin_pref_bg_load_count", 0);
        for (int j = 0; j < i; j++) {
            SkinInfo imageInfo = new SkinInfo();
            Bitmap b = null;
            String filePath = prefs.getString("skin_pref_bg_load_fileurl" + j, "");
            Log.i("TT", "2------------------->" + prefs.getString("skin_pref_bg_load_fileurl" + j, ""));
            if (!TextUtils.isEmpty(filePath)) {
                imageInfo.imageUrl = filePath;
            }
            try {
                // decodeFile returns null for a missing or empty path. A lost preview therefore
                // gives a grey placeholder tile without the "已下载" label.
                b = BitmapFactory.decodeFile(prefs.getString("skin_pref_bg_load_imgurl" + j, ""));
                Log.i("TT", "3------------------->" + prefs.getString("skin_pref_bg_load_imgurl" + j, ""));
            } catch (Exception e) {
            }
            if (b != null) {
                imageInfo.icon = b;
                imageInfo.endTime = "已下载";
            } else {
                imageInfo.title = "#cccccc";
            }
            // sortOrder carries the text colour that goes with this background;
            // SkinManager.colorGray is used when none was saved.
            imageInfo.sortOrder = prefs.getInt("skin_pref_bg_load_color" + j, SkinManager.colorGray);
            imageInfo.detailUrl = prefs.getString("skin_pref_bg_load_id" + j, "1");
            Log.i("TT", "3------------------->" + prefs.getString("skin_pref_bg_load_id" + j, "1"));
            // enabled makes a tap on this tile also apply its paired text colour (see
            // BgSkinAdapter); initData never sets it for the custom slots.
            imageInfo.enabled = true;
            bgItems.add(imageInfo);
        }
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        popupWindow = new ColorPickerWindow(SwitchSkinDiyActivity.this, SwitchSkinDiyActivity.this);

        bgLayout = (LinearLayout) findViewById(R.id.bg_layout);
        textLayout = (LinearLayout) findViewById(R.id.text_layout);
        // Both panels are tinted with the current text colour; every later colour change repeats
        // these two calls.
        bgLayout.setBackgroundColor(SkinManager.textColor);
        textLayout.setBackgroundColor(SkinManager.textColor);

        diyBgLayout = (RelativeLayout) findViewById(R.id.diy_skin_bg_layout);
        diyBgLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
                // The dialog returns at once, so pendingPosition is set before any camera or
                // gallery result can arrive. It targets the first custom tile that has no image.
                pendingPosition = findFirstEmptyDiySlot();
            }
        });
        diyTextLayout = (RelativeLayout) findViewById(R.id.diy_skin_text_layout);
        diyTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour picker reports its choice through onColorSelected.
                popupWindow.showAtLocation((View) findViewById(R.id.bg), Gravity.BOTTOM, 0, 0);
            }
        });

        bgGrid = (GridView) findViewById(R.id.bg_gird);
        // The grid height is set from the item count; loadServerBackgrounds recomputes it after
        // adding server tiles.
        updateGridHeight(bgItems.size());
        bgAdapter = new BgSkinAdapter(this);
        bgGrid.setAdapter(bgAdapter);

        textGrid = (GridView) findViewById(R.id.text_gird);
        textAdapter = new TextSkinAdapter(this);
        textGrid.setAdapter(textAdapter);
    }

    /**
     * Offers camera, gallery or cancel. The camera result returns to onActivityResult with request
     * code 1, and the gallery result with request code 0.
     */
    private void showImageSourceDialog() {
        String[] choices = { "拍照", "用户相册", "取消" };
        new AlertDialog.Builder(this).setTitle("选择背景图片").setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent imageintent;
                switch (which) {
                    case 0://拍照
                        // The camera choice needs mounted external storage; without it only a
                        // toast is shown. Extraction and saving, by contrast, fall back to the
                        // cache directory.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                                && Environment.getExternalStorageDirectory().exists()) {
                            File rootFile = new File(Environment.getExternalStorageDirectory(), SkinConfig.skinName);
                            if (!rootFile.exists()) {
                                rootFile.mkdirs();
                            }
                            imageintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // A timestamped name gives each capture its own file. cameraFile is
                            // kept in a field so onActivityResult can read the photo back.
                            cameraFile = new File(rootFile, System.currentTimeMillis() + ".jpg");
                            cameraUri = Uri.fromFile(cameraFile);
                            imageintent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(imageintent, 1);
                        } else {
                            Toast.makeText(SwitchSkinDiyActivity.this, "请插入SD卡", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1://用户相册
                        // CATEGORY_OPENABLE asks for content that can be opened as a stream;
                        // onActivityResult opens the returned Uri twice through ContentResolver.
                        imageintent = new Intent(Intent.ACTION_GET_CONTENT);
                        imageintent.addCategory(Intent.CATEGORY_OPENABLE);
                        imageintent.setType("image/*");
                        startActivityForResult(imageintent, 0);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                }
            }
        }).show();
    }


    /**
     * Adapter over textItems for the colour grid. Each cell is either a colour swatch for a
     * defined slot or an add tile for code 0.
     */
    public final class TextSkinAdapter extends BaseAdapter {

        /**
         * Holds only the holder of the most recently bound cell; each cell's own holder is read
         * back from its view tag.
         */
        public TextItemHolder holder = null;

        private LayoutInflater inflater;
        public TextSkinAdapter(Activity a) {
            inflater = a.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return textItems.size();
        }

        @Override
        public Object getItem(int position) {
            return textItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Cells are recycled through their tag, so every branch below sets the listener,
            // background and visibility again for the bound position.
            if (convertView == null) {
                view = inflater.inflate(R.layout.switch_skin_diy_item, null);

                holder           = new TextItemHolder();
                holder.image         = (ImageView) view.findViewById(R.id.image);
                holder.selectImage   = (ImageView) view.findViewById(R.id.select_img);
                holder.progress      = (ProgressBar) view.findViewById(R.id.progress);
                holder.progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
                holder.progressText  = (TextView) view.findViewById(R.id.progress_text);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TextItemHolder) convertView.getTag();
            }

            int code = textItems.get(position).code;
            if (code != 0) {
                holder.image.setBackgroundColor(code);
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped position as the checked colour; the checkmark in
                        // getView compares this stored index with the cell position.
                        prefsEditor.putInt("skin_pref_bg_check_color", position);
                        prefsEditor.commit();
                        applyTextColor(position);
                    }
                });
            } else {//自定义
                holder.image.setBackgroundResource(R.drawable.skin_add);
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.showAtLocation((View) findViewById(R.id.bg), Gravity.BOTTOM, 0, 0);
                    }
                });
            }

            Log.i("HH", code+"----------------"+SkinManager.getTextColorAlias(SwitchSkinDiyActivity.this));
            // 101 is both the default and the value written when a background brings its own
            // colour. It never equals a position in this three-item grid, so no swatch is marked
            // then.
            if (position == prefs.getInt("skin_pref_bg_check_color", 101)) {
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.selectImage.setVisibility(View.GONE);
            }

            // message holds the slot status text ("已定义" or "自定义"); the overlay is hidden when it
            // is empty.
            if (!TextUtils.isEmpty(textItems.get(position).message)) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.progressText.setText(textItems.get(position).message);
            } else {
                holder.progressLayout.setVisibility(View.GONE);
            }
            return view;
        }
    } // ~ Class(TextSkinAdapter)End

    /**
     * Adapter over bgItems for the background grid. On each bind the tile's click action is chosen
     * from its state: an image tile applies the background, an icon-less tile opens the image
     * chooser, a checked tile refetches the server list, and a locked tile downloads its skin.
     * Later checks replace the listener set by earlier ones.
     */
    public final class BgSkinAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public BgItemHolder holder = null;

        public BgSkinAdapter(Activity a) {
            inflater = a.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return bgItems.size();
        }

        @Override
        public Object getItem(int position) {
            return bgItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.switch_skin_diy_item, null);

                holder               = new BgItemHolder();
                holder.image         = (ImageView) view.findViewById(R.id.image);
                holder.selectImage   = (ImageView) view.findViewById(R.id.select_img);
                holder.progress      = (ProgressBar) view.findViewById(R.id.progress);
                holder.progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
                holder.progressText  = (TextView) view.findViewById(R.id.progress_text);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (BgItemHolder) convertView.getTag();
            }

            // Here code is the tile's bitmap; null selects the add-tile branch below.
            Bitmap code = bgItems.get(position).icon;
            Log.e("BB", code + "----->"+position);
            String alias = bgItems.get(position).title;

            if (null != code) {

                holder.image.setImageBitmap(code);
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyBackground(position);

                        // For downloaded and server tiles the background also sets the text colour
                        // from sortOrder. Custom slots leave the current text colour unchanged.
                        if (bgItems.get(position).enabled) {
                            // Writing 101 removes the colour grid's checkmark, because the active
                            // text colour now comes from the background.
                            prefsEditor.putInt("skin_pref_bg_check_color", 101);
                            SkinManager.textColor = bgItems.get(position).sortOrder;
                            prefsEditor.putInt("pref_skin_text_color", bgItems.get(position).sortOrder);
                            prefsEditor.commit();

                            textAdapter.notifyDataSetChanged();

                            bgLayout.setBackgroundColor(SkinManager.textColor);
                            textLayout.setBackgroundColor(SkinManager.textColor);

                            updateHeadingColors();
                        }
                    }
                });
            } else {//自定义
                holder.image.setImageResource(R.drawable.skin_add);
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageSourceDialog();
                        // Records this empty slot so that onActivityResult applies the saved image
                        // to it.
                        pendingPosition = position;
                    }
                });
            }

            // applyBackground clears every selected flag before it sets one, so at most one
            // checkmark shows after it has run.
            if (bgItems.get(position).selected) {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.selectImage.setImageResource(R.drawable.skin_select);
            } else {
                holder.selectImage.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(bgItems.get(position).endTime)) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.progressText.setText(bgItems.get(position).endTime);
            } else {
                holder.progressLayout.setVisibility(View.GONE);
            }

            // visible drives the spinner shown while a list fetch or a download is running for
            // this tile.
            if (bgItems.get(position).visible) {
                holder.progress.setVisibility(View.VISIBLE);
            } else {
                holder.progress.setVisibility(View.GONE);
            }

            Log.i("GG", position+"------------------->"+bgItems.get(position).checked+"------->"+bgItems.get(position).detailUrl);
            // SkinBgLoadTask sets checked on the last tile after a failed or empty list fetch.
            // Tapping it shows the spinner and "加载中", then starts the fetch again with an empty
            // String array.
            if (bgItems.get(position).checked) {
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgItems.get(position).visible = true;
                        bgItems.get(position).checked = false;
                        bgItems.get(position).endTime = "加载中";
                        bgAdapter.notifyDataSetChanged();

                        new SkinBgLoadTask().execute(new String[0]);
                    }
                });
            }

            // locked marks server tiles that are not downloaded yet. A tap runs SkinRequestTask
            // with the tile's startTime (the category description) and "zip", and the callback
            // extracts and records the result.
            if (bgItems.get(position).locked) {
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bgItems.get(position).visible = true;
                        bgItems.get(position).locked = false;
                        bgItems.get(position).endTime = "下载中";
                        bgAdapter.notifyDataSetChanged();

                        new SkinRequestTask(SwitchSkinDiyActivity.this, new SkinRequestTask.ResultCallback() {
                            @Override
                            public void onResult(String result) {
                                // If extraction fails, the tile goes back to its undownloaded
                                // state so that a later tap can retry.
                                String path = unzipSkin(result);
                                if (path == null) {
                                    bgItems.get(position).visible = false;
                                    bgItems.get(position).locked = true;
                                    bgItems.get(position).endTime = "未下载";
                                    bgAdapter.notifyDataSetChanged();
                                    return;
                                }
                                bgItems.get(position).imageUrl = path;
                                bgItems.get(position).visible = false;
                                bgItems.get(position).endTime = "已下载";

                                // The index used for the saved keys is the count before the
                                // increment, so entries fill keys 0..count-1.
                                // loadDownloadedBackgrounds reads them back with the same suffixes,
                                // so all five keys must be written together. The "imgurl" key holds
                                // the preview path stored in code; "fileurl" holds the unzipped
                                // file.
                                int i = prefs.getInt("skin_pref_bg_load_count", 0);
                                prefsEditor.putInt("skin_pref_bg_load_count", i+1);
                                prefsEditor.putString("skin_pref_bg_load_imgurl"+i, bgItems.get(position).code);
                                prefsEditor.putString("skin_pref_bg_load_fileurl"+i, bgItems.get(position).imageUrl);
                                prefsEditor.putString("skin_pref_bg_load_id"+i, bgItems.get(position).detailUrl);
                                prefsEditor.putInt("skin_pref_bg_load_color"+i, bgItems.get(position).sortOrder);
                                prefsEditor.putInt("skin_pref_bg_check_color", 101);
                                prefsEditor.putInt("skin_pref_bg_check_color", 101);

                                // A downloaded background brings its own text colour. It is saved
                                // as pref_skin_text_color and applied to both panels before
                                // applyBackground stores the skin id and loads the bitmap.
                                SkinManager.textColor = bgItems.get(position).sortOrder;
                                prefsEditor.putInt("pref_skin_text_color", bgItems.get(position).sortOrder);
                                prefsEditor.commit();

                                textAdapter.notifyDataSetChanged();
                                bgLayout.setBackgroundColor(SkinManager.textColor);
                                textLayout.setBackgroundColor(SkinManager.textColor);
                                prefsEditor.commit();
                                applyBackground(position);
                            }
                        }).execute(bgItems.get(position).startTime, "zip");
                    }
                });
            }

            // label holds a server icon URL that has not been fetched yet. A png fetch starts on
            // every bind while it is non-empty. The callback clears it and stores the file path in
            // code, which the download callback later saves under the imgurl key.
            if (!TextUtils.isEmpty(bgItems.get(position).label)) {
                new SkinRequestTask(SwitchSkinDiyActivity.this, new SkinRequestTask.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        bgItems.get(position).icon = BitmapFactory.decodeFile(result);
                        bgItems.get(position).code = result;
                        bgItems.get(position).label = "";
                        bgAdapter.notifyDataSetChanged();
                    }
                }).execute(bgItems.get(position).label, "png");
            }

            return view;
        }
    } // ~ Class(BgSkinAdapter)End


    /**
     * View holder kept in each cell's tag. Both adapters inflate the same item layout, so the two
     * holder classes have the same fields.
     */
    static class BgItemHolder {

        ImageView    image;
        ImageView    selectImage;
        ProgressBar  progress;
        LinearLayout progressLayout;
        TextView     progressText;
    }

    static class TextItemHolder {

        ImageView    image;
        ImageView    selectImage;
        ProgressBar  progress;
        LinearLayout progressLayout;
        TextView     progressText;
    }

    /**
     * Raw AsyncTask that fetches the server skin list off the UI thread and hands it to
     * handleSkinList in onPostExecute; the typed helper methods wrap the untyped overrides.
     */
    private class SkinBgLoadTask extends AsyncTask {

        protected SkinListResult fetchSkinList(String... params) {
            return SkinRequestFactory.buildSkinRequest(SwitchSkinDiyActivity.this);
        }

        protected void handleSkinList(SkinListResult result) {
            // Result code "00" with at least one category appends server tiles. Any other outcome
            // stops the spinner on the last tile, sets checked so a tap retries, and shows a
            // toast. TextUtils.isEmpty also accepts a null result code.
            if (!TextUtils.isEmpty(result.result) && result.result.equals("00")) {
                ArrayList<Category> mcateGories = result.categories;
                if (mcateGories != null && !mcateGories.isEmpty()) {
                    loadServerBackgrounds(mcateGories);
                } else {
                    bgItems.get(bgItems.size()-1).visible = false;
                    bgItems.get(bgItems.size()-1).checked = true;
                    bgAdapter.notifyDataSetChanged();
                    Toast.makeText(SwitchSkinDiyActivity.this, "暂无发布皮肤信息",
                            Toast.LENGTH_LONG).show();
                }
            } else {//加载数据失败
                bgItems.get(bgItems.size()-1).visible = false;
                bgItems.get(bgItems.size()-1).checked = true;
                bgAdapter.notifyDataSetChanged();
                Toast.makeText(SwitchSkinDiyActivity.this, "加载皮肤背景数据失败",
                        Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute(new String[0]) passes the String array itself as the varargs array, so this
            // cast succeeds.
            return fetchSkinList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSkinList((SkinListResult) result);
        }
    }

    /**
     * 添加服务器上尚未下载的背景
     * @param mcateGories
     */
    private void loadServerBackgrounds(ArrayList<Category> mcateGories) {
        // The last tile is removed before server tiles are appended.
        bgItems.remove(bgItems.size()-1);
        int totalSize = mcateGories.size(),
            j, k;
        int i = prefs.getInt("skin_pref_bg_load_count", 0);
        for(j = 0; j < totalSize; j++) {
            // If the saved download count equals the number of categories, everything counts as
            // downloaded and the loop stops at once with a toast. Example: 2 saved downloads and 2
            // categories give the toast and add nothing.
            if (i == totalSize) {
                Toast.makeText(this, "暂没有更多皮肤背景供下载", Toast.LENGTH_LONG).show();
                break;
            }

            // Otherwise a category whose title matches a saved download id is skipped, and every
            // other category becomes a locked tile. Each category is checked against all saved ids
            // in turn.
            if (i > 0) {
                boolean flag = false;
                for (k = 0; k < i; k++) {
                    String val = prefs.getString("skin_pref_bg_load_id" + k, "1");
                    if (!TextUtils.isEmpty(mcateGories.get(j).title) && mcateGories.get(j).title.equals(val)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    addServerBackground(mcateGories, j);
                }
            } else {
                addServerBackground(mcateGories, j);
            }

        }

        // Height, order and adapter are refreshed once, after all additions.
        updateGridHeight(bgItems.size());
        sortBackgrounds();
        bgAdapter.notifyDataSetChanged();
    }

    /**
     * 添加一个未下载的服务器背景
     * @param mcateGories
     * @param m
     */
    private void addServerBackground(ArrayList<Category> mcateGories, int m) {
        // Maps a category onto a locked tile. The title becomes the id, the description is passed
        // to SkinRequestTask for the zip download, iconUrl becomes the label that starts the
        // preview fetch, and the first tag's code becomes the paired text colour.
        SkinInfo imageServerInfo = new SkinInfo();
        imageServerInfo.detailUrl = mcateGories.get(m).title;
        imageServerInfo.startTime = mcateGories.get(m).description;
        imageServerInfo.label = mcateGories.get(m).iconUrl;
        imageServerInfo.endTime = "未下载";
        imageServerInfo.locked = true;
        imageServerInfo.enabled = true;
        // Needs at least one tag, with a code that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise this line throws.
        imageServerInfo.sortOrder = Color.parseColor(mcateGories.get(m).tags.get(0).code);
        // A bundled placeholder gives the tile an image until the preview fetch replaces it.
        // Having an icon also places it among the image tiles when sorted.
        imageServerInfo.icon = loadResourceBitmap(R.drawable.def_img_1_1);
        bgItems.add(imageServerInfo);
    }

    /**
     * 获取本地默认背景图片
     * @param Id
     * @return Bitmap
     */
    private Bitmap loadResourceBitmap(int Id) {
        return BitmapFactory.decodeResource(getResources(), Id);
    }

    /**
     * 应用皮肤背景
     * @param tag	背景图所在数组的Index
     */
    private void applyBackground(int tag) {
        SkinManager.currentSkinId = bgItems.get(tag).detailUrl;
        prefsEditor.putString("pref_skin_id", bgItems.get(tag).detailUrl);

        // A custom image just saved by onActivityResult is pending here. Its path is stored for
        // the slot whose id is 101, 102 or 103 and also as the active background, and it becomes
        // the tile's icon. Clearing diyBgFile afterwards makes sure it is used only once.
        if (diyBgFile != null) {
            prefsEditor.putString("pref_skin_bg", diyBgFile.getAbsolutePath());
            if (bgItems.get(tag).detailUrl.equals("101")) {
                prefsEditor.putString("pref_skin_bg_diy_01", diyBgFile.getAbsolutePath());
            } else if (bgItems.get(tag).detailUrl.equals("102")) {
                prefsEditor.putString("pref_skin_bg_diy_02", diyBgFile.getAbsolutePath());
            } else if (bgItems.get(tag).detailUrl.equals("103")) {
                prefsEditor.putString("pref_skin_bg_diy_03", diyBgFile.getAbsolutePath());
            }

            bgItems.get(tag).imageUrl = diyBgFile.getAbsolutePath();
            try {
                // If decoding fails, the paths are still saved, but the tile keeps its old icon
                // and label.
                bgItems.get(tag).icon = ImageUtils.decodeSampledBitmap(new FileInputStream(diyBgFile.getAbsolutePath()),
                        new FileInputStream(diyBgFile.getAbsolutePath()), 50);
                bgItems.get(tag).endTime = "已定义";
            } catch (Exception e) {
            }
        }
        diyBgFile = null;

        // For any tile with a file path, the full-size bitmap replaces SkinManager.skinBitmap. The
        // old bitmap is recycled only after the new one has been assigned.
        if (!TextUtils.isEmpty(bgItems.get(tag).imageUrl)) {
            prefsEditor.putString("pref_skin_bg", bgItems.get(tag).imageUrl);

            Bitmap b = SkinManager.skinBitmap;
            SkinManager.skinBitmap = BitmapFactory.decodeFile(bgItems.get(tag).imageUrl);
            if (b != null && !b.isRecycled()) {
                Log.i("pp", "---------------11111");
                b.recycle();
            }
        }

        // One commit writes every key put above, including pref_skin_id.
        prefsEditor.commit();

        // Makes the selection exclusive and then re-sorts. Sorting can move items, so tag may
        // point to a different tile after this point.
        for (int i = 0; i < bgItems.size(); i++) {
            bgItems.get(i).selected = false;
        }
        bgItems.get(tag).selected = true;

        sortBackgrounds();
        bgAdapter.notifyDataSetChanged();

        SkinManager.applySkin(SwitchSkinDiyActivity.this);
    }

    /**
     *应用文字颜色
     *
     * @param tag	颜色所在数组中的Index
     */
    private void applyTextColor(int tag) {
        // A non-zero code is applied as it is. A zero code marks an empty slot, which takes
        // pendingTextColor. All three slot keys are then rewritten from list positions 0 to 2, so
        // the saved slots follow the current list order.
        int code = textItems.get(tag).code;
        if (code == 0) {//自定义
            code = pendingTextColor;
            textItems.get(tag).code = pendingTextColor;
            prefsEditor.putInt("pref_skin_text_diy_01", textItems.get(0).code);
            prefsEditor.putInt("pref_skin_text_diy_02", textItems.get(1).code);
            prefsEditor.putInt("pref_skin_text_diy_03", textItems.get(2).code);
            textItems.get(tag).message = "已定义";
        }

        SkinManager.textColor = code;
        prefsEditor.putInt("pref_skin_text_color", code);
        prefsEditor.commit();
        // Sorting after the save moves defined colours ahead of empty ones for the next bind.
        sortTextColors();
        textAdapter.notifyDataSetChanged();
        bgLayout.setBackgroundColor(SkinManager.textColor);
        textLayout.setBackgroundColor(SkinManager.textColor);
        updateHeadingColors();
    }

    /**
     * Looks up both heading views on every call and tints them with SkinManager.getTextColorCopy;
     * onCreate calls it before initViews.
     */
    private void updateHeadingColors() {
        bgLabel = (TextView) findViewById(R.id.skin_bg);
        bgLabel.setTextColor(SkinManager.getTextColorCopy(this));
        textLabel = (TextView) findViewById(R.id.skin_text);
        textLabel.setTextColor(SkinManager.getTextColorCopy(this));
    }

    /**
     * 按每行3个计算背景网格高度
     * @param tagSize	背景个数
     */
    private void updateGridHeight(int tagSize) {
        // Rows are the item count divided by 3, rounded up, each 58 dp tall, plus 5 dp. Example: 7
        // items at density 2 give (6/3+1)=3 rows, so 3*58*2 + 5*2 = 358 px.
        int h;
        float d = getResources().getDisplayMetrics().density;
        h = (int) (((tagSize-1)/3+1)*58*d + 5*d);
        bgGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
    }

    /**
     * In-place bubble sort. It moves image tiles ahead of icon-less ones. Among image tiles it
     * moves "已下载" ahead of "未下载", and "已定义" ahead of either. Pairs are swapped only when strictly
     * out of order, so tiles of the same kind keep their relative order.
     */
    private void sortBackgrounds() {
        for (int i = 0; i < bgItems.size(); i++) {
            for (int j = 0; j < bgItems.size() - 1 - i; j++) {
                SkinInfo SkinInfo01 = bgItems.get(j);
                SkinInfo SkinInfo02 = bgItems.get(j+1);
                if (SkinInfo01.icon == null && SkinInfo02.icon != null) {
                    bgItems.set(j, SkinInfo02);
                    bgItems.set(j+1, SkinInfo01);
                }
                if (SkinInfo01.icon != null && SkinInfo02.icon != null) {
                    if (!TextUtils.isEmpty(SkinInfo01.endTime) && SkinInfo01.endTime.equals("未下载")
                            && !TextUtils.isEmpty(SkinInfo02.endTime) && SkinInfo02.endTime.equals("已下载")) {
                        bgItems.set(j, SkinInfo02);
                        bgItems.set(j+1, SkinInfo01);
                    }
                    if (!TextUtils.isEmpty(SkinInfo02.endTime) && SkinInfo02.endTime.equals("已定义")
                            && (!TextUtils.isEmpty(SkinInfo01.endTime) && SkinInfo01.endTime.equals("未下载")
                            || !TextUtils.isEmpty(SkinInfo01.endTime) && SkinInfo01.endTime.equals("已下载"))) {
                        bgItems.set(j, SkinInfo02);
                        bgItems.set(j+1, SkinInfo01);
                    }
                }
            }
        }
    }

    /**
     * 找出第一个空的自定义背景位置
     * @return 空位置的索引值，没有空位置时为最后一个自定义背景的索引值
     */
    private int findFirstEmptyDiySlot() {
        // Returns the index of the first custom tile (id 101 to 103) that has no icon, or else the
        // index of the last custom tile seen. Example: filled custom tiles at 0 and 1 and an empty
        // one at 4 give 4; custom tiles at 0, 1 and 2, all filled, give 2. An empty tile at 0 also
        // gives 0, because diyIndex was already set.
        int dtCount = 0, diyIndex = 0;
        for (int i = 0; i < bgItems.size(); i++) {
            if (bgItems.get(i).detailUrl.equals("101") || bgItems.get(i).detailUrl.equals("102") || bgItems.get(i).detailUrl.equals("103")) {
                diyIndex = i;
                if (bgItems.get(i).icon == null) {
                    dtCount = i;
                    break;
                }
            }
        }

        if (dtCount != 0) {
            diyIndex = dtCount;
        }

        return diyIndex;
    }

    /**
     * Bubble sort that only moves zero-code (empty) slots behind defined ones; defined colours
     * keep their order.
     */
    private void sortTextColors() {
        for (int i = 0; i < textItems.size(); i++) {
            for (int j = 0; j < textItems.size() - 1 - i; j++) {
                Label text01 = textItems.get(j);
                Label text02 = textItems.get(j+1);
                Log.i("cc", text01.code+"---------->"+text02.code);
                if (text01.code == 0 && text02.code != 0) {
                    textItems.set(j, text02);
                    textItems.set(j+1, text01);
                }
            }
        }
    }

    /**
     * 找出第一个自定的字体颜色位置
     * @return 第一个自定位置的索引值，没有时为最后一个位置
     */
    private int findEmptyTextSlot() {
        // Returns the first slot with code 0. If all slots are defined, it returns the last index
        // and clears that slot's code, so applyTextColor overwrites it. Example: three defined
        // colours end the loop with tagi 3 and tag 2, so slot 2 is cleared and returned.
        int tag = 0, tagi;
        for (tagi = 0; tagi < textItems.size(); tagi++) {
            if (textItems.get(tagi).code == 0) {
                break;
            }
            tag = tagi;
        }
        if (tagi >= textItems.size()) {
            tagi = tag;
        }
        textItems.get(tagi).code = 0;
        return tagi;
    }

    @Override
    public void onColorSelected(int code) {
        // The chosen colour goes into the first empty slot, or replaces the last one, and that
        // index is stored as the checked colour before it is applied.
        pendingTextColor = code;
        int i = findEmptyTextSlot();

        prefsEditor.putInt("skin_pref_bg_check_color", i);
        prefsEditor.commit();
        applyTextColor(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed pick skips all of this, so pendingBitmap and diyBgFile stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 comes from the album choice and 1 from the camera choice in
                // showImageSourceDialog. Any earlier pending bitmap is recycled before it is
                // replaced.
                case 0:
                    try {
                        Uri selectedImage = intent.getData();
                        ContentResolver cr = this.getContentResolver();

                        InputStream iStream1 = cr.openInputStream(selectedImage);
                        InputStream iStream2 = cr.openInputStream(selectedImage);
                        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                            pendingBitmap.recycle();
                            pendingBitmap = null;
                        }
                        pendingBitmap = ImageUtils.decodeSampledBitmap(iStream1, iStream2, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                            pendingBitmap.recycle();
                            pendingBitmap = null;
                        }
                        pendingBitmap = ImageUtils.decodeSampledBitmap(
                                new FileInputStream(cameraFile), new FileInputStream(cameraFile), 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            File rootFile;
            // The save location follows the same rule as unzipSkin: external storage when mounted,
            // otherwise the cache directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && Environment.getExternalStorageDirectory().exists()) {
                rootFile = new File(Environment.getExternalStorageDirectory(), SkinConfig.skinName);
            } else {
                rootFile = new File(getCacheDir(), SkinConfig.skinName);
            }
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }

            // diyBgFile is set before the worker starts; applyBackground reads it and then clears
            // it once the save has finished.
            diyBgFile = new File(rootFile, System.currentTimeMillis() + ".jpg");
            // Compressing and writing run off the UI thread. The result is posted back with
            // runOnUiThread because applyBackground updates views and the adapter.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean saved = false;
                    try {
                        // A null pendingBitmap, left by a failed decode, keeps saved false, so no
                        // background is applied.
                        if (pendingBitmap != null) {
                            ImageUtils.saveCompressedBitmap(SwitchSkinDiyActivity.this, diyBgFile, pendingBitmap, 80);
                            saved = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final boolean fileSaved = saved;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {//更新UI，必须放在runOnUiThread内
                            // On failure diyBgFile is cleared, so a later applyBackground on
                            // another tile does not store this unsaved path.
                            if (!fileSaved) {
                                diyBgFile = null;
                                return;
                            }
                            //更新完图片后再更新应用
                            applyBackground(pendingPosition);
                            Log.i("PP", pendingBitmap+"----------------");
                        }
                    });

                }
            }).start();
        }


        super.onActivityResult(requestCode, resultCode, intent);
    }

} // ~ End Class(SwitchSkinDiyActivity)
