/*
 * Contract for screens that drive playback with a timer and play button.
 */
package org.selnetix.android.qa.helpers;

import android.view.View;

public interface PlaybackActivity {
    void startTimer();
    void pauseTimer();
    void runSingleTimerTask(String timeStamp);
    void playBtnAction(View view);
}
