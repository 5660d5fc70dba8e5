/*
 * Shows the address form fragment inside the shared base layout and saves it from the title bar's
 * right button. The serialized "addressBean" extra picks the mode. When the extra is absent, the
 * screen adds a new address. When it is present, the screen edits that address, and both the title
 * and the arguments to saveAddress follow this choice.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.ui.fragment.AddAddressFragment;

public class AddAddressActivity extends BaseActivity {
    private AddressBean.AddressBeans addressBean;
    private AddAddressFragment addressFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // This is read before the fragment is built, so the same bean (or null) reaches the
        // fragment and later drives the title and the save branch.
        addressBean= (AddressBean.AddressBeans) getIntent().getSerializableExtra("addressBean");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        addressFragment = AddAddressFragment.getInstance(addressBean);
        transaction.add(R.id.fl_baselayout,addressFragment);
        transaction.commitAllowingStateLoss();
        // Without this listener the "保存" right button would never reach onClick.
        tv_base_right.setOnClickListener(this);
    }

    @Override
    protected String setTitle() {
        // setTitle reads addressBean, so it gives the edit title only if initView has already
        // filled the field.
        if(addressBean==null){
            return "添加收货地址";
        }else if(addressBean!=null){
            return "编辑收货地址";
        }
        return "";
    }

    @Override
    protected String setRightButton() {
        return "保存";
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(clickTime()){

            if(v.getId()==R.id.tv_base_right){
                //保存商品结算地址
                if(addressBean!=null){
                    // Editing sends false and the bean's id; adding below sends true and 0.
                    addressFragment.saveAddress(false,addressBean.getId());
                }else {
                    addressFragment.saveAddress(true,0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
