/*
 * Reply with a result code and the list of slides (CourseWareEntity) under data.titleList.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

import java.util.List;

public class CourseEntity {
    private int result;
    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<CourseWareEntity> titleList;

        /**
         * Null when the reply has no titleList.
         */
        public List<CourseWareEntity> getTitleList() {
            return titleList;
        }
    }
}
