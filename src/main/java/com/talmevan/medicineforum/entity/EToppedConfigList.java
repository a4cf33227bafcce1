/*
 * List of top-placement options, each pairing a number of days with its cost; the list starts
 * empty.
 */
package com.talmevan.medicineforum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 置顶配置列表实体
 */
public class EToppedConfigList extends BaseEntity {
    public List<EToppedConfig> configList = new ArrayList<>();

    public static class EToppedConfig {
        public int toppedDay;
        public int cost;
    }
}
