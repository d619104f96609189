/*
 * Binds receive addresses to ListView rows showing name, phone and address text with semicolons
 * removed. The constructor keeps the given list, or an empty one for null. clear and addAddresses
 * change that list and call notifyDataSetChanged, so getCount and getView reread it. getView
 * inflates a row only when no recycled one is passed in and otherwise reuses the holder in its
 * tag.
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

/**
 * 收货地址列表适配器
 */
public class ReceiveAddressAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference, so clear empties the caller's list as well, and addAddresses appends to
     * it.
     */
    private List<ReceiveAddress> addresses;

    private ListView listView;

    public ReceiveAddressAdapter(Context context, List<ReceiveAddress> addresses, ListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;

        if (addresses == null) {
            this.addresses = new ArrayList<ReceiveAddress>();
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
        // The position doubles as the id, so ids follow row slots rather than addresses when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiveAddressHolder receiveAddressHolder = null;
        // Only a missing row is inflated; its three TextViews are looked up once and kept in a
        // holder set as the row's tag.
        if (convertView == null) {
            receiveAddressHolder = new ReceiveAddressHolder();
            convertView = inflater.inflate(R.layout.item_receive_address, null);
            receiveAddressHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            receiveAddressHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            receiveAddressHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(receiveAddressHolder);
        } else {
            receiveAddressHolder = (ReceiveAddressHolder) convertView.getTag();
        }

        ReceiveAddress obj = addresses.get(position);
        // Empty or null fields are set to "" so a recycled row does not keep the previous
        // address's text.
        if (!TextUtils.isEmpty(obj.name)) {
            receiveAddressHolder.nameView.setText(obj.name);
        } else {
            receiveAddressHolder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(obj.tel)) {
            receiveAddressHolder.phoneView.setText(obj.tel);
        } else {
            receiveAddressHolder.phoneView.setText("");
        }

        if (!TextUtils.isEmpty(obj.addressInfo)) {
            // Every semicolon is dropped before display, e.g. "A;B;C" shows as "ABC".
            receiveAddressHolder.addressView.setText(obj.addressInfo.replace(";", ""));
        } else {
            receiveAddressHolder.addressView.setText("");
        }
        return convertView;
    }

    class ReceiveAddressHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;
    }
}
