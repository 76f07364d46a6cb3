/*
 * Holds three values of the newest release, each stored and read through its own setter and
 * getter.
 */
package com.example.zhijing.app.updata;

import com.seldeno.mayi.base.model.Entity;

/**
 * The newest release: isUpdate 1 means the update is forced.
 */
public class VersionUpdateModel extends Entity {

    private String release;
    /**
     * Downloaded treats any value but 1, the default 0 included, as an update that the back key
     * can close.
     */
    private int isUpdate;
    private String downloadUrl;

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
