/*
 * Reply of the version-update endpoint. InitRequest reads isNewVersion, getUpdateContent and
 * getVersionUrl to offer an update.
 */
package com.gartetra.model;

/**
 * 版本更新接口的应答
 */
public class ResVersion {

    private boolean result;
    private String msg;
    private boolean announcementStatus;
    private String announcementUrl;
    private String updateContent;
    /**
     * false by default, and InitRequest shows nothing when it is false, so an instance whose
     * setter was never called offers no update.
     */
    private boolean newVersion;
    private String versionUrl;
    private String updateType;

    /**
     * Unlike the other reply models, result and msg have setters only here, so the outcome is
     * judged by newVersion.
     */
    public void setResult(boolean result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAnnouncementStatus(boolean announcementStatus) {
        this.announcementStatus = announcementStatus;
    }

    public void setAnnouncementUrl(String announcementUrl) {
        this.announcementUrl = announcementUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }
}
