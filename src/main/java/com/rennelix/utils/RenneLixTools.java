package com.rennelix.utils;

import com.rennelix.ui.ModelManager.RenneLixModelManager;

/** Room switches read by the live screens. */
public class RenneLixTools {
    /** The room offers co-hosting (lianmai): the model manager's reading of the check-room data. */
    public static boolean isShowLianMai() {
        return RenneLixModelManager.getInstance().isShowLianMai();
    }
}
