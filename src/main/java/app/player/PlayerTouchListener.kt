/*
 * Turns touches on the player view into seek, brightness and volume gestures. Each press stores a
 * snapshot of position, playback time, window brightness and music volume, and every later move is
 * measured against that snapshot rather than the previous move. A drag that is mostly horizontal
 * seeks. A vertical drag changes brightness on the left half of the view and volume on the right
 * half. Lifting the finger stores a delayed task on the fragment as hideControlsTask and posts it
 * to the fragment's handler.
 */
package app.player

import android.media.AudioManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import kotlin.math.abs

class PlayerTouchListener(
    private val gestureDetector: GestureDetector,
    private var initialX: Float,
    private var initialY: Float,
    private var initialTime: Long,
    private val fragment: VideoPlayerFragment,
    private var initialBrightness: Float,
    private var initialVolume: Int,
    private val audioManager: AudioManager
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The detector sees every event first, so its gestures still fire alongside the swipe
        // handling below.
        gestureDetector.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.x
                initialY = event.y
                // The fragment's mediaPlayer must be non-null on each press, or this line throws.
                initialTime = fragment.mediaPlayer!!.time
                initialBrightness = fragment.requireActivity().window.attributes.screenBrightness
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - initialX
                val deltaY = event.y - initialY

                // Horizontal swipe seeks
                if (abs(deltaX) > abs(deltaY) && abs(deltaX) > 20) {
                    // One pixel of drag moves playback 150 ms, so a 100-pixel drag right from
                    // 10000 ms aims at 25000 ms.
                    val newTime = initialTime + (deltaX * 150).toLong()
                    // An unknown length (0 or less, as on a live stream) only keeps the time above 0.
                    val clampedTime = if (fragment.mediaPlayer!!.length > 0) newTime.coerceIn(0, fragment.mediaPlayer!!.length)
                        else newTime.coerceAtLeast(0)
                    val icon = if (deltaX > 0) "\u23e9" else "\u23ea"
                    val timeText = VideoPlayerFragment.formatTime(clampedTime)
                    fragment.showMessage("$icon $timeText")
                    fragment.binding!!.controls.currentTime.text = timeText
                    // Skipping the bar when the length is unknown avoids dividing by zero or a
                    // negative length.
                    if (fragment.mediaPlayer!!.length > 0) {
                        // Progress is a percentage, so a time of 30000 in a 120000 ms video gives
                        // 25.
                        fragment.binding!!.controls.videoSeekBar.progress =
                            (clampedTime.toFloat() / fragment.mediaPlayer!!.length * 100).toInt()
                    }
                    fragment.mediaPlayer!!.setTime(clampedTime)
                    return true
                }

                // Vertical swipe: left half adjusts brightness, right half adjusts volume
                if (abs(deltaY) > 30) {
                    val viewX = event.x
                    val viewLayout = fragment.binding!!.videoLayout
                    if (viewX < viewLayout.width / 2) {
                        // Dragging up (negative deltaY) brightens: 200 pixels up from 0.5 gives
                        // 1.5, which is clamped to 1.0.
                        var newBrightness = (initialBrightness - deltaY * 0.005f).coerceIn(
                            0.01f, 1.0f
                        )
                        val attrs = fragment.requireActivity().window.attributes
                        attrs.screenBrightness = newBrightness
                        // The window applies the new brightness only when the attributes are
                        // assigned back.
                        fragment.requireActivity().window.attributes = attrs
                        fragment.showMessage("\u2600\ufe0f ${(newBrightness * 100).toInt()}%")
                    } else {
                        val maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        // A drag of 1.5 view heights spans the full range. With height 1000 and
                        // max 15, dragging up 300 pixels adds 3 steps.
                        val vol = (initialVolume - (deltaY / (viewLayout.height * 1.5f) * maxVol).toInt()).coerceIn(
                            0, maxVol
                        )
                        // Flag 0 sets the volume without the system volume panel, so only the
                        // fragment's message shows the level.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0)
                        fragment.showMessage("\ud83d\udd0a ${(vol.toFloat() / maxVol * 100).toInt()}%")
                    }
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                val task = PlayerActionRunnable(fragment, 13)
                fragment.hideControlsTask = task
                fragment.mainHandler.postDelayed(task, 300L)
                return true
            }
        }

        // Other actions, and moves below both thresholds, leave the touch unconsumed.
        return false
    }
}
