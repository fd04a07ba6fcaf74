// Stand-in for the live-room SDK's room configuration entity (com.velmeren.room.entity.RoomConfig).
package com.velmeren.room.entity;

import java.util.Objects;

public class RoomConfig {
    public static class CourseAddress {
        private final String name;

        public CourseAddress(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean equals(Object o) {
            return o instanceof CourseAddress && Objects.equals(name, ((CourseAddress) o).name);
        }

        public int hashCode() {
            return Objects.hashCode(name);
        }
    }
}
