/*
 * One class for two replies. The follow reply fills anchorlist and the fan reply fills fanList, so
 * the other list stays null. Both use AnchorlistBean.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * /user/getAttentionAnchor (anchorlist) and /user/getFanList (fanList).
 */
public class FollowBean {
    private List<AnchorlistBean> anchorlist;
    private List<AnchorlistBean> fanList;

    public List<AnchorlistBean> getAnchorlist() {
        return anchorlist;
    }

    public List<AnchorlistBean> getFanList() {
        return fanList;
    }

    public static class AnchorlistBean {
        private long anchorId;
        private String headImgUrl;
        private String nickname;
        /**
         * A long, so large counts do not overflow an int.
         */
        private long count;//粉丝数

        public long getAnchorId() {
            return anchorId;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public long getCount() {
            return count;
        }
    }
}
