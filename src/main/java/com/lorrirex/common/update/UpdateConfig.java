/*
 * Keeps the last UpdateInfo in a private SharedPreferences file: the constructor loads it and
 * setUpdateInfo replaces both the in-memory copy and the stored keys.
 */
package com.lorrirex.common.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateConfig {

    private static final String SP_NAME = "UpdateConfig";

    private Context mContext;
    private UpdateInfo mUpdateInfo;

    public UpdateConfig(Context context) {
        mContext = context;

        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // The FileGuid key marks a saved record; without it getUpdateInfo returns null. Because
        // putString with a null value removes the key, a record saved with a null file GUID is not
        // restored here.
        if (sp.contains("FileGuid")) {
            mUpdateInfo = new UpdateInfo();

            mUpdateInfo.setFileGuid(sp.getString("FileGuid", null));
            mUpdateInfo.setUrl(sp.getString("Url", null));
            mUpdateInfo.setServerFilePath(sp.getString("ServerFilePath", null));
            mUpdateInfo.setFileSize(sp.getLong("FileSize", 0));
            mUpdateInfo.setLatestVersion(sp.getString("LatestVersion", null));
            mUpdateInfo.setRemark(sp.getString("Remark", null));
            mUpdateInfo.setForced(sp.getBoolean("IsForced", false));
        }
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {

        mUpdateInfo = updateInfo;

        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // updateInfo must not be null. commit writes synchronously before returning, so a config
        // built right after sees the new values.
        editor.putString("FileGuid", updateInfo.getFileGuid());
        editor.putString("Url", updateInfo.getUrl());
        editor.putString("ServerFilePath", updateInfo.getServerFilePath());
        editor.putLong("FileSize", updateInfo.getFileSize());
        editor.putString("LatestVersion", updateInfo.getLatestVersion());
        editor.putString("Remark", updateInfo.getRemark());
        editor.putBoolean("IsForced", updateInfo.isForced());

        editor.commit();
    }
}
