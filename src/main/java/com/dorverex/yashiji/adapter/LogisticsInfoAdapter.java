/*
 * Binds logistics tracking entries to list rows, each showing a month-day date, an hour-minute
 * time and the entry text on a timeline. getView formats the timestamp through TimeUtil. When
 * getTelnum finds phone numbers in the text, getView passes them as a regex alternation to
 * matcherSearchText, and Html.fromHtml turns that method's HTML output into coloured text. The
 * first row shows an extra marker view and the last row hides its connector line, so both depend
 * on the list size at bind time.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.entity.LogisticsInfoBean;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 物流信息适配器
 */

public class LogisticsInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference. getCount treats null as empty, but getItem and getView index
     * it directly, so they need a non-null list.
     */
    private List<LogisticsInfoBean.DataBean> dataBeans;
    private LayoutInflater inflater;

    public LogisticsInfoAdapter(Context context, List<LogisticsInfoBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataBeans == null ? 0 : dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once, then cached in the tag. Recycled
        // rows reuse that holder, so every visibility and text below must be set on each call to
        // overwrite the previous row's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.logisticsinfo_adapter, null);
            holder = new ViewHolder();
            holder.tv_logisticsInfo_content = convertView.findViewById(R.id.tv_logisticsInfo_content);
            holder.tv_logisticsInfo_date = convertView.findViewById(R.id.tv_logisticsInfo_date);
            holder.tv_logisticsInfo_time = convertView.findViewById(R.id.tv_logisticsInfo_time);
            holder.tv_logisticsInfo_line = convertView.findViewById(R.id.tv_logisticsInfo_line);
            holder.view_logisticinfo = convertView.findViewById(R.id.view_logisticinfo);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        if (position == 0) {
            holder.view_logisticinfo.setVisibility(View.VISIBLE);
        } else {
            holder.view_logisticinfo.setVisibility(View.GONE);
        }
        // The last index hides the connector line under the entry. With a single entry, row 0 both
        // shows the marker above and hides the line.
        if (position == dataBeans.size() - 1) {
            holder.tv_logisticsInfo_line.setVisibility(View.GONE);
        } else {
            holder.tv_logisticsInfo_line.setVisibility(View.VISIBLE);
        }
        // The time string is parsed to a Date twice, once per field. The millisecond value goes to
        // TimeUtil's month-day formatter here and its hour-minute formatter on the next line.
        holder.tv_logisticsInfo_date.setText(TimeUtil.getMonthDay(TimeUtil.strToDate(dataBeans.get(position).getTime()).getTime()));
        holder.tv_logisticsInfo_time.setText(TimeUtil.getHoursMin(TimeUtil.strToDate(dataBeans.get(position).getTime()).getTime()));
        if (TextUtils.isEmpty(getTelnum(dataBeans.get(position).getContext()))) {
            holder.tv_logisticsInfo_content.setText(dataBeans.get(position).getContext());
        } else {
            // Comma-joined numbers such as "13812345678,15912345678" become
            // "13812345678|15912345678", a regex alternation that matches either number.
            holder.tv_logisticsInfo_content.setText(Html.fromHtml(matcherSearchText(dataBeans.get(position).getContext(), getTelnum(dataBeans.get(position).getContext()).replace(",", "|"))));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_logisticsInfo_content;
        TextView tv_logisticsInfo_date;
        TextView tv_logisticsInfo_time;
        TextView tv_logisticsInfo_line;
        View view_logisticinfo;
    }

    /**
     * 从字符串中获取手机号、电话号
     */
    public String getTelnum(String params) {
        // Calling length() makes a null argument throw. An empty argument returns an empty string,
        // which sends getView down the plain-text branch.
        if (params.length() <= 0) {
            return "";
        }
        // 以1或861开头，第二位为3、5或8，后接9位数字
        Pattern pattern = Pattern.compile("(1|861)(3|5|8)\\d{9}$*");
        Matcher matcher = pattern.matcher(params);
        // Each match is appended with a trailing comma, and the last comma is removed below. For
        // example, "call 13812345678" yields "13812345678".
        StringBuffer bf = new StringBuffer();
        while (matcher.find()) {
            bf.append(matcher.group()).append(",");
        }
        int len = bf.length();
        if (len > 0) {
            bf.deleteCharAt(len - 1);
        }
        return bf.toString();
    }

    /**
     * 判断某个字符串：将在字符串中检索到的子字符串，添加上色彩
     */
    public String matcherSearchText(String text, String key) {
        String buffer = "";
        SpannableString ss = new SpannableString(text);
        //2、初始化一个正则表达式和待判断字符串的匹配器对象
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(ss);
        //3、将在字符串中检索到的子字符串，添加上色彩
        while (matcher.find()) {
            // Each pass rebuilds buffer from the whole text, so the result holds only the last
            // match. For "tel 13812345678 ok" the match runs from start 4 to end 15, giving "tel "
            // in the base colour, the number in the highlight colour and " ok" in the base colour.
            int start = matcher.start();
            int end = matcher.end();
            buffer = "<font color='#666666'>" + text.substring(0, start) + "</font>" +
                    "<font color='#008894'>" + text.substring(start, end) + "</font>" +
                    "<font color='#666666'>" + text.substring(end, text.length()) + "</font>";
        }
        // Returns an empty string when nothing matches. getView calls this only after getTelnum
        // has found a number.
        return buffer;
    }
}
