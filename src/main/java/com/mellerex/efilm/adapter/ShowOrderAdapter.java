/*
 * Lists show orders. Each row shows the cycle name, then either the pickup code or the order
 * number, then the show time and a state badge chosen from the order's state string. The
 * constructor reads the order repository's modules once and sets shareEnabled when actShareFlag is
 * "1". getView combines that flag with the state to set the red-packet icon's visibility. Rows are
 * inflated once and then reused, but their views are looked up and a new holder is attached on
 * every call.
 */
package com.mellerex.efilm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.manager.RepositoryManager;
import com.mellerex.efilm.model.ModuleResult;
import com.mellerex.efilm.model.show.ShowOrderModel;
import com.mellerex.efilm.util.StringUtils;

import java.util.ArrayList;

public class ShowOrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShowOrderModel> orders;
    private LayoutInflater inflater;
    /**
     * Fixed when the adapter is built, so later changes to the modules are not seen until a new
     * adapter is created.
     */
    private boolean shareEnabled;

    public ShowOrderAdapter(Context context, ArrayList<ShowOrderModel> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // A missing module result leaves sharing off.
        ModuleResult moduleResult = RepositoryManager.getInstance().getOrderRepository(context).getModules();
        if (moduleResult != null) {
            if ("1".equals(moduleResult.actShareFlag)) {
                shareEnabled = true;
            } else {
                shareEnabled = false;
            }
        } else {
            shareEnabled = false;
        }

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            this.orders = new ArrayList<ShowOrderModel>();
        } else {
            this.orders = list;
        }
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_show_fragment, null);
        }
        // A new holder is made on every bind and replaces the row's tag at the end, so the tag
        // always matches this binding.
        ShowOrderViewHolder holder = new ShowOrderViewHolder();
        ShowOrderModel orderModel = orders.get(position);
        TextView tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
        TextView tv_2_1 = (TextView) convertView.findViewById(R.id.tv_2_1);
        TextView tv_3 = (TextView) convertView.findViewById(R.id.tv_3);// 时段 
        ImageView iv_state = (ImageView) convertView.findViewById(R.id.iv_state);// 状态
        holder.redPacketIcon = (ImageView)convertView.findViewById(R.id.iv_hongbao);
        tv_1.setText(orderModel.cycleName);
        // A non-blank electronic code is shown with the pickup-code label. Otherwise the order
        // number is shown with the order-number label.
        if (!StringUtils.isBlank(orderModel.electronicCode)) {
            tv_2.setText("取票号：");
            tv_2_1.setText(orderModel.electronicCode);
        } else {
            tv_2.setText("订单号：");
            tv_2_1.setText(orderModel.orderNo);
        }
        // showName is used when present. Otherwise date, day and trimmed time are joined with
        // three spaces each, e.g. date D, day W and time T give the prefix followed by "D   W   "
        // and trimLastThree(T).
        if(!TextUtils.isEmpty(orderModel.showName)){
            tv_3.setText("演出时间：" + orderModel.showName);
        }else{
            tv_3.setText("演出时间：" + orderModel.showDate + "   " + orderModel.showDay + "   " + StringUtils.trimLastThree(orderModel.showTime));
        }
        // Only sets the icon visible. The state chain below then sets it again for each state.
        if (shareEnabled) {
            holder.redPacketIcon.setVisibility(View.VISIBLE);
        }
        // Each known state sets a badge. Several values share one drawable: 10, 15, 30 to 34 and
        // 100 share one, and 11 and 111 share another. State "7" sets the icon visible, while the
        // other states set it gone. An unknown or null state hides both the badge and the icon.
        if ("2".equals(orderModel .state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.order_status_1_2);
            holder.redPacketIcon.setVisibility(View.GONE);
        } else if ("3".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.show_order_status_3);
            holder.redPacketIcon.setVisibility(View.GONE);
        } else if ("4".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.show_order_status_4);
            holder.redPacketIcon.setVisibility(View.GONE);
        }else if ("5".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.order_status_5_6);
            holder.redPacketIcon.setVisibility(View.GONE);
        }else if ("6".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.show_order_status_6);
            holder.redPacketIcon.setVisibility(View.GONE);
        }else if ("7".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.order_status_7);
            holder.redPacketIcon.setVisibility(View.VISIBLE);
        }else if ("8".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.order_status_8);
            holder.redPacketIcon.setVisibility(View.GONE);
        }else if ("9".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.order_status_9);
            holder.redPacketIcon.setVisibility(View.GONE);
        }else if ("10".equals(orderModel.state) || "15".equals(orderModel.state) || "30".equals(orderModel.state) || "31".equals(orderModel.state) || "32".equals(orderModel.state) || "33".equals(orderModel.state) || "34".equals(orderModel.state) || "100".equals(orderModel.state)){
        	iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.order_status_10_15_30_31_32_33_34_100);
            holder.redPacketIcon.setVisibility(View.GONE);
        }else if ("11".equals(orderModel.state)|| "111".equals(orderModel.state)) {
        	iv_state.setVisibility(View.VISIBLE);
        	iv_state.setImageResource(R.drawable.order_status_11_111);
        	holder.redPacketIcon.setVisibility(View.GONE);
        } else if ("18".equals(orderModel.state)) {
            iv_state.setVisibility(View.VISIBLE);
            iv_state.setImageResource(R.drawable.show_order_status_18);
            holder.redPacketIcon.setVisibility(View.GONE);
        } else {
            iv_state.setVisibility(View.GONE);
            holder.redPacketIcon.setVisibility(View.GONE);
        }
        // With sharing off, the icon is hidden whatever the state, including "7".
        if (!shareEnabled){
        	holder.redPacketIcon.setVisibility(View.GONE);
        }
        holder.redPacketIcon.setVisibility(View.GONE);
        convertView.setTag(holder);
        return convertView;
    }
    /**
     * Holds only the red-packet icon. The text views and badge are looked up directly in getView.
     */
    public class ShowOrderViewHolder {
        public ImageView redPacketIcon;
    }
}
