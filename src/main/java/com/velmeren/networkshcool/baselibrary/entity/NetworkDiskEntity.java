/*
 * Exposes a page of disk entries through getters only. Nothing in the class assigns a field, so
 * data stays null and each entry's ints stay 0 until something outside sets them. Callers should
 * null-check getData before iterating.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.util.List;

/**
 * One page of cloud-disk entries; type_id 1 is a folder, 2 a file.
 */
public class NetworkDiskEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private int type_id;
        private int status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType_id() {
            return type_id;
        }

        public int getStatus() {
            return status;
        }
    }
}
