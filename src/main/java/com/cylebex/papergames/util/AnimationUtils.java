package com.cylebex.papergames.util;

import android.graphics.drawable.AnimationDrawable;

public class AnimationUtils {

    // Sum of the durations of all frames of the animation.
    public static int frameDuration(AnimationDrawable frameAnimation) {
        // Total in milliseconds; an animation with no frames gives 0.
        int dur = 0;
        for (int i=0; i < frameAnimation.getNumberOfFrames(); i++) {
            dur = dur + frameAnimation.getDuration(i);
        }

        return dur;
    }
}
