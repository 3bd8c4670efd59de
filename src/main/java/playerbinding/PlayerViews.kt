/*
 * Carries the player screen's views as constructor fields, with the control bar as its own
 * ControlsBinding. Nothing is looked up here, so callers supply every view.
 */
package playerbinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import databinding.ControlsBinding
import org.videolan.libvlc.util.VLCVideoLayout

/** The player screen's views (fragment_video_player), one field per view id. */
class PlayerViews(
    @JvmField val root: FrameLayout,
    @JvmField val bufferingProgress: ProgressBar,
    @JvmField val messageOverlay: LinearLayout,
    @JvmField val messageText: TextView,
    @JvmField val controls: ControlsBinding,
    @JvmField val videoLayout: VLCVideoLayout
) {
    /** The same views under the names the Java helpers read. */
    @JvmField val progressBar = bufferingProgress
    /**
     * overlayLayout is messageOverlay, not the controls' root.
     */
    @JvmField val overlayLayout = messageOverlay
}
