/*
 * Carries a tracking number, a state code and a list of timed tracking entries, all kept as
 * strings.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Tracking of a parcel from /shipment/synQuery. Travels in Intents.
 */
public class LogisticsInfoBean implements Serializable {
    private List<DataBean> data;
    private String nu;
    private String state;

    public List<DataBean> getData() {
        return data;
    }

    public String getNu() {
        return nu;
    }

    public String getState() {
        return state;
    }

    /**
     * Must be Serializable too, or serializing the outer bean with a non-empty data list fails
     * with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String time;
        private String context;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }
    }
}
