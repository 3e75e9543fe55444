// Stand-in for the ad service's banner view, which cannot be had here: a plain empty View that
// layouts hold. It reaches no ad server and shows no ad; a request is taken and nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * pause, resume and destroy do nothing here, whereas the real AdView pauses, resumes and
     * releases its ad loading along with the activity.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
