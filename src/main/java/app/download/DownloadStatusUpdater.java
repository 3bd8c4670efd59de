/*
 * Coroutine body that applies one progress report for a download to the host fragment's list. It
 * turns byte counts into a percent, formats the speed and maps the status code to text. For any
 * code other than 8 it replaces the matching active row. For 8 it reads the finished file through
 * DownloadManager, records its name in preferences under "completed_downloads", removes the active
 * row and adds a completed one. It never suspends and returns Unit; its adapter calls belong on
 * the main thread.
 */
package app.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import runtime.KotlinIntrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class DownloadStatusUpdater extends SuspendLambda implements Function2<Object, Object, Object> {

    public final DownloadDetailsFragment host;
    public final long downloadId;
    public final long bytesDownloaded;
    public final long bytesTotal;
    public final double bytesPerSecond;
    public final int status;

    public DownloadStatusUpdater(DownloadDetailsFragment downloadDetailsFragment, long downloadId, long bytesDownloaded, long bytesTotal, double bytesPerSecond, int status, Continuation continuation) {
		super(2, continuation);
		
		this.host = downloadDetailsFragment;
		this.downloadId = downloadId;
		this.bytesDownloaded = bytesDownloaded;
		this.bytesTotal = bytesTotal;
		this.bytesPerSecond = bytesPerSecond;
		this.status = status;
    }
	
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
		// Copies every captured value into a fresh instance bound to the new continuation; invoke
		// then runs that instance.
		return new DownloadStatusUpdater(this.host, this.downloadId, this.bytesDownloaded, this.bytesTotal, this.bytesPerSecond, this.status, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
		return ((DownloadStatusUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
		final String str;
		final String str2;
		Object suspendState = IntrinsicsKt.getCOROUTINE_SUSPENDED();
		KotlinIntrinsics.throwOnFailure(obj);

		final long j = this.downloadId;
		int j6 = DownloadDetailsFragment.STATE_NONE;
		DownloadDetailsFragment fragment = this.host;

		long total = this.bytesTotal;
		int i5;
		// Integer percent, truncated: 512 of 2048 bytes gives 25. A zero or negative total gives 0
		// rather than dividing by zero.
		if (total > 0L) {
			i5 = (int) ((this.bytesDownloaded * 100) / total);
		} else {
			i5 = 0;
		}

		double d5 = this.bytesPerSecond;
		// The thresholds are strict: 1572864 B/s prints "1.5 MB/s", 2048 prints "2.0 KB/s", and
		// exactly 1024 stays "1024 B/s". The decimal separator follows the default locale.
		if (d5 > 1048576.0d) {
			String fmt = "%.1f MB/s";
			double speedMB = d5 / 1048576.0d;
			String speed = String.format(fmt, Arrays.copyOf(new Object[] {Double.valueOf(speedMB)}, 1));
			KotlinIntrinsics.checkNotNullExpressionValue("format(format, *args)", speed);
			str2 = speed;
		}
		else if (d5 > 1024.0d) {
			String fmt = "%.1f KB/s";
			double speedKB = d5 / 1024.0d;
			String speed = String.format(fmt, Arrays.copyOf(new Object[] {Double.valueOf(speedKB)}, 1));
			KotlinIntrinsics.checkNotNullExpressionValue("format(format, *args)", speed);
			str2 = speed;
		}
		else {
			String fmt = "%.0f B/s";
			double speedB = d5;
			String speed = String.format(fmt, Arrays.copyOf(new Object[] {Double.valueOf(speedB)}, 1));
			KotlinIntrinsics.checkNotNullExpressionValue("format(format, *args)", speed);
			str2 = speed;
		}

		// Codes 1, 2, 4, 8 and 16 map to pending, downloading with the percent, paused, complete
		// and failed; any other value reads "Unknown Status".
		int i4 = this.status;
		if (i4 != 1) {
			if (i4 != 2) {
				if (i4 != 4) {
					if (i4 != 8) {
						if ( i4 != 16) {
							str = "Unknown Status";
						} else {
							str = "Download Failed";
						}
					} else {
						str = "Download Complete";
					}
				} else {
					str = "Download Paused";
				}
			} else {
				str = "Downloading: " + i5 + "%";
			}
		} else {
			str = "Download Pending";
		}

		// Every code but 8, including failed and paused, only rewrites the active row. A row
		// leaves the active list only through the completion branch.
		if (i4 != 8) {
			DownloadAdapter downloadAdapter = fragment.downloadAdapter;
			if (downloadAdapter == null) {
				KotlinIntrinsics.throwUninitializedProperty("downloadAdapter");
				throw null;
			}
			KotlinIntrinsics.checkNotNullParameter("status", str);
			ArrayList arrayList = downloadAdapter.activeItems;

			// Linear search by id. itemIndex stays -1 when the download has no active row, and
			// then nothing is changed.
			int itemIndex = -1;
			int index = 0;
			Iterator element = arrayList.iterator();
			while (true) {
				if (!element.hasNext()) {
					break;
				}
				if (((DownloadItem) element.next()).id == j) {
					itemIndex = index;
					break;
				}
				index++;
			}
			if (itemIndex != -1) {
				DownloadItem element2 = (DownloadItem) arrayList.get(itemIndex);
				long j8 = element2.id;
				String str4 = element2.fileName;
				KotlinIntrinsics.checkNotNullParameter("fileName", str4);
				String str5 = element2.fileSize;
				KotlinIntrinsics.checkNotNullParameter("fileSize", str5);
				// Name and size come from the old item; only progress, speed and status are new.
				// The list index is also the adapter position because active rows come first.
				DownloadItem downloadItem = new DownloadItem(j8, str4, str5, i5, str2, str);
				arrayList.set(itemIndex, downloadItem);
				downloadAdapter.notifyItemRangeChanged(itemIndex, 1, null);
			}
		} 
		else if (i4 == 8) {
			DownloadManager.Query byId = new DownloadManager.Query().setFilterById(j);

			DownloadManager dm = fragment.downloadManager;
			if (dm == null) {
				KotlinIntrinsics.throwUninitializedProperty("downloadManager");
				throw null;
			}

			Cursor query = dm.query(byId);
			// An empty cursor skips everything up to the close.
			if (query.moveToFirst()) {
				// The file name and size come from the local file behind local_uri, not from the
				// old row.
				String str6 = query.getString(query.getColumnIndex("local_uri"));
				String localPath = Uri.parse(str6).getPath();
				KotlinIntrinsics.checkNotNull(localPath);
				String fileName = new File(localPath).getName();
				String path2 = Uri.parse(str6).getPath();
				KotlinIntrinsics.checkNotNull(path2);
				long length = new File(path2).length();
				String[] strArr = {"B", "KB", "MB", "GB", "TB"};
				double d6 = length;
				int i6 = 0;
				// Divides by 1024 until the value is below 1024 or the unit reaches TB: 1536000
				// bytes becomes 1500 KB, then "1.46 MB".
				while (d6 >= 1024.0d && i6 < 4) {
					d6 /= 1024.0d;
					i6++;
				}
				String fileSize = String.format("%.2f %s", Arrays.copyOf(new Object[] {Double.valueOf(d6), strArr[i6]}, 2));
				KotlinIntrinsics.checkNotNullExpressionValue("format(format, *args)", fileSize);

				Set<String> stringSet = fragment.getPrefs().getStringSet("completed_downloads", new LinkedHashSet());
				// A missing set starts empty. The name is added to a mutable copy, and the whole
				// set is written back with apply. Repeated names collapse because it is a set.
				Set<String> completedDownloads = stringSet != null ? CollectionsKt.toMutableSet(stringSet) : new LinkedHashSet();
				completedDownloads.add(fileName);
				fragment.getPrefs().edit().putStringSet("completed_downloads", completedDownloads).apply();

				DownloadAdapter downloadAdapter2 = fragment.downloadAdapter;
				if (downloadAdapter2 == null) {
					KotlinIntrinsics.throwUninitializedProperty("downloadAdapter");
					throw null;
				}
				// removeItem already refreshes the list, so the row leaves the active section even
				// when the completed entry below is skipped.
				downloadAdapter2.removeItem(j);

				DownloadAdapter downloadAdapter3 = fragment.downloadAdapter;
				if (downloadAdapter3 == null) {
					KotlinIntrinsics.throwUninitializedProperty("downloadAdapter");
					throw null;
				}
	        	KotlinIntrinsics.checkNotNull(fileName);
				// Mask 16 keeps progress 100 and status "Completed" but leaves the speed empty.
				DownloadItem element3 = new DownloadItem(j, fileName, fileSize, 100, "Completed", 16);
				ArrayList arrayList2 = downloadAdapter3.completedItems;

				// A completed file is listed only once.
				boolean alreadyListed = false;
				if (arrayList2 instanceof Collection && arrayList2.isEmpty()) {
				} 
				else {
					Iterator varItor = arrayList2.iterator();
					while (true) {
						if (!varItor.hasNext()) {
							break;
						}
						if (KotlinIntrinsics.areEqual(((DownloadItem) varItor.next()).fileName, element3.fileName)) {
							alreadyListed = true;
							break;
						}
					}
				}

				if (!alreadyListed) {
					arrayList2.add(element3);
					downloadAdapter3.notifyDataSetChanged();
				}
			}
			query.close();
		}

		return Unit.INSTANCE;
	}
}
