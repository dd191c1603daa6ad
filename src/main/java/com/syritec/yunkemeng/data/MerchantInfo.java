package com.syritec.yunkemeng.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The merchant's data kept in the session. */
public class MerchantInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The merchant's base data (mer_* fields of 510004/517811/510005). */
    public static class Account implements Serializable {
        public String status;       // mer_status: 0..6
        public String merLevel;     // mer_level: 1..5
        public String merLevelUpd;  // mer_level_upd: "1" = can upgrade
        public String name;         // mer_name
        public String mobile;       // mer_mobile
        public String merId;        // mer_id
        public String reviewRemark; // review_remark
        public String merUrl;       // mer_url
        public String directNum;    // direct_num
    }

    /** Bank card and identity data. */
    public static class Bank implements Serializable {
        public String idCardNo, bankCardNo, bankArea, bankBranch, bankCity, bankCounty, bankName;
        public String idCardPicUrl, bankCardPicUrl, selfPicUrl, videoUrl;
    }

    public Account account = new Account();
    public Bank bank = new Bank();

    public String udid;
    public int adCount, businessCount, clearFeeCount;
    public List<BusinessItem> businessItems = new ArrayList<>();
    public List<ClearFeeItem> clearFeeItems = new ArrayList<>();
    public List<AdItem> adItems = new ArrayList<>();
}
