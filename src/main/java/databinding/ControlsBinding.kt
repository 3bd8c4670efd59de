/*
 * Carries the control bar's views, all passed into the constructor; nothing is looked up here. The
 * Kotlin non-null parameters reject a null view from a Java caller at construction.
 */
package databinding

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

/** The player's controls (fragment_video_player's playerControls), one field per view id. */
class ControlsBinding(
    @JvmField val root: RelativeLayout,
    @JvmField val audioTrackButton: ImageButton,
    @JvmField val backButton: ImageButton,
    @JvmField val currentTime: TextView,
    @JvmField val exoPlayPause: ImageButton,
    @JvmField val nextButton: ImageButton,
    @JvmField val prevButton: ImageButton,
    @JvmField val rotateButton: ImageButton,
    @JvmField val subtitleButton: ImageButton,
    @JvmField val topControls: LinearLayout,
    @JvmField val totalTime: TextView,
    @JvmField val videoSeekBar: SeekBar,
    @JvmField val videoTitle: TextView,
    @JvmField val zoomTypeButton: ImageButton
) {
    /** The same views under the names the Java helpers read. */
    @JvmField val playPauseButton = exoPlayPause
    /**
     * Each alias is the same view object as its source, so a change made through either name shows
     * in both.
     */
    @JvmField val controlsLayout = root
    /**
     * timeText is the total-duration view; the playback position is reached through
     * currentTimeText.
     */
    @JvmField val timeText = totalTime
    @JvmField val scaleButton = zoomTypeButton
    @JvmField val currentTimeText = currentTime
}
