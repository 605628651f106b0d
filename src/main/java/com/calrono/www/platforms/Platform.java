package com.calrono.www.platforms;

/**
 * The mediated platforms, with the init and test state their managers report.
 */
public enum Platform {
    APPLOVIN, FACEBOOK, IRONSOURCE, UNITY;

    private boolean init;
    private boolean test;

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
}
