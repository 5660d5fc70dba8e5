package com.dorverex.yashiji.util;

import android.app.Activity;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dorverex.yashiji.R;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 省市选择器：数据来自 assets/province.json，选中后回调"省-市"
 */
public class PickerViewUtils {

    private Activity activity;
    private OnRegionSelectListener listener;
    private OptionsPickerView pvOptions;
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    public interface OnRegionSelectListener {
        /**
         * region is the province and city names joined by "-", for example "江西省-景德镇市".
         */
        void onRegionSelect(String region);
    }

    /**
     * Returns a new picker on every call, so each one reports to the listener it was given.
     */
    public static PickerViewUtils getInstance(Activity activity, OnRegionSelectListener listener) {
        PickerViewUtils pickerViewUtils = new PickerViewUtils();
        pickerViewUtils.activity = activity;
        pickerViewUtils.listener = listener;
        return pickerViewUtils;
    }

    public void showPickerView() {
        if (pvOptions == null) {
            initJsonData();
            pvOptions = new OptionsPickerBuilder(activity, (options1, options2, options3, view) -> {
                // A province without cities has nothing to report.
                if (options1 < options1Items.size() && options2 < options2Items.get(options1).size()) {
                    listener.onRegionSelect(options1Items.get(options1).getPickerViewText()
                            + "-" + options2Items.get(options1).get(options2));
                }
            })
                    .setLayoutRes(R.layout.addresselected_dialog, view -> {
                        TextView tvFinish = view.findViewById(R.id.tv_finish);
                        tvFinish.setOnClickListener(v -> {
                            pvOptions.returnData();
                            pvOptions.dismiss();
                        });
                    })
                    .setTextColorCenter(ColorUtils.getTextColor(activity, R.color.color008))
                    .setLineSpacingMultiplier(2.0f)
                    .setDividerColor(ColorUtils.getTextColor(activity, R.color.white))
                    .setContentTextSize(16)
                    .build();
            // Two levels only: the region saved on the profile is province and city.
            pvOptions.setPicker(options1Items, options2Items, null);
        }
        pvOptions.show();
    }

    private void initJsonData() {
        String jsonData = new GetJsonDataUtil().getJson(activity, "province.json");
        try {
            JSONArray data = new JSONArray(jsonData);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                options1Items.add(gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (JsonBean province : options1Items) {
            ArrayList<String> cityList = new ArrayList<>();
            if (province.getCityList() != null) {
                for (JsonBean.CityBean city : province.getCityList()) {
                    cityList.add(city.getName());
                }
            }
            options2Items.add(cityList);
        }
    }
}
