/*
 * The reply of the address list. Only the inner entries are Serializable, so a single address can
 * be put in an Intent extra but the wrapper cannot.
 */
package com.dorverex.yashiji.entity;

import java.io.Serializable;
import java.util.List;

/**
 * /user/getAddressList. AddressBeans travels in Intents and is stored as JSON in SharedUtils.
 */
public class AddressBean {
    private List<AddressBeans> address;

    public List<AddressBeans> getAddress() {
        return address;
    }

    public static class AddressBeans implements Serializable {
        /**
         * The address's server id, a long to match the JSON number.
         */
        private long id;
        /**
         * Any other value means not default. setIsDefault is the only setter, so this flag is the
         * one field changed after parsing.
         */
        private int isDefault;//1 默认地址
        private String addrName;
        private String addrPhone;
        private String pctAddr;
        private String addrDetail;

        public long getId() {
            return id;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public String getAddrName() {
            return addrName;
        }

        public String getAddrPhone() {
            return addrPhone;
        }

        public String getPctAddr() {
            return pctAddr;
        }

        public String getAddrDetail() {
            return addrDetail;
        }
    }
}
