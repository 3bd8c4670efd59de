/*
 * Shows folders in a RecyclerView list. The ListAdapter holds the current list and diffs updates
 * through ItemDiffCallback. onCreateViewHolder inflates item_folder and wraps its three child
 * views in a FolderItemBinding held by a FolderViewHolder. onBindViewHolder fills the name, the
 * video count and the thumbnail for the folder at the given position. It also gives each bound row
 * a click listener that carries that folder.
 */
package app.folders;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.binding.FolderItemBinding;
import app.checks.KotlinIntrinsics;
import app.diff.ItemDiffCallback;
import app.dalleno.listeners.ActionClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.qualarix.dalleno.R;
import com.qualarix.dalleno.data.FolderItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FolderAdapter
        extends ListAdapter<FolderItem, RecyclerView.ViewHolder> {

    /**
     * Handler supplied by the caller that takes the clicked FolderItem.
     */
    public final Function1<FolderItem, Unit> onFolderClick;

    public FolderAdapter(
            Function1<FolderItem, Unit> onFolderClick
    ) {
        super(new ItemDiffCallback(1));
        this.onFolderClick = onFolderClick;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only returns FolderViewHolder instances.
        FolderViewHolder folderHolder = (FolderViewHolder) holder;

        // Reads from getCurrentList, the list last committed by submitList; RecyclerView supplies
        // a position inside that list's size.
        Object item = getCurrentList().get(position);
        KotlinIntrinsics.checkNotNullExpressionValue("getItem(...)", item);
        FolderItem folder = (FolderItem) item;

        // The count label is plain concatenation, so a count of 12 shows as "12 videos"; the
        // listener set below replaces the one the holder set in its constructor.
        FolderItemBinding binding = folderHolder.binding;

        ((TextView) binding.folderName).setText(folder.getName());
        ((TextView) binding.videoCount).setText(folder.getVideoCount() + " videos");

        ((CardView) binding.root).setOnClickListener(
                new ActionClickListener(
                        folderHolder.adapter, 4, folder
                )
        );

        // Glide ties the load to the thumbnail view, so a recycled row's earlier request for that
        // view is replaced; the center-crop transform fills the view and trims the image's
        // overflow.
        RequestBuilder<Drawable> request = Glide
                .with((ImageView) binding.folderThumbnail)
                .load(folder.getThumbnail().getUri());

        request.getClass();

        DownsampleStrategy strategy = DownsampleStrategy.CENTER_OUTSIDE;

        ((RequestBuilder<Drawable>) request.transform(new CenterCrop()))
                .into((ImageView) binding.folderThumbnail);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {

        KotlinIntrinsics.checkNotNullParameter("parent", parent);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder, parent, false);

        // id follows each lookup in turn so the exception names the first missing view; with
        // folderName found but folderThumbnail absent, id is R.id.folderThumbnail when the throw
        // runs.
        int id = R.id.folderName;
        TextView folderName = ViewBindings.findChildViewById(view, R.id.folderName);

        if (folderName != null) {
            id = R.id.folderThumbnail;
            ImageView folderThumbnail = ViewBindings.findChildViewById(view, R.id.folderThumbnail);

            if (folderThumbnail != null) {
                id = R.id.videoCount;
                TextView videoCount = ViewBindings.findChildViewById(view, R.id.videoCount);

                if (videoCount != null) {

                    // The root of item_folder is cast to CardView, so the layout's top element
                    // must be one.
                    FolderItemBinding binding = new FolderItemBinding(
                            (CardView) view,
                            folderName,
                            folderThumbnail,
                            videoCount
                    );

                    return new FolderViewHolder(this, binding);
                }
            }
        }

        // Reached only when a required child is absent; getResourceName turns the id into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException(
                "Missing required view with ID: ".concat(resourceName)
        );
    }
}
