/*
 * Waits half a second, then has the fragment reload its videos.
 */
package app.videos

import com.qualarix.dalleno.ui.videos.VideosFragment

suspend fun DelayedRefreshCoroutine(fragment: VideosFragment) {
    kotlinx.coroutines.delay(500)
    fragment.loadVideos()
}
