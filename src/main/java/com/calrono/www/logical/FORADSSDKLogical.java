package com.calrono.www.logical;

import android.app.Activity;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.SharedPreferencesHelper;

/**
 * Start of the SDK: wires it to the app's activity and opens the SDK's preferences.
 */
public class FORADSSDKLogical {
    private static final String SP_FILE_NAME = "foradssdk";

    public static SharedPreferencesHelper mSharedPreferencesHelper;

    public static void init(Activity activity, boolean isDebug) {
        ApplicationContext.isDebug = isDebug;
        ApplicationContext.mActivity = activity;
        ApplicationContext.appContext = activity.getApplication();
        mSharedPreferencesHelper = new SharedPreferencesHelper(activity, SP_FILE_NAME);
    }
}
