// Stand-in for the maker's shared library com.quadelio.ui, which is not served here: the main
// screen's root layout. It keeps the host and ad ids that it is given; the suggestions that it
// shows come from the maker's server and an ad service, which are not rebuilt.
package com.quadelio.ui.suggest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatButtonLayout extends FrameLayout {
    private String host;
    private String adsNativeId;
    private String adsInterId;

    public FloatButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getHost() { return host; }

    public void setHost(String host) { this.host = host; }

    public String getAdsNativeId() { return adsNativeId; }

    public void setAdsNativeId(String id) { adsNativeId = id; }

    public String getAdsInterId() { return adsInterId; }

    public void setAdsInterId(String id) { adsInterId = id; }
}
