// Stand-in for the AppLovin SDK's configuration: the consent dialog state is a field a run may set.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public static ConsentDialogState consentDialogState = ConsentDialogState.DOES_NOT_APPLY;

    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{consentDialogState=" + consentDialogState + "}";
    }
}
