/*
 * Handles a tap on a download row. When the row's bound position falls past the active items, it
 * passes the item's file name to the adapter's open callback.
 */
package app.download;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import runtime.KotlinIntrinsics;

public final class DownloadItemClickListener implements View.OnClickListener {

	public final int position;
	public final DownloadAdapter adapter;
	public final DownloadItem download;

	public DownloadItemClickListener(int i, DownloadAdapter downloadAdapter, DownloadItem downloadItem) {
		this.position = i;
		this.adapter = downloadAdapter;
		this.download = downloadItem;
	}

    @Override
    public final void onClick(View view) {
		DownloadAdapter downloadAdapter = this.adapter;
		KotlinIntrinsics.checkNotNullParameter("this$0", downloadAdapter);
		DownloadItem DownloadItem = this.download;
		KotlinIntrinsics.checkNotNullParameter("$download", DownloadItem);
		int size = downloadAdapter.activeItems.size();

		Function1<String, Unit> onItemOpen;
		// The position was captured at bind time: with 2 active items, position 2 or above counts
		// as completed. Active rows and a null callback do nothing.
		if (this.position >= size && (onItemOpen = downloadAdapter.onItemOpen) != null) {
			onItemOpen.invoke(DownloadItem.fileName);
		}
    }
}
