/*
 * Walks the user through a province, city and area choice inside the region dialog of
 * AddOrModifyAddressActivity. It starts from the province list held by EfilmApplication. Each
 * province or city tap fetches the next level through AddressListTask, and the tapped region is
 * committed only when that fetch succeeds. An area tap completes the choice and dismisses the
 * dialog. When the view is detached, applySelection copies the three codes and the combined name
 * into the activity, but only if all three levels were chosen.
 */
package com.mellerex.efilm.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerex.efilm.EfilmApplication;
import com.mellerex.efilm.R;
import com.mellerex.efilm.activity.AddOrModifyAddressActivity;
import com.mellerex.efilm.adapter.RegionAdapter;
import com.mellerex.efilm.model.AddressCodeResult;
import com.mellerex.efilm.model.Region;
import com.mellerex.efilm.task.AddressListTask;
import com.mellerex.efilm.task.TaskCallback;
import com.mellerex.efilm.util.NetworkUtil;
import com.mellerex.efilm.view.MyProgressBar;
import com.mellerex.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择视图
 */
public class RegionSelectView extends FrameLayout implements
        View.OnClickListener {
    ImageView backIcon;
    TextView titleView;
    ListView listView;
    LinearLayout progressLayout;
    MyProgressBar progressBar;
    TextView tipView;

    AddressCodeResult addressCodeResult;
    private List<Region> regions = new ArrayList<Region>();
    FrameLayout rootView;
    public boolean provinceSelected;
    public boolean citySelected;
    public boolean areaSelected;
    
    
    public String provinceCode = "";
    public String cityCode = "";
    public String areaCode = "";
    
    

    /**
     * Names of the committed regions joined with no separator, in province, city, area order;
     * applySelection shows it in the activity.
     */
    String selectedName = "";

    // The tapped province or city whose child list is being loaded, and whether a load is running.
    private Region pendingRegion;
    private boolean loading;

    AddOrModifyAddressActivity activity;
    RegionAdapter adapter;

    public RegionSelectView(Context context, AddressCodeResult result) {
        super(context);
        // The context must be an AddOrModifyAddressActivity, or this cast fails. Its regionDialog
        // is what gets dismissed later.
        activity = (AddOrModifyAddressActivity) context;
        addressCodeResult = result;
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.activity_select_address, this);
        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_leftIcon);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv_addresses);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progressBar);
        progressBar = (MyProgressBar) findViewById(R.id.mProgressBar);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Taps are ignored while a fetch runs, so a second tap cannot replace
                // pendingRegion before the first result arrives.
                if (loading) {
                    return;
                }
                Region region = regions.get(position);
                // Each tap advances one level once its child list has loaded. A province loads
                // level "1" with its code, a city loads level "2", and an area closes the dialog.
                // Names are appended in order: province, city, area.
                if (!provinceSelected) {
                    pendingRegion = region;
                    loadRegions("1", region.regionCode);
                } else if (!citySelected) {
                    pendingRegion = region;
                    loadRegions("2", region.regionCode);
                } else if (!areaSelected) {
                    selectedName += region.regionName;
                    areaSelected = true;
                    areaCode = region.regionCode;
                    activity.regionDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        titleView.setText("选择地区");
        // The province list comes from EfilmApplication.addressCodeResult; this local variable
        // hides the field of the same name.
        AddressCodeResult addressCodeResult = EfilmApplication.addressCodeResult;
        if (!provinceSelected) {// 若为选择省
            regions.addAll(addressCodeResult.region);
            adapter = new RegionAdapter(activity, regions, listView);
            listView.setAdapter(adapter);
        }
    }

    private void loadRegions(String regionLevel, String code) {
        // With no network a toast is shown and loading stays false, so the user can tap again with
        // the selection state unchanged.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.alert_dialog_net_fail),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        loading = true;
        AddressListTask task = new AddressListTask(activity);
        task.setListener(new TaskCallback() {

            @Override
            public void onPreExecute() {
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                deliverResult((AddressCodeResult) result);
            }

            public void deliverResult(AddressCodeResult result) {
                progressLayout.setVisibility(View.GONE);
                // loading is cleared before the result is checked, so after a failed fetch the
                // user can retry with another tap.
                loading = false;
                String failReson = activity.getString(R.string.str_operation_failed);
                if (result != null) {
                    failReson = result.reason;
                    // Result code 00 marks success. Only then is pendingRegion committed: its name
                    // is appended and its code is stored as the province if none is set yet,
                    // otherwise as the city. The list is then replaced by the fetched children. On
                    // failure the result's reason is shown, or a generic failure text when the
                    // result is null.
                    if ("00".equals(result.result)) {
                        selectedName += pendingRegion.regionName;
                        if (!provinceSelected) {
                            provinceSelected = true;
                            provinceCode = pendingRegion.regionCode;
                        } else {
                            citySelected = true;
                            cityCode = pendingRegion.regionCode;
                        }
                        adapter.clear();
                        adapter.addRegions(result.region);
                    } else {
                        Toast.makeText(activity, failReson, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(activity, failReson, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        // Level 0 is sent without a code; the item handler only ever passes 1 or 2 here.
        if ("0".equals(regionLevel)) {
            task.execute("0");
        } else {
            task.execute(regionLevel, code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leftIcon:
                activity.regionDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The activity is updated only when all three levels are set, so closing midway with the back
     * icon leaves its earlier codes and text. The log line runs either way.
     */
    public void applySelection() {
        if (provinceSelected && citySelected && areaSelected) {
            activity.provCode = provinceCode;
            activity.cityCode = cityCode;
            activity.areaCode = areaCode;
            activity.provinceView.setText(selectedName);
        }
        Logger2.verbose("", "dev:页面的provinceCode=" + activity.provCode
                + ",cityCode=" + activity.cityCode + "+activity.areaCode="
                + activity.areaCode);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        applySelection();
    }

}
