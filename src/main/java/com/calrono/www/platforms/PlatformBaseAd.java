/*
 * Base of one platform ad: subclasses load and display through their SDK and report events through
 * the protected onPlatformAd methods. Each of those logs the event and then passes it to the
 * listener when one is set. show only forwards to display, so each subclass decides what showing
 * means. A banner subclass can put its view into the activity with addView2Content, and hideBanner
 * takes that view out again on the main thread. The id given to setCurrencyAdSpaceId is kept for
 * subclasses to report events with.
 */
package com.calrono.www.platforms;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

/**
 * One ad of a platform for an ad space. Its events are logged and handed on to the
 * IPlatformAdListener.
 */
public abstract class PlatformBaseAd {
    /**
     * The platform's placement this ad was made for, handed to the constructor.
     */
    protected PlatformAdSpace ad;
    protected String currencyAdSpaceId;
    /**
     * May stay null: every event method checks it, so events before setPlatformAdListener are only
     * logged.
     */
    private IPlatformAdListener platformAdListener;
    // The view that addView2Content put into the activity's content
    private View contentView;

    public PlatformBaseAd(PlatformAdSpace ad) {
        this.ad = ad;
    }

    public void setCurrencyAdSpaceId(String currencyAdSpaceId) {
        this.currencyAdSpaceId = currencyAdSpaceId;
    }

    public void setPlatformAdListener(IPlatformAdListener platformAdListener) {
        this.platformAdListener = platformAdListener;
    }

    public abstract void load();

    protected abstract void display(Activity activity);

    public abstract boolean isLoaded();

    public abstract boolean isValid();

    public void show(Activity activity) {
        display(activity);
    }

    /**
     * Adds view at the bottom centre of the activity's content.
     */
    protected void addView2Content(View view, Activity activity) {
        // android.R.id.content is the FrameLayout holding the activity's layout, which is why
        // FrameLayout params with a gravity apply to the added view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Kept so hideBanner can later remove exactly this view; a second call replaces the
        // reference.
        contentView = view;
    }

    /**
     * Removes the view that addView2Content added.
     */
    public void hideBanner() {
        // Views may only be changed on the main thread; from the main thread this runs at once,
        // from any other it is posted.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null and parent checks make a second call, or a call after the view left its
                // parent, do nothing beyond clearing the field.
                if (contentView != null && contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                contentView = null;
            }
        });
    }

    public void onApplicationExit() {
    }

    protected void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace ad) {
        LogUtil.print(getClass().getSimpleName() + ">> loaded: " + adSpaceId);
        if (platformAdListener != null) {
            platformAdListener.onPlatformAdLoaded(adSpaceId, ad);
        }
    }

    protected void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace ad, ForError error) {
        // error must not be null here, since its platform message is read for this log line before
        // the listener is called.
        LogUtil.sendErrorMessage(getClass().getSimpleName() + ">> failed to load: " + adSpaceId
                + " " + error + " " + error.getPlatformMessage());
        if (platformAdListener != null) {
            platformAdListener.onPlatformAdFailedToLoad(adSpaceId, ad, error);
        }
    }

    protected void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace ad) {
        LogUtil.print(getClass().getSimpleName() + ">> displayed: " + adSpaceId);
        if (platformAdListener != null) {
            platformAdListener.onPlatformAdDisplayed(adSpaceId, ad);
        }
    }

    protected void onPlatformAdClicked(String adSpaceId, PlatformAdSpace ad) {
        LogUtil.print(getClass().getSimpleName() + ">> clicked: " + adSpaceId);
        if (platformAdListener != null) {
            platformAdListener.onPlatformAdClicked(adSpaceId, ad);
        }
    }

    protected void onPlatformAdClosed(String adSpaceId, PlatformAdSpace ad) {
        LogUtil.print(getClass().getSimpleName() + ">> closed: " + adSpaceId);
        if (platformAdListener != null) {
            platformAdListener.onPlatformAdClosed(adSpaceId, ad);
        }
    }
}
