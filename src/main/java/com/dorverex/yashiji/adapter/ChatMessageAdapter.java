/*
 * Renders live-room chat lines, choosing look and behaviour from each message's desc code and, for
 * ordinary messages, from its sender type. Codes 1 and 9 show the raw text, 4 announces a follow,
 * and 10 shows nothing. Every other code shows a coloured name and message that respond to taps
 * through the listener.
 */
package com.dorverex.yashiji.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.entity.ChatMessageBean;
import com.dorverex.yashiji.util.ColorUtils;

import java.util.List;

public class ChatMessageAdapter extends CommonAdapter<ChatMessageBean> {

  /**
   * Must be set before an ordinary message row is clicked or long-pressed, since those lambdas
   * call it without a null check.
   */
  private OnMyItemClickListener listener;

  public void setOnMyItemClickListener(OnMyItemClickListener listener){
    this.listener = listener;
  }

  public ChatMessageAdapter(Context context, List<ChatMessageBean> data, int type) {
    super(context, data, type);
  }

  @Override protected void bindData(CommonViewHolder holder, ChatMessageBean bean, int position) {
    TextView tvContent = holder.getView(R.id.tv_live_chatmessage_content);
    // The view is cleared first, so a recycled view keeps no previous content or listener: desc
    // "10" renders nothing and system lines take no clicks.
    tvContent.setText("");
    tvContent.setBackground(null);
    holder.itemView.setOnClickListener(null);
    holder.itemView.setOnLongClickListener(null);
    // A switch on a null String throws NullPointerException, so desc must not be null.
    switch (bean.getDesc()) {
      case "1":
        // Codes 1 and 9 differ only in background; an empty message leaves the row blank as
        // cleared above.
        if(!TextUtils.isEmpty(bean.getMsg())){
          tvContent.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_background_liveshop_6));
          tvContent.setTextColor(ColorUtils.getTextColor(context, R.color.color7cf));
          tvContent.setText(bean.getMsg());
        }
        break;
      case "4"://关注主播
        tvContent.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_background_chatmessage));
        // htmlEncode keeps any markup in a nickname from being parsed, and String.valueOf turns a
        // null nickname into the text "null".
        tvContent.setText(Html.fromHtml("<font color='#F6D06C'>"+ TextUtils.htmlEncode(String.valueOf(bean.getNickname()))+ "关注了主播</font>"));
        break;
      case "9":
        if(!TextUtils.isEmpty(bean.getMsg())){
          tvContent.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_background_chatmessage));
          tvContent.setTextColor(ColorUtils.getTextColor(context, R.color.color7cf));
          tvContent.setText(bean.getMsg());
        }
        break;
      case "10":
        break;
      default:
        tvContent.setBackground(ColorUtils.getDrawable(context, R.drawable.bg_background_chatmessage));
        // Types 1, 2 and 3 differ only in name colour and the role label after the name. Any other
        // type leaves the text empty but still sets the background and both listeners.
        if ("1".equals(bean.getType())) {
          tvContent.setText(Html.fromHtml("<font color='#F6D06C'>"+ TextUtils.htmlEncode(String.valueOf(bean.getNickname()))+ "：</font> <font color='#ffffff'>"+ TextUtils.htmlEncode(String.valueOf(bean.getMsg()))+ "</font>"));
        } else if ("2".equals(bean.getType())) {
          tvContent.setText(Html.fromHtml("<font color='#FE8939'>"+ TextUtils.htmlEncode(String.valueOf(bean.getNickname()))+ "（主播)：</font> <font color='#ffffff'>"+ TextUtils.htmlEncode(String.valueOf(bean.getMsg()))+ "</font>"));
        } else if("3".equals(bean.getType())) {
          tvContent.setText(Html.fromHtml("<font color='#D9F2C3'>"+ TextUtils.htmlEncode(String.valueOf(bean.getNickname()))+ "（客服)：</font> <font color='#ffffff'>"+ TextUtils.htmlEncode(String.valueOf(bean.getMsg()))+ "</font>"));
        }
        // Returning true consumes the long press, so the short-click listener does not also fire.
        holder.itemView.setOnLongClickListener(v -> {
          listener.mLongClick(bean.getNickname());
          return true;
        });
        holder.itemView.setOnClickListener(v -> {
          // Only the short click is gated by clickTime(); a long press always reaches the
          // listener.
          if(clickTime())
            listener.myClick(bean.getPhone(), bean.getNickname());
        });
        break;
    }
  }

  public interface OnMyItemClickListener{
    //单击事件
    void myClick(String phone, String nickname);
    //长按事件
    void mLongClick(String nickname);
  }

}
