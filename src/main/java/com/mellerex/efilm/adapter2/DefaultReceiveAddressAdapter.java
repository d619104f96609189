/*
 * Binds a list of receive addresses to ListView rows. Each row shows name, phone and address text
 * with semicolons removed, plus a marker shown only for the default address. The constructor keeps
 * the given list, or an empty one for null. clear and addAddresses change that same list and call
 * notifyDataSetChanged, so getCount and getView reread it. getView inflates a row only when none
 * is passed in for recycling and otherwise reuses the holder stored in the row's tag.
 */
package com.mellerex.efilm.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.efilm.R;
import com.mellerex.efilm.model.ReceiveAddress;

import java.util.ArrayList;
import java.util.List;

public class DefaultReceiveAddressAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Held by reference, so clear and addAddresses also change the list the caller passed in.
     */
    private List<ReceiveAddress> addresses;

    public DefaultReceiveAddressAdapter(Context context, List<ReceiveAddress> addresses, ListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;

        if (addresses == null) {
            this.addresses = new ArrayList<>();
        } else {
            this.addresses = addresses;
        }
    }

    public void clear() {
        addresses.clear();
        notifyDataSetChanged();
    }

    public void addAddresses(List<ReceiveAddress> addresses) {
        this.addresses.addAll(addresses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after the list changes an id follows the row slot, not
        // the address.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DefaultAddressHolder holder = null;
        // With no row to recycle, the layout is inflated and its four TextViews cached in a holder
        // on the tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new DefaultAddressHolder();
            convertView = inflater.inflate(R.layout.item_receive_address2, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            holder.defaultView = (TextView) convertView.findViewById(R.id.tv_moren);
            convertView.setTag(holder);
        } else {
            holder = (DefaultAddressHolder) convertView.getTag();
        }

        ReceiveAddress obj = addresses.get(position);
        // Empty or null fields are written as "" rather than skipped, because a recycled row would
        // otherwise keep the previous address's text.
        if (!TextUtils.isEmpty(obj.name)) {
            holder.nameView.setText(obj.name);
        } else {
            holder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(obj.tel)) {
            holder.phoneView.setText(obj.tel);
        } else {
            holder.phoneView.setText("");
        }

        if (!TextUtils.isEmpty(obj.addressInfo)) {
            // Every semicolon is removed before display, e.g. "Road 1;Room 2" shows as "Road 1Room
            // 2".
            holder.addressView.setText(obj.addressInfo.replace(";", ""));
        } else {
            holder.addressView.setText("");
        }

        // The marker shows only when isDefault is exactly "1"; null, empty or any other value
        // hides it, and both states are set so a recycled row does not carry it over.
        if (TextUtils.isEmpty(obj.isDefault)) {
            holder.defaultView.setVisibility(View.GONE);
        } else {
            if ("1".equals(obj.isDefault)) {
                holder.defaultView.setVisibility(View.VISIBLE);
            } else {
                holder.defaultView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class DefaultAddressHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
        TextView defaultView;
    }
}
