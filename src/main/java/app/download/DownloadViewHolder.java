/*
 * Keeps the inflated row's binding so onBindViewHolder can fill it; the binding's root card
 * becomes the holder's item view.
 */
package app.download;

import androidx.cardview.widget.CardView;

import binding.ItemDownloadBinding;

import androidx.recyclerview.widget.RecyclerView;

public final class DownloadViewHolder extends RecyclerView.ViewHolder {

	public final ItemDownloadBinding binding;

    public DownloadViewHolder(ItemDownloadBinding itemDownloadBinding) {
		super((CardView) itemDownloadBinding.root);

        this.binding = itemDownloadBinding;
    }
}
