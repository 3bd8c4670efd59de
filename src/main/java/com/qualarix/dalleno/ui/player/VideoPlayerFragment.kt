/*
 * Plays local files and network streams through LibVLC inside a fragment, and wires up playback
 * controls, touch gestures, picture-in-picture and fullscreen window state. onCreate builds the
 * LibVLC instance and the single MediaPlayer, and registers a screen-state receiver and a
 * back-press callback. onViewCreated binds the views and attaches the player to the VLC video
 * layout, then either configures a network stream from the arguments or hands a local path to
 * playVideo while the playlist loads in the background. Resume positions live in two
 * SharedPreferences files keyed by path: one for network streams, read once at startup, and one
 * for every item playVideo plays, read by getSavedPosition and written by savePosition. Later
 * lifecycle callbacks reattach views and record the position in memory, and teardown releases the
 * player, restores window flags, brightness, cutout mode and system bars, and unregisters the
 * receiver.
 */
package com.qualarix.dalleno.ui.player

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.GestureDetector
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.qualarix.dalleno.R
import com.qualarix.dalleno.data.VideoItem
import countdown.CountdownRunnable
import databinding.ControlsBinding
import app.dalleno.listeners.ActionClickListener
import app.dalleno.listeners.BackPressCallback
import app.dalleno.listeners.PostedAction
import app.player.NavigationClickListener
import player.OrientationMode
import app.player.PlayerActionRunnable
import app.player.PlayerButtonListener
import app.player.PlayerEventListener
import app.player.PlayerGestureListener
import app.player.PlayerSeekBarListener
import app.player.PlayerTouchListener
import app.player.QueryEncoder
import app.player.ReplayClickListener
import app.player.ScreenStateReceiver
import app.player.VideoListLoader
import producers.LazyInitializer
import playerbinding.PlayerViews
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout
import java.io.File
import java.net.URLDecoder
import java.util.Locale

class VideoPlayerFragment : Fragment(R.layout.fragment_video_player) {
    /**
     * Set in onViewCreated and set to null at the end of onDestroyView. Every binding!! access in
     * this class needs the view to exist between those two points.
     */
    @JvmField var binding: PlayerViews? = null
    /**
     * SharedPreferences file for network stream positions. onViewCreated reads it with the raw
     * videoPath argument as the key, not the encoded URL.
     */
    @JvmField val networkPrefsName = "NetworkStreamPrefs"
    /**
     * Created in onCreate with fixed options. Every Media built in this class is constructed
     * against it, and teardown releases it.
     */
    private var libVlc: LibVLC? = null
    /**
     * Stays null only if onCreate failed before assigning it. onViewCreated returns early in that
     * case, and most later methods reach it through !!.
     */
    @JvmField var mediaPlayer: MediaPlayer? = null
    /**
     * Index of the playing item in playlist. playNext increments it before its bounds check, and
     * the nav buttons and completion dialog compare it against playlist.size - 1.
     */
    @JvmField var currentIndex = 0
    @JvmField var retryCount = 0
    /**
     * Pending task that hides the controls. showMessage cancels it on mainHandler before it shows
     * an overlay message.
     */
    @JvmField var hideControlsTask: PlayerActionRunnable? = null
    /**
     * onStop and onDestroyView drop all of its pending callbacks and messages. Both calls use ?.,
     * so a null handler is skipped.
     */
    @JvmField var controlsHandler: Handler? = null
    /**
     * Last known playback time in milliseconds, held in memory only. onPause and onStop overwrite
     * it from the player, and onStart and playVideo seek to it when it is above 0.
     */
    @JvmField var savedPosition = 0L
    /**
     * onViewCreated resets it to AUTO and, at the same time, asks for sensor-driven orientation.
     */
    @JvmField var orientationMode = OrientationMode.AUTO
    /**
     * Starts empty. With no list loaded, currentIndex < playlist.size - 1 is 0 < -1, which is
     * false, so next stays disabled and the completion dialog offers only replay.
     */
    @JvmField var playlist = emptyList<VideoItem>()
    /**
     * Recorded in onPause from the player's isPlaying before anything else happens to playback.
     */
    @JvmField var wasPlayingBeforePause = false
    /**
     * SharedPreferences file for per-path positions, written by savePosition and read by
     * getSavedPosition.
     */
    private val videoPrefsName = "VideoPlayerPrefs"
    /**
     * When true, onPause does not try to enter picture-in-picture.
     */
    @JvmField var skipPip = false
    /**
     * Three entries, indexes 0 to 2. Any mode index used to pick an icon must stay in that range.
     */
    @JvmField val zoomIcons = arrayOf(
        R.drawable.ic_zoom_fit, // fit to screen
        R.drawable.ic_zoom_crop, // crop/fill
        R.drawable.ic_zoom_stretch // stretch
    )
    /**
     * Kotlin's lazy builds the value on first access to lazyState.value and reuses it afterwards.
     */
    val lazyState = lazy(LazyInitializer(this, 4))
    /**
     * Registered in onCreate for screen off, screen on and user present broadcasts, and
     * unregistered in onDestroyView.
     */
    private val networkReceiver = ScreenStateReceiver(this, 5)
    /**
     * Main-looper handler shared with the helper classes. onDestroyView removes everything posted
     * to it.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts true. onResume sets it to true and onStop sets it to false.
     */
    @JvmField var isResumed = true

    companion object {
        /**
         * Zero threshold that formatTime compares hours against to decide whether the hours field
         * is printed.
         */
        const val DEFAULT_VALUE = 0
        @JvmStatic
        fun formatTime(timeMs: Long): String {
            val totalSeconds = timeMs / 1000
            val hours = totalSeconds / 3600
            val minutes = totalSeconds % 3600 / 60
            val seconds = totalSeconds % 60
            return if (hours > DEFAULT_VALUE) {
                "%02d:%02d:%02d".format(hours, minutes, seconds)
            } else {
                "%02d:%02d".format(minutes, seconds)
            }
        }

        fun displayTitle(url: String): String {
            return try {
                val uri = url.toUri()
                when {
                    // Use the title query parameter when present
                    url.contains("title=") -> {
                        // Takes the first title= value up to the next & and URL-decodes it, so
                        // title=Hello%20World gives Hello World. If the regex finds nothing, the
                        // fallback text is decoded instead.
                        val match = Regex("title=([^&]+)").find(url)
                        URLDecoder.decode(match?.groupValues?.get(1) ?: "Network Stream", "UTF-8")
                    }
                    // For direct video URLs, try to get the filename
                    uri.lastPathSegment != null -> {
                        // Plus signs are escaped to %2B before decoding, so a literal + in a
                        // filename survives instead of turning into a space. With no dot in the
                        // name, substringBeforeLast keeps the whole name.
                        var name =
                            URLDecoder.decode(uri.lastPathSegment!!.replace("+", "%2B"), "UTF-8")
                        // Remove file extension if present
                        name = name.substringBeforeLast(".")
                        // Replace underscores and hyphens with spaces
                        name = name.replace(Regex("[_-]"), " ")
                        // Capitalize the first letter
                        name.replaceFirstChar {
                            // Only a lowercase first character is changed. Other first characters,
                            // such as digits or capitals, are kept as they are.
                            if (it.isLowerCase()) it.titlecase(Locale.getDefault())
                            else it.toString()
                        }
                    }
                    // For RTSP or other streams, create a descriptive title
                    uri.host != null -> "Stream from ${uri.host}"
                    else -> "Network Stream"
                }
            } catch (e: Exception) {
                // The caller still gets a title, the fallback text, whatever the URL looked like.
                Log.e("VideoPlayer", "Error getting display title", e)
                "Network Stream"
            }
        }

        /**
         * Normalises a URL that may be partly encoded. It decodes the whole URL once,
         * percent-encodes unsafe and reserved characters in the part before ?, and passes each
         * &-separated query pair through QueryEncoder. Decoding first means an input that already
         * has %20 comes back as %20, not as %2520. Any exception returns the input unchanged.
         */
        fun encodeUrl(url: String): String {
            try {
                // A "+" before the query is a literal plus, so only the query's "+" decodes to a space.
                val path = url.substringBefore("?")
                // Example: /a+b.mp4?q=x+y becomes /a%2Bb.mp4?q=x+y, which decodes to /a+b.mp4?q=x
                // y.
                val decoded = URLDecoder.decode(path.replace("+", "%2B") + url.substring(path.length), "UTF-8")
                // The check runs on the decoded text, so a %3F in the input also counts as the
                // query separator.
                val hasQuery = decoded.contains("?")
                val baseUrl =
                    if (hasQuery) decoded.substringBefore("?") else decoded
                val query = if (hasQuery) decoded.substringAfter("?") else ""
                val encodedBase = baseUrl
                    .replace(" ", "%20")
                    .replace("[", "%5B")
                    .replace("]", "%5D")
                    .replace("{", "%7B")
                    .replace("}", "%7D")
                    .replace("|", "%7C")
                    .replace("\\", "/")
                    .replace("<", "%3C")
                    .replace(">", "%3E")
                    .replace("\"", "%22")
                    .replace("'", "%27")
                    .replace("`", "%60")
                    .replace("#", "%23")
                    .replace("^", "%5E")
                    .replace("@", "%40")
                    .replace("!", "%21")
                    .replace("$", "%24")
                    .replace("&", "%26")
                    .replace("(", "%28")
                    .replace(")", "%29")
                    .replace("+", "%2B")
                    .replace(",", "%2C")
                    .replace(";", "%3B")
                    .replace("=", "%3D")
                    .replace(" ", "%20")
                // Each query pair is encoded on its own and the pairs are rejoined with &, so the
                // separators themselves are never escaped.
                return if (hasQuery) {
                    "$encodedBase?${query.split("&")
                        .joinToString("&", transform = QueryEncoder)}"
                } else {
                    encodedBase
                }
            } catch (e: Exception) {
                // Only the log happens here. Control then falls through to the return below.
                Log.e("VideoPlayer", "Error handling complex URL", e)
            }
            // Reached only after an exception. The untouched input is returned, so the caller can
            // still try to play it.
            return url
        }
    }

    /**
     * Reattaches the player's output to the video layout, then posts a PlayerActionRunnable with 0
     * on a new main-looper handler, 300 ms later. The detach clears any earlier attachment before
     * the same layout is attached again.
     */
    override fun onResume() {
        super.onResume()
        try {
            isResumed = true
            if (mediaPlayer != null) {
                binding!!.videoLayout.apply {
                    visibility = View.VISIBLE
                    mediaPlayer!!.detachViews()
                    mediaPlayer!!.attachViews(this, null, false, false)
                }
                Handler(Looper.getMainLooper()).postDelayed(
                    PlayerActionRunnable(this, 0),
                    300L
                )
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in onResume", e)
        }
    }

    /**
     * Handles network streams only. If the player has no media, it rebuilds the media from the
     * videoPath argument as given, without encodeUrl. It then reattaches the views, seeks to
     * savedPosition when that is above 0, and starts playback. Local files are not restarted here.
     */
    override fun onStart() {
        super.onStart()
        try {
            mediaPlayer?.let { player ->
                arguments?.let { args ->
                    if (args.getBoolean(
                            "isNetworkStream",
                            false
                        )
                    ) {
                        val videoPath = args.getString("videoPath")
                        if (videoPath != null) {
                            // Re-setup media if needed
                            if (player.media == null) {
                                val media = Media(libVlc, videoPath.toUri())
                                media.setHWDecoderEnabled(true, false)
                                player.media = media
                                // The player was handed this media just above, so releasing it
                                // here drops only this local reference, as LibVLC's reference
                                // counting allows.
                                media.release()
                            }

                            // Attach views and restore position
                            player.attachViews(binding!!.videoLayout, null, false, false)
                            if (savedPosition > 0) {
                                player.setTime(savedPosition)
                            }
                            player.play()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in onStart", e)
        }
    }

    /**
     * Cancels pending control callbacks and stores the current time in memory only. Nothing is
     * written to preferences here. That is savePosition's job.
     */
    override fun onStop() {
        super.onStop()
        try {
            isResumed = false
            controlsHandler?.removeCallbacksAndMessages(null)
            mediaPlayer?.let {
                savedPosition = it.time
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in onStop", e)
        }
    }

    /**
     * Binds every required view by id and throws, naming the missing view's resource, if one is
     * absent. It then sets window flags, the title, full brightness and sensor rotation. If the
     * player exists, it is attached to the video layout and the controls and touch gestures are
     * wired. The arguments then choose the path: a network stream is configured and played here, a
     * local path goes through playVideo while VideoListLoader fills the playlist, and no path at
     * all pops the fragment.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bind the layout views, failing with the id of a missing view
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException(
                "Missing required view with ID: " + parent.resources.getResourceName(id)
            )

        // These lookups search under the fragment root. The controls' children below are searched
        // under playerControlsView instead, so an id placed outside that subtree is reported as
        // missing.
        val bufferingProgress = ViewBindings.findChildViewById<ProgressBar>(view, R.id.bufferingProgress)
            ?: missingView(view, R.id.bufferingProgress)
        val messageOverlay = ViewBindings.findChildViewById<LinearLayout>(view, R.id.messageOverlay)
            ?: missingView(view, R.id.messageOverlay)
        val messageText = ViewBindings.findChildViewById<TextView>(view, R.id.messageText)
            ?: missingView(view, R.id.messageText)
        val playerControlsView = ViewBindings.findChildViewById<View>(view, R.id.playerControls)
            ?: missingView(view, R.id.playerControls)
        val audioTrackButton =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.audioTrackButton)
                ?: missingView(playerControlsView, R.id.audioTrackButton)
        val backButton =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.backButton)
                ?: missingView(playerControlsView, R.id.backButton)
        // Looked up only to require that the view exists. The result is not stored anywhere.
        ViewBindings.findChildViewById<LinearLayout>(playerControlsView, R.id.bottomControls)
            ?: missingView(playerControlsView, R.id.bottomControls)
        ViewBindings.findChildViewById<LinearLayout>(playerControlsView, R.id.controlsContainer)
            ?: missingView(playerControlsView, R.id.controlsContainer)
        val currentTime =
            ViewBindings.findChildViewById<TextView>(playerControlsView, R.id.currentTime)
                ?: missingView(playerControlsView, R.id.currentTime)
        val exoPlayPause =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.exoPlayPause)
                ?: missingView(playerControlsView, R.id.exoPlayPause)
        val nextButton =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.nextButton)
                ?: missingView(playerControlsView, R.id.nextButton)
        val prevButton =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.prevButton)
                ?: missingView(playerControlsView, R.id.prevButton)
        ViewBindings.findChildViewById<LinearLayout>(playerControlsView, R.id.progressContainer)
            ?: missingView(playerControlsView, R.id.progressContainer)
        val rotateButton =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.rotateButton)
                ?: missingView(playerControlsView, R.id.rotateButton)
        val subtitleButton =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.subtitleButton)
                ?: missingView(playerControlsView, R.id.subtitleButton)
        val topControls =
            ViewBindings.findChildViewById<LinearLayout>(playerControlsView, R.id.topControls)
                ?: missingView(playerControlsView, R.id.topControls)
        val totalTime =
            ViewBindings.findChildViewById<TextView>(playerControlsView, R.id.totalTime)
                ?: missingView(playerControlsView, R.id.totalTime)
        val videoSeekBar =
            ViewBindings.findChildViewById<SeekBar>(playerControlsView, R.id.videoSeekBar)
                ?: missingView(playerControlsView, R.id.videoSeekBar)
        val videoTitle =
            ViewBindings.findChildViewById<TextView>(playerControlsView, R.id.videoTitle)
                ?: missingView(playerControlsView, R.id.videoTitle)
        val zoomTypeButton =
            ViewBindings.findChildViewById<ImageButton>(playerControlsView, R.id.zoomTypeButton)
                ?: missingView(playerControlsView, R.id.zoomTypeButton)
        // playerControlsView is cast to RelativeLayout, so a layout with a different root type
        // there throws ClassCastException.
        val controls = ControlsBinding(
            root = playerControlsView as RelativeLayout,
            audioTrackButton = audioTrackButton,
            backButton = backButton,
            currentTime = currentTime,
            exoPlayPause = exoPlayPause,
            nextButton = nextButton,
            prevButton = prevButton,
            rotateButton = rotateButton,
            subtitleButton = subtitleButton,
            topControls = topControls,
            totalTime = totalTime,
            videoSeekBar = videoSeekBar,
            videoTitle = videoTitle,
            zoomTypeButton = zoomTypeButton
        )
        val videoLayout = ViewBindings.findChildViewById<VLCVideoLayout>(view, R.id.videoLayout)
            ?: missingView(view, R.id.videoLayout)
        // The fragment root must be a FrameLayout for this cast. onConfigurationChanged also gives
        // the video layout FrameLayout.LayoutParams.
        binding = PlayerViews(
            root = view as FrameLayout,
            bufferingProgress = bufferingProgress,
            messageOverlay = messageOverlay,
            messageText = messageText,
            controls = controls,
            videoLayout = videoLayout
        )

        // Keep screen on while playing video
        activity?.window?.apply {
            // onDestroyView clears these same three flags when the view goes away.
            addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
            )
        }
        // Set on the video layout as well as on the window, so the screen stays on while this view
        // is shown.
        binding!!.videoLayout.keepScreenOn = true

        // Set the video title immediately
        arguments?.getString("videoTitle")?.let { title ->
            binding!!.controls.videoTitle.text = title
        }

        // Set max screen brightness
        activity?.window?.apply {
            // The attributes are read, edited and assigned back, because the window manager only
            // applies changes made through that assignment. onDestroyView resets the brightness to
            // BRIGHTNESS_OVERRIDE_NONE.
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            val layoutParams = attributes
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
            attributes = layoutParams
        }

        // Set auto-rotate as default mode and update icon
        orientationMode = OrientationMode.AUTO
        // SCREEN_ORIENTATION_SENSOR rotates with the device's physical orientation and ignores the
        // user's rotation lock.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        binding!!.controls.rotateButton.setImageResource(R.drawable.ic_auto_rotate)

        // Relies on onCreate having created the player. If VLC setup failed there, mediaPlayer is
        // still null, and the view is left as it is while the pop that onCreate asked for runs.
        if (mediaPlayer == null) return
        // The layout must exist before the player can render into it. The listener set next is
        // replaced later by the stream branch or by playVideo, each with a different second
        // argument.
        mediaPlayer!!.attachViews(binding!!.videoLayout, null, false, false)
        mediaPlayer!!.setEventListener(
            PlayerEventListener(
                this,
                0
            )
        )

        // Runs before the initial load and runs again after it, assigning the same listeners both
        // times.
        setupControls()

        // Setup gesture and touch handling
        val gestureDetector =
            GestureDetector(requireContext(), PlayerGestureListener(this))
        // Passed to the touch listener together with zero starting values for its other numeric
        // arguments.
        val audioManager =
            requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Touches on the video surface go to PlayerTouchListener, which also gets the gesture
        // detector built above.
        binding!!.videoLayout.setOnTouchListener(
            PlayerTouchListener(
                gestureDetector,
                0f,
                0f,
                0L,
                this,
                0f,
                0,
                audioManager
            )
        )

        // Load initial video
        val videoPath = requireArguments().getString("videoPath")
        // Network streams take their own setup path below. Every other non-null path goes through
        // playVideo.
        val isNetworkStream = requireArguments().getBoolean("isNetworkStream", false)
        when {
            isNetworkStream && videoPath != null -> {
                try {
                    // Enhanced URL handling
                    val cleanUrl = encodeUrl(videoPath)
                    // Get saved position with error handling
                    savedPosition = try {
                        // Network positions are kept in their own preferences file, keyed by the
                        // raw videoPath. A missing entry or a read error gives 0, so playback
                        // starts from the beginning.
                        val prefs =
                            requireContext().getSharedPreferences(
                                networkPrefsName,
                                Context.MODE_PRIVATE
                            )
                        prefs.getLong(videoPath, 0L)
                    } catch (e: Exception) {
                        Log.e("VideoPlayer", "Error loading network stream position", e)
                        0L
                    }
                    // The play icon is shown while the stream is prepared. The inner try shows a
                    // toast on failure and, unlike playVideo, does not pop the fragment.
                    val controls = binding!!.controls
                    val playPauseButton = controls.exoPlayPause
                    try {
                        playPauseButton.setImageResource(R.drawable.ic_play)
                        // Initialize controls for network stream
                        controls.apply {
                            exoPlayPause.visibility = View.VISIBLE
                            // displayTitle works on the raw path and overwrites the videoTitle
                            // argument that was shown earlier.
                            videoTitle.text = displayTitle(videoPath)
                            videoTitle.visibility = View.VISIBLE
                            // Initialize time display
                            currentTime.text = formatTime(savedPosition)
                            // Placeholder text until updateProgress sees a length above 0.
                            totalTime.text = "0:00"
                            videoSeekBar.progress = 0
                        }
                        // The media is built from the encoded URL, while the preferences key and
                        // the title use the raw path.
                        val media = Media(libVlc, cleanUrl.toUri())
                        media.setHWDecoderEnabled(true, false)

                        // Set up media event listener for network streams
                        mediaPlayer!!.setEventListener(
                            PlayerEventListener(
                                this,
                                3
                            )
                        )

                        // Enhanced stream options with error recovery
                        when {
                            // Only the first matching branch applies. The http prefix also matches
                            // https, and any other scheme gets none of these options, including
                            // network caching.
                            cleanUrl.startsWith("rtsp://") -> {
                                media.addOption(":rtsp-tcp")
                                media.addOption(":rtsp-http")
                                media.addOption(":network-caching=1500")
                            }

                            cleanUrl.startsWith("rtmp://") -> {
                                media.addOption(":rtmp-live=1")
                                media.addOption(":network-caching=1500")
                            }

                            cleanUrl.startsWith("http") -> {
                                media.addOption(":http-reconnect")
                                media.addOption(":network-caching=1500")
                            }
                        }

                        // Enhance content playback options
                        media.addOption(":codec=all")
                        // These options are added for every scheme, after the scheme-specific
                        // ones.
                        media.addOption(":no-skip-frames")
                        media.addOption(":no-drop-late-frames")

                        // The player takes the media first, and the local reference is released
                        // afterwards. The seek below follows the assignment because setTime acts
                        // on the player's current media.
                        mediaPlayer!!.media = media
                        media.release()

                        // A stored position of 0, or no entry at all, leaves the stream starting
                        // at its beginning.
                        if (savedPosition > 0) {
                            mediaPlayer!!.setTime(savedPosition)
                        }
                        mediaPlayer!!.play()
                    } catch (e: Exception) {
                        Log.e("VideoPlayer", "Error playing stream", e)
                        Toast.makeText(
                            context,
                            "Error playing stream: ${e.message}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    Log.e("VideoPlayer", "Error playing stream", e)
                    Toast.makeText(
                        context,
                        "Error playing stream: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // A local path, or a stream marked as not a network stream, starts at once through
            // playVideo. The playlist then loads in the view's lifecycle scope, which cancels the
            // coroutine when the view is destroyed.
            videoPath != null -> {
                playVideo(videoPath)
                viewLifecycleOwner.lifecycleScope.launch {
                    VideoListLoader(this@VideoPlayerFragment, videoPath).load()
                }
            }

            else -> {
                Log.e("VideoPlayer", "No video path provided")
                Toast.makeText(context, "Error: No video path", Toast.LENGTH_SHORT).show()
                // With no path there is nothing to play, so the fragment removes itself from the
                // back stack.
                requireActivity().supportFragmentManager.popBackStack()
            }
        }

        // Initialize controls
        setupControls()

        // Auto-play initiation if needed
        if (arguments?.getBoolean("autoPlay", false) == true) {
            // The autoPlay argument calls play once more after the branch above has loaded the
            // media.
            mediaPlayer!!.play()
        }
    }

    /**
     * Moves the activity into picture-in-picture with the video's aspect ratio, and pauses instead
     * when that is not possible: below API 24, without the PiP system feature, or on any
     * exception. Example: a 1920x1080 track gives Rational(1920, 1080). With no current track, the
     * ratio is 16:9.
     */
    fun enterPictureInPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // When the fragment is not attached to an activity, it returns without pausing.
                val activity = activity ?: return

                // Check if PiP is supported
                if (!activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                    // If PiP is not supported, just pause playback
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                    }
                    return
                }

                // Save current position
                savedPosition = mediaPlayer!!.time

                // Try to enter PiP mode
                val pipSuccess =
                    try {
                        // Get video dimensions for aspect ratio
                        val videoTrack = mediaPlayer!!.currentVideoTrack
                        val videoWidth = videoTrack?.width ?: 16
                        val videoHeight = videoTrack?.height ?: 9

                        // Use the current video layout for PiP
                        val currentVideoView = binding!!.videoLayout
                        currentVideoView.visibility = View.VISIBLE

                        // On API 26 and above, the call returns a boolean that becomes pipSuccess.
                        // On API 24 and 25, the call returns nothing and success is taken as true.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val pipParams = PictureInPictureParams.Builder()
                                .setAspectRatio(Rational(videoWidth, videoHeight))
                                .build()
                            // Detach and reattach views
                            mediaPlayer?.apply {
                                detachViews()
                                attachViews(currentVideoView, null, false, false)
                            }
                            activity.enterPictureInPictureMode(pipParams)
                        } else {
                            // Android 7.0-7.1
                            activity.enterPictureInPictureMode()
                            true
                        }
                    } catch (e: Exception) {
                        Log.e("VideoPlayer", "Error entering PiP mode", e)
                        false
                    }

                // The controls are hidden on success. onPictureInPictureModeChanged hides them
                // again once the mode actually changes.
                if (pipSuccess) {
                    // Hide the controls but keep video visible
                    binding!!.controls.root.visibility = View.GONE
                } else {
                    // If PiP fails, pause playback
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                    }
                }
            } catch (e: Exception) {
                Log.e("VideoPlayer", "Error in enterPictureInPictureMode", e)
                // If anything fails, ensure playback is paused
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                }
            }
        } else {
            // For Android 6.0 and below, pause
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
        }
    }


    /**
     * Hides the status and navigation bars. On API 30 and above this goes through
     * WindowInsetsController, and a swipe brings the bars back briefly. Below API 30 the same
     * effect comes from the immersive-sticky flags, with layout extended behind the bars.
     */
    fun hideSystemUi() {
        val activity = requireActivity()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android 11 (API 30) and above
            activity.window.setDecorFitsSystemWindows(false)
            activity.window.insetsController?.let { controller ->
                controller.hide(android.view.WindowInsets.Type.statusBars())
                controller.hide(WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // For Android 10 (API 29) and below
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
    }

    /**
     * True only when a current video track reports a width greater than its height. Square video,
     * an unknown track or a failing lookup all give false. Example: 1280x720 is true and 720x1280
     * is false.
     */
    fun isLandscapeVideo(): Boolean {
        return try {
            val videoTrack = mediaPlayer?.currentVideoTrack
            if (videoTrack != null) {
                videoTrack.width > videoTrack.height
            } else {
                false
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Reads from VideoPlayerPrefs under the fragment's videoPath argument, which playVideo sets to the playing
     * path. A position within 5 s of the end counts as finished and yields 0. Example: length
     * 600000 ms and saved 596000 ms gives 0. An unknown length (0 or less) returns the saved value
     * unchanged. Any error yields 0.
     */
    fun getSavedPosition(): Long {
        return try {
            val videoPath = requireArguments().getString("videoPath") ?: return 0L
            // With no player, mediaPlayer!! throws and the catch turns that into 0. The length is
            // 0 or less until the player knows it.
            val duration = mediaPlayer!!.length
            val prefs =
                requireContext().getSharedPreferences(videoPrefsName, Context.MODE_PRIVATE)
            val pos = prefs.getLong(videoPath, 0L)

            // Check if near end
            if (duration > 0 && pos >= duration - 5000) {
                0L
            } else {
                pos
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error loading position", e)
            0L
        }
    }

    /**
     * The index advances before the check. At the last item it ends one past the end and nothing
     * plays. Example: with 3 items and index 2, it becomes 3, and a later showCompletionDialog
     * compares 3 < 2 and offers only replay.
     */
    fun playNext() {
        currentIndex++
        if (currentIndex < playlist.size) {
            playVideo(playlist[currentIndex].path)
            updateNavButtons()
        }
    }

    /**
     * Loads any path into the shared player. Stream schemes get network and clock options, and
     * anything else is opened as a file path. Both kinds then get hardware decoding and caching
     * options, the media is set, and the stored resume position is applied. The listener and the
     * control UI are refreshed, and playback starts. Any failure shows a toast and pops the
     * fragment.
     */
    fun playVideo(path: String) {
        try {
            // Positions are kept under the path playing, so each playlist item resumes its own.
            requireArguments().putString("videoPath", path)
            val media = if (path.startsWith("http://") || path.startsWith("https://") ||
                path.startsWith("rtsp://") || path.startsWith("rtmp://")
            ) {
                // For network streams, use more sophisticated media initialization
                val uri = path.toUri()
                Media(libVlc, uri).apply {
                    // Enable hardware decoding
                    setHWDecoderEnabled(true, false)
                    // Add network-specific options
                    addOption(":network-caching=1500")
                    addOption(":clock-jitter=0")
                    addOption(":clock-synchro=0")
                    addOption(":live-caching=1500")
                }
            } else {
                // For local media
                Media(libVlc, path)
            }

            // Enable hardware acceleration
            media.setHWDecoderEnabled(true, false)
            // Applied to both kinds of media. For streams they come on top of the options set in
            // the branch above.
            media.addOption(":network-caching=1500")
            media.addOption(":file-caching=1500")

            // Set media and play
            mediaPlayer!!.media = media
            media.release()
            // Runs once the new media is set, since it reads that media's length.
            savedPosition = getSavedPosition()
            // A result of 0, from a missing entry, a finished video or an error, leaves playback
            // starting from the beginning.
            if (savedPosition > 0) {
                mediaPlayer!!.setTime(savedPosition)
            }

            // Set up event listener for media player
            mediaPlayer!!.setEventListener(
                PlayerEventListener(
                    this,
                    2
                )
            )

            // Update UI
            binding!!.controls.apply {
                // File.name keeps the text after the last slash. For a URL that is the final path
                // segment, with any query string still attached.
                videoTitle.text = File(path).name
                root.visibility = View.VISIBLE
                root.alpha = 1f
                // The pause icon is shown because playback starts at the end of this method.
                exoPlayPause.setImageResource(R.drawable.ic_pause)
            }

            // Start playback
            mediaPlayer!!.play()
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error playing video: ${e.message}", e)
            Toast.makeText(
                context,
                "Error playing video: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
            // A failure while loading a playlist item also closes the player, because the fragment
            // pops itself here.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * Writes the player's current time to the per-path preferences under the videoPath argument,
     * which playVideo keeps pointed at the playing item. commit writes synchronously. The return
     * inside let leaves savePosition itself, so a missing path writes nothing, and so does a null
     * player.
     */
    fun savePosition() {
        try {
            mediaPlayer?.let { mp ->
                val videoPath = requireArguments().getString("videoPath") ?: return
                val currentPosition = mp.time
                savedPosition = currentPosition
                requireContext().getSharedPreferences(
                    videoPrefsName,
                    Context.MODE_PRIVATE
                )
                    .edit()
                    .putLong(videoPath, currentPosition)
                    .commit()
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error saving position", e)
        }
    }

    /**
     * Assigns click and seek listeners to the control buttons. Each PlayerButtonListener gets this
     * fragment and a distinct number from 0 to 4, and the play/pause and seek listeners also
     * receive the controls binding. Calling it again replaces the earlier listeners and resets the
     * rotate icon to auto-rotate.
     */
    fun setupControls() {
        binding!!.controls.apply {
            // Play/pause button
            exoPlayPause.setOnClickListener(
                ActionClickListener(
                    this@VideoPlayerFragment,
                    6,
                    this
                )
            )

            // Back button
            backButton.setOnClickListener(
                PlayerButtonListener(
                    this@VideoPlayerFragment,
                    0
                )
            )

            // Zoom type button
            zoomTypeButton.setOnClickListener(
                PlayerButtonListener(
                    this@VideoPlayerFragment,
                    1
                )
            )

            // Seekbar
            videoSeekBar.setOnSeekBarChangeListener(
                PlayerSeekBarListener(
                    this@VideoPlayerFragment,
                    this
                )
            )

            // Rotation button
            rotateButton.apply {
                setImageResource(R.drawable.ic_auto_rotate)
                setOnClickListener(
                    PlayerButtonListener(
                        this@VideoPlayerFragment,
                        2
                    )
                )
            }

            audioTrackButton.setOnClickListener(
                PlayerButtonListener(
                    this@VideoPlayerFragment,
                    3
                )
            )

            // Subtitle button
            subtitleButton.setOnClickListener(
                PlayerButtonListener(
                    this@VideoPlayerFragment,
                    4
                )
            )
        }
    }

    /**
     * On API 28 and above, lets content extend into the display cutout on the short edges, then
     * hides the system bars. exitFullscreen undoes both steps.
     */
    fun enterFullscreen() {
        val activity = requireActivity()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes = activity.window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        hideSystemUi()
    }

    /**
     * Restores default cutout handling, a black status bar and visible system bars. It then sets
     * fitsSystemWindows on the controls again, so they are padded by the bar insets.
     */
    fun exitFullscreen() {
        val activity = requireActivity()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.window.attributes = activity.window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
            }
        }
        activity.window.statusBarColor = Color.BLACK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.setDecorFitsSystemWindows(true)
            activity.window.insetsController?.apply {
                show(android.view.WindowInsets.Type.statusBars())
                show(android.view.WindowInsets.Type.navigationBars())
            }
        } else {
            @Suppress("DEPRECATION")
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
        binding!!.controls.root.fitsSystemWindows = true
        binding!!.controls.topControls.fitsSystemWindows = true
    }

    /**
     * Same behaviour as showMessage under another name.
     */
    fun showOverlayMessage(message: String) = showMessage(message)

    // Short names the helpers call these Fragment members by.
    fun I() = requireActivity()

    /**
     * Returns the nullable context, which is null while the fragment is not attached.
     */
    fun g() = context

    /**
     * Replaces the fragment's arguments bundle. Fragment.setArguments throws once the fragment's
     * state has been saved.
     */
    fun N(args: Bundle?) {
        arguments = args
    }

    /**
     * Cancels the pending hide-controls task. The overlay is made visible at full opacity only if
     * it was not visible already, and the text is replaced every time.
     */
    fun showMessage(message: String) {
        hideControlsTask?.let { mainHandler.removeCallbacks(it) }
        val messageOverlay = binding!!.messageOverlay
        if (messageOverlay.visibility != View.VISIBLE) {
            messageOverlay.visibility = View.VISIBLE
            messageOverlay.alpha = 1f
        }
        binding!!.messageText.text = message
    }

    /**
     * Builds a cancelable dialog from its own layout. When a next item exists, it shows that
     * item's title, starts a countdown from 3 on a main-looper handler and wires the play-next
     * button. Otherwise it hides the next title, the button and the countdown. Example: with 4
     * items and currentIndex 2, canPlayNext is true and the title comes from playlist[3]. At index
     * 3 it is false.
     */
    fun showCompletionDialog() {
        val canPlayNext = currentIndex < playlist.size - 1
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_video_completion, null)
        val nextVideoTitle = dialogView.findViewById<TextView>(R.id.nextVideoTitle)
        val countdownText = dialogView.findViewById<TextView>(R.id.countdownText)
        val replayButton = dialogView.findViewById<Button>(R.id.replayButton)
        val playNextButton = dialogView.findViewById<Button>(R.id.playNextButton)
        val dialog = AlertDialog.Builder(
            requireContext(),
            R.style.TransparentDialog
        )
            .setView(dialogView)
            .apply {
                setCancelable(true)
            }
            .create()
        if (canPlayNext) {
            nextVideoTitle.text = "Next: ${playlist[currentIndex + 1].title}"
            playNextButton.visibility = View.VISIBLE

            // Start countdown
            val timeLeft = Ref.IntRef()
            // The IntRef is a shared mutable box, so CountdownRunnable can change the remaining
            // count between runs.
            timeLeft.element = 3
            val handler = Handler(Looper.getMainLooper())
            handler.post(CountdownRunnable(timeLeft, dialog, countdownText, handler, this))
            // ReplayClickListener is built with the dialog first here and with the fragment first
            // for the replay button below.
            playNextButton.setOnClickListener(ReplayClickListener(dialog, this))
        } else {
            // No next video, show only replay button
            nextVideoTitle.visibility = View.GONE
            playNextButton.visibility = View.GONE
            countdownText.visibility = View.GONE
        }
        replayButton.setOnClickListener(ReplayClickListener(this, dialog))
        dialog.show()
    }

    /**
     * Enables previous only after the first item and next only before the last one, and dims a
     * disabled button to half opacity. Each call installs new NavigationClickListeners, with 0 for
     * previous and 1 for next.
     */
    fun updateNavButtons() {
        val prevButton = binding!!.controls.prevButton
        prevButton.apply {
            isEnabled = currentIndex > 0
            alpha = if (isEnabled) 1.0f else 0.5f
            setOnClickListener(
                NavigationClickListener(
                    this,
                    this@VideoPlayerFragment,
                    0
                )
            )
        }
        val nextButton = binding!!.controls.nextButton
        nextButton.apply {
            isEnabled = currentIndex < playlist.size - 1
            alpha = if (isEnabled) 1.0f else 0.5f
            setOnClickListener(
                NavigationClickListener(
                    this,
                    this@VideoPlayerFragment,
                    1
                )
            )
        }
    }

    /**
     * Whenever a player exists, shows its current time. Once the length is known, above 0, it also
     * shows the total and sets a 0 to 100 seek bar percentage. Example: time 45000 of length
     * 180000 gives progress 25.
     */
    fun updateProgress() {
        val playerInstance = mediaPlayer ?: return
        val totalDuration = playerInstance.length
        val currentPosition = playerInstance.time

        // Update UI
        binding!!.controls.apply {
            currentTime.text = formatTime(currentPosition)
            if (totalDuration > 0) {
                totalTime.text = formatTime(totalDuration)
                videoSeekBar.progress =
                    (currentPosition.toFloat() / totalDuration * 100).toInt()
            }
        }
    }

    /**
     * Changes the window chrome with the orientation. Landscape goes fullscreen: the content uses
     * the cutout, the bars are hidden, the controls stop fitting system windows and the video
     * layout fills its parent. Portrait shows the bars and fits the controls again. Any other
     * orientation value only reattaches the views. Nothing runs when there is no player.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            mediaPlayer?.let { mp ->
                when (newConfig.orientation) {
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        // Enter fullscreen for landscape
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            requireActivity().window.attributes =
                                requireActivity().window.attributes.apply {
                                    layoutInDisplayCutoutMode =
                                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                                }
                        }
                        hideSystemUi()
                        binding!!.controls.root.fitsSystemWindows = false
                        binding!!.controls.topControls.fitsSystemWindows = false

                        // Ensure video layout fills screen
                        binding!!.videoLayout.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }

                    Configuration.ORIENTATION_PORTRAIT -> {
                        // Exit fullscreen for portrait
                        requireActivity().window.statusBarColor = Color.BLACK
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            requireActivity().window.setDecorFitsSystemWindows(true)
                            requireActivity().window.insetsController?.apply {
                                show(android.view.WindowInsets.Type.statusBars())
                                show(android.view.WindowInsets.Type.navigationBars())
                            }
                        } else {
                            @Suppress("DEPRECATION")
                            requireActivity().window.decorView.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_VISIBLE
                        }
                        binding!!.controls.root.fitsSystemWindows = true
                        binding!!.controls.topControls.fitsSystemWindows = true
                    }
                }
                // Update video layout
                mp.attachViews(binding!!.videoLayout, null, false, false)
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in configuration change", e)
        }
    }

    /**
     * Creates LibVLC with fixed options and one MediaPlayer before any view exists, registers the
     * screen receiver, and adds a back-press callback. Any failure shows a toast and pops the
     * fragment. If the failure came before the player was assigned, mediaPlayer stays null, which
     * onViewCreated checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val options = arrayListOf(
                "--no-drop-late-frames", // Prevent frame dropping
                "--no-skip-frames", // Prevent frame skipping
                "--rtsp-tcp", // Force RTSP over TCP
                "--network-caching=1500", // Add network caching
                "--android-display-chroma", // Better color handling on Android
                "--audio-time-stretch", // Enable time stretching for audio
                "--avcodec-fast" // Enable fast decoding
            )
            // Built with the application context rather than the fragment's or the activity's
            // context.
            libVlc = LibVLC(requireContext().applicationContext, options)
            val player = MediaPlayer(libVlc!!)
            player.setEventListener(
                PlayerEventListener(this, 1)
            )
            mediaPlayer = player

            // Register screen state receivers
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_USER_PRESENT)
            }
            // Paired with unregisterReceiver in onDestroyView.
            requireContext().registerReceiver(networkReceiver, filter)
            // Back press
            requireActivity().onBackPressedDispatcher.addCallback(
                this,
                BackPressCallback(
                    5,
                    this
                )
            )
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error initializing VLC", e)
            Toast.makeText(
                context,
                "Error initializing video player",
                Toast.LENGTH_SHORT
            ).show()
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    override fun onDestroy() { // Called when fragment instance is being destroyed
        super.onDestroy()
        try { // Release VLC resources
            // The isReleased check skips a player that onDestroyView has already released.
            mediaPlayer?.let { if (!it.isReleased) it.release() } // Release MediaPlayer
            libVlc?.release() // Release LibVLC
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in onDestroy", e)
        }
    }

    /**
     * Tears down what onViewCreated set up. It clears the screen flags, drops pending handler
     * work, stops, detaches and releases the player, and releases LibVLC. It then restores cutout
     * mode, brightness and system bars, forces portrait if the screen is in landscape, unregisters
     * the receiver and clears binding. The player and LibVLC each have their own try, so a failed
     * release does not skip the window restore.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.clearFlags(
            android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        )
        try {
            // Remove handlers and callbacks first
            controlsHandler?.removeCallbacksAndMessages(null)
            mainHandler.removeCallbacksAndMessages(null)

            // Release media player with proper error handling
            mediaPlayer?.let { mp ->
                try {
                    // Stop playback first
                    mp.stop()
                    // Detach views before release
                    mp.detachViews()
                    // Release the player
                    mp.release()
                } catch (e: Exception) {
                    Log.e("VideoPlayer", "Error releasing media player", e)
                }
            }

            // Release LibVLC
            try {
                libVlc?.release()
            } catch (e: Exception) {
                Log.e("VideoPlayer", "Error releasing LibVLC", e)
            }

            // Reset window attributes and orientation
            val activity = requireActivity()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.window.attributes = activity.window.attributes.apply {
                    layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                }
            }
            // The full brightness set in onViewCreated gives way to the user's setting again.
            activity.window.attributes = activity.window.attributes.apply {
                screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }

            // Force portrait orientation if needed
            if (activity.resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE
            ) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // A PostedAction with 18 runs for the activity 100 ms after the portrait request.
                Handler(Looper.getMainLooper()).postDelayed(PostedAction(activity, 18), 100L)
            }

            // Show the system bars again
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.window.setDecorFitsSystemWindows(true)
                activity.window.insetsController?.show(android.view.WindowInsets.Type.systemBars())
            } else {
                @Suppress("DEPRECATION")
                activity.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_VISIBLE
            }
            activity.window.statusBarColor = Color.BLACK

            // Unregister receiver
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, for example when onCreate failed before registering
                // it. This catch logs that case.
                requireContext().unregisterReceiver(networkReceiver)
            } catch (e: Exception) {
                Log.e("VideoPlayer", "Error unregistering receiver", e)
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in onDestroyView", e)
        }
        // Cleared last, because the steps above may still reach views through binding.
        binding = null
        super.onDestroyView()
    }

    /**
     * When a player exists, records whether it was playing and its time, in memory only. It then
     * enters picture-in-picture when the activity is not already in it, skipPip is false and the
     * fragment is not being removed. Below API 24 that step is skipped.
     */
    override fun onPause() {
        super.onPause()
        try {
            mediaPlayer?.let { mp ->
                // Save playing state and position
                wasPlayingBeforePause = mp.isPlaying
                savedPosition = mp.time
                // Enter PiP mode when backgrounded, but not while the fragment is being removed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                    activity?.isInPictureInPictureMode == false &&
                    !skipPip &&
                    !isRemoving
                ) {
                    enterPictureInPicture()
                }
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in onPause", e)
        }
    }

    /**
     * On entering picture-in-picture, hides the controls, keeps the video visible and posts a
     * PlayerActionRunnable with 3 after 100 ms. On leaving, the controls come back and a runnable
     * with 4 is posted, but only if the fragment is still added, its activity is not finishing and
     * the fragment is not being removed. Otherwise playback is paused. Any exception also pauses
     * playback.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        try {
            if (isInPictureInPictureMode) {
                // Entering PiP mode
                binding!!.controls.root.visibility = View.GONE
                binding!!.videoLayout.visibility = View.VISIBLE
                Handler(Looper.getMainLooper()).postDelayed(
                    PlayerActionRunnable(this, 3),
                    100L
                )
            } else {
                // Exiting PiP mode
                if (isAdded && activity?.isFinishing != true && !isRemoving) {
                    // Only show controls if we're still attached and not being removed
                    binding!!.videoLayout.visibility = View.VISIBLE
                    binding!!.controls.root.visibility = View.VISIBLE
                    Handler(Looper.getMainLooper()).postDelayed(
                        PlayerActionRunnable(this, 4),
                        100L
                    )
                } else {
                    // We're being destroyed or removed, just ensure playback stops
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.pause()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("VideoPlayer", "Error in PiP mode change", e)
            // If anything fails, ensure playback is paused
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
        }
    }
}
