// Stand-in for Audience Network's initialisation, which is not served here: initialize tells the
// listener at once.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    // The context the last initialize was built with
    public static Context initializedWith;

    public interface InitListener {
        void onInitialized(InitResult initResult);
    }

    public static class InitResult {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener initListener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            this.initListener = initListener;
            return this;
        }

        public void initialize() {
            initializedWith = context;
            if (initListener != null) {
                initListener.onInitialized(new InitResult());
            }
        }
    }
}
