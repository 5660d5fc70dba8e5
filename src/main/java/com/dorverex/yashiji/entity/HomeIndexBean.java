/*
 * One class for the replies of all index endpoints. Each reply fills only its own list or object,
 * and Gson leaves the others null, so read only the field the called endpoint fills and null-check
 * it. The nested beans follow the home-page sections: live rooms and banners, upcoming lives,
 * replays, goods with a replay and a video, ads, a lecture video, and active and ended 押窑 and 众筹
 * items. Only IndexLiveBean and IndexLiveReplayBean are Serializable.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Replies of the /index/* endpoints; each endpoint fills one of the lists or objects below.
 */
public class HomeIndexBean {
    /**
     * Live rooms. The same bean also carries banner entries, which fill the fields marked banner.
     */
    private List<IndexLiveBean> liveList;
    /**
     * Live rooms for the list section, with a reminder flag per row.
     */
    private List<IndexLiveListBean> indexLiveList;
    /**
     * Replay rows.
     */
    private List<RePlayListBean> rePlayList;
    /**
     * One object with three parts; any part can be null.
     */
    private GoodsAndVideoBean goodsAndVideo;
    /**
     * Ads whose target is chosen by adType.
     */
    private List<AdBannerListBean> adBannerList;
    /**
     * A single object, not a list, unlike most sections.
     */
    private LectureHallVideoBean lectureHallVideo;
    /**
     * 押窑 and 众筹 items still running.
     */
    private List<IndexPressureKilnAndRaiseListBean> indexPressureKilnAndRaiseList;
    /**
     * Ended items, without the preview window or reminder flag.
     */
    private List<IndexEndPressureKilnAndRaiseListBean> indexEndPressureKilnAndRaiseList;

    public List<IndexLiveBean> getLiveList() {
        return liveList;
    }

    public List<IndexLiveListBean> getIndexLiveList() {
        return indexLiveList;
    }

    public List<RePlayListBean> getRePlayList() {
        return rePlayList;
    }

    public GoodsAndVideoBean getGoodsAndVideo() {
        return goodsAndVideo;
    }

    public List<AdBannerListBean> getAdBannerList() {
        return adBannerList;
    }

    public LectureHallVideoBean getLectureHallVideo() {
        return lectureHallVideo;
    }

    public List<IndexPressureKilnAndRaiseListBean> getIndexPressureKilnAndRaiseList() {
        return indexPressureKilnAndRaiseList;
    }

    public List<IndexEndPressureKilnAndRaiseListBean> getIndexEndPressureKilnAndRaiseList() {
        return indexEndPressureKilnAndRaiseList;
    }

    /**
     * Serves both live rooms and banner entries. A banner fills only the fields its ad type needs:
     * by the field notes, type 3 uses title and h5, type 4 goodsNo, and type 8 liveId and
     * videoUrl. It is Serializable with setters, so it can be filled in code and put in an Intent.
     */
    public static class IndexLiveBean implements Serializable {
        private long id;
        private long userId;
        /**
         * A long here, while AnchorInformationBean holds rounds as an int.
         */
        private long rounds;
        /**
         * A reply that omits status also yields 0, which reads as about to start.
         */
        private int status;//0 即将开始 1 直播中
        private String backgroundImgUrl;
        private String pullUrl;
        private String liveRoomName;
        private String headImgUrl;
        private String nickname;
        private String region;
        /**
         * A string here, while RePlayListBean holds startTime as a long, so the two need different
         * formatting.
         */
        private String startTime;
        /**
         * Both counts are longs and are 0 when absent.
         */
        private long liveLikeNum;
        private long online;
        private String title;//banner 网页标题
        private String h5;//banner 网页地址
        private String goodsNo;//banner 商品编号
        private long liveId;//banner 回放的直播
        private String videoUrl;//banner 回放地址

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getRounds() {
            return rounds;
        }

        public void setRounds(long rounds) {
            this.rounds = rounds;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public void setBackgroundImgUrl(String backgroundImgUrl) {
            this.backgroundImgUrl = backgroundImgUrl;
        }

        public void setPullUrl(String pullUrl) {
            this.pullUrl = pullUrl;
        }

        public String getLiveRoomName() {
            return liveRoomName;
        }

        public void setLiveRoomName(String liveRoomName) {
            this.liveRoomName = liveRoomName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRegion() {
            return region;
        }

        public String getStartTime() {
            return startTime;
        }

        public long getLiveLikeNum() {
            return liveLikeNum;
        }

        public long getOnline() {
            return online;
        }

        public String getTitle() {
            return title;
        }

        public String getH5() {
            return h5;
        }

        public String getGoodsNo() {
            return goodsNo;
        }

        public long getLiveId() {
            return liveId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }

    /**
     * Rows of the live list. setIsRemind is the only setter, so the reminder flag is the one field
     * changed after parsing, e.g. 0 set to 1.
     */
    public static class IndexLiveListBean {
        private long id;
        private long userId;
        private long rounds;
        private int status;//0 即将开始 1 直播中
        private int isRemind;//1 已设置开播提醒
        private String backgroundImgUrl;
        private String headImgUrl;
        private String nickname;
        private String liveRoomName;
        private String pullUrl;
        private String startTime;
        private long liveLikeNum;
        private long online;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public long getRounds() {
            return rounds;
        }

        public int getStatus() {
            return status;
        }

        public int getIsRemind() {
            return isRemind;
        }

        public void setIsRemind(int isRemind) {
            this.isRemind = isRemind;
        }

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLiveRoomName() {
            return liveRoomName;
        }

        public String getPullUrl() {
            return pullUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public long getLiveLikeNum() {
            return liveLikeNum;
        }

        public long getOnline() {
            return online;
        }
    }

    /**
     * A replay row. startTime is a long here but a string in IndexLiveBean.
     */
    public static class RePlayListBean {
        private long liveId;
        private long anchorId;
        private String backgroundImgUrl;
        private String headImgUrl;
        private String videoUrl;
        private String liveRoomName;
        /**
         * Spelled nickName with a capital N, unlike nickname elsewhere. Gson matches the field
         * name, so the JSON key must use this exact spelling.
         */
        private String nickName;
        private long startTime;

        public long getLiveId() {
            return liveId;
        }

        public long getAnchorId() {
            return anchorId;
        }

        public String getBackgroundImgUrl() {
            return backgroundImgUrl;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getLiveRoomName() {
            return liveRoomName;
        }

        public String getNickName() {
            return nickName;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    public static class GoodsAndVideoBean {
        private List<GoodsListBean> goodsList;
        private IndexLiveReplayBean indexLiveReplay;
        private IndexVideoBean indexVideo;

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public IndexLiveReplayBean getIndexLiveReplay() {
            return indexLiveReplay;
        }

        public IndexVideoBean getIndexVideo() {
            return indexVideo;
        }

        public static class GoodsListBean {
            /**
             * A string flag; compare it with "1".
             */
            private String isHaveVideo;//1 有视频
            /**
             * A third notes class with the same single field.
             */
            private List<GoodsNotesBean> goodsNotes;
            private String name;
            /**
             * A double; 0.0 when absent.
             */
            private double price;
            private int monthSales;
            private String activePicture;
            /**
             * A string here, while the 押窑 and 众筹 beans hold productId as a long.
             */
            private String productId;

            public String getIsHaveVideo() {
                return isHaveVideo;
            }

            public List<GoodsNotesBean> getGoodsNotes() {
                return goodsNotes;
            }

            public String getName() {
                return name;
            }

            public double getPrice() {
                return price;
            }

            public int getMonthSales() {
                return monthSales;
            }

            public String getActivePicture() {
                return activePicture;
            }

            public String getProductId() {
                return productId;
            }

            public static class GoodsNotesBean {
                private String noteName;

                public String getNoteName() {
                    return noteName;
                }
            }
        }

        /**
         * Serializable with setters, so it can travel in an Intent and be filled in code. Its
         * fields match RePlayListBean plus rounds, with nickname in lower case.
         */
        public static class IndexLiveReplayBean implements Serializable {
            private long liveId;
            private long anchorId;
            private long rounds;
            /**
             * startTime and nickname have no setters, so a bean built in code keeps 0 and null for
             * them.
             */
            private long startTime;
            private String backgroundImgUrl;
            private String headImgUrl;
            private String videoUrl;
            private String liveRoomName;
            private String nickname;

            public long getLiveId() {
                return liveId;
            }

            public void setLiveId(long liveId) {
                this.liveId = liveId;
            }

            public long getAnchorId() {
                return anchorId;
            }

            public void setAnchorId(long anchorId) {
                this.anchorId = anchorId;
            }

            public long getRounds() {
                return rounds;
            }

            public void setRounds(long rounds) {
                this.rounds = rounds;
            }

            public long getStartTime() {
                return startTime;
            }

            public String getBackgroundImgUrl() {
                return backgroundImgUrl;
            }

            public void setBackgroundImgUrl(String backgroundImgUrl) {
                this.backgroundImgUrl = backgroundImgUrl;
            }

            public String getHeadImgUrl() {
                return headImgUrl;
            }

            public void setHeadImgUrl(String headImgUrl) {
                this.headImgUrl = headImgUrl;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getLiveRoomName() {
                return liveRoomName;
            }

            public void setLiveRoomName(String liveRoomName) {
                this.liveRoomName = liveRoomName;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class IndexVideoBean {
            private long id;
            private int orientationType;
            /**
             * A double; 0.0 when absent. productId is a string here.
             */
            private double price;
            private String productId;
            private String productName;
            private String videoImg;
            private String videoTitle;
            private String videoUrl;

            public long getId() {
                return id;
            }

            public int getOrientationType() {
                return orientationType;
            }

            public double getPrice() {
                return price;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getVideoImg() {
                return videoImg;
            }

            public String getVideoTitle() {
                return videoTitle;
            }

            public String getVideoUrl() {
                return videoUrl;
            }
        }
    }

    /**
     * adType chooses the target. adHrefUrl needs a second Gson parse into IndexLiveBean, and any
     * field that JSON lacks stays at its default.
     */
    public static class AdBannerListBean {
        private String adImgUrl;
        private String adHrefUrl;//IndexLiveBean 的 JSON
        private int adType;//3 网页 4 商品 5 直播间 8 回放

        public String getAdImgUrl() {
            return adImgUrl;
        }

        public String getAdHrefUrl() {
            return adHrefUrl;
        }

        public int getAdType() {
            return adType;
        }
    }

    public static class LectureHallVideoBean {
        private long id;
        private int orientationType;
        private String videoImg;
        private String videoTitle;
        private String videoUrl;
        /**
         * Width and height give the aspect ratio, e.g. 1280 by 720 is 16:9. Both are 0 when
         * absent, so guard against dividing by height.
         */
        private int width;
        private int height;

        public long getId() {
            return id;
        }

        public int getOrientationType() {
            return orientationType;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class IndexPressureKilnAndRaiseListBean {
        /**
         * A string, so compare it with "1" or "2".
         */
        private String type;//1 押窑 2 众筹
        /**
         * A string flag; compare it with "1". The Priview spelling is kept in the field name, so
         * it must match the JSON key.
         */
        private String isPriview;//1 预展
        /**
         * The bounds of the preview window, as longs.
         */
        private long priviewBeginTime;
        private long priviewEndTime;
        /**
         * Both times come in the same reply, so their difference uses the reply's clock rather
         * than the device's. For example, an end of 5000 and a current of 2000 leave 3000.
         */
        private long currentTime;
        private long activeEndTime;
        /**
         * Doubles that are 0.0 when absent, so guard any division by hopeMoney.
         */
        private double hasMoney;
        private double hopeMoney;
        private double price;
        private int hasNumber;
        private String name;
        private String activePicture;
        private long productId;
        /**
         * setRemind is the only setter, so this is the one field flipped after parsing; false when
         * absent.
         */
        private boolean remind;//已设置开筹提醒

        public String getType() {
            return type;
        }

        public String getIsPriview() {
            return isPriview;
        }

        public long getPriviewBeginTime() {
            return priviewBeginTime;
        }

        public long getPriviewEndTime() {
            return priviewEndTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public long getActiveEndTime() {
            return activeEndTime;
        }

        public double getHasMoney() {
            return hasMoney;
        }

        public double getHopeMoney() {
            return hopeMoney;
        }

        public double getPrice() {
            return price;
        }

        public int getHasNumber() {
            return hasNumber;
        }

        public String getName() {
            return name;
        }

        public String getActivePicture() {
            return activePicture;
        }

        public long getProductId() {
            return productId;
        }

        public boolean isRemind() {
            return remind;
        }

        public void setRemind(boolean remind) {
            this.remind = remind;
        }
    }

    /**
     * Same fields as the active bean, minus the preview window and the reminder flag.
     */
    public static class IndexEndPressureKilnAndRaiseListBean {
        /**
         * A string, so compare it with "1" or "2".
         */
        private String type;//1 押窑 2 众筹
        private long productId;
        private String name;
        private double price;
        private double hasMoney;
        private double hopeMoney;
        private int hasNumber;
        /**
         * The same pair of times as in the active bean; their difference is measured against the
         * reply's clock.
         */
        private long currentTime;
        private long activeEndTime;
        private String activePicture;

        public String getType() {
            return type;
        }

        public long getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getHasMoney() {
            return hasMoney;
        }

        public double getHopeMoney() {
            return hopeMoney;
        }

        public int getHasNumber() {
            return hasNumber;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public long getActiveEndTime() {
            return activeEndTime;
        }

        public String getActivePicture() {
            return activePicture;
        }
    }
}
