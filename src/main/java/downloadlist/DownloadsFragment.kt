package downloadlist

/** The downloads screen, under the name MainActivity uses for it. */
typealias DownloadsFragment = app.download.DownloadDetailsFragment
