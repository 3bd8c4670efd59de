package app.videos;

import android.util.Log;

import com.qualarix.dalleno.ui.videos.VideosFragment;

import app.continuation.Continuation;
import app.databinding.ListBinding;
import app.function.SuspendFunction2;
import app.lambda.SuspendLambda;
import app.runtime.KotlinIntrinsics;
import app.scope.CoroutineScope;
import app.suspend.SuspendState;
import app.unit.UnitValue;

/**
 * Coroutine body that reloads the video list with the refresh spinner shown. It never suspends.
 */
public final class RefreshVideosCoroutine extends SuspendLambda implements SuspendFunction2 {
    public final VideosFragment fragment;

    public RefreshVideosCoroutine(VideosFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new RefreshVideosCoroutine(this.fragment, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        RefreshVideosCoroutine coroutine = (RefreshVideosCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
        UnitValue unit = UnitValue.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        VideosFragment fragment = this.fragment;
        SuspendState suspended = SuspendState.COROUTINE_SUSPENDED;
        // Throws when the coroutine was resumed with a failure.
        KotlinIntrinsics.throwOnFailure(result);

        try {
            ListBinding binding = fragment.binding;
            KotlinIntrinsics.checkNotNull(binding);
            binding.refreshLayout.setRefreshing(true);
            fragment.loadVideos();
        } catch (Exception e) {
            // Errors from loading are logged and not rethrown.
            Log.e("VideosFragment", "Error refreshing videos", (Throwable)e);
        } finally {
            // The spinner is cleared even when loading threw. A null binding here throws out of
            // the finally block.
            ListBinding binding = fragment.binding;
            KotlinIntrinsics.checkNotNull(binding);
            binding.refreshLayout.setRefreshing(false);
        }

        return UnitValue.INSTANCE;
    }
}
