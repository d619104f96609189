/*
 * Screen for adding or editing a shipping address. onCreate binds the views, wires the click
 * listeners and then fills the form in initData from the intent: "type" 1 means a new address, and
 * any other value loads a serialized ReceiveAddress for editing. Tapping the region field opens
 * RegionSelectView in a full-screen dialog. Its data comes from the app-wide cached
 * AddressCodeResult, or is fetched with AddressListTask when the cache is empty. Saving checks the
 * inputs, copies them into the string fields and sends them with EditAddressTask. Deleting asks
 * for confirmation first and then runs DelAddressTask, and both requests close the screen when the
 * server returns "00". Every guarded tap first checks and sets the shared
 * EfilmApplication.instance.secureMode flag, so a second quick tap is ignored.
 */
package com.mellerex.efilm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.model.AddressCodeResult;
import com.mellerex.efilm.model.BaseResult;
import com.mellerex.efilm.model.ReceiveAddress;
import com.mellerex.efilm.task.AddressListTask;
import com.mellerex.efilm.task.DelAddressTask;
import com.mellerex.efilm.task.EditAddressTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.efilm.view.dialog.MessageDialog;
import com.mellerex.efilm.view.dialog.RegionSelectView;
import com.mellerex.util.AppUtils;

/**
 * 添加或修改收货地址
 */
public class AddOrModifyAddressActivity extends BaseActivity2 implements View.OnClickListener{
	
	
	/**省市区下拉框*/
	public TextView provinceView;
	
	/**
	 * Delete button, shown only in edit mode.
	 */
	Button deleteButton;
	
	// 输入收货人信息的字段
	TextView nameView,phoneView,addressView,idView;
	
	/**
	 * Mirrors isDefault: it is checked when the stored value is "1", and on save a checked box
	 * becomes "1" and an unchecked one "".
	 */
	CheckBox defaultCheckBox;
	
	// 收货地址对象
	ReceiveAddress addressItem;
	
	// 保存按钮
	TextView saveView;
	
	/**省市区弹出框*/
	RegionSelectView regionSelectView;
	
	/**
	 * Region dialog; showRegionDialog builds a new one only when there is none or the current one
	 * is no longer showing.
	 */
	public Dialog regionDialog;
	
	/**
	 * Province, city and area codes sent with EditAddressTask. In edit mode they are copied from
	 * the ReceiveAddress; in add mode they start as null.
	 */
	public String provCode;
	public String cityCode;
	public String areaCode;
	
	/**
	 * 1 for a new address, any other value for editing; read from the "type" extra with 1 as the
	 * default.
	 */
	int addressType;
	
	MyProgressBar progressBar;
	
	LinearLayout progressLayout;
	/**
	 * Set to this activity in onCreate before any view or task code runs; the task callbacks use
	 * it for toasts.
	 */
	Context context;
	
	
	// 添加或修改收货地址需要传递的参数
	String addressId = "";
	String name = "";
	String tel = "";
	String addressDetail = "";
	String identification = "";
	String isDefault = "";

	
	/**
	 * 初始化控件
	 */
	private void findViews() {
		super.initTitleBar();
		saveView = (TextView)findViewById(R.id.tv_right);
		provinceView = (TextView)findViewById(R.id.tv_province);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
		progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
		deleteButton = (Button) findViewById(R.id.b_delete);
		nameView = (TextView) findViewById(R.id.et_name);
		phoneView = (TextView) findViewById(R.id.et_phone);
		addressView = (TextView) findViewById(R.id.et_address);
		idView = (TextView) findViewById(R.id.et_id);
		defaultCheckBox = (CheckBox) findViewById(R.id.checkBox);
	}

	/**
	 * 设置点击监听
	 */
	private void setListeners() {
		// These are the four views routed into onClick. leftIcon and titleView are inherited and
		// used here and in initData.
		provinceView.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	
	/**
	 * 获取intent值，并初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		
		// Without an intent the form keeps its layout defaults and the save button is not made
		// visible.
		if(getIntent() == null){
			return;
		}
		
		saveView.setVisibility(View.VISIBLE);
		saveView.setText("保存");
		
		// A missing "type" extra falls back to 1, which means add mode.
		addressType = getIntent().getIntExtra("type", 1);
		if(1 == addressType){
			// 新增
			titleView.setText("添加收货地址");
			deleteButton.setVisibility(View.GONE);
		}else{
			// 修改
			titleView.setText("修改收货地址");
			deleteButton.setVisibility(View.VISIBLE);
			
			// 获取收货地址对象
			addressItem = (ReceiveAddress) getIntent().getSerializableExtra("addressItem");
			
			// 获取地址ID
			addressId = addressItem.addressId;
			
			// 收货人姓名
			name = addressItem.name;
			// 收货人电话
			tel = addressItem.tel;
			// 身份证号
			identification = addressItem.identification;
			// 是否默认
			isDefault = addressItem.isDefault;

			// 获取省市区代码
			provCode = addressItem.provCode;
			cityCode = addressItem.cityCode;
			areaCode = addressItem.areaCode;
			
			// 初始化默认选项
			nameView.setText(name);
			phoneView.setText(tel);
			if (!TextUtils.isEmpty(addressItem.addressInfo)) {
				// addressInfo is expected as "regionText;detail". For example "P C A;No. 5 Road"
				// puts "P C A" in provinceView and "No. 5 Road" in the detail field. Any other
				// number of parts (a detail containing ';', say) leaves both fields and
				// addressDetail empty.
				String[] items = addressItem.addressInfo.split(";");
				if (items.length == 2) {
					addressDetail = items[1];
					provinceView.setText(items[0]);
					addressView.setText(addressDetail);
				}
			}
			idView.setText(identification);
			// Only the exact string "1" counts as the default address; null or anything else
			// leaves the box unchecked.
			if("1".equals(isDefault)){
				defaultCheckBox.setChecked(true);
			}else {
				defaultCheckBox.setChecked(false);
			}
		}
	}
		
	
	/**
	 * 获取省市区数据
	 */
	private void loadRegions() {
		// With no network only a toast is shown; no request is made and no dialog opens.
		if (!NetworkUtil.isNetworkConnected(this)) {
			Toast.makeText(this, getResources().getString(R.string.alert_dialog_net_fail), Toast.LENGTH_SHORT).show();
		} else {
			AddressListTask addressCodeTask = new AddressListTask(this);
			addressCodeTask.setListener(new TaskCallback() {

				@Override
				public void onPreExecute() {
					progressLayout.setVisibility(View.VISIBLE);
				}

				public void deliverResult(AddressCodeResult result) {
					String reason;
					String requestError = getString(R.string.str_operation_failed);
					progressLayout.setVisibility(View.GONE);
					if (result != null) {
						reason = result.reason;
						// "00" marks success. The result is cached in
						// EfilmApplication.addressCodeResult so that later taps on the region
						// field skip the request. Any other code shows the server's reason text.
						if ("00".equals(result.result)) {
							EfilmApplication.addressCodeResult = result;
							showRegionDialog(AddOrModifyAddressActivity.this, result);
						} else {
							Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, requestError, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onPostExecute(Object o) {
					// The task hands back a plain Object, which is cast to AddressCodeResult here;
					// a null result falls through to the generic failure toast.
					deliverResult((AddressCodeResult) o);
				}

			});
			addressCodeTask.execute("0");		
		}
		
	}

	
	/**
	 * 保存收货地址
	 */
	private void saveAddress() {
		// Uses the fields assigned in onClick, so it must run only after those assignments.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, context.getResources().getString(R.string.alert_dialog_net_fail), Toast.LENGTH_SHORT).show();
			return;
		} else {
			EditAddressTask editTask = new EditAddressTask(context, new EditAddressTask.EditAddressCallback() {
				
				@Override
				public void onEditAddressStart() {
					progressLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAddressEdited(BaseResult result) {
					String reason;
					String requestError = getString(R.string.str_operation_failed);
					progressLayout.setVisibility(View.GONE);
					if (result != null) {
						reason = result.reason;
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						// The server's reason is shown whatever the outcome, but the screen closes
						// only on "00".
						if ("00".equals(result.result)) {
							finish();
						}
					} else {
						Toast.makeText(context, requestError, Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Sends nine values in this order. addressId is "" for a new address, and the region
			// codes are whatever the activity's public fields hold at this moment.
			editTask.execute(addressId, name, tel, provCode, cityCode, areaCode, addressDetail, identification, isDefault);
		}
	}
	
	/**
	 * 删除收货地址
	 */
	private void deleteAddress() {
		// Called only from the confirmation dialog's listener. It sends just addressId, which is
		// set in edit mode only, where the delete button is visible.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, context.getResources().getString(R.string.alert_dialog_net_fail), Toast.LENGTH_SHORT).show();
			return;
		} else {
			DelAddressTask delTask = new DelAddressTask(context, new DelAddressTask.DelAddressCallback() {
				
				@Override
				public void onDeleteAddressStart() {
					progressLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAddressDeleted(BaseResult result) {
					String reason;
					String requestError = getString(R.string.str_operation_failed);
					progressLayout.setVisibility(View.GONE);
					if (result != null) {
						reason = result.reason;
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
						// As with saving, the reason is always shown and the screen closes only on
						// "00".
						if ("00".equals(result.result)) {
							finish();
						}
					} else {
						Toast.makeText(context, requestError, Toast.LENGTH_SHORT).show();
					}
				}
			});
			delTask.execute(addressId);
			
		}
	}
	

	/**
	 * 显示省市区选择对话框
	 * @param activity 所属界面
	 * @param addressCodeResult 省市区数据
	 */
	public void showRegionDialog(Activity activity, AddressCodeResult addressCodeResult) {
		// Prevents stacking a second dialog while one is visible. Otherwise it builds a fresh
		// Dialog and RegionSelectView, so the picker always reflects the AddressCodeResult passed
		// in.
		if (regionDialog == null || !regionDialog.isShowing()) {
			regionDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
			// The view gets this activity as well as the region data.
			regionSelectView = new RegionSelectView(this, addressCodeResult);
			regionDialog.setContentView(regionSelectView);
			Window w = regionDialog.getWindow();
			w.setBackgroundDrawableResource(android.R.color.transparent);
			regionDialog.show();
		}

	}

	
	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_right:
			// 如果处于限定时间内，直接返回
			if (EfilmApplication.instance.secureMode) {
				return;
			}
			EfilmApplication.instance.secureMode = true;
			// Sets the lock and posts message 1000 to the inherited resetHandler 500 ms later.
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			
			// 收货人姓名判空
			if(TextUtils.isEmpty(nameView.getText())){
				Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// 联系方式判空
			if(TextUtils.isEmpty(phoneView.getText())){
				Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(!AppUtils.isValidPhone(phoneView.getText().toString())){
				Toast.makeText(this, "电话格式有误", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// 省市区判空
			if(TextUtils.isEmpty(provinceView.getText())){
				Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// 详细地址判空
			if(TextUtils.isEmpty(addressView.getText())){
				Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// 赋值
			name = nameView.getText().toString();
			tel = phoneView.getText().toString();
			addressDetail = addressView.getText().toString();
			// The ID number is not validated and may be sent empty.
			identification = idView.getText().toString();
			if(defaultCheckBox.isChecked()){
				isDefault = "1";
			}else {
				isDefault = "";
			}
			
			saveAddress();
			break;
		case R.id.b_delete:
			// 如果处于限定时间内，直接返回
			if (EfilmApplication.instance.secureMode) {
				return;
			}
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			// The delete request goes out only from the dialog callback, and only for menu
			// position 1; every other position does nothing.
			AppUtils.showDialog(this, getString(R.string.alert_tips_title), "是否删除该收货地址？", "确认", true, "取消", new MessageDialog.MenuClickListener() {
				
				@Override
				public void onMenuClick(MessageDialog dialog, int position) {
					switch (position) {
					case 1:
						deleteAddress();
						break;

					default:
						break;
					}
				}
			});
			break;
		case R.id.tv_province:
			// 如果处于限定时间内，直接返回
			if (EfilmApplication.instance.secureMode) {
				return;
			}
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
	
			AddressCodeResult cacheAddressCodeResult = EfilmApplication.addressCodeResult;
			// A cache that is null, has a null region list or has an empty region list triggers a
			// network load; otherwise the picker opens straight from the cache.
			if (cacheAddressCodeResult == null || cacheAddressCodeResult.region == null || cacheAddressCodeResult.region.size() == 0) {
				loadRegions();
			} else {
				// 将使用缓存的地址
				showRegionDialog(this, cacheAddressCodeResult);
			}
			
			break;
		case R.id.iv_leftIcon:
			// 如果处于限定时间内，直接返回
			if (EfilmApplication.instance.secureMode) {
				return;
			}
			EfilmApplication.instance.secureMode = true;
			resetHandler.sendEmptyMessageDelayed(1000, 500);
			// The back icon uses the same tap lock before handing off to the normal back handling.
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set first, because the task callbacks and network checks use it.
		this.context = this;
		setContentView(R.layout.activity_add_address);
		// Views must be bound before setListeners and initData dereference them.
		findViews();
		setListeners();
		initData();
	}
}
