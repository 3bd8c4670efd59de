package app.folders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.FolderItemBinding;
import app.callbacks.FolderClickListener;
import app.checks.KotlinIntrinsics;
import app.diff.FolderDiffCallback;
import app.functions.ResultCallback;
import app.dalleno.listeners.ActionClickListener;
import app.imaging.ImageRequestOptions;
import app.recycler.ItemAdapter;
import app.recycler.ItemViewHolder;
import app.transforms.DefaultScaleStrategy;
import app.transforms.ScaleStrategy;
import app.transforms.ThumbnailTransformation;

import com.qualarix.dalleno.R;
import com.qualarix.dalleno.data.FolderItem;

/**
 * Adapter for the folder list. Every entry in the differ's current list must be a FolderItem,
 * because onBindViewHolder casts it without a check.
 */
public final class FolderAdapter
        extends ItemAdapter {

    public final ResultCallback onFolderClick;

    public FolderAdapter(
            FolderClickListener onFolderClick
    ) {
        super(new FolderDiffCallback(1));
        this.onFolderClick = onFolderClick;
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {

        FolderViewHolder folderHolder = (FolderViewHolder) holder;

        // position must lie within the differ's current list. A null entry fails the check below
        // instead of reaching the cast.
        Object item = differ.currentList.get(position);
        KotlinIntrinsics.checkNotNullExpressionValue("getItem(...)", item);
        FolderItem folder = (FolderItem) item;

        // The click listener set in the holder's constructor is replaced on every bind with one
        // that carries this folder, so a recycled card never reports the folder it showed before.
        FolderItemBinding binding = folderHolder.binding;

        ((TextView) binding.folderName).setText(folder.getName());
        ((TextView) binding.videoCount).setText(folder.getVideoCount() + " videos");

        ((CardView) binding.root).setOnClickListener(
                new ActionClickListener(
                        folderHolder.adapter, 4, folder
                )
        );

        // getThumbnail() must not return null here, or getUri() throws before the image request is
        // built.
        ImageRequestOptions request = com.bumptech.glide.b_2
                .d((ImageView) binding.folderThumbnail)
                .m(folder.getThumbnail().getUri());

        request.getClass();

        DefaultScaleStrategy strategy = ScaleStrategy.DEFAULT;

        ((com.bumptech.glide.n_2) request.transform(new ThumbnailTransformation()))
                .w((ImageView) binding.folderThumbnail);
    }

    /**
     * The layout is inflated without attaching it to parent, because RecyclerView attaches item
     * views itself. All three child views are required.
     */
    @Override
    public final ItemViewHolder onCreateViewHolder(
            RecyclerView parent,
            int viewType
    ) {

        KotlinIntrinsics.checkNotNullParameter("parent", parent);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder, parent, false);

        // id always holds the view currently being looked up, so the exception names the first one
        // that is missing. For example, if folderThumbnail is absent, the message ends with that
        // view's resource name.
        int id = R.id.folderName;
        TextView folderName = (TextView) com.bumptech.glide.c_2.l(view, R.id.folderName);

        if (folderName != null) {
            id = R.id.folderThumbnail;
            ImageView folderThumbnail = (ImageView) com.bumptech.glide.c_2.l(view, R.id.folderThumbnail);

            if (folderThumbnail != null) {
                id = R.id.videoCount;
                TextView videoCount = (TextView) com.bumptech.glide.c_2.l(view, R.id.videoCount);

                if (videoCount != null) {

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

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException(
                "Missing required view with ID: ".concat(resourceName)
        );
    }
}
