/*
 * Lists the user's delivery addresses so one can be picked for an order. The list is fetched again
 * through QueryReceiveAddressTask on every onResume, so coming back from the add or edit screens
 * refreshes it. Tapping an address returns it, together with the default address, as RESULT_OK.
 * Pressing back when the screen was opened from a show order returns the latest copy of the
 * previously selected address as RESULT_CANCELED.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.content.Context;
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
import com.mellerex.efilm.adapter2.DefaultReceiveAddressAdapter;
import com.mellerex.efilm.model.ReceiveAddress;
import com.mellerex.efilm.model.ReceiveAddressResult;
import com.mellerex.efilm.task.QueryReceiveAddressTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAddressList extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    TextView rightText;
    Button addButton;
    TextView tipView;
    MyProgressBar progressBar;
	LinearLayout loadingLayout;
	ListView addressList;
	
	/**
	 * Handed to the adapter at construction; getDefaultAddress, returnSelectedAddress and the
	 * 8-address cap all read this field.
	 */
	private List<ReceiveAddress> addresses = new ArrayList<ReceiveAddress>();
	DefaultReceiveAddressAdapter addressAdapter;
	
	String orderNo;
	boolean fromShowOrder;
	ReceiveAddress selectedAddress;
	
	/**
	 * 初始化标题栏并查找控件
	 */
	private void initViews() {
	    // The base title bar sets up titleView and leftIcon, which initData and setListeners use
	    // later.
	    super.initTitleBar();
        rightText = (TextView) findViewById(R.id.tv_right);
		addressList = (ListView) findViewById(R.id.list_addresses);
		
		 loadingLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
	     progressBar  =( MyProgressBar) findViewById(R.id.mProgressBar);
	     tipView = (TextView) findViewById(R.id.tv_tip);
	     addButton = (Button) findViewById(R.id.b_add);
	}

	private void initData() {
	 
	    rightText.setVisibility(View.VISIBLE);
	    rightText.setText("");
	    titleView.setText("选择收货地址");
	        
		addressAdapter = new DefaultReceiveAddressAdapter(activity, addresses, addressList);
		addressList.setAdapter(addressAdapter);
		
		if (this.getIntent() != null) {
			// A non-empty orderNo is sent as the second query argument.
			orderNo = this.getIntent().getStringExtra("orderNo");
			fromShowOrder = this.getIntent().getBooleanExtra("isFromShowOrderActivity", false);
			selectedAddress = (ReceiveAddress) this.getIntent().getSerializableExtra("addressItem");
		}
	}


    /**
	 * 注册事件 
	 */
	private void setListeners() {
		rightText.setOnClickListener(this);
		addButton.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//此处返回的是ReceiveAddress对象
				ReceiveAddress item = (ReceiveAddress) addressAdapter.getItem(position);

				Intent intent = new Intent();
				intent.putExtra("addressItem", item);
				// The default address travels with the chosen one, so the caller gets both.
				intent.putExtra("morenAddressItem", getDefaultAddress());
				activity.setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
	}
	

	/**
	 * 返回默认收货地址，没有则返回null
	 */
	private ReceiveAddress getDefaultAddress() {
		// Returns the first entry whose isDefault is "1", or null when the list is empty or has no
		// default.
		if(addresses!=null && addresses.size()>0){
			for (int i = 0; i < addresses.size(); i++) {
				ReceiveAddress item = addresses.get(i);
				//isdefault 0,否 1,是
				if ("1".equals(item.isDefault)) {
					return item;
				}
			}
		}
		return null;
	}

	private void returnSelectedAddress() {
		// Only a screen opened from a show order with a preset selection sets a result; otherwise
		// super.onBackPressed finishes without one.
		if (fromShowOrder) {
			if(selectedAddress != null){
				Intent intent = new Intent();
				// Each non-matching entry puts noAddressItem as true, and a match overwrites it
				// with false and stops. Example: with three addresses and a match at index 1,
				// index 0 puts true, then index 1 puts false and breaks.
				if(addresses.size()!=0){
					   for (int i = 0; i < addresses.size(); i++) {
							ReceiveAddress item = addresses.get(i);
							
							if(!TextUtils.isEmpty(item.addressId) && item.addressId.equals(selectedAddress.addressId)){
								
								selectedAddress = item;
								intent.putExtra("modifyAddressItem", selectedAddress);
								intent.putExtra("noAddressItem", false);
								break;
							} else {
								intent.putExtra("noAddressItem", true);
							}
							
					}
				} else {
					intent.putExtra("noAddressItem", true);
				}
			    
			    intent.putExtra("morenAddressItem", getDefaultAddress());
				activity.setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}

	private void loadAddresses()
	{
		// Without a network only a toast is shown, and the list keeps its previous contents.
		if (!NetworkUtil.isNetworkConnected((Context) activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.alert_dialog_net_fail), Toast.LENGTH_SHORT).show();
		} else {
			 QueryReceiveAddressTask queryTask = new QueryReceiveAddressTask(activity);
			 	 queryTask.setListener(new TaskCallback(){
	
					@Override
					public void onPreExecute() {
						loadingLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPostExecute(Object o) {
						deliverResult((ReceiveAddressResult) o);
					}
					
					public void deliverResult(ReceiveAddressResult result) {
						loadingLayout.setVisibility(View.GONE);
						// A null result only hides the loading layout.
						if(result!=null){
							if("00".equals(result.result)){
								
								tipView.setVisibility(View.GONE);
								addressList.setVisibility(View.VISIBLE);
								
								// The old entries are replaced only when the response includes an
								// address list.
								if(result.addresses != null){
								    addressAdapter.clear();
								    addressAdapter.addAddresses(result.addresses);
				                }
								
								// The add button is shown only when the address list is empty.
								if(addresses !=null && addresses.size()==0){
									addButton.setVisibility(View.VISIBLE);
								} else {
									addButton.setVisibility(View.GONE);
								}
								
							}else{
								addressList.setVisibility(View.GONE);
								tipView.setVisibility(View.VISIBLE);
								tipView.setText(result.reason);
							}
						}
						
					}
				});
			 	 
			 	if(!TextUtils.isEmpty(orderNo)){
			 		queryTask.execute("",orderNo);
			 	} else {
			 		queryTask.execute("");
			 	}
		}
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
                // secureMode stops double taps; a message with what 1000 is posted to resetHandler
                // after 500 ms.
                if (!EfilmApplication.instance.secureMode) {
                    EfilmApplication.instance.secureMode = true;
                    resetHandler.sendEmptyMessageDelayed(1000, 500L);

                    // 如果已经添加8个地址
                    if (addresses != null && addresses.size() >= 8) {
                        Toast.makeText(activity, "您最多只能添加8个地址！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    //从地址列表界面跳转到地址添加界面
                    Intent intent = new Intent(activity, AddOrModifyAddressActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_right:
                //从地址列表界面跳转到地址列表含编辑地址界面
                Intent intent = new Intent(activity, ReceiveAddressListAndAdd.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isFromShowOrderActivity", fromShowOrder);
                intent.putExtra("addressItem", selectedAddress);
                startActivity(intent);
                break;
            
            default:
                break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_receive_address_list);
		initViews();
		initData();
		setListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, rather than in onCreate, refreshes the list after returning from the add
		// or edit screens.
		loadAddresses();
	}
	
}
