/*
 * Handles clicks for controls of NetworkStreamFragment, choosing the work by action. Action 0 pops
 * the back stack and shows the MainActivity tabs again. Action 1 pastes the clipboard's first item
 * into the URL input. Any other value validates the typed URL and hands it to a new
 * VideoPlayerFragment. The listener keeps no state of its own and reads the fragment's binding on
 * every click, so paste and play need a live binding. Errors in the paste and play paths are
 * logged and shown as toasts instead of propagating.
 */
package app.ui.stream

import android.util.Log
import android.view.View
import android.util.Patterns
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.a_2
import com.qualarix.dalleno.MainActivity
import com.qualarix.dalleno.ui.player.VideoPlayerFragment

class StreamButtonListener(val fragment: NetworkStreamFragment, val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Handle back button click
                fragment.requireActivity().supportFragmentManager.popBackStack()
                // Show tabs when going back to main fragment
                (fragment.I() as MainActivity).setTabsVisible(true)
            }
            1 -> {
                try {
                    // Any failure here, such as an empty clip or a null binding, lands in the
                    // catch below.
                    val clipboard = fragment.K().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    val clipData = clipboard.primaryClip
                    // Only the first clip item is used. A null clip, item or text leaves the input
                    // unchanged.
                    if (clipData != null) {
                        val item = clipData.getItemAt(0)
                        if (item != null) {
                            val text = item.text
                            if (text != null) {
                                // setText replaces the whole input rather than inserting at the
                                // cursor.
                                val pastedText = text.toString()
                                (fragment.binding!!.inputView as EditText).setText(pastedText)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("NetworkStreamFragment", "Error pasting URL: ${e.message}", e)
                    Toast.makeText(fragment.g(), "Error pasting URL", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                try {
                    // Trimming lets a pasted URL with a trailing newline still validate. An entry
                    // of only spaces counts as empty.
                    val url = (fragment.binding!!.inputView as EditText).text.toString().trim()
                    if (url.isEmpty()) {
                        Toast.makeText(fragment.g(), "Please enter a URL", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Add https:// if no protocol is specified
                    var fullUrl = url
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        fullUrl = "https://$url"
                    }

                    // Validate URL
                    if (!URLUtil.isValidUrl(fullUrl) || !Patterns.WEB_URL.matcher(fullUrl).matches()) {
                        // Both URLUtil and Patterns.WEB_URL must accept the URL. A rejection by
                        // either stops here, before the keyboard or navigation is touched.
                        Toast.makeText(fragment.g(), "Invalid URL format", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Hide keyboard
                    fragment.T?.let { v ->
                        (fragment.g()?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager)?.hideSoftInputFromWindow(
                            v.windowToken, 0)
                    }

                    // Create a new VideoPlayerFragment with the network URL
                    val videoPlayerFragment = VideoPlayerFragment()
                    // The player receives the validated URL, not the raw input, under videoPath,
                    // along with two flags set to true.
                    val args = android.os.Bundle().apply {
                        putString("videoPath", fullUrl)
                        putBoolean("isNetworkStream", true)
                        putBoolean("skipFileCheck", true)
                    }
                    videoPlayerFragment.N(args)

                    // Navigate to the video player using FragmentManager
                    val activity = fragment.e()
                    // When fragment.e() returns null, nothing navigates and no message is shown.
                    if (activity != null) {
                        val fm = activity.supportFragmentManager
                        if (fm != null) {
                            val transaction = a_2(fm)
                            transaction.j(videoPlayerFragment)
                            transaction.c()
                            transaction.e(false)
                        }
                    }

                } catch (e: Exception) {
                    // Any exception during validation or navigation is logged and shown in a long
                    // toast that includes its message.
                    Log.e("NetworkStreamFragment", "Error in play button click: ${e.message}", e)
                    Toast.makeText(
                        fragment.g(),
                        "Error playing stream: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

}
