/*
 * Runs the app's single activity: it asks for storage access, then builds a two-page pager of
 * video and folder lists with search, and routes custom-scheme deep links either to playback or to
 * a download confirmation dialog. Setup is gated on permissions: onCreate,
 * onRequestPermissionsResult and onResume each call setupTabs only once access is granted, and
 * setupTabs then handles the launch intent. Screens such as the player and the download details
 * replace the content of fragmentContainer, and setTabsVisible swaps that container with the
 * pager. onBackPressed reverses these steps in a fixed order of priority. The permissionRequested,
 * tabsInitialized, isSearching and downloadDialog fields carry this state between the callbacks.
 */
package com.qualarix.dalleno

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.qualarix.dalleno.databinding.ActivityMainBinding
import com.qualarix.dalleno.ui.folders.FoldersFragment
import com.qualarix.dalleno.ui.player.VideoPlayerFragment
import com.qualarix.dalleno.ui.videos.VideosFragment
import com.unity3d.ads.UnityAds
import ads.UnityAdsHelper
import ads.AdsManager
import app.dalleno.listeners.ActionClickListener
import app.dalleno.listeners.DialogOptionListener
import app.dalleno.listeners.DownloadClickListener
import app.dalleno.listeners.FileSizeLoader
import app.dalleno.listeners.MenuClickListener
import app.download.DownloadDetailsFragment
import pager.MainPagerAdapter
import permissions.PermissionUtil
import kotlinx.coroutines.launch
import java.io.File
import kotlin.math.log10
import kotlin.math.pow

class MainActivity : AppCompatActivity() {
    companion object {
        const val INIT_MARKER = 0
    }

    /**
     * Stops setupTabs from running twice: without it, a second permission callback or resume would
     * add two more fragments to the adapter and register the listeners again.
     */
    private var tabsInitialized = false
    lateinit var binding: ActivityMainBinding
    lateinit var viewPagerAdapter: MainPagerAdapter
    /**
     * Exposed as a plain Java field with no getter or setter; updateViewTypeIcon picks the list
     * icon when it is true and the grid icon when it is false.
     */
    @JvmField var listViewMode = false
    /**
     * Set while the search header is showing; onBackPressed checks it first, so Back closes the
     * search before it does anything else.
     */
    var isSearching = false
    /**
     * True while a permission prompt or the settings dialog is outstanding; onResume checks it to
     * notice when the user returns with access granted.
     */
    private var permissionRequested = false
    /**
     * Holds at most one download dialog: a new download deep link dismisses the old one first, and
     * onDestroy dismisses whatever is left.
     */
    @JvmField var downloadDialog: AlertDialog? = null
    /**
     * Created anew in each onCreate; its pending actions are run and cleared there only when it
     * reports that it is already initialized.
     */
    lateinit var unityAdsHelper: UnityAdsHelper

    // Enqueues the download and shows its progress screen
    fun startDownload(
        videoUrl: String,
        fileName: String,
        fileSize: String = "Calculating..."
    ) {
        // Any exception from the enqueue or the fragment transaction is caught here and shown as a
        // long toast, so a bad URL does not crash the activity.
        try {
            val uri = videoUrl.toUri()
            // This folder is created under the external storage root, while the request below sets
            // its own destination under the public Downloads directory.
            val downloadPath = File(Environment.getExternalStorageDirectory(), "HT Player/Downloads")
            if (!downloadPath.exists()) {
                downloadPath.mkdirs()
            }

            // The notification stays visible after completion, and both Wi-Fi and mobile data are
            // allowed, including while metered or roaming.
            val request = DownloadManager.Request(uri)
                .setTitle(fileName)
                .setDescription("Downloading video")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "HT Player/Downloads/$fileName")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)

            // enqueue returns the id that DownloadManager uses to identify this download, and the
            // details screen receives it as its "downloadId" argument.
            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val downloadId = downloadManager.enqueue(request)

            // The details screen reads its arguments under the keys "downloadId", "fileName" and
            // "fileSize"; when the caller gives no size, the default text is passed instead.
            val fragment = DownloadDetailsFragment().apply {
                arguments = Bundle().apply {
                    putLong("downloadId", downloadId)
                    putString("fileName", fileName)
                    // The size the download dialog showed.
                    putString("fileSize", fileSize)
                }
            }

            // The transaction goes on the back stack, so onBackPressed can pop this screen when it
            // finds a DownloadDetailsFragment in the container.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit()

            // Hides the pager, tab header and toolbar and shows the container; onBackPressed
            // restores them after it pops the details screen.
            setTabsVisible(false)

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Failed to start download: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    // Helper function to format file size
    fun formatFileSize(size: Long): String {
        // Zero and negative sizes return early, which also keeps log10 away from zero and negative
        // values.
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB")
        // Counts the whole powers of 1024 in size. For example, 1536 gives log10(1536)/log10(1024)
        // ≈ 1.058, which truncates to 1, so KB is used; 1023 gives 0, so B is used.
        val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
        // For 1536 this prints 1536 / 1024 = "1.50 KB". Long.MAX_VALUE reaches only 6 groups, so
        // the index never goes past "EB". String.format uses the default locale, so the decimal
        // separator can be a comma.
        return String.format("%.2f %s", size / 1024.0.pow(digitGroups.toDouble()), units[digitGroups])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Black status bar
        window.statusBarColor = Color.BLACK

        // The layout is inflated with no parent and then bound, so binding.root becomes the whole
        // content view.
        val inflater: LayoutInflater = layoutInflater
        val view = inflater.inflate(R.layout.activity_main, null, false)
        binding = ActivityMainBinding.bind(view)

        setContentView(binding.root)

        // UnityAds.initialize is given the application context, test mode off, and the helper as
        // its listener. Pending actions run right away only if the helper already reports itself
        // initialized.
        unityAdsHelper = UnityAdsHelper(this)
        unityAdsHelper.adsManager = AdsManager()
        if (!unityAdsHelper.initialized) {
            UnityAds.initialize(
                unityAdsHelper.activity.applicationContext,
                "YOUR_UNITY_GAME_ID",
                false,
                unityAdsHelper
            )
        } else {
            unityAdsHelper.pendingActions.forEach { it.invoke() }
            unityAdsHelper.pendingActions.clear()
        }

        // Check and request storage permissions
        if (!permissionRequested) {
            // On Android 11 and later, all-files access is checked before the normal runtime
            // permissions. On older versions, only the runtime permissions are checked.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // Check if we have manage external storage permission
                    if (!Environment.isExternalStorageManager()) {
                        // The dialog's Continue button is handled by DialogOptionListener;
                        // onResume sets up the tabs once isExternalStorageManager returns true.
                        permissionRequested = true
                        showStoragePermissionDialog()
                    } else if (!hasStoragePermissions()) {
                        permissionRequested = true
                        // 123 is the request code that onRequestPermissionsResult matches before
                        // it handles the grant results.
                        ActivityCompat.requestPermissions(
                            this,
                            PermissionUtil.getPermissions(),
                            123
                        )
                    } else {
                        // The launch intent is handled inside setupTabs, so deep links are only
                        // processed once access has already been granted.
                        setupTabs()
                    }
                }
                else -> {
                    if (!hasStoragePermissions()) {
                        permissionRequested = true
                        ActivityCompat.requestPermissions(
                            this,
                            PermissionUtil.getPermissions(),
                            123
                        )
                    } else {
                        setupTabs()
                    }
                }
            }
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent that reaches an already running activity is routed directly, even if the tabs
        // have not been set up yet.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // Only VIEW intents whose URI has the scheme "dalleno", the host "video" and the path
        // "/play" or "/download" do anything; all other intents are ignored without a message.
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                when (intent.data?.scheme) {
                    "dalleno" -> {
                        when (intent.data?.host) {
                            "video" -> {
                                intent.data?.let { data ->
                                    when (data.path) {
                                        "/play" -> {
                                            // getQueryParameter returns the value already
                                            // percent-decoded, so the URL is used as is; a missing
                                            // or empty "url" does nothing.
                                            val videoUrl = data.getQueryParameter("url")
                                            if (!videoUrl.isNullOrEmpty()) {
                                                try {
                                                    val decodedUrl = videoUrl

                                                    // Create player fragment with arguments
                                                    val playerFragment = VideoPlayerFragment().apply {
                                                        // The player receives the raw URL as its path and is
                                                        // flagged as a network stream opened from a deep
                                                        // link, not from a folder.
                                                        arguments = bundleOf(
                                                            "videoPath" to decodedUrl,
                                                            "videoTitle" to "Network Stream",
                                                            "isNetworkStream" to true,
                                                            "isDeepLink" to true,
                                                            "fromFolder" to false
                                                        )
                                                    }

                                                    // Navigate to player fragment
                                                    supportFragmentManager.beginTransaction()
                                                        .replace(R.id.fragmentContainer, playerFragment)
                                                        .addToBackStack(null)
                                                        .commit()

                                                    // Only the back-press handling restores the tabs.
                                                    // The player path does not restore them itself; it
                                                    // is a plain back-stack pop.
                                                    setTabsVisible(false)

                                                } catch (e: Exception) {
                                                    Log.e("MainActivity", "Error playing deep link video", e)
                                                    Toast.makeText(this, "Error playing video", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        }
                                        "/download" -> {
                                            val videoUrl = data.getQueryParameter("url")
                                            if (!videoUrl.isNullOrEmpty()) {
                                                val decodedUrl = videoUrl

                                                // Close existing dialog if any
                                                downloadDialog?.dismiss()

                                                val uri = Uri.parse(decodedUrl)

                                                // Create and setup download dialog
                                                val builder = AlertDialog.Builder(this).apply {
                                                    setView(R.layout.dialog_download_video)
                                                    // The dialog cannot be cancelled by Back or by
                                                    // tapping outside it, so it closes only through its
                                                    // buttons or by code.
                                                    setCancelable(false)
                                                }

                                                val dialog = builder.create()
                                                // The dialog is stored before it is shown, so
                                                // onDestroy or the next download link can dismiss
                                                // it.
                                                downloadDialog = dialog

                                                // Setup the dialog views
                                                dialog.show()

                                                // Set up dialog components
                                                val fileNameText = dialog.findViewById<TextView>(R.id.fileNameText)!!
                                                // These lookups come after show(), because the
                                                // AlertDialog's custom view is only installed once
                                                // the dialog has been created. The !! assertions
                                                // therefore depend on dialog_download_video
                                                // containing every one of these ids.
                                                val fileSizeText = dialog.findViewById<TextView>(R.id.fileSizeText)!!
                                                val fileTypeText = dialog.findViewById<TextView>(R.id.fileTypeText)!!
                                                val loadingProgress = dialog.findViewById<ProgressBar>(R.id.loadingProgress)!!
                                                val buttonContainer = dialog.findViewById<View>(R.id.buttonContainer)!!
                                                val downloadButton = dialog.findViewById<Button>(R.id.downloadButton)!!
                                                val cancelButton = dialog.findViewById<Button>(R.id.cancelButton)!!

                                                // Show loading initially
                                                buttonContainer.visibility = View.GONE
                                                // The buttons stay hidden while the spinner shows,
                                                // until the size loader below finishes; that loader
                                                // receives both views.
                                                loadingProgress.visibility = View.VISIBLE

                                                // Setup file name
                                                val actualFileName = getFileNameFromUrl(decodedUrl)
                                                fileNameText.text = "File: $actualFileName"

                                                // Determine file type
                                                val fileExtension = actualFileName.substringAfterLast(".", "").lowercase()
                                                // The label comes from the lowercased text after the
                                                // last dot. For example, "Clip.MKV" gives "mkv",
                                                // which maps to "MKV Video"; a name with no dot
                                                // gives "", which maps to "Video".
                                                val fileTypeLabel = when (fileExtension) {
                                                    "mp4" -> "MP4 Video"
                                                    "avi" -> "AVI Video"
                                                    "mkv" -> "MKV Video"
                                                    "mov" -> "MOV Video"
                                                    "wmv" -> "WMV Video"
                                                    "flv" -> "FLV Video"
                                                    "webm" -> "WebM Video"
                                                    "3gp" -> "3GP Video"
                                                    "m4v" -> "M4V Video"
                                                    else -> "Video"
                                                }
                                                fileTypeText.text = "Type: $fileTypeLabel"

                                                // Start the download when confirmed
                                                // (after the ad, if one is loaded)
                                                downloadButton.setOnClickListener(
                                                    DownloadClickListener(downloadButton, cancelButton, this, dialog, decodedUrl, actualFileName, fileSizeText)
                                                )

                                                // Set cancel button functionality
                                                cancelButton.setOnClickListener {
                                                    // The field is cleared here as well, so onDestroy
                                                    // does not dismiss a dialog that is already closed.
                                                    dialog.dismiss()
                                                    downloadDialog = null
                                                }

                                                // Calculate file size
                                                lifecycleScope.launch {
                                                    // The loader runs in lifecycleScope, so it is
                                                    // cancelled when the activity is destroyed.
                                                    FileSizeLoader(decodedUrl, fileSizeText, this@MainActivity, loadingProgress, buttonContainer).load()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Helper function to extract file name from URL
    private fun getFileNameFromUrl(url: String): String {
        // Method 1: Try to get from URL path
        val uri = url.toUri()
        uri.lastPathSegment?.let { lastSegment ->
            toPlainFileName(lastSegment)?.let { return it }
        }

        // Method 2: Extract with regex patterns
        val patterns = listOf(
            "/([^/?]+?)(\\?.*?)?$",
            "filename=([^&]+)",
            "title=([^&]+)",
            "id=([^&]+)"
        )

        // The patterns are tried in order, and the first one whose capture group gives a usable
        // name wins: first the last path piece before any query, then the filename, title and id
        // query values.
        for (pattern in patterns) {
            val regex = pattern.toRegex()
            val matchResult = regex.find(url)
            if (matchResult != null) {
                // Group 1 is the value captured by each pattern; it goes through the same name
                // check as the path segment.
                toPlainFileName(matchResult.groupValues[1])?.let { return it }
            }
        }
        // When nothing usable is found, a name is built from the current time, so each call gives
        // a different .mp4 name.
        return "video_${System.currentTimeMillis()}.mp4"
    }

    // Keeps only the final name component so the file lands in the downloads folder
    private fun toPlainFileName(name: String): String? {
        // Both slash types are treated as separators. For example, "a/b\\c.mp4" gives "c.mp4".
        val baseName = name.substringAfterLast('/').substringAfterLast('\\').trim()
        // An empty name, ".", or ".." returns null, so the caller moves on to its next source of
        // names.
        return if (baseName.isEmpty() || baseName == "." || baseName == "..") null else baseName
    }

    private fun hasStoragePermissions(): Boolean {
        // Returns true only when every permission in PermissionUtil's list is granted; an empty
        // list would also return true.
        return PermissionUtil.getPermissions().all { permission ->
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun setupTabs() {
        // The fragments are added to the adapter's list before the adapter is attached, so the
        // pager shows both pages from the start: index 0 is videos and index 1 is folders.
        if (!tabsInitialized) {
            viewPagerAdapter = MainPagerAdapter(this)

            // Create fragments
            val videosFragment = VideosFragment()
            viewPagerAdapter.fragments.add(videosFragment)

            val foldersFragment = FoldersFragment()
            viewPagerAdapter.fragments.add(foldersFragment)

            binding.viewPager.adapter = viewPagerAdapter
            // Keeps the two tab headers' selected state in step with swipes, as well as with the
            // clicks set below.
            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding.videosTab.isSelected = position == 0
                    binding.foldersTab.isSelected = position == 1
                }
            })

            // Set initial selected state
            binding.videosTab.isSelected = true
            // Matches page 0, the page the pager opens on; the callback above only fires after a
            // page change.
            binding.foldersTab.isSelected = false

            // Set click listeners
            binding.videosTab.setOnClickListener { binding.viewPager.currentItem = 0 }
            binding.foldersTab.setOnClickListener { binding.viewPager.currentItem = 1 }

            // Header controls
            binding.searchButton.setOnClickListener { }
            // The same listener class serves both buttons; the number passed as its second
            // argument is the only difference.
            binding.menuButton.setOnClickListener(MenuClickListener(this, 2))
            binding.sortButton.setOnClickListener(MenuClickListener(this, 3))
            binding.viewTypeButton.setOnClickListener(ActionClickListener(this, binding))
            // Called after the listeners are set, so the icon matches listViewMode from the first
            // frame.
            updateViewTypeIcon()
            // Opens the details screen with no arguments, unlike startDownload, which passes a
            // download id, name and size.
            binding.downloadsButton.setOnClickListener {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, DownloadDetailsFragment())
                    .addToBackStack(null)
                    .commit()
                // The screen goes on the back stack, so onBackPressed finds a
                // DownloadDetailsFragment and brings the tabs back.
                setTabsVisible(false)
            }

            // Search listeners
            binding.clearSearchButton.setOnClickListener { clearSearch() }
            // This listener replaces the empty one set above, because a view keeps only its latest
            // click listener.
            binding.searchButton.setOnClickListener {
                isSearching = true
                binding.normalHeader.visibility = View.GONE
                binding.searchHeader.visibility = View.VISIBLE
                binding.searchEditText.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_IMPLICIT)
            }
            // Filters on every text change, so an empty field resubmits the full list.
            binding.searchEditText.doAfterTextChanged { text ->
                filterItems(text?.toString().orEmpty())
            }
            // Any editor action filters once more and hides the keyboard. Returning true marks the
            // action as handled.
            binding.searchEditText.setOnEditorActionListener { _, _, _ ->
                filterItems(binding.searchEditText.text.toString())
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchEditText.windowToken, 0)
                true
            }
            // The launch intent is handled here, once, before the tabs are marked as set up; later
            // intents arrive through onNewIntent.
            handleIntent(intent)
            tabsInitialized = true
        }
    }

    private fun showStoragePermissionDialog() {
        // Continue is handled by DialogOptionListener, and Exit finishes the activity. The dialog
        // cannot be cancelled, so the user must choose one of the two.
        val builder = AlertDialog.Builder(this)
            .setTitle("Storage Access Required")
            .setMessage("This app needs full storage access to play videos from any location. Please enable 'Allow management of all files' in the next screen.")
            .setPositiveButton("Continue", DialogOptionListener(this, 2))
            .setNegativeButton("Exit") { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    fun updateViewTypeIcon() {
        // Shows the icon for the current mode, not for the mode the button switches to.
        val iconRes = if (listViewMode) R.drawable.ic_list_view else R.drawable.ic_grid_view
        binding.viewTypeButton.setImageResource(iconRes)
    }

    fun filterItems(query: String) {
        // Only the page being shown is filtered. The other page keeps whatever list it last
        // received until it is filtered again.
        when (binding.viewPager.currentItem) {
            0 -> {
                // Videos tab
                (viewPagerAdapter.getFragment(0) as? VideosFragment)?.let { fragment ->
                    if (query.isEmpty()) {
                        // An empty query resubmits the fragment's full list, which undoes any
                        // earlier filter.
                        fragment.videoAdapter.submitList(fragment.videos)
                    } else {
                        // Titles are matched by a case-insensitive substring. For example, "cat"
                        // matches "Catalog".
                        val filtered = fragment.videos.filter {
                            it.title.contains(query, ignoreCase = true)
                        }
                        fragment.videoAdapter.submitList(filtered)
                    }
                }
            }
            1 -> {
                // Folders tab
                (viewPagerAdapter.getFragment(1) as? FoldersFragment)?.let { fragment ->
                    fragment.unusedFlag = query.isNotEmpty() // Track if filtered

                    // The same rules apply to folders, but the match is made against the folder
                    // name, and each matching folder keeps all of its videos.
                    if (query.isEmpty()) {
                        fragment.folderAdapter.submitList(fragment.folders)
                    } else {
                        // Filter folders but keep their videos lists intact
                        val filtered = fragment.folders.filter {
                            // A folder whose name does not match is removed, even if it contains
                            // videos whose titles would match.
                            it.name.contains(query, ignoreCase = true)
                        }
                        fragment.folderAdapter.submitList(filtered)
                    }
                }
            }
        }
    }

    fun clearSearch() {
        // Cleared first, so Back no longer treats the screen as searching.
        isSearching = false
        binding.apply {
            // Setting empty text fires the text watcher, which also filters with an empty query;
            // filterItems("") is called again below.
            searchEditText.setText("")
            normalHeader.visibility = View.VISIBLE
            searchHeader.visibility = View.GONE

            // Hide keyboard
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)

            // Reset filters
            filterItems("")
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only requests made with code 123 are handled; any other code goes only to the super
        // call.
        if (requestCode == 123) {
            // Cleared before the results are checked, then set again below if another prompt goes
            // up.
            permissionRequested = false

            // Check if all permissions are granted
            val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

            // An empty results array, which happens when the request is interrupted, counts as a
            // denial.
            if (allGranted) {
                // Check for all files access on Android 11+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android 11 and later, runtime grants are not enough: the all-files dialog
                    // is shown and the method returns before the tabs are set up.
                    if (!Environment.isExternalStorageManager()) {
                        permissionRequested = true
                        showStoragePermissionDialog()
                        return
                    }
                }

                // The guard protects against a second grant path that runs after the tabs already
                // exist.
                if (!tabsInitialized) {
                    setupTabs()
                }
            } else {
                // A denial always re-prompts through a dialog that cannot be cancelled: Grant asks
                // again with the same code, and Exit closes the activity.
                AlertDialog.Builder(this)
                    .setTitle("Permissions Required")
                    .setMessage("This app needs access to your storage to play videos. Please grant the permissions to continue.")
                    .setPositiveButton("Grant") { _, _ ->
                        permissionRequested = true
                        // The flag is set again, so onResume keeps re-checking until access is
                        // granted.
                        ActivityCompat.requestPermissions(this, PermissionUtil.getPermissions(), 123)
                    }
                    .setNegativeButton("Exit") { _, _ -> finish() }
                    .setCancelable(false)
                    .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-check permissions when returning from settings
        if (permissionRequested) {
            // Runs only while a prompt is outstanding. On Android 11 and later, only all-files
            // access is checked here; on older versions, the runtime permissions are checked.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    // Once access is granted, the flag is cleared, so later resumes skip this
                    // check.
                    if (Environment.isExternalStorageManager()) {
                        permissionRequested = false
                        if (!tabsInitialized) {
                            setupTabs()
                        }
                    }
                }
                else -> {
                    // setupTabs is guarded, so this does nothing if onRequestPermissionsResult has
                    // already set up the tabs.
                    if (hasStoragePermissions()) {
                        permissionRequested = false
                        if (!tabsInitialized) {
                            setupTabs()
                        }
                    }
                }
            }
        }
    }

    /**
     * The pager and the fragment container are always in opposite states, so only one of them
     * shows at a time; the toolbar and tab header follow the pager.
     */
    fun setTabsVisible(visible: Boolean) {
        if (visible) {
            // Show tabs
            binding.viewPager.visibility = View.VISIBLE
            binding.tabHeader.visibility = View.VISIBLE
            binding.fragmentContainer.visibility = View.GONE
            binding.toolbar.visibility = View.VISIBLE
        } else {
            // Hide tabs
            binding.viewPager.visibility = View.GONE
            binding.tabHeader.visibility = View.GONE
            binding.fragmentContainer.visibility = View.VISIBLE
            binding.toolbar.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // Looks at the fragment inside fragmentContainer; the player check below looks at the
        // whole content area instead.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

        when {
            // The order decides which case wins: an open search is closed first, then a player
            // over the content area, then the details screen, and anything else gets the default
            // Back behavior.
            isSearching -> {
                clearSearch()
            }
            // A player opened over the downloads list (in the whole content area) leaves by its own callback.
            supportFragmentManager.findFragmentById(android.R.id.content) is VideoPlayerFragment -> {
                // The default handling lets the player's own back callback run.
                super.onBackPressed()
            }
            currentFragment is DownloadDetailsFragment -> {
                // Pops the details screen and shows the tabs again, since the pager was hidden
                // when the screen opened.
                supportFragmentManager.popBackStack()
                setTabsVisible(true)
            }
            else -> {
                // The default handling pops any other back-stack entry, or finishes the activity
                // if the stack is empty.
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still showing is dismissed here, so it is not left attached to a destroyed
        // window.
        downloadDialog?.dismiss()
        downloadDialog = null
    }

}
