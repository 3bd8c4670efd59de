/*
 * DiffUtil calls areItemsTheSame to pair old and new rows, then calls areContentsTheSame on each
 * pair to decide whether to rebind it.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.qualarix.dalleno.data.FolderItem;
import com.qualarix.dalleno.data.VideoItem;

/**
 * The list adapters' item comparisons, one class switching on its selector: 0 = videos (same id),
 * 1 = folders (same path). Contents are the same when the items are equal.
 */
public final class ItemDiffCallback<T> extends DiffUtil.ItemCallback<T> {
    private final int selector;

    public ItemDiffCallback(int selector) {
        this.selector = selector;
    }

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        switch (selector) {
            case 0:
                // Ids are primitive longs, so == compares values. Two videos with id 7 pair up
                // even after a title change, which areContentsTheSame then catches.
                return ((VideoItem) oldItem).getId() == ((VideoItem) newItem).getId();
            default:
                // Any selector other than 0 takes this branch.
                return ((FolderItem) oldItem).getPath().equals(((FolderItem) newItem).getPath());
        }
    }

    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        // Both item types are data classes, so equals compares every property.
        return oldItem.equals(newItem);
    }
}
