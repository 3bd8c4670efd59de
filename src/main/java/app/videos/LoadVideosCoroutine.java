/*
 * Kotlin suspend lambda that takes a loaded video list and applies it to the videos fragment's
 * screen. invoke builds a fresh instance carrying the list and runs invokeSuspend once, which
 * never suspends. invokeSuspend stores the list on the fragment and stops the pull-to-refresh
 * spinner. It then either hides the list and shows a short toast when the list is empty, or shows
 * the list and hands it to the adapter.
 */
package app.videos;

import android.widget.Toast;

import com.qualarix.dalleno.ui.videos.VideosFragment;

import java.util.List;

import adapters.VideoAdapter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.runtime.KotlinIntrinsics;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.databinding.ListBinding;

public final class LoadVideosCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object videos;
    public final VideosFragment fragment;

    public LoadVideosCoroutine(VideosFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    public final Continuation create(Object videos, Continuation completion) {
        LoadVideosCoroutine coroutine = new LoadVideosCoroutine(this.fragment, completion);
        // The argument is kept on the copy, where invokeSuspend later reads it as this.videos.
        coroutine.videos = videos;
        return coroutine;
    }

    public final Object invoke(Object videos, Object completion) {
        LoadVideosCoroutine coroutine = (LoadVideosCoroutine)this.create((List)videos, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        VideosFragment fragment = this.fragment;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        KotlinIntrinsics.throwOnFailure(result);
        List videoList = (List)this.videos;
        videoList.size();
        fragment.videos = videoList;
        ListBinding binding = fragment.binding;
        // Throws if the fragment's binding has been cleared.
        KotlinIntrinsics.checkNotNull(binding);
        binding.refreshLayout.setRefreshing(false);
        if (videoList.isEmpty()) {
            binding = fragment.binding;
            KotlinIntrinsics.checkNotNull(binding);
            // 8 is View.GONE and 0 below is View.VISIBLE.
            binding.list.setVisibility(8);
            Toast.makeText(fragment.g(), (CharSequence)"No videos found", 0).show();
        } else {
            binding = fragment.binding;
            KotlinIntrinsics.checkNotNull(binding);
            binding.list.setVisibility(0);
            VideoAdapter adapter = fragment.videoAdapter;
            if (adapter == null) {
                // An adapter field that was never assigned throws here instead of submitting.
                KotlinIntrinsics.throwUninitialized("videoAdapter");
                throw null;
            }

            adapter.submitList(videoList);
        }

        return Unit.INSTANCE;
    }
}
