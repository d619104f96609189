/*
 * Shows one page of share icons and sends the share text through the channel tapped. The channel
 * lists sit in a static field set by the one-argument constructor, and the "object" argument is a
 * 1-based page index into them. onCreate fills the invite code and download link into the share
 * text once. A tapped channel code picks a path: Yixin and WeChat check authorization, then report
 * and share on a background thread; the two microblog codes open a share editor, and SMS reports
 * and sends a message.
 */
package com.mellerex.efilm.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mellerex.util.AppUtils;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter.ShareIconAdapter;
import com.mellerex.efilm.model.UserInfo;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.sharesdk.service.ShareServiceFactory;
import com.mellerex.efilm.sharesdk.service.api.ExtendedShareTarget;
import com.mellerex.efilm.sharesdk.service.api.YixinShareTarget;
import com.mellerex.efilm.util.JumpHelper;
import com.mellerex.efilm.view.MyGridView;

import java.util.List;

@SuppressLint("ValidFragment")
public class ShareFragment extends Fragment {

    /**
     * The argument under this key must be a 1-based int page index.
     */
    public final String argKey = "object";
    private String shareTitle = "分享一个最佳订座购票应用";
    /**
     * Generated once per fragment instance and sent with every share call.
     */
    private String deviceId = AppUtils.generateUuid();
    /**
     * Template where %1$s is the invite code and %2$s the download link; loadInviteCode replaces
     * it with the filled text.
     */
    private String shareContent = "下载院线通APP，注册后在“我的”账户输入邀请码[%1$s]，有影币送哦！下载地址：%2$s";
    private String shareLink = "http://download.example";
    private String shareImage = "drawable/ic_launcher.png";

    /**
     * Static, so every instance reads the list from the most recent one-argument constructor; it
     * must be set before onCreateView.
     */
    public static List<List<String>> shareChannels;

    public ShareFragment() {
    }

    public ShareFragment(List<List<String>> shareChannels) {
        ShareFragment.shareChannels = shareChannels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInviteCode();
    }

    private void loadInviteCode() {
        UserInfo userInfo = RepositoryManager.getInstance().getOrderRepository(
                getActivity()).getUserInfo();
        // Without user info the invite code slot is filled with an empty string.
        String inviteCode = userInfo != null ? userInfo.inviteCode : "";
        shareContent = String.format(shareContent, inviteCode, shareLink);
    }

    private void shareToYixin(final boolean toYxPyq) {
        final YixinShareTarget yixin = ShareServiceFactory.getInstance().createYixinTarget(getActivity());
        // When not authorized, only a toast is shown and nothing is reported or shared.
        if (yixin.isAuthorized()) {
            new Thread() {
                @Override
                public void run() {
                    // Reports the share before sending it, both off the UI thread; the flag
                    // selects the "YXPYQ" or "YX" code.
                    JumpHelper.sendShareTask(getActivity(), toYxPyq ? "YXPYQ" : "YX", shareTitle, shareContent, deviceId);
                    yixin.shareWithIcon(shareTitle, shareContent, R.drawable.ic_launcher, shareLink, toYxPyq);
                }
            }.start();
        } else {
            Toast.makeText(getActivity(), R.string.yixin_install_msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToWeibo() {
        JumpHelper.startShareEditor(getActivity(), 505, shareContent, "", "share_pic_type_picdrawable", shareImage, deviceId);
    }

    private void shareToWeixin(final boolean toWxPyq) {
        final ExtendedShareTarget weixin = ShareServiceFactory.getInstance().createExtendedTarget(getActivity());
        if (weixin.isAuthorized()) {
            new Thread() {
                @Override
                public void run() {
                    // Same order as the Yixin path, with "WXPYQ" or "WX" as the channel code.
                    JumpHelper.sendShareTask(getActivity(), toWxPyq ? "WXPYQ" : "WX", shareTitle, shareContent, deviceId);
                    weixin.shareWithIcon(shareTitle, shareContent, R.drawable.ic_launcher, shareLink, toWxPyq);
                }
            }.start();
        } else {
            Toast.makeText(getActivity(), R.string.weixin_install_msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void shareToTxWeibo() {
        JumpHelper.startShareEditor(getActivity(), 506, shareContent, "", "share_pic_type_picdrawable", shareImage, deviceId);
    }

    private void shareBySms() {
        // Runs on the calling thread with no authorization check.
        JumpHelper.sendShareTask(getActivity(), "DX", shareTitle, shareContent, deviceId);
        ShareServiceFactory.getInstance().createOtherService(getActivity()).sendMessage(shareContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_view_pager_frag,
                container, false);
        final Bundle args = getArguments();
        // For example, "object" = 2 selects shareChannels.get(1). A missing key makes getInt
        // return 0, and get(-1) throws.
        ShareIconAdapter sia = new ShareIconAdapter(getActivity(), shareChannels.get(args.getInt(argKey) - 1));
        MyGridView gridView = (MyGridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(sia);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// gridView控件事件监听

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Looks up the same page list, so the position matches the icon order;
                // unrecognised codes are ignored.
                String shareChannel = shareChannels.get(args.getInt(argKey) - 1).get(position);
                if ("YX".equals(shareChannel)) {
                    shareToYixin(false);
                } else if ("YXPYQ".equals(shareChannel)) {
                    shareToYixin(true);
                } else if ("WX".equals(shareChannel)) {
                    shareToWeixin(false);
                } else if ("WXPYQ".equals(shareChannel)) {
                    shareToWeixin(true);
                } else if ("XLWB".equals(shareChannel)) {
                    shareToWeibo();
                } else if ("TXWB".equals(shareChannel)) {
                    shareToTxWeibo();
                } else if ("DX".equals(shareChannel)) {
                    shareBySms();
                }
            }
        });
        return view;
    }
}
