package com.dorverex.yashiji.chat;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.List;

/**
 * Adds up the unread IM messages of the local conversations, split into group and one-to-one
 * counts. Each getInstance call counts once and reports both totals to the given callback.
 */
public class MessageUtils {
    private static MessageUtils messageUtils;
    private IMessageCount messageCount;

    public static MessageUtils getInstance(IMessageCount messageCount) {
        if (messageUtils == null) {
            messageUtils = new MessageUtils();
        }
        messageUtils.messageCount = messageCount;
        messageUtils.getUnReadMessage();
        return messageUtils;
    }

    /**
     * Unread count of the one-to-one conversation with the given peer; 0 for an empty peer.
     */
    public static long getC2CUnReadMessage(String peer) {
        if (TextUtils.isEmpty(peer)) {
            return 0;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    private void getUnReadMessage() {
        long groupCount = 0;
        long c2cCount = 0;
        List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        if (conversations != null) {
            for (TIMConversation conversation : conversations) {
                long num = new TIMConversationExt(conversation).getUnreadMessageNum();
                if (conversation.getType() == TIMConversationType.Group) {
                    groupCount += num;
                } else if (conversation.getType() == TIMConversationType.C2C) {
                    c2cCount += num;
                }
            }
        }
        if (messageCount != null) {
            messageCount.getGroupUnReadMessage(groupCount);
            messageCount.getC2CUnReadMessage(c2cCount);
        }
    }

    public interface IMessageCount {
        void getGroupUnReadMessage(long count);

        void getC2CUnReadMessage(long count);
    }
}
