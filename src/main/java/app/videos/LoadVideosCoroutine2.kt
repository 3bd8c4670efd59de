package app.videos

import android.util.Log
import com.qualarix.dalleno.ui.videos.VideosFragment

suspend fun LoadVideosCoroutine2(fragment: VideosFragment) {
    try {
        // The spinner turns on before the load starts. A null binding throws here and lands in
        // the catch.
        fragment.binding!!.swipeRefreshLayout.isRefreshing = true
        fragment.viewModel.value.getVideos(fragment.sortOrder).collect { LoadVideosCoroutine(fragment, null).invoke(it, null) }
    } catch (e: Exception) {
        Log.e("VideosFragment", "Error loading videos", e)
        // On failure the spinner is turned off here, since the load never started, if the view is
        // still there.
        fragment.binding?.swipeRefreshLayout?.isRefreshing = false
        fragment.showError(e.message ?: "Unknown error occurred")
    }
}
