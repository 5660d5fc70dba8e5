/*
 * Lists the user's shipping addresses and keeps a copy of the current default address in
 * SharedUtils. getAddressList fetches the list from the user controller, and setAdapter refills
 * the shared dataBean list. setAddressInfo then stores the default entry, or the first entry when
 * none is default, or clears the stored address when the list is empty. Row callbacks set the
 * default, edit a row, delete a row after a confirm dialog, or return the chosen address when the
 * activity was opened with type 2. An AddressEvent on the EventBus, or eventType 1 from the base
 * class, triggers a refetch; eventType 2 opens the add-address screen.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.AddressAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.event.AddressEvent;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.SharedUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址选择
 */

public class MyAddressFragment extends BaseDataFragment implements View.OnClickListener, XRecyclerView.LoadingListener {

    private XRecyclerView xr_address_list;
    private TextView tv_address_addaddress;
    /**
     * The adapter is built on this same list instance, so it is refilled in place, never replaced.
     * Callbacks index into it by row position.
     */
    private List<AddressBean.AddressBeans> dataBean = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private String title;
    /**
     * Read from the activity intent and 0 when the extra is absent. Only the value 2 makes a row
     * tap return that address to the caller.
     */
    private int type;

    public static MyAddressFragment getInstance(String title) {
        MyAddressFragment addressFragment = new MyAddressFragment();
        addressFragment.title = title;
        return addressFragment;
    }

    @Override
    protected void onReloadData(int eventType) {
        switch (eventType) {
            case 1://重新加载数据
                getAddressList();
                break;
            case 2:// 去添加地址
                ActivityUtils.startAddAddressActivity(getActivity(), null);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void initView() {
        xr_address_list = bindView(R.id.xr_address_list);
        initRecyclerView(xr_address_list, false, false, null);
        xr_address_list.setLoadingListener(this);

        tv_address_addaddress = bindView(R.id.tv_address_addaddress);
        tv_address_addaddress.setOnClickListener(this);

        // The fetch is asynchronous, so reading type afterwards is fine: type is only used when a
        // row is tapped, which needs the list to have loaded first.
        getAddressList();
        EventBus.getDefault().register(this);

        type = getActivity().getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到地址变化的事件,重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AddressEvent addressEvent) {
        // Shows a loading indicator, which every callback of getAddressList hides again.
        showLoadingText();
        getAddressList();
    }

    /**
     * 获取地址列表
     */
    private void getAddressList() {
        ControllerUtils.getUserControllerInstance().getAddressList(new NetObserver<AddressBean>(AddressBean.class) {
            @Override
            protected void onSuccess(AddressBean addressBean) {
                hideLoadingText();
                onFirstLoadSuccess();
                setAdapter(addressBean.getAddress());
            }

            @Override
            protected void onFail(String code, String errMsg) {
                hideLoadingText();
                onFirstLoadNoData("还没有收货地址，快去添加", "添加地址", R.drawable.icon_no_address);
            }

            @Override
            protected void onError(String w) {
                hideLoadingText();
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }

    /**
     * 设置地址适配器
     */
    private void setAdapter(List<AddressBean.AddressBeans> dataBeans) {
        // Clearing and refilling keeps the list object the adapter holds. Replacing it would leave
        // the adapter showing stale rows.
        dataBean.clear();
        dataBean.addAll(dataBeans);
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter(getActivity(), dataBean, R.layout.adapter_address, new AddressAdapter.CallBack() {

                @Override
                public void setIsdefault(int position) {
                    showLoadingText();
                    setdefault(position);
                }

                @Override
                public void editAddress(int position) {
                    // Opens the add/edit screen with this row's address; the add button passes
                    // null instead.
                    ActivityUtils.startAddAddressActivity(getActivity(), dataBean.get(position));
                }

                @Override
                public void delete(int position) {
                    // The delete request is sent only from the right-hand confirm button, and the
                    // left-hand button does nothing here. The position is the one the row had when
                    // tapped.
                    NormalDialog.create(getActivity(), new Bundle()).setContent("确定要删除该地址吗？")
                            .setLeftBtnText("取消").setRightBtnText("确认").setOnNormalDialogClickListener(new NormalDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            showLoadingText();
                            deleteAddress(position);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }).show();

                }

                @Override
                public void setAddress(int position) {
                    // With type 2, the address is returned under "addressInfo" with result code 3
                    // and the activity is closed. For any other type a row tap has no effect.
                    if (type == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("addressInfo", (Serializable) dataBean.get(position));
                        getActivity().setResult(3, intent);
                        getActivity().finish();
                    }
                }

            });
            xr_address_list.setAdapter(addressAdapter);
        } else {
            addressAdapter.notifyDataSetChanged();
        }
        // Runs after every refill, so the stored default always follows the list just received.
        setAddressInfo();
    }

    /**
     * 保存当前默认地址
     */
    private void setAddressInfo() {
        // An empty list clears the stored address, so no deleted address stays saved.
        if (dataBean.size() == 0) {
            SharedUtils.setAddress("");
        } else {
            // If no entry is flagged as default, the first pass stores entry 0 and stops.
            // Otherwise it stores the first entry with isDefault 1. For example, flags [0,1,1]
            // store index 1, and flags [0,0] store index 0.
            for (int i = 0; i < dataBean.size(); i++) {
                if (!getDefaultAddress()) {
                    putData(dataBean.get(0));
                    break;
                } else {
                    if (dataBean.get(i).getIsDefault() == 1) {
                        putData(dataBean.get(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores five fields as one JSON string. If a JSONException is thrown, it is only printed and
     * the previously stored value is left as it was.
     */
    private void putData(AddressBean.AddressBeans addressBeans) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("addrDetail", addressBeans.getAddrDetail());
            jsonObject.put("pctAddr", addressBeans.getPctAddr());
            jsonObject.put("id", addressBeans.getId());
            jsonObject.put("addrName", addressBeans.getAddrName());
            jsonObject.put("addrPhone", addressBeans.getAddrPhone());
            SharedUtils.setAddress(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有默认地址
     */
    private boolean getDefaultAddress() {
        // Returns true as soon as any entry has isDefault 1, and false for an empty list.
        for (int i = 0; i < dataBean.size(); i++) {
            if (dataBean.get(i).getIsDefault() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除地址
     */
    private void deleteAddress(int position) {
        ControllerUtils.getUserControllerInstance().deleteAddress("" + dataBean.get(position).getId(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                // The local list changes only after the server confirms. Removing the last row
                // shows the empty state, and setAddressInfo then clears the stored address.
                dataBean.remove(position);
                addressAdapter.notifyDataSetChanged();
                if (dataBean.size() == 0) {
                    onFirstLoadNoData("还没有收货地址，快去添加", "添加地址", R.drawable.icon_no_address);
                }
                setAddressInfo();
            }

            @Override
            protected void onFail(String code, String errMsg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String w) {
                hideLoadingText();
            }
        });
    }

    /**
     * 改变默认地址
     */
    private void setdefault(int position) {
        ControllerUtils.getUserControllerInstance().setAddressDefault("" + dataBean.get(position).getId(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                // This branches on the row's flag before the change. A non-default row becomes the
                // only default, so every other flag is cleared first. A default row is simply
                // unset, leaving no default, and setAddressInfo falls back to row 0. For example,
                // [1,0,0] with row 2 tapped becomes [0,0,1], and with row 0 tapped becomes [0,0,0]
                // and stores row 0.
                switch (dataBean.get(position).getIsDefault()) {
                    case 0:
                        for (int i = 0; i < dataBean.size(); i++) {
                            dataBean.get(i).setIsDefault(0);
                        }
                        dataBean.get(position).setIsDefault(1);
                        break;
                    case 1:
                        dataBean.get(position).setIsDefault(0);
                        break;
                }
                // The stored address is updated before the redraw, so it reflects the new flags.
                setAddressInfo();
                addressAdapter.notifyDataSetChanged();

            }

            @Override
            protected void onFail(String code, String errMsg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String w) {
                hideLoadingText();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.tv_address_addaddress:
                    ActivityUtils.startAddAddressActivity(getActivity(), null);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

}
