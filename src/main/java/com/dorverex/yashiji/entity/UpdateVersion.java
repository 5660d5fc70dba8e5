/*
 * Read-only holder for the app update reply: whether an update exists, whether it is forced, the
 * lines describing it and the APK download URL.
 */
package com.dorverex.yashiji.entity;

import java.util.List;

/**
 * /user/appUpdate.
 */
public class UpdateVersion {
    private boolean isUpdate;
    private boolean forceUpdate;
    private List<String> updateDescription;
    private String apkUrl;

    public boolean isIsUpdate() {
        return isUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public List<String> getUpdateDescription() {
        return updateDescription;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
