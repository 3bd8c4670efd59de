/*
 * Shows downloads in a RecyclerView as one list, with the active items in the first positions and
 * the completed items after them. onCreateViewHolder inflates and binds a card. onBindViewHolder
 * maps a position to an item and wires the row's click handlers. removeItem drops an item from the
 * active list. Both lists are public and are changed directly from outside, and that code must
 * then call a notify method so the rows match.
 */
package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import binding.ItemDownloadBinding;

import com.qualarix.dalleno.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;

import app.dalleno.listeners.ActionClickListener;

import runtime.KotlinIntrinsics;

public final class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Items still in progress. They always fill adapter positions 0 to size-1, so an index into
	 * this list is also the row's position.
	 */
	public final ArrayList activeItems;
	public final ArrayList completedItems;
	public Function1<Long, Unit> onItemCancel;
	/**
	 * Called with a file name when a completed row is tapped; while it is null, taps do nothing.
	 */
	public Function1<String, Unit> onItemOpen;


	public DownloadAdapter() {
		this.activeItems = new ArrayList();
		this.completedItems = new ArrayList();
	}

    @Override
    public final int getItemCount() {
		return this.completedItems.size() + this.activeItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
		ArrayList arrayList = null;
		DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;

		Object item = null;
		// Example: with 2 active and 3 completed items, position 1 reads activeItems[1] and
		// position 3 reads completedItems[1].
		arrayList = this.activeItems;
		if (index < arrayList.size()) {
			item = arrayList.get(index);

		} else {
			item = this.completedItems.get(index - arrayList.size());
		}

		DownloadItem item2 = (DownloadItem) item;
		// The cancel button is visible only on active rows and is GONE on completed ones. The
		// row's click listener keeps this position and opens only completed rows.
		ItemDownloadBinding binding = downloadViewHolder.binding;

		((TextView) binding.fileNameText).setText((CharSequence) item2.fileName);
		((TextView) binding.fileSizeText).setText((CharSequence) item2.fileSize);
		((ProgressBar) binding.downloadProgress).setProgress(item2.progress);
		((TextView) binding.speedText).setText((CharSequence) item2.speedText);
		((TextView) binding.statusText).setText((CharSequence) item2.statusText);
		((ImageButton) binding.cancelButton).setVisibility(index < arrayList.size() ? 0 : 8);
		((ImageButton) binding.cancelButton).setOnClickListener(new ActionClickListener(this, 2, item2));
		((CardView) binding.root).setOnClickListener(new DownloadItemClickListener(index, this, item2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int index) {
		KotlinIntrinsics.checkNotNullParameter("parent", recyclerView);
		// attachToRoot is false so that RecyclerView adds the card itself; the root must be a
		// CardView, as the cast below requires.
		View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_download, recyclerView, false);
		
		// i always holds the id being looked up, so the exception below names the first child that
		// is missing.
		int i = R.id.cancelButton;
		ImageButton imageButton = ViewBindings.findChildViewById(inflate, R.id.cancelButton);
		if (imageButton != null) {
			i = R.id.downloadProgress;
			ProgressBar progressBar = ViewBindings.findChildViewById(inflate, R.id.downloadProgress);
			if (progressBar != null) {
				i = R.id.fileNameText;
				TextView textView = ViewBindings.findChildViewById(inflate, R.id.fileNameText);
				if (textView != null) {
					i = R.id.fileSizeText;
					TextView textView2 = ViewBindings.findChildViewById(inflate, R.id.fileSizeText);
					if (textView2 != null) {
						i = R.id.speedText;
						TextView textView3 = ViewBindings.findChildViewById(inflate, R.id.speedText);
						if (textView3 != null) {
							i = R.id.statusText;
							TextView textView4 = ViewBindings.findChildViewById(inflate, R.id.statusText);
							if (textView4 != null) {

								CardView cardView = (CardView) inflate;
								ItemDownloadBinding itemDownloadBinding = new ItemDownloadBinding();
								itemDownloadBinding.root = cardView;
								itemDownloadBinding.cancelButton = imageButton;
								itemDownloadBinding.downloadProgress = progressBar;
								itemDownloadBinding.fileNameText = textView;
								itemDownloadBinding.fileSizeText = textView2;
								itemDownloadBinding.speedText = textView3;
								itemDownloadBinding.statusText = textView4;
								return new DownloadViewHolder(itemDownloadBinding);
							}
						}
					}
				}
			}
		}

		throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Searches only activeItems for the first item with this id. Completed items are untouched,
     * and an unknown id changes nothing and triggers no redraw.
     */
    public final void removeItem(long id) {
		int i = 0;
		ArrayList arrayList = this.activeItems;
		Iterator it = arrayList.iterator();
		while (true) {
			if(!it.hasNext()) {
				i = -1;
				break;
			}
			if (((DownloadItem) it.next()).id == id) {
				break;
			} else {
				++i;
			}
		}
		if (i != -1) {
			arrayList.remove(i);
			// A full refresh rather than a single removal, so every row is rebound and the
			// positions held by click listeners shift along with the items.
			notifyDataSetChanged();
		}
    }
}
