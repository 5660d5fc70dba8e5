/*
 * Form fragment for adding or editing a delivery address. initView loads the province, city and
 * area lists from the bundled province.json, wires the fields and listeners, and fills the form
 * when the host activity's intent carries an "addressBean". The region is chosen in a three-level
 * picker built on first use. The name field rejects emoji and is capped at 12 characters, and the
 * clear icons show only while their field has text. The host calls saveAddress(isBundled,
 * addressId), which validates the fields and then adds or edits the address. On success it posts
 * an AddressEvent and finishes the activity.
 */
package com.dorverex.yashiji.ui.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.event.AddressEvent;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.GetJsonDataUtil;
import com.dorverex.yashiji.util.JsonBean;
import com.dorverex.yashiji.util.SwitchButton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class AddAddressFragment extends BaseDataFragment {

  private EditText et_addaddress_name;
  private EditText et_addaddress_detailedInfo;
  private EditText et_addaddress_phone;

  private ImageView iv_addAddress_closeName;
  private ImageView iv_addAddress_closePhone;
  private SwitchButton switcher;

  private LinearLayout ll_addaddress_region;
  private TextView tv_address_region;
  private OptionsPickerView pvOptions;
  /**
   * 1 when the switch is on, 0 otherwise. It starts at 0 and is sent to the server as a string.
   */
  private int isDefault;
  private AddressBean.AddressBeans addressBean;

  /**
   * The three picker lists run in parallel: options2Items.get(p) holds the cities of province p,
   * and options3Items.get(p).get(c) holds the areas of city c in province p.
   */
  private ArrayList<JsonBean> options1Items = new ArrayList<>();
  private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
  private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

  public static AddAddressFragment getInstance(AddressBean.AddressBeans addressBeans) {
    AddAddressFragment fragment = new AddAddressFragment();
    // initView later reassigns addressBean from the activity intent's "addressBean" extra, so this
    // value is replaced there.
    fragment.addressBean = addressBeans;
    return fragment;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_add_address;
  }

  @Override public void initView() {
    onFirstLoadSuccess();
    // The lists are filled here, before any click can open the picker that reads them.
    initJsonData();

    switcher = bindView(R.id.switcher);
    iv_addAddress_closePhone = bindView(R.id.iv_addAddress_closePhone);
    iv_addAddress_closeName = bindView(R.id.iv_addAddress_closeName);

    tv_address_region = bindView(R.id.tv_address_region);
    ll_addaddress_region = bindView(R.id.ll_addaddress_region);
    et_addaddress_name = bindView(R.id.et_addaddress_name);
    et_addaddress_detailedInfo = bindView(R.id.et_addaddress_detailedInfo);
    et_addaddress_phone = bindView(R.id.et_addaddress_phone);

    ll_addaddress_region.setOnClickListener(this);
    iv_addAddress_closeName.setOnClickListener(this);
    iv_addAddress_closePhone.setOnClickListener(this);

    setEditHintSize(et_addaddress_name, "请输入收货人姓名");
    setEditHintSize(et_addaddress_phone, "请输入收货人电话");
    setEditHintSize(et_addaddress_detailedInfo, "如道路、门牌号、小区、楼栋号、单元等");

    switcher.setOnToggleChanged(new SwitchButton.OnToggleChanged() {
      @Override public void onToggle(boolean on) {
        if (on) {
          isDefault = 1;
        } else {
          isDefault = 0;
        }
      }
    });
    InputFilter emojiFilter = new InputFilter() {
      // Matches characters in the two surrogate-pair ranges and in the U+2600–U+27FF symbol block.
      Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
          Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Matcher emojiMatcher = emoji.matcher(source);

        // If any character in the inserted text matches, the whole insertion is replaced by "".
        // Returning null keeps the input unchanged.
        if (emojiMatcher.find()) {
          return "";
        }
        return null;
      }
    };

    // The emoji check runs first, and the remaining text is then capped at 12 characters.
    et_addaddress_name.setFilters(new InputFilter[] {
        emojiFilter, new InputFilter.LengthFilter(12),
    });

    et_addaddress_phone.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only input counts as empty and hides the clear icon.
        if (s.toString().trim().length() == 0) {
          iv_addAddress_closePhone.setVisibility(View.GONE);
        } else {
          iv_addAddress_closePhone.setVisibility(View.VISIBLE);
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });

    et_addaddress_name.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().length() == 0) {
          iv_addAddress_closeName.setVisibility(View.GONE);
        } else {
          iv_addAddress_closeName.setVisibility(View.VISIBLE);
        }
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });

    // Editing a saved address: the form and switch are filled from this bean. With no extra, the
    // form stays empty for a new address.
    addressBean = (AddressBean.AddressBeans) getActivity().getIntent().getSerializableExtra("addressBean");
    if (addressBean != null) {
      et_addaddress_detailedInfo.setText(addressBean.getAddrDetail());
      et_addaddress_name.setText(addressBean.getAddrName());
      et_addaddress_phone.setText(addressBean.getAddrPhone());
      tv_address_region.setText(addressBean.getPctAddr());
      // Any non-zero isDefault from the bean is treated as the default address.
      if (addressBean.getIsDefault() == 0) {
        isDefault = 0;
        switcher.setToggleOff();
      } else {
        isDefault = 1;
        switcher.setToggleOn();
      }
    }
  }

  private void setEditHintSize(EditText editInput, String hintText) {
    SpannableString stringSpannable = new SpannableString(hintText);
    // The true argument makes 12 a dip size. Only the hint is shrunk; typed text keeps the field's
    // own size.
    stringSpannable.setSpan(new AbsoluteSizeSpan(12, true), 0, stringSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannedString spannedString = new SpannedString(stringSpannable);
    editInput.setHint(spannedString);
  }

  private void showPickerView() {// 弹出选择器
    // The picker is built and given its data only once. Later calls just show it again.
    if (pvOptions == null) {
      pvOptions = new OptionsPickerBuilder(getActivity(), (options1, options2, options3, view) -> {
        //返回的分别是三个级别的选中位置
        String tx = options1Items.get(options1).getPickerViewText()
            + options2Items.get(options1).get(options2)
            + options3Items.get(options1).get(options2)
            .get(options3);
        tv_address_region.setText(tx);
      })
          .setLayoutRes(R.layout.addresselected_dialog, view -> {
            TextView tvFinish = view.findViewById(R.id.tv_finish);
            tvFinish.setOnClickListener(v -> {
              // returnData fires the selection callback above with the current positions, so
              // tapping finish writes the region and then closes the picker.
              pvOptions.returnData();
              pvOptions.dismiss();
            });
          })
          .setTextColorCenter(ColorUtils.getTextColor(getActivity(), R.color.color008))
          .setLineSpacingMultiplier(2.0f)
          .setDividerColor(ColorUtils.getTextColor(getActivity(), R.color.white))//设置分割线颜色
          .setContentTextSize(16)
          .build();
      pvOptions.setPicker(options1Items, options2Items, options3Items);
    }
    pvOptions.show();
  }

  private void initJsonData() {//解析数据
    String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取 province.json 文件数据

    ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

    /**
     * 添加省份数据
     */
    options1Items = jsonBean;

    // Each province adds exactly one entry to options2Items and one to options3Items, which keeps
    // the three lists' indexes aligned.
    for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
      ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
      ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

      for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
        String CityName = jsonBean.get(i).getCityList().get(c).getName();
        CityList.add(CityName);//添加城市
        ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

        //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
        if (jsonBean.get(i).getCityList().get(c).getArea() == null
            || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
          City_AreaList.add("");
        } else {

          City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
        }
        Province_AreaList.add(City_AreaList);//添加该省所有地区数据
      }

      /**
       * 添加城市数据
       */
      options2Items.add(CityList);

      /**
       * 添加地区数据
       */
      options3Items.add(Province_AreaList);
    }
  }

  /**
   * Any exception stops parsing and returns the entries read so far. Empty or malformed JSON gives
   * an empty list, and the picker then has no rows.
   */
  public ArrayList<JsonBean> parseData(String result) {//Gson 解析
    ArrayList<JsonBean> detail = new ArrayList<>();
    try {
      JSONArray data = new JSONArray(result);
      Gson gson = new Gson();
      for (int i = 0; i < data.length(); i++) {
        JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
        detail.add(entity);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return detail;
  }

  /**
   * isBundled true adds a new address, false edits addressId. The first failing check shows its
   * toast and nothing is sent. The phone must be exactly 11 characters after trimming, so "138
   * 0000 0000" (13 characters) is rejected.
   */
  public void saveAddress(boolean isBundled, long addressId) {//保存地址
    if (TextUtils.isEmpty(et_addaddress_name.getText().toString().trim())) {
      ToastUtil.showToast(getActivity(), "请填写收货人");
    } else if ((TextUtils.isEmpty(et_addaddress_phone.getText().toString().trim()) || (et_addaddress_phone.getText().toString().trim().length() != 11))) {
      ToastUtil.showToast(getActivity(), "请填写手机号码");
    } else if (TextUtils.isEmpty(tv_address_region.getText().toString().trim())) {
      ToastUtil.showToast(getActivity(), "请选择所在地区");
    } else if (TextUtils.isEmpty(et_addaddress_detailedInfo.getText().toString().trim())) {
      ToastUtil.showToast(getActivity(), "请填写详细地址");
    } else {
      // The loading text shown here is hidden in every callback of the request that follows.
      showLoadingText();
      if (isBundled) {
        saveAddress();
      } else {
        editAddress(addressId);
      }
    }
  }

  private void editAddress(long addressId) {
    ControllerUtils.getUserControllerInstance()
        .editAddress(addressId + "",
            isDefault + "",
            et_addaddress_name.getText().toString(),
            et_addaddress_phone.getText().toString(),
            tv_address_region.getText().toString(), et_addaddress_detailedInfo.getText().toString(),
            new NetObserver<Object>(Object.class) {
              @Override protected void onSuccess(Object o) {
                ToastUtil.showToast(getActivity(), "编辑收货地址成功");
                hideLoadingText();
                // The event is posted before finish, so its subscribers learn of the change as
                // this screen closes.
                EventBus.getDefault().post(new AddressEvent());
                getActivity().finish();
              }

              @Override protected void onFail(String errorcode, String errorMessage) {
                hideLoadingText();
                // Only code "0102" gets a message; any other code just hides the loading text.
                switch (errorcode) {
                  case "0102":
                    ToastUtil.showToast(getActivity(), "手机号不合法");
                    break;
                }
              }

              // Unlike the add request, a network error here shows no toast.
              @Override protected void onError(String string) {
                hideLoadingText();
              }
            });
  }

  private void saveAddress() {
    ControllerUtils.getUserControllerInstance()
        .saveAddress(isDefault + "",
            et_addaddress_name.getText().toString(),
            et_addaddress_phone.getText().toString(), tv_address_region.getText().toString(),
            et_addaddress_detailedInfo.getText().toString(),
            new NetObserver<Object>(Object.class) {
              @Override protected void onSuccess(Object o) {
                ToastUtil.showToast(getActivity(), "添加收货地址成功");
                hideLoadingText();
                EventBus.getDefault().post(new AddressEvent());
                getActivity().finish();
              }

              @Override protected void onFail(String errorcode, String errorMessage) {
                hideLoadingText();
                switch (errorcode) {
                  case "0102":
                    ToastUtil.showToast(getActivity(), "手机号不合法");
                    break;
                }
              }

              @Override protected void onError(String string) {
                // A network error on add shows a retry toast before hiding the loading text.
                ToastUtil.showToast(getActivity(), "网络连接异常，请稍后重试");
                hideLoadingText();
              }
            });
  }

  @Override public void onClick(View v) {
    if (clickTime()) {
      switch (v.getId()) {
        case R.id.ll_addaddress_region:
          showPickerView();
          break;
        case R.id.iv_addAddress_closeName:
          // Clearing the text fires the TextWatcher, which hides this clear icon again.
          et_addaddress_name.setText("");
          break;
        case R.id.iv_addAddress_closePhone:
          et_addaddress_phone.setText("");
          break;
      }
    }
  }

  @Override protected void onReloadData(int pageStart) {
  }

  @Override protected boolean onClickImageReload() {
    return false;
  }
}
