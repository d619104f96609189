package com.mellerex.efilm.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.sharesdk.adapter.GridAdapter;
import com.mellerex.efilm.sharesdk.model.ShareItem;
import com.mellerex.efilm.sharesdk.service.api.ShareDispatcher;
import com.mellerex.efilm.sharesdk.ui.ShareGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹窗
 */
public class SharePopup {
    PopupWindow popupWindow;
    private Activity activity;
    private List<Integer> enabledItems;
    private ShareDispatcher yixinCallback,weixinCallback,weiboCallback,otherCallback,smsCallback;
    
    public SharePopup(Activity activity){
        this.activity = activity;
        enabledItems = new ArrayList<Integer>();
    }
    
    public void dismiss(){
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
    }

    /**
     * 显示popup
     */
    public void showPopup(int viewId){
        final LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_share, null);

        TextView tvGrayArea = (TextView) popupView.findViewById(R.id.tv);
        LinearLayout llContent = (LinearLayout) popupView.findViewById(R.id.ll_content);
        TextView tvTip = (TextView) popupView.findViewById(R.id.tv_tip);
        GridView gridView = (GridView)popupView.findViewById(R.id.gv_share);

        gridView.setAdapter(new GridAdapter(activity, getShareItems()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridAdapter adapter = (GridAdapter)parent.getAdapter();
                ShareItem item = adapter.getShareItem(position);
                handleShareSelected(item.id);
            }
        });

        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.FILL_PARENT,
                                      WindowManager.LayoutParams.FILL_PARENT);

        popupWindow.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        popupView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        Animation animMenu = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
        Animation animFade = AnimationUtils.loadAnimation(activity, R.anim.fade);
        llContent.setAnimation(animMenu);
        tvGrayArea.setAnimation(animFade);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow.update();
        popupWindow.showAtLocation((View) activity.findViewById(viewId), Gravity.BOTTOM, 0, 0);

        tvGrayArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
    
    public void setYixinCallback(ShareDispatcher yixinCallback) {
        this.yixinCallback = yixinCallback;
    }
    
    public void setWeixinCallback(ShareDispatcher weixinCallback) {
        this.weixinCallback = weixinCallback;
    }
    
    public void setWeiboCallback(ShareDispatcher weiboCallback) {
        this.weiboCallback = weiboCallback;
    }
    
    public void setQqCallback(ShareDispatcher otherCallback) {
        this.otherCallback = otherCallback;
    }
    
    public void setSmsCallback(ShareDispatcher smsCallback) {
        this.smsCallback = smsCallback;
    }

    public List<ShareItem> getShareItems() {
        List<ShareItem> items = new ArrayList<ShareItem>();
        ShareItem shareItem = null;

        
        shareItem = new ShareItem();
        shareItem.id = 503;
        shareItem.title = "微信好友";
        shareItem.iconResId = R.drawable.share_icon_weixin_haoyou;
        if (isItemEnabled(shareItem.id))
            items.add(shareItem);
        
        shareItem = new ShareItem();
        shareItem.id = 504;
        shareItem.title = "微信朋友圈";
        shareItem.iconResId = R.drawable.share_icon_weixin_pengyouquan;
        if (isItemEnabled(shareItem.id))
            items.add(shareItem);
        
        shareItem = new ShareItem();
        shareItem.id = 505;
        shareItem.title = "新浪微博";
        shareItem.iconResId = R.drawable.share_icon_sina_weibo;
        if (isItemEnabled(shareItem.id))
            items.add(shareItem);
        
        shareItem = new ShareItem();
        shareItem.id = 501;
        shareItem.title = "易信好友";
        shareItem.iconResId = R.drawable.share_icon_yixin_haoyou;
        if (isItemEnabled(shareItem.id))
            items.add(shareItem);
        
        shareItem = new ShareItem();
        shareItem.id = 502;
        shareItem.title = "易信朋友圈";
        shareItem.iconResId = R.drawable.share_icon_yixin_pengyouquan;
        if (isItemEnabled(shareItem.id))
            items.add(shareItem);
        
        shareItem = new ShareItem();
        shareItem.id = 507;
        shareItem.title = "短信";
        shareItem.iconResId = R.drawable.share_icon_sms2;
        if (isItemEnabled(shareItem.id))
            items.add(shareItem);

        return items;
    }

    /**
     * 设置可选分享类型
     */
    public void enableItem(int itemId) {
        enabledItems.add(itemId);
    }
    
    /**
     * 判断此item是否需要显示
     */
    public boolean isItemEnabled(int itemId) {
        return enabledItems.contains(itemId);
    }
    
    /**
     * 处理分享选择
     */
    public void handleShareSelected(int viewId){
        switch (viewId) {
        
            case 501: {
                if(yixinCallback!=null){
                    yixinCallback.dispatch(false);
                }
                break;
            }
            
            case 502: {
                if(yixinCallback!=null){
                    yixinCallback.dispatch(true);
                }
                break;
            }
            
            case 503: {
                if(weixinCallback!=null){
                    weixinCallback.dispatch(false);
                }
                break;
            }
            
            case 504: {
                if(weixinCallback!=null){
                    weixinCallback.dispatch(true);
                }
                break;
            }
            
            case 505: {
                if(weiboCallback!=null){
                    weiboCallback.dispatch();
                }
                break;
            }
            case 506: {
                if(otherCallback!=null){
                    otherCallback.dispatch();
                }
                break;
            }
            
            case 507: {
                if(smsCallback!=null){
                    smsCallback.dispatch();
                }
                break;
            }

            default:
                break;
        }
        dismiss();
    }

    static final class ShareChannelClickListener implements AdapterView.OnItemClickListener {
        final SharePopup popup;

        ShareChannelClickListener(SharePopup sharePopup) {
            popup = sharePopup;
        }
        public final void onItemClick(AdapterView<?> adapterView, View view,
                int position, long arg3) {
            ShareGridAdapter adapter = (ShareGridAdapter) adapterView.getAdapter();
            ShareItem item = adapter.getShareItem(position);
            popup.handleShareSelected(item.id);
        }
    }

    static final class BackKeyListener implements View.OnKeyListener {
        final SharePopup popup;

        BackKeyListener(SharePopup sharePopup) {
            popup = sharePopup;
        }
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && popup.popupWindow.isShowing()) {
                popup.popupWindow.dismiss();
                return true;
            }
            return false;
        }
    }

    static final class OutsideTouchListener implements View.OnTouchListener {
        final SharePopup popup;

        OutsideTouchListener(SharePopup sharePopup) {
            popup = sharePopup;
        }
        public final boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popup.popupWindow.dismiss();
                return true;
            }
            return false;
        }
    }

    static final class DismissClickListener implements View.OnClickListener {
        final SharePopup popup;

        DismissClickListener(SharePopup sharePopup) {
            popup = sharePopup;
        }
        public final void onClick(View v) {
            popup.popupWindow.dismiss();
        }
    }
}
