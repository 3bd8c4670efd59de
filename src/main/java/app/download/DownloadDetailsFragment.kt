/*
 * Lists tracked DownloadManager downloads in a RecyclerView and keeps their ids, names and sizes
 * in private SharedPreferences, so the list can be rebuilt on a later visit. On view creation it
 * first records a download passed in the arguments, then restores each other stored id that
 * DownloadManager still reports and drops the stale ones. It starts one progress poller per listed
 * item. The pollers read downloadManager and viewAttached from this fragment and call
 * forgetDownload when a download ends.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.dalleno.listeners.BackPressCallback
import com.qualarix.dalleno.R
import com.qualarix.dalleno.databinding.FragmentDownloadDetailsBinding
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/** Fragment to show all active downloads */
   class DownloadDetailsFragment : Fragment(R.layout.fragment_download_details) {
    companion object {
        const val STATE_NONE = 0
    }

    /**
     * Set only between onViewCreated and onDestroyView, and null outside that window.
     */
    private var binding: FragmentDownloadDetailsBinding?       = null
    lateinit var downloadManager: DownloadManager
    lateinit var downloadAdapter: DownloadAdapter
    /**
     * Pollers check this on every loop pass and stop once onDestroyView sets it false.
     */
    var viewAttached = true
    /**
     * Holds the string set "active_downloads" of ids, plus download_<id>_name and
     * download_<id>_size for each id. It is lazy and uses requireContext, so the first access must
     * happen while the fragment is attached.
     */
    val prefs: SharedPreferences by lazy {
        requireContext().getSharedPreferences("downloads", Context.MODE_PRIVATE)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        binding  = FragmentDownloadDetailsBinding.bind(view)
        viewAttached = true

        // Assigned before any poller is launched below, because pollDownloadProgress reads it
        // through the fragment.
        downloadManager = requireContext()
            .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        downloadAdapter = DownloadAdapter().apply {
            onItemCancel = { downloadId ->
                // Cancel and remove from DownloadManager
                downloadManager.remove(downloadId)
                // Remove from SharedPreferences
                forgetDownload(downloadId)
                // Remove from adapter
                removeItem(downloadId)
            }
            // fileName is resolved against a fixed subfolder of the public Downloads directory,
            // and if no file exists there the tap does nothing.
            onItemOpen = { fileName ->
                val file = File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    ),
                    "HT Player/Downloads/$fileName"
                )
                if (file.exists()) {
                    val fullPath = file.absolutePath
                    val player = VideoPlayerFragment().apply {
                        arguments = Bundle().apply {
                            putString("videoPath", fullPath)
                            putString("videoTitle", File(fullPath).name)
                        }
                    }
                    // Added over the activity content with a back stack entry, so pressing back
                    // removes the player and shows this list again.
                    requireActivity()
                        .supportFragmentManager
                        .beginTransaction()
                        .add(
                            android.R.id.content,
                            player)
                        .addToBackStack(null)
                        .commit()
                }
            }
        }
        binding!!.downloadsRecyclerView.apply     {
            layoutManager = LinearLayoutManager(this@apply.context)
            adapter       = downloadAdapter
        }

        binding!!.navigateButton        .setOnClickListener(DownloadsButtonListener(this, 1))
        binding!!.backButton.setOnClickListener(DownloadsButtonListener(this, 0))
        // Starts in the non-empty state, and the check at the end switches to the empty message
        // when no ids remain stored.
        binding!!.emptyMessage.visibility     = View.GONE
        binding!!.downloadsRecyclerView.visibility =
            View.VISIBLE

        // Copied into a mutable set because the set returned by SharedPreferences must not be
        // changed in place; a missing key gives an empty set.
        val activeIds = prefs.getStringSet("active_downloads", mutableSetOf())
            ?.toMutableSet() ?: mutableSetOf()

        arguments?.let { args ->
            val downloadId = args.getLong("downloadId", -1)
            val fileName = args.getString("fileName") ?: "Unknown"
            val fileSize = args.getString("fileSize") ?: "Unknown size"

            if (downloadId != -1L) {
                // An id that is already stored is left to the restore loop below, so it is not
                // listed twice.
                if (!activeIds.contains(downloadId.toString())) {
                    prefs.edit().apply {
                        putString("download_${downloadId}_name", fileName)
                        putString("download_${downloadId}_size", fileSize)
                        apply()
                    }

                    val item = DownloadItem(
                        downloadId,
                        fileName,
                        fileSize
                    )
                    downloadAdapter.activeItems.add(item)
                    // The position is the new last index: with three items after the add, it
                    // reports one insert at position 2.
                    downloadAdapter.notifyItemRangeInserted(downloadAdapter.activeItems.size - 1, 1)

                    activeIds.add(downloadId.toString())
                    // Writes the updated copy back, so the restore loop and later visits see the
                    // new id.
                    prefs.edit().putStringSet("active_downloads", activeIds).apply()

                    lifecycleScope.launch(Dispatchers.IO) {
                        pollDownloadProgress(this@DownloadDetailsFragment, downloadId)
                    }
                }
            }
        }

        // Iterates the local copy, which already holds the argument id, and that is why the skip
        // check below is needed.
        for (idString in activeIds) {
            val downloadId = idString.toLong()
            if (downloadAdapter.activeItems.any { (it as DownloadItem).id == downloadId }) continue // Skip the one we just added

            val title = prefs.getString("download_${downloadId}_name", "Unknown")
            val size  = prefs.getString("download_${downloadId}_size", "Unknown size")
            val cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
            
            // A missing DownloadManager row means the download is gone, so its stored entry is
            // dropped instead of shown.
            if (cursor.moveToFirst()) {
                val item = DownloadItem(
                    downloadId,
                    title ?: "Unknown",
                    size ?: "Unknown size"
                )
                downloadAdapter.activeItems.add(item)
                downloadAdapter.notifyItemRangeInserted(downloadAdapter.activeItems.size - 1, 1)
                lifecycleScope.launch(Dispatchers.IO) {
                    pollDownloadProgress(this@DownloadDetailsFragment, downloadId)
                }
            } else {
                forgetDownload(downloadId)
            }
            cursor.close()
        }

        // Reads the preferences again instead of activeIds, because the forgetDownload calls above
        // shrank the stored set. apply() updates the in-memory values at once, so those removals
        // are visible here.
        if ((prefs.getStringSet("active_downloads", mutableSetOf()) ?: mutableSetOf()).isEmpty()) {
            binding!!.emptyMessage.visibility = View.VISIBLE
            binding!!.downloadsRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Removes one id from the stored set and deletes its name and size keys in a single edit. It
     * is called on cancel, by the restore loop and by the poller when a download ends, and it
     * leaves the adapter untouched.
     */
    fun forgetDownload(downloadId: Long) {
        val ids = prefs.getStringSet("active_downloads", mutableSetOf())
            ?.toMutableSet()
        ids?.remove(downloadId.toString())
        prefs.edit().apply {
            putStringSet("active_downloads", ids)
            remove("download_${downloadId}_name")
            remove("download_${downloadId}_size")
            apply()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback only acts while the
        // fragment is at least started.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(this,
                BackPressCallback(
                    2,
                    this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets running pollers leave their loop on their next check.
        viewAttached = false
        binding = null
    }
}
