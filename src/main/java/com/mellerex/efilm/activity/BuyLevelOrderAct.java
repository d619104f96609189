/*
 * Lets a member buy or renew a membership level. On create, the screen reads a LevelChangeInfo
 * from the intent, shows the account's current status and loads the product list in the
 * background. Picking a product fetches its level options (cached per product id) and opens a
 * bottom popup with a gallery of durations and prices. Tapping order sends a booking request under
 * a cancelable loading dialog. On success, it hands the order and the updated LevelChangeInfo to
 * the payment screen and closes itself. The three background tasks and the popup all read and
 * write the shared levelChangeInfo and the popup view fields.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.util.Logger2;
import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.MemberLevelAdapter;
import com.mellerex.efilm.adapter.MemberLevelAdapter2;
import com.mellerex.efilm.cinema.ApiRequest;
import com.mellerex.efilm.model.LevelChangeInfo;
import com.mellerex.efilm.model.LevelProduct;
import com.mellerex.efilm.model.LevelProductResult;
import com.mellerex.efilm.model.MemberLevInfo;
import com.mellerex.efilm.model.MemberLevInfoResult;
import com.mellerex.efilm.model.OrderResult;
import com.mellerex.efilm.task.BaseAsyncTask;
import com.mellerex.efilm.util.DateUtil;
import com.mellerex.efilm.view.LoadingDialog;
import com.mellerex.efilm.view.MyListView;
import com.mellerex.efilm.view.UnderlineView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyLevelOrderAct extends BaseActivity2 implements OnClickListener, MemberLevelAdapter2.OnLevelSelectListener {
    /**
     * Kept so the loading dialog's cancel listener can cancel the booking request that is in
     * flight.
     */
    private BookMemberTask bookTask;
    private Activity activity;
    private LinearLayout progressBar;
    private TextView noContentView;
    private ScrollView scrollView;
    private LinearLayout accountLayout;
    private ImageView vipIcon;
    private TextView accountText;
    private MyListView productList;
    private MemberLevelAdapter2 productAdapter;
    /**
     * Comes from the launching intent and is the state shared by every step: productId, opType and
     * nextlevel are set here, the booking writes endDate and duration into it, and it is forwarded
     * unchanged to the payment screen.
     */
    private LevelChangeInfo levelChangeInfo;

    private LinearLayout moreInfoLayout;
    private UnderlineView underlineView;
    private TextView endDateNameText;

    // Member level options already loaded, keyed by product id
    private Map<String, MemberLevInfoResult> levelInfoCache = new HashMap<String, MemberLevInfoResult>(); 

    /**
     * Link taken from the first loaded product; the more-info row is shown and opens a web page
     * only when it is non-empty.
     */
    private String descUrl;

    /**
     * Price per month of the product whose options are in the popup; showLevelDetail multiplies it
     * by a level's duration to decide whether to show a struck-through standard price.
     */
    private int monthPrice;

    /**
     * Fills the popup's views from one product's cached options. monthPrice is stored before the
     * gallery adapter is set, so the selection callback that fires for the first item already
     * compares against this product's price. A null result leaves the popup's views untouched.
     */
    private void showLevelInfo(MemberLevInfoResult result) {
        if (result != null) {
            monthPrice = result.monthPrice;

            if (!TextUtils.isEmpty(result.memo)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(result.memo);
            } else {
                descText.setVisibility(View.GONE);
            }

            // MemberLevelTask only caches results whose option list is non-empty, so for cached
            // results this branch always runs.
            if (!result.MemberLevInfos.isEmpty()) {
                levelAdapter = new MemberLevelAdapter(activity, result.MemberLevInfos);
                levelGallery.setAdapter(levelAdapter);
                levelGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // selectedLevel is set only through the selection callback, and bookSelectedLevel
                        // does nothing while it is null.
                        selectedLevel = (MemberLevInfo) parent.getAdapter().getItem(position);
                        showLevelDetail(selectedLevel);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }

    /**
     * Passes the order, the save-order flag, a marker saying the payment comes from a level
     * purchase, and levelChangeInfo with the values bookSelectedLevel wrote into it.
     */
    private void startPayOrder(OrderResult result, boolean showSaveOrder) {
        Intent intent = new Intent(activity, PayOrderActivity_just_for_member.class);
        intent.putExtra("select_seat_order_result", result);
        intent.putExtra("select_seat_show_save_order", showSaveOrder);

        intent.putExtra("select_seat_is_from_buy_level", true);
        intent.putExtra("level_change_info", levelChangeInfo);

        startActivity(intent);
        // Closing this screen means going back from payment does not land on an order page that
        // has already been booked.
        finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleView.setText(R.string.title_buy_user_level);
        leftIcon.setImageResource(R.drawable.flim_deatil_back);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(this);
    }

    /**
     * Replaced by a new window each time showLevelPopup runs; the dismiss handlers inside each
     * popup refer to this field rather than to their own window.
     */
    private PopupWindow popupWindow;

    /**
     * These popup views are looked up again on every showLevelPopup, so showLevelDetail and
     * showLevelInfo always write into the popup that was opened most recently.
     */
    private TextView levelEndDateText;
    private TextView descText;
    private TextView totalPrice;
    private Gallery levelGallery;
    private MemberLevelAdapter levelAdapter;
    /**
     * Gallery item currently chosen in the popup; bookSelectedLevel reads its duration (ktsc),
     * price (yfjg) and validity date (yxq).
     */
    private MemberLevInfo selectedLevel;
    private TextView totalStandPrice;
    private LinearLayout orderLayout;
    private LoadingDialog loadingDialog;

    @Override
    public void onLevelSelected(LevelProduct levelProduct) {
        // The product id is written before the cache check because MemberLevelTask takes
        // levelChangeInfo.productId when it is created; it opens the popup only if that product is
        // still the one picked when the result arrives.
        levelChangeInfo.productId = levelProduct.productId;
        if (levelInfoCache.containsKey(levelChangeInfo.productId)) {
            showLevelPopup(levelChangeInfo.productId);
        } else {
            new MemberLevelTask().execute(new String[0]);
        }
    }

    /**
     * Inflates a fresh popup layout, binds its views to the fields, fills them from the cache for
     * productId, then shows it full screen anchored to the bottom of the root view. The caller
     * must make sure the cache already holds productId. Back, a touch outside or a tap on the
     * transparent area dismisses it.
     */
    private void showLevelPopup(String productId) {
        try {
            View layout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_buy_level_order, null);
            LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll);
            View v_transparent = layout.findViewById(R.id.v_transparent);
            
            levelEndDateText = ((TextView) layout.findViewById(R.id.tv_level_endDate));
            descText = ((TextView) layout.findViewById(R.id.tv_desc));
            levelGallery = ((Gallery) layout.findViewById(R.id.gallery));
            
            orderLayout = (LinearLayout) layout.findViewById(R.id.ll_order);
            totalPrice = (TextView) layout.findViewById(R.id.tv_total_price);
            totalStandPrice = (TextView) layout.findViewById(R.id.tv_total_stand_price);
            orderLayout.setOnClickListener(this);
            
            // This must come after the findViewById calls above, because showLevelInfo and the
            // gallery callback write into the fields those calls just assigned.
            showLevelInfo(levelInfoCache.get(productId));

            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popupWindow.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            // The content view takes focus in touch mode so that it receives the back key and can
            // close the popup instead of the activity.
            layout.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        result = true;
                    }
                    return result;
                }
            });

            Animation moveUp = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
            Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade);
            ll.setAnimation(moveUp);
            v_transparent.setAnimation(fadeIn);

            // Integer.MIN_VALUE is the ARGB color 0x80000000, a half-transparent black behind the
            // popup content.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
            popupWindow.setOutsideTouchable(true);
            // Touches outside the window arrive as ACTION_OUTSIDE because outside touches are
            // enabled above, and they close the popup.
            popupWindow.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean result = false;
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupWindow.dismiss();
                        result = true;
                    }
                    return result;
                }
            });
            popupWindow.update();
            popupWindow.showAtLocation((View) activity.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

            v_transparent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        } catch (Exception ex) {
            Logger2.error("BuyLevelOrderAct", "@@...showPop..." + ex.getMessage().toString());
        }
    }

    /**
     * An empty list changes nothing on screen. Otherwise the adapter gets levelChangeInfo and this
     * activity as its listener, so a tap on a row comes back through onLevelSelected.
     */
    private void showProducts(List<LevelProduct> products) {
        if (!products.isEmpty()) {
            descUrl = products.get(0).descUrl;
            if (!TextUtils.isEmpty(descUrl)) {
                moreInfoLayout.setVisibility(View.VISIBLE);
            }
            productAdapter = new MemberLevelAdapter2(activity, levelChangeInfo, products, this);
            productList.setAdapter(productAdapter);
            underlineView.setColors("#EC2B11", "#DA1C1C");
        }
    }

    class LevelProductTask extends BaseAsyncTask {

        /**
         * Runs off the UI thread; any exception from the request is printed and turned into a null
         * result.
         */
        protected LevelProductResult fetchLevelProducts(String... params) {
            LevelProductResult result = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("method", "qryMemberLevels");
            try {
                result = ApiRequest.request(activity, map, LevelProductResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * The progress view is hidden in every case. A null response keeps the generic failure
         * text, while any non-null response replaces it with the server's reason before success is
         * checked.
         */
        protected void handleProductResult(LevelProductResult result) {
            progressBar.setVisibility(View.GONE);

            boolean success = false;
            String errorMsg = getString(R.string.str_operation_failed);

            if (result != null) {
                errorMsg = result.reason;
                // Success needs result code "00" and at least one product. Anything else shows the
                // empty-state view and a toast.
                if ("00".equals(result.result) && result.products != null && !result.products.isEmpty()) {
                    success = true;
                    scrollView.setVisibility(View.VISIBLE);
                    showProducts(result.products);
                }
            }

            if (!success) {
                progressBar.setVisibility(View.GONE);
                noContentView.setVisibility(View.VISIBLE);

                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast works because every execute call in this class passes a String array, which
            // becomes the params array itself.
            return fetchLevelProducts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleProductResult((LevelProductResult) result);
        }
    }

    /**
     * A dialog that is already showing is dismissed and shown again, so the new message always
     * appears on a freshly shown dialog.
     */
    private void showLoadingDialog(String msg) {
        ensureDialog();

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        loadingDialog.setProgressText(msg);
    }

    /**
     * Creates the dialog once and reuses it. Each call sets the cancel behaviour again: the back
     * key can cancel the dialog, but a touch outside cannot.
     */
    private void ensureDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        // Cancelling the dialog stops the booking task if it has not already been cancelled. A
        // task that has already finished is unaffected.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (bookTask != null && !bookTask.isCancelled()) {
                    bookTask.cancel(true);
                }
            }
        });
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    class BookMemberTask extends BaseAsyncTask {

        @Override
        protected void onPreExecute() {
            // Skips the dialog when the activity is closing, so no dialog is attached to a window
            // that is going away.
            if (!isFinishing()) {
                showLoadingDialog(activity.getString(R.string.sending_msg));
            }
        }

        /**
         * Books the product in levelChangeInfo.productId with the current opType. params[0] is the
         * duration and params[1] is the price, in the order bookSelectedLevel builds them.
         */
        protected OrderResult sendBookMemberRequest(String... params) {
            OrderResult result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("method", "bookMember");
                map.put("productId", levelChangeInfo.productId);
                map.put("productName", "");
                map.put("opType", "" + levelChangeInfo.opType);
                map.put("ktsc", params[0]);
                map.put("yfjg", params[1]);

                result = ApiRequest.request(activity, map, OrderResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * On code "00" the booking counts as done even when levelChangeInfo has no userInfo; in
         * that case no payment screen opens and no toast is shown. A failed code shows the server
         * reason, and a null response shows the generic text.
         */
        protected void handleBookResult(OrderResult result) {
            dismissDialog();

            boolean success = false;
            String errorMsg = getString(R.string.str_operation_failed);

            if (result != null) {
                if ("00".equals(result.result)) {
                    success = true;

                    if (levelChangeInfo != null && levelChangeInfo.userInfo != null) {
                        // The order is given the account's phone number before it is sent on to
                        // the payment screen.
                        result.order.inceptPhone = levelChangeInfo.userInfo.tel;
                        startPayOrder(result, false);
                    }
                } else {
                    errorMsg = result.reason;
                }
            }

            if (!success) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            return sendBookMemberRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleBookResult((OrderResult) result);
        }
    }

    private void findViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        progressBar = (LinearLayout) findViewById(R.id.ll_progressBar);
        noContentView = (TextView) findViewById(R.id.tv_noContent);

        accountLayout = (LinearLayout) findViewById(R.id.ll_account);
        vipIcon = (ImageView) findViewById(R.id.iv_vipIcon);
        accountText = (TextView) findViewById(R.id.tv_account);

        productList = (MyListView) findViewById(R.id.list);

        moreInfoLayout = (LinearLayout) findViewById(R.id.ll_more_info);
        underlineView = (UnderlineView) findViewById(R.id.ulv_more_info);
        endDateNameText = (TextView) findViewById(R.id.tv_endDateName);
    }

    private void setListeners() {
        moreInfoLayout.setOnClickListener(this);
        // Rows are not handled through item clicks; product selection arrives through the
        // MemberLevelAdapter2 callback.
        productList.setOnItemClickListener(null);
    }

    /**
     * Without a LevelChangeInfo extra, nothing is loaded and the screen keeps its layout defaults.
     */
    private void initData() {
        levelChangeInfo = (LevelChangeInfo) getIntent().getSerializableExtra("level_change_info");
        if (levelChangeInfo != null) {
            updateAccountInfo();
            new LevelProductTask().execute(new String[0]);
        }
    }

    /**
     * Shows the current expiry text and level icon, and sets opType, which both later requests
     * send. With userInfo present, an empty endDate shows a fixed default text in place of a date.
     */
    private void updateAccountInfo() {
        if (levelChangeInfo != null) {

            if (levelChangeInfo.userInfo != null) {
                String endDateTxt = "永久";
                if (!TextUtils.isEmpty(levelChangeInfo.userInfo.endDate)) {
                    endDateTxt = levelChangeInfo.userInfo.endDate;

                    // Only for level "3" with an end date starting with "2099" or equal to a fixed
                    // long-term marker: the fixed monthly-member text replaces the date and the
                    // end-date label is hidden. Every other date is shown as it is.
                    if (!("3".equals(levelChangeInfo.userInfo.userLevel) && !TextUtils.isEmpty(endDateTxt) && (endDateTxt.startsWith("2099") || "长期".equals(endDateTxt.trim())))) {

                    } else {
                        endDateTxt = "包月会员";
                        endDateNameText.setVisibility(View.GONE);
                    }
                }
                accountText.setText(endDateTxt);

                // opType is 2 for level "3" and 1 otherwise. For example, a level "2" account
                // shows the gold icon and sends opType 1.
                levelChangeInfo.opType = 1;
                int vipIconRes = R.drawable.user_silver;
                if ("2".equals(levelChangeInfo.userInfo.userLevel)) {
                    vipIconRes = R.drawable.user_gold;
                } else if ("3".equals(levelChangeInfo.userInfo.userLevel)) {
                    vipIconRes = R.drawable.user_diamond;
                    levelChangeInfo.opType = 2;
                }
                vipIcon.setImageResource(vipIconRes);

                // The target level is always "3", whatever the current level is.
                levelChangeInfo.nextlevel = "3";
            }
        }
    }

    class MemberLevelTask extends BaseAsyncTask {
        /**
         * Captured when the task is created on the UI thread, so the request and the cache entry
         * use the product picked at that moment even if the user picks another one before the
         * response arrives.
         */
        private final String productId = levelChangeInfo.productId;

        @Override
        protected void onPreExecute() {
        }

        protected MemberLevInfoResult fetchMemberLevelInfo(String... params) {
            MemberLevInfoResult result = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("method", "qryMemberBookInfo");
                map.put("productId", productId);
                map.put("opType", "" + levelChangeInfo.opType);

                result = ApiRequest.request(activity, map, MemberLevInfoResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Only successful results with options are cached, so a failed product is fetched again
         * the next time it is picked. The popup opens only if the picked product has not changed
         * meanwhile; an outdated response is cached but not shown.
         */
        protected void handleMemberLevelResult(MemberLevInfoResult result) {
            boolean success = false;
            String errorMsg = getString(R.string.str_operation_failed);

            if (result != null) {
                errorMsg = result.reason;
                if ("00".equals(result.result) && result.MemberLevInfos != null && !result.MemberLevInfos.isEmpty()) {
                    success = true;
                    levelInfoCache.put(productId, result);
                    if (TextUtils.equals(productId, levelChangeInfo.productId)) {
                        showLevelPopup(productId);
                    }
                }
            }

            if (!success) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            return fetchMemberLevelInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleMemberLevelResult((MemberLevInfoResult) result);
        }
    }

    /**
     * Does nothing until the gallery has reported a selection.
     */
    private void bookSelectedLevel() {
        if (selectedLevel != null) {
            if (levelChangeInfo != null && levelChangeInfo.userInfo != null) {
                // These values are written before the request is sent, so levelChangeInfo already
                // holds them whether or not the booking succeeds.
                levelChangeInfo.userInfo.endDate = selectedLevel.yxq;
                levelChangeInfo.duration = selectedLevel.ktsc;
            }

            bookTask = new BookMemberTask();
            bookTask.execute(new String[]{"" + selectedLevel.ktsc, "" + selectedLevel.yfjg});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class runs with the content view
        // already in place.
        setContentView(R.layout.buy_level_order);
        super.onCreate(savedInstanceState);
        activity = this;
        findViews();
        setListeners();

        initData();
    }

    @Override
    public void onClick(View v) {
        // Each action blocks further clicks until the delayed message resets the flag
        switch (v.getId()) {
        case R.id.iv_leftIcon:
            // The flag lives on the application instance, so the click guard is shared by all code
            // that reads it, not only this screen.
            if (!EfilmApplication.instance.secureMode) {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500L);

                finish();
            }
            break;
        case R.id.ll_more_info:
            if (!EfilmApplication.instance.secureMode) {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500L);

                // Nothing opens when no product supplied a link; the guard still takes effect.
                if (!TextUtils.isEmpty(descUrl)) {
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("common_web_title", getString(R.string.str_vip_protocol));
                    intent.putExtra("common_web_url", descUrl);
                    startActivity(intent);
                }
            }
            break;
        case R.id.ll_order:
            if (!EfilmApplication.instance.secureMode) {
                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500L);

                bookSelectedLevel();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows the chosen option's validity date, formatted by DateUtil into the level_end_date
     * string, and its price. The standard price appears only when duration times monthPrice
     * differs from the actual price.
     */
    public void showLevelDetail(MemberLevInfo selectedLevel) {
        if (selectedLevel != null) {
            String endDate = DateUtil.toDottedDate(selectedLevel.yxq);
            String hint = getResources().getString(R.string.level_end_date, endDate);
            this.levelEndDateText.setText(Html.fromHtml(hint));
            this.levelEndDateText.setGravity(Gravity.RIGHT);
            this.levelEndDateText.setVisibility(View.VISIBLE);
            
            this.totalPrice.setText("￥"+selectedLevel.yfjg+getResources().getString(R.string.yuan));
            // For example, ktsc 3 with monthPrice 30 and yfjg 80 gives 90, which differs from 80,
            // so "90" plus the yuan suffix is shown struck through; with yfjg 90 the standard
            // price is hidden.
            if(selectedLevel.ktsc*monthPrice!=selectedLevel.yfjg){
                totalStandPrice.setVisibility(View.VISIBLE);
                totalStandPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                totalStandPrice.setText(monthPrice*selectedLevel.ktsc+getResources().getString(R.string.yuan));
            }else{
                totalStandPrice.setVisibility(View.GONE);
            }
        }
    }

}
