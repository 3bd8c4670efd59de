package com.qualarix.dalleno.data

/** A folder holding videos; the thumbnail is its newest video. */
data class FolderItem(
    val path: String,
    val name: String,
    val videoCount: Int,
    val thumbnail: VideoItem
)
