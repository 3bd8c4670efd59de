/*
 * Row holder for FolderAdapter that keeps the row's view binding and its adapter, and uses the
 * binding's CardView root as the item view.
 */
package app.folders;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FolderItemBinding;
import app.dalleno.listeners.ActionClickListener;

public final class FolderViewHolder extends RecyclerView.ViewHolder {

    public static final int INITIAL_VALUE;
    public static final int VIEW_TYPE_FOLDER = 0;

    static {
        INITIAL_VALUE = 0;
    }

    public final FolderAdapter adapter;

    public final FolderItemBinding binding;

    public FolderViewHolder(FolderAdapter adapter, FolderItemBinding binding) {

        super((CardView) binding.root);

        this.adapter = adapter;
        // onBindViewHolder replaces the click listener set here.
        this.binding = binding;

        ((CardView) binding.root).setOnClickListener(
                new ActionClickListener(
                        this, 3, adapter
                )
        );
    }
}
