// Stand-in for the com.xw.repo BubbleSeekBar library view (not served by any registry here): a plain
// SeekBar that reports its progress to the library's listener shape. a: progress changed; c: the
// user let go (the library's "progress on action up"); b: the final progress after letting go (the
// library's "progress on finally").
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    public interface k {
        void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void c(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(final k listener) {
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.a(BubbleSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.c(BubbleSeekBar.this, getProgress(), getProgress());
                listener.b(BubbleSeekBar.this, getProgress(), getProgress(), true);
            }
        });
    }
}
