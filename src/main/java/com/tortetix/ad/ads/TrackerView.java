package com.tortetix.ad.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.tortetix.ad.tracker.ITrack;

/**
 * Tells an ad's tracker when its view is shown, and when a view of the ad is clicked; the views' own click listeners
 * stay untouched.
 */
public class TrackerView extends FrameLayout {

    private final ITrack mTrack;

    public TrackerView(Context context, View content, ITrack track) {
        super(context);
        mTrack = track;
        if (content != null) {
            // content that an ad fetched in a frame of its own comes out of that frame
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            addView(content);
            trackClicks(content, track);
        }
    }

    /**
     * Every click of the view, a tap or performClick, reaches the tracker.
     */
    public static void trackClicks(View view, final ITrack track) {
        // Replaces any delegate the view already had. A null track removes it.
        view.setAccessibilityDelegate(track == null ? null : new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                // A click sends TYPE_VIEW_CLICKED through the delegate, so it is seen without
                // touching the view's OnClickListener.
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    track.onClick();
                }
                // Still passed on, so accessibility services see the event as before.
                super.sendAccessibilityEvent(host, eventType);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports the visibility at attach too, not only on later window changes.
        mTrack.onWindowVisChanged(getVisibility());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mTrack.onWindowVisChanged(visibility);
    }
}
