package com.obnovex.cloudplayer.corelibrary;

/** The player library's settings: Tencent licence and the local cache. Nothing in the app sets them, so they stay empty. */
public class XtCloudPlayerFunction {
    private static final XtCloudPlayerFunction INSTANCE = new XtCloudPlayerFunction();
    private String txLicenceUrl;
    private String txLicenceKey;
    private boolean isCatch;
    private String catchVideoPath;
    private int catchSize;

    public static XtCloudPlayerFunction getInstance() {
        return INSTANCE;
    }

    public String getTxLicenceUrl() {
        return txLicenceUrl;
    }

    public String getTxLicenceKey() {
        return txLicenceKey;
    }

    public boolean isCatch() {
        return isCatch;
    }

    public String getCatchVideoPath() {
        return catchVideoPath;
    }

    /** MB */
    public int getCatchSize() {
        return catchSize;
    }
}
