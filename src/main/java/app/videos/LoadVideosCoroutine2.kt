package app.videos

import android.util.Log
import android.view.View
import com.qualarix.dalleno.ui.videos.VideosFragment
import z7.b0_2

suspend fun LoadVideosCoroutine2(fragment: VideosFragment) {
    try {
        // The spinner turns on and the empty state hides before the load starts. A null binding
        // throws here and lands in the catch.
        fragment.binding!!.swipeRefreshLayout.isRefreshing = true
        fragment.binding!!.emptyState.visibility = View.GONE
        b0_2.n(fragment.viewModel.value.getVideos(fragment.sortOrder), LoadVideosCoroutine(fragment))
    } catch (e: Exception) {
        Log.e("VideosFragment", "Error loading videos", e)
        // On failure the spinner is turned off here, since the load never started.
        fragment.binding!!.swipeRefreshLayout.isRefreshing = false
        fragment.showError(e.message ?: "Unknown error occurred")
    }
}
