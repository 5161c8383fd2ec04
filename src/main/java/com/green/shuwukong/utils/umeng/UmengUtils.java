/*
 * Initialises the Umeng SDK for phones once, with the app key and channel read from the manifest
 * meta-data.
 */
package com.green.shuwukong.utils.umeng;

import android.app.Application;

import com.green.shuwukong.utils.CommonUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * 统计SDK初始化，appkey 和渠道取自 manifest 的 meta-data
 */
public class UmengUtils {

    public static void init(Application application) {
        // The push secret is passed as null. Both keys are read through
        // CommonUtils.getAppMetaData.
        UMConfigure.init(application, CommonUtils.getAppMetaData(application, "UMENG_APPKEY"),
                CommonUtils.getAppMetaData(application, "dy-task-channel"), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
