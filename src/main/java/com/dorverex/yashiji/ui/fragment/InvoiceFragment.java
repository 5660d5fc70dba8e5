/*
 * Lets the user choose an invoice option (none, personal or company) and returns it to the hosting
 * activity as result code 1 with the extras NameOfUfnit, taxpayer and headerType. The starting
 * state comes from the activity's intent. headerType 3 or 4 preselects personal or company, 5
 * opens a read-only view with editing and confirming disabled, and any other value just wires up
 * the buttons. The field type holds the current choice and decides what confirm sends, while
 * visibility() redraws panels and button styles for a display mode with its own numbering.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.util.ColorUtils;

/**
 * 发票
 */
public class InvoiceFragment extends BaseDataFragment {
    private EditText et_invoice_taxpayer, et_invoice_NameOfUfnit;
    //默认开始不选择
    private int type = 0;
    private TextView tv_invoice_sure, tv_invoice_company, tv_invoice_personal, tv_invoice_noInvoice, tv_invoice_inventory;
    private LinearLayout ll_invoice_ordinaryInvoice, ll_invoice_unitInformation;
    /**
     * Values passed in by the starting activity; they only seed the form and are never sent back.
     */
    private String taxpayer,billHeader,nameOfUfnit;
    /**
     * Read with 0 as the default, so a missing extra falls into the switch's default branch.
     */
    private int headerType;
    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int page) {

    }

    public static InvoiceFragment getInstance() {
        return new InvoiceFragment();
    }

    @Override
    public void initView() {
        onFirstLoadSuccess();
        taxpayer = getActivity().getIntent().getStringExtra("taxpayer");
        billHeader = getActivity().getIntent().getStringExtra("billHeader");
        nameOfUfnit = getActivity().getIntent().getStringExtra("nameOfUfnit");
        headerType = getActivity().getIntent().getIntExtra("headerType",0);
        et_invoice_NameOfUfnit = bindView(R.id.et_invoice_NameOfUfnit);
        et_invoice_taxpayer = bindView(R.id.et_invoice_taxpayer);
        tv_invoice_sure = bindView(R.id.tv_invoice_sure);
        tv_invoice_personal = bindView(R.id.tv_invoice_personal);
        tv_invoice_company = bindView(R.id.tv_invoice_company);
        tv_invoice_noInvoice = bindView(R.id.tv_invoice_noInvoice);
        tv_invoice_inventory = bindView(R.id.tv_invoice_inventory);
        ll_invoice_ordinaryInvoice = bindView(R.id.ll_invoice_ordinaryInvoice);
        ll_invoice_unitInformation = bindView(R.id.ll_invoice_unitInformation);

        // For 3 and 4, both the field type and the display mode are set, so confirming straight
        // away returns that choice.
        switch (headerType) {
            case 3:
                setListener();
                type = 3;
                visibility(1);
                break;
            case 4:
                setListener();
                type = 4;
                visibility(4);
                // Company mode refills the saved unit name and taxpayer number.
                et_invoice_taxpayer.setText(taxpayer);
                et_invoice_NameOfUfnit.setText(nameOfUfnit);
                break;
            //只读展示
            case 5:
                // An empty taxpayer shows the ordinary-invoice panel; otherwise billHeader "1"
                // shows the personal layout and any other value shows the filled-in company
                // fields.
                if(TextUtils.isEmpty(taxpayer)){
                    visibility(1);
                }else {
                    if("1".equals(billHeader)){
                        visibility(3);
                    }else {
                        et_invoice_taxpayer.setText(taxpayer);
                        et_invoice_NameOfUfnit.setText(nameOfUfnit);
                        visibility(4);
                    }
                }
                // This branch never sets listeners and locks both fields; INVISIBLE keeps the
                // confirm button's space in the layout.
                setEnable(et_invoice_NameOfUfnit);
                setEnable(et_invoice_taxpayer);
                tv_invoice_sure.setVisibility(View.INVISIBLE);
                break;
            default:
                // type stays 0 and no mode is drawn, so the layout's initial look remains until a
                // button is pressed.
                setListener();
                break;
        }

    }
    /**
     * All five buttons route their clicks to this fragment's onClick.
     */
    private void setListener() {
        tv_invoice_inventory.setOnClickListener(this);
        tv_invoice_noInvoice.setOnClickListener(this);
        tv_invoice_personal.setOnClickListener(this);
        tv_invoice_company.setOnClickListener(this);
        tv_invoice_sure.setOnClickListener(this);
    }
    /**
     * Despite the name, this turns the field into a read-only display by removing its key
     * listener, focus, clicks and enabled state.
     */
    private void setEnable(EditText et_msg) {
        et_msg.setFocusableInTouchMode(false);
        et_msg.setKeyListener(null);
        et_msg.setClickable(false);
        et_msg.setFocusable(false);
        et_msg.setKeyListener(null);
        et_msg.setEnabled(false);//设置editText不能键入
    }
    @Override
    public void onClick(View v) {
        if (clickTime()) {
            // Ordinary invoice and personal both set type 3 but draw different modes (1 and 3), so
            // confirming sends the same result for either.
            switch (v.getId()) {
                //普通发票
                case R.id.tv_invoice_inventory:
                    type = 3;
                    visibility(1);
                    break;
                //暂不开票
                case R.id.tv_invoice_noInvoice:
                    type = 2;
                    visibility(2);
                    break;
                //个人
                case R.id.tv_invoice_personal:
                    type = 3;
                    visibility(3);
                    break;
                //单位
                case R.id.tv_invoice_company:
                    type = 4;
                    visibility(4);
                    break;
                case R.id.tv_invoice_sure:
                    // Types 0 and 2 send empty strings, type 3 sends a fixed personal label as
                    // both name and taxpayer, and type 4 sends the typed values.
                    Intent intent = new Intent();
                    switch (type) {
                        case 0:
                            intent.putExtra("NameOfUfnit", "");
                            intent.putExtra("taxpayer", "");
                            intent.putExtra("headerType", type);
                            getActivity().setResult(1, intent);
                            break;
                        case 2:
                            intent.putExtra("NameOfUfnit", "");
                            intent.putExtra("taxpayer", "");
                            intent.putExtra("headerType", type);
                            getActivity().setResult(1, intent);
                            break;
                        case 3:
                            intent.putExtra("NameOfUfnit", "个人");
                            intent.putExtra("taxpayer", "个人");
                            intent.putExtra("headerType", type);
                            getActivity().setResult(1, intent);
                            break;
                        case 4:
                            // Company needs both fields; a blank one shows a toast and returns
                            // before finish(), so the page stays open with no result set.
                            if (TextUtils.isEmpty(et_invoice_NameOfUfnit.getText().toString())) {
                                ToastUtil.showToast(getActivity(), "请输入单位名称");
                                return;
                            }
                            if (TextUtils.isEmpty(et_invoice_taxpayer.getText().toString())) {
                                ToastUtil.showToast(getActivity(), "请输入纳税人识别号");
                                return;
                            }
                            intent.putExtra("NameOfUfnit", et_invoice_NameOfUfnit.getText().toString());
                            intent.putExtra("taxpayer", et_invoice_taxpayer.getText().toString());
                            intent.putExtra("headerType", type);
                            getActivity().setResult(1, intent);
                            break;
                    }
                    // Reached for types 0, 2, 3 and a valid 4, the only values type ever takes, so
                    // a result is always set before the page closes.
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * The parameter is a display mode and shadows the field type. For example, field type 3 can be
     * drawn as mode 1 (ordinary panel, inventory and personal highlighted) or mode 3 (only
     * personal and company restyled).
     */
    private void visibility(int type) {
        // Both panels are hidden first, so each mode only needs to show what it wants.
        ll_invoice_unitInformation.setVisibility(View.INVISIBLE);
        ll_invoice_ordinaryInvoice.setVisibility(View.INVISIBLE);
        switch (type) {
            //普通发票
            case 1:
                // Mode 1 restyles all four buttons, highlighting inventory and personal.
                ll_invoice_ordinaryInvoice.setVisibility(View.VISIBLE);
                ll_invoice_unitInformation.setVisibility(View.INVISIBLE);
                tv_invoice_company.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_unbackground));
                tv_invoice_personal.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_background));
                tv_invoice_inventory.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_background));
                tv_invoice_noInvoice.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_unbackground));
                tv_invoice_noInvoice.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                tv_invoice_inventory.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
                tv_invoice_personal.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
                tv_invoice_company.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                break;
            //暂不开票
            case 2:
                // Mode 2 restyles only the inventory and no-invoice buttons; personal and company
                // keep whatever look they had.
                ll_invoice_unitInformation.setVisibility(View.INVISIBLE);
                ll_invoice_ordinaryInvoice.setVisibility(View.INVISIBLE);
                tv_invoice_inventory.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_unbackground));
                tv_invoice_noInvoice.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_background));
                tv_invoice_noInvoice.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
                tv_invoice_inventory.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                break;

            //个人
            case 3:
                // Mode 3 leaves the inventory and no-invoice styling unchanged.
                ll_invoice_unitInformation.setVisibility(View.INVISIBLE);
                ll_invoice_ordinaryInvoice.setVisibility(View.VISIBLE);
                tv_invoice_company.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_unbackground));
                tv_invoice_personal.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_background));
                tv_invoice_personal.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
                tv_invoice_company.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                break;
            //单位
            case 4:
                // Highlights company and inventory; this is the only mode that shows the unit
                // information panel.
                tv_invoice_company.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_background));
                tv_invoice_personal.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_unbackground));
                tv_invoice_inventory.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_background));
                tv_invoice_noInvoice.setBackground(ColorUtils.getDrawable(getActivity(), R.mipmap.icon_invoice_unbackground));
                ll_invoice_ordinaryInvoice.setVisibility(View.VISIBLE);
                ll_invoice_unitInformation.setVisibility(View.VISIBLE);
                tv_invoice_personal.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                tv_invoice_company.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
                tv_invoice_noInvoice.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color333));
                tv_invoice_inventory.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
                break;
        }
    }
}
