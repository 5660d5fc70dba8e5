/*
 * Binds each saved delivery address to a list row and sends the row's four taps to a CallBack
 * supplied at construction. The name, phone and full address are filled in, and an icon shows
 * whether the entry is the default. Every tap passes only the row position, so the caller resolves
 * it against its own list.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.entity.AddressBean;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressBean.AddressBeans> {

    /**
     * Set once in the constructor and used without a null check in every listener, so it must not
     * be null.
     */
    private CallBack callBack;

    public AddressAdapter(Context context, List<AddressBean.AddressBeans> data, int type, CallBack callBack) {
        super(context, data, type);
        this.callBack = callBack;
    }

    @Override
    protected void bindData(CommonViewHolder holder, AddressBean.AddressBeans bean, int position) {
        TextView tvName = holder.getView(R.id.tv_adapterAddress_name);
        TextView tvPhone = holder.getView(R.id.tv_adapterAddress_phone);
        TextView tvAddress = holder.getView(R.id.tv_adapterAddress_details);
        ImageView ivIsDefault = holder.getView(R.id.iv_adapterAddress_isDefault);
        LinearLayout llIsDefault = holder.getView(R.id.ll_adapterAddress_default);
        LinearLayout llDelete = holder.getView(R.id.ll_adapterAddress_delete);
        LinearLayout llEdit = holder.getView(R.id.ll_adapterAddress_edit);
        tvName.setText(bean.getAddrName());
        tvPhone.setText(bean.getAddrPhone());
        // The region text and the street detail are joined with no separator between them.
        tvAddress.setText(bean.getPctAddr() + bean.getAddrDetail());
        // Only isDefault values 0 and 1 change the icon; any other value leaves whatever image the
        // view already holds.
        switch (bean.getIsDefault()) {
            case 0://不是默认地址
                ivIsDefault.setImageResource(R.mipmap.icon_address_undefault);
                break;
            case 1:
                ivIsDefault.setImageResource(R.mipmap.icon_address_default);
                break;
            default:
                break;
        }
        // Each listener fires its callback only when clickTime() returns true, and it passes the
        // position captured at this bind.
        llEdit.setOnClickListener(v -> {
            if (clickTime())
                callBack.editAddress(position);
        });
        llDelete.setOnClickListener(v -> {
            if (clickTime())
                callBack.delete(position);
        });
        llIsDefault.setOnClickListener(v -> {
            if (clickTime())
                callBack.setIsdefault(position);
        });
        holder.itemView.setOnClickListener(v -> {
            if (clickTime())
                callBack.setAddress(position);
        });
    }

    public interface CallBack {
        //编辑收货地址
        void editAddress(int position);

        //删除地址
        void delete(int position);

        //设为默认
        void setIsdefault(int position);

        //切换地址
        void setAddress(int position);
    }

}
