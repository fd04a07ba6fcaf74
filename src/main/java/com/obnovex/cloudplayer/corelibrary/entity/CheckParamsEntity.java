/*
 * Reply with a result code, a message and a data block whose player field holds player settings.
 */
package com.obnovex.cloudplayer.corelibrary.entity;

public class CheckParamsEntity {
    private int result;
    private String msg;
    private Data data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Same type as PlayerConfigEntity's data, so code that reads one reply can read the other.
         */
        private PlayerConfigEntity.PlayerConfig player;

        public PlayerConfigEntity.PlayerConfig getPlayer() {
            return player;
        }
    }
}
