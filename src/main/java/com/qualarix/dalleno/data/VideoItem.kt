package com.qualarix.dalleno.data

import android.net.Uri

/** One video of the device's MediaStore (or of a scanned folder); dateModified in milliseconds. */
data class VideoItem(
    val id: Long,
    val title: String,
    val path: String,
    val duration: Long,
    val size: Long,
    val dateModified: Long,
    val uri: Uri,
    val folderPath: String,
    val folderName: String
)
