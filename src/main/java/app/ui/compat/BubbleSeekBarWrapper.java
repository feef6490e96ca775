/*
 * Wrapper whose constructor takes a BubbleSeekBar and keeps no state.
 */
package app.ui.compat;

import com.xw.repo.BubbleSeekBar;

public class BubbleSeekBarWrapper {
    public BubbleSeekBarWrapper(BubbleSeekBar bubbleSeekBar) {

    }
}
