/*
 * Holds the result of an update check, filled by Jackson from a JSON object whose keys are mapped
 * onto the setters by @JsonProperty, and also loaded and saved field by field by UpdateConfig. The
 * flags under the keys mandatory and upgradeflag are read through CustomBooleanDeserialize. Keys
 * absent from the JSON leave the defaults below: null strings, size 0 and both flags false.
 */
package com.lorrirex.common.update;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.lorrirex.common.data.CustomBooleanDeserialize;
import com.lorrirex.common.data.JsonUtil;
import com.lorrirex.common.log.Logger;

public class UpdateInfo {

    private static final String TAG = "UpdateInfo";

    /**
     * Set from the JSON key serverurl, not url.
     */
    private String mUrl = null;
    private String mFileGuid = null;
    private String mServerFilePath = null;
    private long mFileSize = 0;
    private String mLatestVersion = null;
    private String mRemark = null;
    private boolean mForced = false;
    /**
     * Not among the fields UpdateConfig stores, so an UpdateInfo restored there always reports
     * false here.
     */
    private boolean mHasNewVersion = false;

    public String getUrl() {
        return mUrl;
    }

    @JsonProperty("serverurl")
    public void setUrl(String url) {
        mUrl = url;
    }

    public String getFileGuid() {
        return mFileGuid;
    }

    @JsonProperty("fileguid")
    public void setFileGuid(String fileGuid) {
        mFileGuid = fileGuid;
    }

    public String getServerFilePath() {
        return mServerFilePath;
    }

    @JsonProperty("filepath")
    public void setServerFilePath(String serverFilePath) {
        mServerFilePath = serverFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    @JsonProperty("filesize")
    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    @JsonProperty("latestversion")
    public void setLatestVersion(String latestVersion) {
        mLatestVersion = latestVersion;
    }

    public String getRemark() {
        return mRemark;
    }

    @JsonProperty("description")
    public void setRemark(String remark) {
        mRemark = remark;
    }

    public boolean isForced() {
        return mForced;
    }

    @JsonProperty("mandatory")
    @JsonDeserialize(using = CustomBooleanDeserialize.class)
    public void setForced(boolean forced) {
        mForced = forced;
    }

    public boolean hasNewVersion() {
        return mHasNewVersion;
    }

    @JsonProperty("upgradeflag")
    @JsonDeserialize(using = CustomBooleanDeserialize.class)
    public void setHasNewVersion(boolean hasNewVersion) {
        mHasNewVersion = hasNewVersion;
    }

    @Override
    public String toString() {
        String strUpdateInfo;

        try {
            // Serializes this object to JSON with the shared mapper from JsonUtil; if that fails
            // the error is logged and Object.toString's class-and-hash form is returned instead.
            strUpdateInfo = JsonUtil.getJsonObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            Logger.e(TAG, "", e);
            strUpdateInfo = super.toString();
        }

        return strUpdateInfo;
    }
}
