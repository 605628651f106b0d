package com.ironsource.sdk.controller;

import android.app.Activity;

/**
 * An activity under the name of IronSource's own ad activity, which IronSourceManager skips.
 */
public class ControllerActivity extends Activity {
}
