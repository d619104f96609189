/*
 * Feeds a list of VoucherShow groups, each holding a vouchers list, to an expandable list. Group
 * rows show the group's userCount. Child rows show one Voucher's style, description, id, date and
 * check state. Rows are reused through holder objects stored as view tags. Tapping a child row's
 * layout decodes its "group.child" tag and passes both indices to the listener set through
 * setOnChildClickListener.
 */
package com.mellerex.efilm.voucher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.Voucher;
import com.mellerex.efilm.model.show.VoucherShow;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Expandable列表Adapter。
 * </p>
 *
 */
public final class VoucherAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * The caller's list is kept as is, not copied; a null list becomes an empty one, so
     * getGroupCount returns 0 instead of throwing.
     */
    private List<VoucherShow> groups;

    OnChildClickListener listener;

    public VoucherAdapter(Context con, List<VoucherShow> groupList) {
        this.context = con;
        inflater = LayoutInflater.from(context);
        if (groupList == null) {
            groups = new ArrayList<VoucherShow>();
        } else {
            groups = groupList;
        }
    }

    public final void setOnChildClickListener(OnChildClickListener l) {
        this.listener = l;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Both positions must be in range, or List.get throws IndexOutOfBoundsException.
        return groups.get(groupPosition).vouchers.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // Used only when a row is inflated; for a reused row it is replaced by the holder from the
        // tag.
        ChildHolder childHolder = new ChildHolder(this);
        final Voucher voucher = groups.get(groupPosition).vouchers.get(childPosition);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.pay_by_voucher_item, null);
            childHolder.circleView = (ImageView) convertView.findViewById(R.id.iv_voucher_circle);
            childHolder.typeView = (TextView) convertView.findViewById(R.id.tv_voucher_type);
            childHolder.duiView = (TextView) convertView.findViewById(R.id.tv_char_dui);
            childHolder.couponIdView = (TextView) convertView
                    .findViewById(R.id.tv_coupon_id);
            childHolder.couponTypeView = (TextView) convertView
                    .findViewById(R.id.tv_coupon_type);
            childHolder.couponDateView = (TextView) convertView
                    .findViewById(R.id.tv_coupon_date);
            childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_check_box);
            childHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll);

            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        Log.i("quan", "------:" + voucher.type + "   size : " + groups.get(groupPosition).vouchers.size());
        // Rebuilt on every bind, for example "1.3" for group 1 child 3, so a recycled row reports
        // its current position and not the one it was inflated for.
        childHolder.layout.setTag(groupPosition + "." + childPosition);

        // Type 5 gets the second set of drawables and colours, and every other type the first set.
        // Both branches set all five views, so a recycled row keeps no styling from its last
        // voucher.
        if (5 == voucher.type) {
            childHolder.layout.setBackgroundResource(R.drawable.youhui_list_item_bg2);
            childHolder.circleView.setImageResource(R.drawable.circle2);
            childHolder.duiView.setBackgroundResource(R.drawable.small_char_dui2);
            childHolder.typeView.setTextColor(context.getResources().getColor(R.color.color_A6ccF8));
            childHolder.couponDateView.setTextColor(context.getResources().getColor(R.color.color_A6ccF8));
        } else {
            childHolder.layout.setBackgroundResource(R.drawable.youhui_list_item_bg);
            childHolder.circleView.setImageResource(R.drawable.circle1);
            childHolder.duiView.setBackgroundResource(R.drawable.small_char_dui1);
            childHolder.typeView.setTextColor(context.getResources().getColor(R.color.color_E8CD90));
            childHolder.couponDateView.setTextColor(context.getResources().getColor(R.color.color_E6CB8C));
        }

        String couponTypeName = voucher.voucherDesc;
        // An empty description hides the line instead of showing the label with empty brackets.
        if (!TextUtils.isEmpty(couponTypeName)) {
            childHolder.couponTypeView.setText(context.getString(R.string.str_voucher)
                    .concat("（").concat(couponTypeName).concat("）"));
            childHolder.couponTypeView.setVisibility(View.VISIBLE);
        } else {
            childHolder.couponTypeView.setVisibility(View.GONE);
        }

        // The account is shown when present; otherwise the voucherId fills the same string.
        if (!TextUtils.isEmpty(voucher.account)) {
            childHolder.couponIdView.setText(context.getString(R.string.coupon_id,
                    voucher.account));
        } else {
            childHolder.couponIdView.setText(context.getString(R.string.coupon_id,
                    voucher.voucherId));
        }

        childHolder.duiView.setVisibility(View.VISIBLE);
        // validDateTo is preferred; otherwise endLife is shown.
        if (!TextUtils.isEmpty(voucher.validDateTo)) {
            childHolder.couponDateView.setVisibility(View.VISIBLE);
            childHolder.couponDateView.setText(voucher.validDateTo);
        } else {
            childHolder.couponDateView.setText(voucher.endLife);
        }
        childHolder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (listener != null) {
                    // 标签格式为 "组位置.子位置"
                    String tag = view.getTag().toString();
                    // split takes a regex, so the dot is escaped; an unescaped "." would match
                    // every character. "2.0" splits into ["2","0"].
                    String[] tagArray = tag.split("\\.");
                    listener.onChildClick(Integer.parseInt(tagArray[0]), Integer
                            .parseInt(tagArray[1]));
                }
            }
        });
        // Set from voucher.isCheck on every bind, so a recycled row never carries the previous
        // voucher's check state.
        if (voucher.isCheck) {
            childHolder.checkBox.setChecked(true);
        } else {
            childHolder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).vouchers.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder groupHolder;

        // userCount is turned into a String first; passing an int to setText would be read as a
        // string resource id.
        final String mb_one = new StringBuilder(String.valueOf(groups.get(groupPosition).userCount))
                .toString();

        if (convertView == null) {
            groupHolder = new GroupHolder(this);

            convertView = inflater.inflate(R.layout.voucher_list_parent, null);
            groupHolder.countView = (TextView) convertView.findViewById(R.id.count_one);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.countView.setText(mb_one);

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
