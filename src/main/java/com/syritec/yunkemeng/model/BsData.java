package com.syritec.yunkemeng.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The withdrawal configuration of a business (510300): clear items by relId, rates by rate id. */
public class BsData implements Serializable {
    public Map<String, BsClearItem> clearRelMap = new HashMap<>();
    public Map<String, RateConfig> rateMap = new HashMap<>();
}
