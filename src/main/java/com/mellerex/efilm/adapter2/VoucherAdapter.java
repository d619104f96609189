/*
 * Shows vouchers in an ExpandableListView: each VoucherShow is a group whose header shows
 * userCount, and each entry of its vouchers list is a child row. getChildView styles the row by
 * voucher type, including the background of its left panel, then fills description, id, title,
 * date and checkbox. It records the row's "group.child" position in the tag of its ll layout.
 * Clicking the row's frame layout decodes that tag and passes group and child to the listener set
 * through setClickListener; without a listener the click is ignored. The groups list is the
 * caller's own, held by reference.
 */
package com.mellerex.efilm.adapter2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.util.StringUtils;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.show.VoucherShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class VoucherAdapter extends BaseExpandableListAdapter {

    /**
     * Caches every view a child row binds, including the left panel whose background depends on
     * voucher type.
     */
    public class VoucherHolder {
        public ImageView circleView;
        public TextView typeView;
        public TextView charView;
        public TextView idView;
        public TextView couponTypeView;
        public TextView titleView;
        public TextView dateView;
        public CheckBox checkBox;
        public LinearLayout layout;
        public LinearLayout leftLayout;
        public FrameLayout frameLayout;
    }

    public class VoucherGroupHolder {
        public TextView countView;
    }

    /**
     * Gets the clicked frame view together with the group and child parsed from the row's position
     * tag.
     */
    public interface VoucherClickListener {
        public void onVoucherClick(View convertView, int group, int child);
    }

    private boolean scrolling = false;

    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (scrolling) {
                listView.scrollBy(0, 20);
                scrollHandler.sendEmptyMessageDelayed(0, 1);
            }
        }
    };

    private Context context;
    private LayoutInflater inflater;

    private List<VoucherShow> groups;

    private ExpandableListView listView;

    public VoucherAdapter(Context context, List<VoucherShow> groups, ExpandableListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;

        if (groups == null) {
            this.groups = new ArrayList<VoucherShow>();
        } else {
            this.groups = groups;
        }
    }

    /**
     * Looks up the group first and then the child; out-of-range indices throw
     * IndexOutOfBoundsException from the list.
     */
    public Voucher getVoucher(int group, int childPos) {
        return groups.get(group).vouchers.get(childPos);
    }

    public VoucherShow getVoucherShow(int group) {
        return groups.get(group);
    }

    private VoucherClickListener clickListener;

    public void setClickListener(VoucherClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getVoucher(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are child positions, unique only inside one group, which fits hasStableIds returning
        // false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        VoucherHolder holder = new VoucherHolder();
        Voucher voucher = groups.get(groupPosition).vouchers.get(childPosition);
        // Without a recycled row the layout is inflated and its views are cached in its tag;
        // otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            // 通过inflater加载指定布局
            convertView = inflater.inflate(R.layout.pay_by_voucher_item, null);
            // 获取组件
            holder.circleView = (ImageView) convertView.findViewById(R.id.iv_voucher_circle);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_voucher_type);
            holder.charView = (TextView) convertView.findViewById(R.id.tv_char_dui);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_coupon_title);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_coupon_id);
            holder.couponTypeView = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_coupon_date);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_check_box);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_left);

            convertView.setTag(holder);
        } else {
            holder = (VoucherHolder) convertView.getTag();
        }
        Log.i("quan", "------:" + voucher.type + "   size : " + groups.get(groupPosition).vouchers.size());
        // Rewritten on every bind because a recycled row may now stand for another item; group 0,
        // child 3 is stored as "0.3".
        holder.layout.setTag(groupPosition + "." + childPosition);
        // 设置文本框显示的内容
        if (5 == voucher.type) {
            holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg2_1);
            holder.circleView.setImageDrawable(null);
            holder.charView.setBackgroundResource(R.drawable.small_char_dui2);
            holder.typeView.setTextColor(context.getResources().getColor(R.color.color_A6ccF8));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.color_A6ccF8));
        } else {
            holder.leftLayout.setBackgroundResource(R.drawable.youhui_list_item_bg_1);
            holder.circleView.setImageResource(R.drawable.circle1);
            holder.charView.setBackgroundResource(R.drawable.small_char_dui1);
            holder.typeView.setTextColor(context.getResources().getColor(R.color.color_E8CD90));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.color_E6CB8C));
        }

        // A non-null voucherDesc overrides the scope text even when empty. With useScope set and
        // voucherDesc "", the line is hidden; with both null the text is "" and is hidden as well.
        String type = voucher.useScope == null ? "" : "限 " + voucher.useScope + " 使用";
        if (voucher.voucherDesc != null) {
            type = voucher.voucherDesc;
        }
        if (StringUtils.isBlank(type)) {
            holder.couponTypeView.setVisibility(View.GONE);
        } else {
            holder.couponTypeView.setText("" + type);
            holder.couponTypeView.setVisibility(View.VISIBLE);
        }
        // account fills the coupon_id string when non-empty; otherwise voucherId is used.
        if (!TextUtils.isEmpty(voucher.account)) {
            holder.idView.setText(context.getString(R.string.coupon_id, voucher.account));
        } else {
            holder.idView.setText(context.getString(R.string.coupon_id, voucher.voucherId));
        }

        if (!TextUtils.isEmpty(voucher.voucherName))
            holder.titleView.setText(voucher.voucherName);
        else
            holder.titleView.setText("");

        holder.charView.setVisibility(View.VISIBLE);

        // validDateTo is preferred, and endLife is shown only when validDateTo is null or empty.
        if (!TextUtils.isEmpty(voucher.validDateTo)) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(voucher.validDateTo);
        } else {
            holder.dateView.setText(voucher.endLife);
        }

        // The listener is replaced on each bind and reads the position from the ll tag at click
        // time. Its findViewById on the clicked frame works only while ll is a descendant of fl.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    // 位置以 "组.子项" 形式保存在 ll 的 tag 中
                    String tag = (String) v.findViewById(R.id.ll).getTag();
                    // split takes a regex, so the dot must be escaped; a bare "." matches every
                    // character and yields no parts. "0.3" splits into ["0", "3"].
                    String[] parts = tag.split("\\.");
                    clickListener.onVoucherClick(v, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                }
            }
        });

        // Both check states are set explicitly, so a recycled row always matches its voucher's
        // isCheck.
        if (voucher.isCheck) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).vouchers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getVoucherShow(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        VoucherShow show = groups.get(groupPosition);

        // Concatenation turns userCount into text, because setText with an int would look it up as
        // a resource id.
        String count = "" + show.userCount;

        VoucherGroupHolder holder = null;
        // Headers are inflated only when no recycled view is given, with the count view kept in a
        // holder on the tag.
        if (convertView == null) {
            holder = new VoucherGroupHolder();
            convertView = inflater.inflate(
                    R.layout.voucher_list_parent, null);
            holder.countView = (TextView) convertView.findViewById(R.id.count_one);
            convertView.setTag(holder);
        } else {
            holder = (VoucherGroupHolder) convertView.getTag();
        }

        holder.countView.setText(count);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
