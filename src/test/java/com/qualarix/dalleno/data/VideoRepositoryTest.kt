/*
 * Checks VideoRepository against a MediaStoreProvider registered under the "media" authority. Each
 * test inserts video rows through add, collects the first emission of a repository flow, and
 * compares the titles, paths or folders it lists. The rows from addLibrary are chosen so that
 * every sort order gives a different sequence. The later tests add rows that the repository has to
 * leave out.
 */
package com.qualarix.dalleno.data

import android.content.ContentValues
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mediastore.MediaStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoRepositoryTest {
    private lateinit var provider: MediaStoreProvider
    private lateinit var repository: VideoRepository

    @Before
    fun setUp() {
        // A fresh provider for each test, so no rows carry over.
        provider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        repository = VideoRepository(RuntimeEnvironment.getApplication())
    }

    /**
     * Writes one row with each column the repository reads. The bucket is the parent folder's
     * name, so /x/Movies/b.mp4 gets Movies, and a null path gives a null bucket.
     */
    private fun add(path: String?, name: String?, title: String?, size: Long, duration: Long, modified: Long) {
        provider.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.TITLE, title)
            put(MediaStore.MediaColumns.SIZE, size)
            put(MediaStore.Video.VideoColumns.DURATION, duration)
            put(MediaStore.MediaColumns.DATE_MODIFIED, modified)
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, path?.substringBeforeLast('/')?.substringAfterLast('/'))
        })
    }

    /**
     * Three rows that size, duration and modified time (in seconds) each order differently.
     */
    private fun addLibrary() {
        add("/x/Movies/b.mp4", "b.mp4", "b", 300, 10, 2000)
        add("/x/Movies/a.mkv", "a.mkv", "a", 100, 30, 1000)
        add("/x/Movies2/c.mp4", "c.mp4", "c", 200, 20, 3000)
    }

    @Test
    fun getVideosListsRowsInEachSortOrderTitledByDisplayName() = runBlocking {
        addLibrary()
        // Titles come from the display name, not the title column: b.mp4, not b.
        fun titles(order: SortOrder) = runBlocking { repository.getVideos(order).first().map { it.title } }
        // DATE lists newest first (3000, 2000, 1000 s), SIZE lists largest first (300, 200, 100)
        // and DURATION lists longest first (a 30, c 20, b 10).
        assertEquals(listOf("c.mp4", "b.mp4", "a.mkv"), titles(SortOrder.DATE))
        assertEquals(listOf("a.mkv", "b.mp4", "c.mp4"), titles(SortOrder.NAME))
        assertEquals(listOf("b.mp4", "c.mp4", "a.mkv"), titles(SortOrder.SIZE))
        assertEquals(listOf("a.mkv", "c.mp4", "b.mp4"), titles(SortOrder.DURATION))
        // With no order given, c.mp4 comes first as under DATE, and its modified time of 3000 s
        // comes back as 3_000_000 ms.
        val video = repository.getVideos().first().first()
        assertEquals("/x/Movies2", video.folderPath)
        assertEquals("Movies2", video.folderName)
        assertEquals(3_000_000L, video.dateModified)
    }

    @Test
    fun getFoldersGroupsByParentWithCountsNewestThumbnailAndOrder() = runBlocking {
        addLibrary()
        val byDate = repository.getFolders(SortOrder.DATE).first()
        // The newest file in Movies2 is at 3000 s and the newest in Movies at 2000 s, so Movies2
        // leads by date; the Movies card shows b.mp4, the newer of its two.
        assertEquals(listOf("Movies2", "Movies"), byDate.map { it.name })
        assertEquals(listOf(1, 2), byDate.map { it.videoCount })
        assertEquals("b.mp4", byDate[1].thumbnail.title)
        assertEquals(listOf("Movies", "Movies2"), repository.getFolders(SortOrder.NAME).first().map { it.name })
        // Movies leads by size and by duration whether a folder is weighed by its total or by its
        // largest file: 400 or 300 bytes against 200, and 40 or 30 against 20.
        assertEquals(listOf("Movies", "Movies2"), repository.getFolders(SortOrder.SIZE).first().map { it.name })
        assertEquals(listOf("Movies", "Movies2"), repository.getFolders(SortOrder.DURATION).first().map { it.name })
    }

    @Test
    fun getVideosInFolderTakesOnlyThatFoldersFilesNotASiblingSharingItsPrefixNorASubfolderNorAnUntitledRow() = runBlocking {
        addLibrary()
        add("/x/Movies/Clips/d.mp4", "d.mp4", "d", 400, 40, 4000)
        add("/x/Movies/untitled.mp4", "untitled.mp4", null, 500, 50, 5000)
        // c.mp4 in /x/Movies2 shares the /x/Movies prefix, Clips/d.mp4 lies one level deeper and
        // untitled.mp4 has a null title, so none of them is listed.
        val videos = repository.getVideosInFolder("/x/Movies", SortOrder.NAME).first()
        assertEquals(listOf("/x/Movies/a.mkv", "/x/Movies/b.mp4"), videos.map { it.path })
    }

    @Test
    fun rowWithoutNameOrPathIsSkipped() = runBlocking {
        addLibrary()
        add(null, "nopath.mp4", "nopath", 1, 1, 5000)
        add("/x/Movies/noname.mp4", null, "noname", 1, 1, 6000)
        // Of the five rows, the one with a null path and the one with a null display name are
        // dropped, which leaves the library's three.
        assertEquals(3, repository.getVideos().first().size)
    }
}
