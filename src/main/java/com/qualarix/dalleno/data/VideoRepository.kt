/*
 * Reads video rows from the MediaStore external video table and turns them into VideoItem lists
 * and per-folder FolderItem summaries. getVideos and queryVideos run the same full-table query and
 * map each row inline, getVideosInFolder narrows the query by path pattern and maps rows through
 * createVideoItemFromCursor, and getFolders collects getVideos and groups its list by folderPath.
 * Each public flow emits one list and runs its query on Dispatchers.IO through flowOn. Video
 * ordering is sent to the provider as an ORDER BY string, while folders are sorted in memory.
 */
package com.qualarix.dalleno.data

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext


/**
 * Holds only a Context, used to reach its contentResolver; nothing is cached, so every call
 * queries the provider again.
 */
class VideoRepository(private val context: Context) {

    /**
     * Reads whatever row the cursor is on, so the caller must have moved it to a valid row, and it
     * looks up every column index again on each call.
     */
    private fun createVideoItemFromCursor(cursor: Cursor): VideoItem? {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
        // cursor. A row without a path or title gives null, and the caller skips it.
        val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)) ?: return null
        val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
        // The File is used only to split the path: "/a/b/c.mp4" gives folderPath "/a/b" and
        // folderName "b", while a bare name with no slash has no parent and gives "" and "Unknown
        // Folder".
        val file = File(path)
        
        // DATE_MODIFIED is read in seconds and multiplied by 1000 into milliseconds, so 1,000
        // becomes 1,000,000.
        return VideoItem(
            id = id,
            title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)) ?: return null,
            path = path,
            duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)),
            size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),
            dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000,
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
            folderPath = file.parent ?: "",
            folderName = file.parentFile?.name ?: "Unknown Folder"
        )
    }

    /**
     * Builds the same list as getVideos but returns it directly; a null projection asks for all
     * columns.
     */
    private suspend fun queryVideos(sortBy: SortOrder): List<VideoItem> {
        val videos = mutableListOf<VideoItem>()
        // NAME sorts by the TITLE column ascending while the item's title comes from DISPLAY_NAME,
        // so that order can differ from the shown titles; the other three put newest, largest or
        // longest first.
        val sortOrder = when (sortBy) {
            SortOrder.NAME -> "${MediaStore.Video.Media.TITLE} ASC"
            SortOrder.DATE -> "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
            SortOrder.SIZE -> "${MediaStore.Video.Media.SIZE} DESC"
            SortOrder.DURATION -> "${MediaStore.Video.Media.DURATION} DESC"
        }

        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            sortOrder
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            // Indices are looked up once before the loop; a missing column throws here, outside
            // the per-row try, so the exception leaves this method.
            val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
            val bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)

            while (cursor.moveToNext()) {
                // The per-row try means a row that fails to read is logged and skipped while the
                // loop goes on to the next one.
                try {
                    val id = cursor.getLong(idColumn)
                    
                    // continue inside the try still advances the while loop, so a row with no
                    // display name or path is dropped.
                    val title = cursor.getString(displayNameColumn) ?: continue
                    val path = cursor.getString(dataColumn) ?: continue

                    val contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
                        id
                    )
                    
                    // folderPath is the path up to its last "/", so "/a/b/c.mp4" gives "/a/b", and
                    // a path with no "/" is kept whole; folderName comes from BUCKET_DISPLAY_NAME
                    // with "Unknown" as fallback.
                    val video = VideoItem(
                        id = id,
                        title = title,
                        path = path,
                        duration = cursor.getLong(durationColumn),
                        size = cursor.getLong(sizeColumn),
                        dateModified = cursor.getLong(dateModifiedColumn) * 1000,
                        uri = contentUri,
                        folderPath = path.substringBeforeLast("/"),
                        folderName = cursor.getString(bucketNameColumn) ?: "Unknown"
                    )
                    videos.add(video)
                } catch (e: Exception) {
                    Log.e("VideoRepository", "Error processing video", e)
                }
            }
        }
        // A null cursor from the resolver leaves the list empty.
        return videos
    }

    /**
     * The outer try catches query and column errors, so the flow still emits exactly once, with
     * the rows gathered so far or an empty list.
     */
    fun getVideos(sortBy: SortOrder = SortOrder.DATE): kotlinx.coroutines.flow.Flow<List<VideoItem>> = flow {
        val videos = mutableListOf<VideoItem>()
        try {
            val sortOrder = when (sortBy) {
                SortOrder.NAME -> "${MediaStore.Video.Media.TITLE} ASC"
                SortOrder.DATE -> "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
                SortOrder.SIZE -> "${MediaStore.Video.Media.SIZE} DESC"
                SortOrder.DURATION -> "${MediaStore.Video.Media.DURATION} DESC"
            }

            context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null, // No selection arguments needed
                sortOrder
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                val dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
                val bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)

                while (cursor.moveToNext()) {
                    try {
                        val id = cursor.getLong(idColumn)
                        
                        val title = cursor.getString(displayNameColumn) ?: continue
                        val path = cursor.getString(dataColumn) ?: continue

                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
                            id
                        )
                        
                        val video = VideoItem(
                            id = id,
                            title = title,
                            path = path,
                            duration = cursor.getLong(durationColumn),
                            size = cursor.getLong(sizeColumn),
                            dateModified = cursor.getLong(dateModifiedColumn) * 1000,
                            uri = contentUri,
                            folderPath = path.substringBeforeLast("/"),
                            folderName = cursor.getString(bucketNameColumn) ?: "Unknown"
                        )
                        videos.add(video)
                    } catch (e: Exception) {
                        Log.e("VideoRepository", "Error processing video", e)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("VideoRepository", "Error querying videos", e)
        }
        
        emit(videos)
    }.flowOn(Dispatchers.IO)

    /**
     * Unlike getVideos there is no try here, so a query or column error reaches the collector
     * instead of an emitted list.
     */
    fun getVideosInFolder(folderPath: String, sortBy: SortOrder = SortOrder.DATE): Flow<List<VideoItem>> = flow {
        val videos = mutableListOf<VideoItem>()
        
        val selection = "${MediaStore.Video.Media.DATA} LIKE ? AND ${MediaStore.Video.Media.DATA} NOT LIKE ?"
        // "folderPath/%" without "folderPath/%/%" matches the files directly in folderPath, as the
        // folders are grouped, and neither its subfolders' files nor a sibling folder that only
        // shares the prefix. Any % or _ inside folderPath also acts as a wildcard.
        val selectionArgs = arrayOf("$folderPath/%", "$folderPath/%/%")
        
        val sortOrder = when (sortBy) {
            SortOrder.NAME -> "${MediaStore.Video.Media.TITLE} ASC"
            SortOrder.DATE -> "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
            SortOrder.SIZE -> "${MediaStore.Video.Media.SIZE} DESC"
            SortOrder.DURATION -> "${MediaStore.Video.Media.DURATION} DESC"
        }

        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            sortOrder
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows for which createVideoItemFromCursor returns null are left out.
                createVideoItemFromCursor(cursor)?.let { videos.add(it) }
            }
        }
        emit(videos)
    }.flowOn(Dispatchers.IO)

    /**
     * getVideos runs with its default DATE order whatever sortBy is, so each folder's list keeps
     * newest-first order and its first item is its most recently modified video.
     */
    fun getFolders(sortBy: SortOrder = SortOrder.DATE): Flow<List<FolderItem>> = flow {
        val folders = mutableMapOf<String, MutableList<VideoItem>>()
        
        try {
            // Collect all videos from the flow
            getVideos().collect { videos ->
                videos.forEach { video ->
                    val folderPath = video.folderPath
                    // A folder's list is created only when a video is added to it, so every list
                    // has at least one entry and first() below has an element.
                    folders.getOrPut(folderPath) { mutableListOf() }.add(video)
                }
            }

            // Convert to FolderItem list
            val folderItems = folders.map { (path, videos) ->
                FolderItem(
                    path = path,
                    name = File(path).name,
                    videoCount = videos.size,
                    thumbnail = videos.first()
                )
            }

            // Sort folders based on selected sort order
            val sortedFolders = when (sortBy) {
                // Compares folder names as plain Strings, so upper-case letters sort before
                // lower-case ones.
                SortOrder.NAME -> folderItems.sortedBy { it.name }
                // Since the thumbnail is the folder's newest video, this ranks folders by their
                // latest change.
                SortOrder.DATE -> folderItems.sortedByDescending { it.thumbnail.dateModified }
                // Ranks by the summed size of a folder's videos: sizes 100 and 300 total 400 and
                // come before a lone 350; every path comes from the map, so the 0L fallback is not
                // reached.
                SortOrder.SIZE -> folderItems.sortedByDescending { 
                    folders[it.path]?.sumOf { v -> v.size } ?: 0L 
                }
                SortOrder.DURATION -> folderItems.sortedByDescending {
                    folders[it.path]?.sumOf { v -> v.duration } ?: 0L
                }
            }

            emit(sortedFolders)
        } catch (e: Exception) {
            Log.e("VideoRepository", "Error getting folders", e)
            // Any failure while collecting, grouping or sorting is logged and turned into one
            // empty list.
            emit(emptyList())
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Runs queryVideos on the IO dispatcher and discards the list, since the repository keeps no
     * state to update; errors are only logged.
     */
    suspend fun refreshVideos() {
        withContext(Dispatchers.IO) {
            try {
                queryVideos(SortOrder.DATE)
            } catch (e: Exception) {
                Log.e("VideoRepository", "Error refreshing videos", e)
            }
        }
    }

    companion object {
        private const val TAG = "VideoRepository"
    }
}
