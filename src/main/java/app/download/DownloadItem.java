/*
 * Immutable snapshot of one download row: id, file name, size text, percent progress, speed text
 * and status text, with value equality over all six fields. Updates are made by building a new
 * item and swapping it into the adapter's list.
 */
package app.download;

import runtime.KotlinIntrinsics;

public final class DownloadItem {
	
	public final long id;
	public final String fileName;
	public final String fileSize;
	public final int progress;
	public final String speedText;
	public final String statusText;

	// Pending, with no progress and an empty speed: the row of a download just started.
	public DownloadItem(long id, String fileName, String fileSize) {
		this(id, fileName, fileSize, 0, null, 56);
	}

	// Applies the defaults selected by the bits set in the mask.
	public DownloadItem(long id, String str, String str2, int i, String str3, int mask) {
		// Bit 8 forces progress to 0, bit 16 gives an empty speed, and bit 32 sets the status to
		// "Pending"; without bit 32 the fifth argument becomes the status. Example: mask 16 with
		// 100 and "Completed" gives progress 100, status "Completed" and an empty speed.
		this(id, str, str2, (mask & 8) != 0 ? 0 : i, (mask & 16) != 0 ? "" : null, (mask & 32) != 0 ? "Pending" : str3);
	}

	public DownloadItem(long j, String str, String str2, int i, String str3, String str4) {
		// Only speed and status are checked for null here.
		KotlinIntrinsics.checkNotNullParameter("speed", str3);
		KotlinIntrinsics.checkNotNullParameter("status", str4);

		this.id = j;
		this.fileName = str;
		this.fileSize = str2;
		this.progress = i;
		this.speedText = str3;
		this.statusText = str4;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DownloadItem)) {
			return false;
		}
		DownloadItem downloadItem = (DownloadItem) obj;
		if (this.id != downloadItem.id) {
			return false;
		}
		if (!KotlinIntrinsics.areEqual(this.fileName, downloadItem.fileName)) {
			return false;
		}
		if (!KotlinIntrinsics.areEqual(this.fileSize, downloadItem.fileSize)) {
			return false;
		}
		if (this.progress != downloadItem.progress) {
			return false;
		}
		if (!KotlinIntrinsics.areEqual(this.speedText, downloadItem.speedText)) {
			return false;
		}
		return KotlinIntrinsics.areEqual(this.statusText, downloadItem.statusText);
	}

	@Override
	public final int hashCode() {
		long j = this.id;
		// Combines the same six fields that equals compares, with multiplier 31, so equal items
		// hash equally. The long id is folded to an int by XOR of its two halves.
		return this.statusText.hashCode() + (this.speedText.hashCode() + ((this.fileSize.hashCode() + (this.fileName.hashCode() + ((int) (j ^ (j >>> 32))) * 31) * 31) * 31 + this.progress) * 31) * 31;
	}

	@Override
	public final String toString() {
		return "DownloadItem(id=" + this.id + ", fileName=" + this.fileName + ", fileSize=" + this.fileSize + ", progress=" + this.progress + ", speed=" + this.speedText + ", status=" + this.statusText + ")";
	}
}
