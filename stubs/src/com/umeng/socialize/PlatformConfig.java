// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize;

public class PlatformConfig {
    public interface Platform {
    }

    public static class APPIDPlatform implements Platform {
        private final String appid, appSecret;

        public APPIDPlatform(String appid, String appSecret) {
            this.appid = appid;
            this.appSecret = appSecret;
        }

        public String getAppid() {
            return appid;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
