/*
 * Shows VideoItems in a RecyclerView through ListAdapter, which diffs each submitted list off the
 * main thread and hands positions to onBindViewHolder. getItemViewType turns the gridMode flag
 * into view type 1 or 0, and onCreateViewHolder inflates the grid cell or the list row for that
 * type. A holder built for one layout is therefore never bound as the other. Binding fills the
 * holder's five views from the item and routes taps to the two callbacks given at construction.
 */
package adapters;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.diff.ItemDiffCallback;

import com.bumptech.glide.Glide;
import com.qualarix.dalleno.R;
import com.qualarix.dalleno.data.VideoItem;
import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The video list of the Videos tab and of the folder screen. gridMode picks the item layout (grid
 * cells or list rows); whoever changes it calls notifyDataSetChanged. A tap on an item calls onClick,
 * its options button onOptions.
 */
public final class VideoAdapter extends ListAdapter<VideoItem, VideoAdapter.VideoViewHolder> {
    public final Function1<VideoItem, Unit> onClick;
    public final Function1<VideoItem, Unit> onOptions;
    public boolean gridMode;

    public VideoAdapter(Function1<VideoItem, Unit> onClick, Function1<VideoItem, Unit> onOptions) {
        // Selector 0 makes DiffUtil pair old and new videos by id, and rebind a pair only when the
        // data class values differ.
        super(new ItemDiffCallback<>(0));
        this.onClick = onClick;
        this.onOptions = onOptions;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so flipping gridMode changes nothing on screen until
        // the whole list is bound again.
        return gridMode ? 1 : 0;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the layout's params are read.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == 1 ? R.layout.item_video_grid : R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoItem video = getItem(position);
        holder.title.setText(video.getTitle());
        // The duration is passed exactly as VideoItem stores it; the player's formatTime makes the
        // shown text from it.
        holder.duration.setText(VideoPlayerFragment.formatTime(video.getDuration()));
        // The size in bytes becomes a short, localized text in the context's units.
        holder.size.setText(Formatter.formatFileSize(holder.itemView.getContext(), video.getSize()));
        // Glide ties the request to the thumbnail view, so a recycled holder's earlier load is
        // replaced, and centerCrop fills the view.
        Glide.with(holder.thumbnail).load(video.getUri()).centerCrop().into(holder.thumbnail);
        // The listeners are set again on every bind, so a recycled holder calls back with the item
        // it shows now and not the one it held before.
        holder.itemView.setOnClickListener(v -> onClick.invoke(video));
        holder.optionsButton.setOnClickListener(v -> onOptions.invoke(video));
    }

    /** One list row or grid cell (item_video, item_video_grid). */
    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView duration;
        final TextView size;
        final ImageButton optionsButton;

        VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.videoThumbnail);
            title = view.findViewById(R.id.videoTitle);
            duration = view.findViewById(R.id.videoDuration);
            size = view.findViewById(R.id.videoSize);
            optionsButton = view.findViewById(R.id.optionsButton);
        }
    }
}
