/*
 * Shows the user's delivery addresses in a list and reloads them from the server each time the
 * screen resumes. It opens AddOrModifyAddressActivity to add a new address or to edit a tapped
 * one. The `addresses` list handed to ReceiveAddressAdapter is also the list that
 * returnSelectedAddress and getDefaultAddress scan. When the order screen opened this screen with
 * an address already chosen, going back returns the refreshed copy of that address, or a flag
 * saying it is gone, together with the current default address.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.adapter2.ReceiveAddressAdapter;
import com.mellerex.efilm.model.ReceiveAddress;
import com.mellerex.efilm.model.ReceiveAddressResult;
import com.mellerex.efilm.task.QueryReceiveAddressTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理界面
 *
 */
public class ReceiveAddressListAndAdd extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    LinearLayout progressLayout;
    MyProgressBar progressBar;
    TextView tipText;
    Button addButton;
    ListView addressList;

    /**
     * Address passed in under "addressItem". It is null when none was chosen, and then back
     * navigation returns no result data.
     */
    ReceiveAddress selectedAddress;
    /**
     * True only when the caller set "isFromShowOrderActivity". It gates the result returned on
     * back.
     */
    boolean fromShowOrder;

    ReceiveAddressAdapter addressAdapter;
    /**
     * Backing list given to the adapter at construction. returnSelectedAddress and
     * getDefaultAddress read it.
     */
    private List<ReceiveAddress> addresses = new ArrayList<ReceiveAddress>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_receive_address_list_and_add);

        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        super.initTitleBar();

        addressList = (ListView) findViewById(R.id.list_addresses);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
        tipText = (TextView) findViewById(R.id.tv_tip);
        addButton = (Button) findViewById(R.id.b_add);
    }

    private void initData() {
        titleView.setText("收货地址管理");

        addressAdapter = new ReceiveAddressAdapter(activity, addresses, addressList);
        addressList.setAdapter(addressAdapter);

        if (getIntent() != null) {
            fromShowOrder = getIntent().getBooleanExtra("isFromShowOrderActivity", false);
            selectedAddress = (ReceiveAddress) getIntent().getSerializableExtra("addressItem");
        }
    }

    private void setListeners() {
        addButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Type 2 opens the editor on the tapped address. The add button uses type 1 and
                // passes no address.
                Intent intent = new Intent(activity, AddOrModifyAddressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 2);
                intent.putExtra("addressItem", (ReceiveAddress) addressAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    /**
     * The list is reloaded here rather than in onCreate, so it is refreshed after returning from
     * the add or edit screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadAddresses();
    }

    private void loadAddresses() {
        // Without a connection only a toast is shown, and the current list stays as it is.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.alert_dialog_net_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        QueryReceiveAddressTask task = new QueryReceiveAddressTask(activity);
        task.setListener(new TaskCallback() {
            @Override
            public void onPreExecute() {
                progressLayout.setVisibility(View.VISIBLE);
            }

            // Success code "00" shows the list and replaces its contents. Any other code hides the
            // list and shows the server's reason instead. A null result only hides the progress
            // layout.
            public void deliverResult(ReceiveAddressResult addressResult) {
                progressLayout.setVisibility(View.GONE);
                if (addressResult != null) {
                    if ("00".equals(addressResult.result)) {
                        tipText.setVisibility(View.GONE);
                        addressList.setVisibility(View.VISIBLE);

                        // A successful response with no address list keeps the previous items.
                        if (addressResult.addresses != null) {
                            addressAdapter.clear();
                            addressAdapter.addAddresses(addressResult.addresses);
                        }
                    } else {
                        tipText.setVisibility(View.VISIBLE);
                        tipText.setText(addressResult.reason);

                        addressList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPostExecute(Object result) {
                deliverResult((ReceiveAddressResult) result);
            }
        });
        task.execute(new String[]{""});
    }

    private void returnSelectedAddress() {
        // Nothing is returned unless the screen came from the order screen with an address
        // selected. In that case the back press just proceeds normally.
        if (!fromShowOrder || selectedAddress == null) {
            return;
        }
        Intent intent = new Intent();
        if (addresses.size() != 0) {
            for (int i = 0; i < addresses.size(); i++) {
                ReceiveAddress itemAddress = addresses.get(i);
                // "noAddressItem" is written true for each non-matching entry, then overwritten
                // with false on a match before the loop breaks. Example: with list [A, B, C] and B
                // selected, it is set true at A and false at B. With no match it ends true.
                if (!TextUtils.isEmpty(itemAddress.addressId) && itemAddress.addressId.equals(selectedAddress.addressId)) {
                    selectedAddress = itemAddress;
                    intent.putExtra("modifyAddressItem", itemAddress);
                    intent.putExtra("noAddressItem", false);
                    break;
                }
                intent.putExtra("noAddressItem", true);
            }
        } else {
            intent.putExtra("noAddressItem", true);
        }

        // Always attached, and null when no address is marked default.
        intent.putExtra("morenAddressItem", getDefaultAddress());
        // RESULT_CANCELED is used even though data is attached, so the caller has to read the
        // extras rather than wait for RESULT_OK.
        activity.setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    private ReceiveAddress getDefaultAddress() {
        ReceiveAddress result = null;
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                ReceiveAddress address = addresses.get(i);
                // Returns the first entry whose isDefault is "1", scanning in list order.
                if ("1".equals(address.isDefault)) {
                    result = address;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        returnSelectedAddress();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                onBackPressed();
                break;
            case R.id.b_add:
                // Tap guard shared through EfilmApplication: while secureMode is set, further taps
                // return at once. The flag is set before message 1000 is posted to resetHandler
                // with a 500 ms delay.
                if (EfilmApplication.instance.secureMode) {
                    return;
                }

                EfilmApplication.instance.secureMode = true;
                resetHandler.sendEmptyMessageDelayed(1000, 500);

                // This limit check runs after the guard is set. A tap rejected because 8 or more
                // addresses exist still sets the guard and posts the delayed message.
                if (addresses != null && addresses.size() >= 8) {
                    Toast.makeText(activity, "您最多只能添加8个地址！", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(activity, AddOrModifyAddressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
