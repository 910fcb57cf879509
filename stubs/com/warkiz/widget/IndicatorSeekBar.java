// Stand-in for IndicatorSeekBar (no registry here serves it): a plain SeekBar from 0 to 100 that
// also takes its progress as a float, as SaveDialog sets it.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
