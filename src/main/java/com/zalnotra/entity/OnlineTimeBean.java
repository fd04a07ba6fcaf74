package com.zalnotra.entity;

/** Reply of getOnLineUserPayTime: data.paytime, the paid online time in seconds. */
public class OnlineTimeBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long paytime;

        public long getPaytime() {
            return paytime;
        }
    }
}
