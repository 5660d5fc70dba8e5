/*
 * Serves both system and order messages with one entry type: text and image fields for notices,
 * and order, goods and express fields for order updates. Whichever group a response leaves out
 * stays null or zero.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * /message/getSystemMessage and /message/getOrderMessage.
 */
public class MessageBean {
    private List<MessageListBean> messageList;

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    /**
     * One message entry; nothing here writes its fields, so every value comes from the parsed
     * response.
     */
    public static class MessageListBean {
        private String createTime;
        /**
         * Being an int, an absent value reads 0, which is neither listed code.
         */
        private int messageType;//1 文字 2 图文
        private int messageLinkType;
        private String messageTitle;
        private String messageContent;
        private String messageImgUrl;
        /**
         * Also 0 when absent, so 0 cannot be told apart from a missing value.
         */
        private int orderType;//1 押窑众筹订单
        private String orderNum;
        private String goodName;
        private String expressName;
        private String expressNo;
        /**
         * Held as a double, so format it to the wanted decimals for display; for example 0.1 + 0.2
         * prints as 0.30000000000000004.
         */
        private double payPrice;

        public String getCreateTime() {
            return createTime;
        }

        public int getMessageType() {
            return messageType;
        }

        public int getMessageLinkType() {
            return messageLinkType;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public String getMessageImgUrl() {
            return messageImgUrl;
        }

        public int getOrderType() {
            return orderType;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getGoodName() {
            return goodName;
        }

        public String getExpressName() {
            return expressName;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public double getPayPrice() {
            return payPrice;
        }
    }
}
