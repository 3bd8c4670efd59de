/*
 * Kotlin suspend lambda that refreshes the videos fragment; invoke creates a fresh instance and
 * runs invokeSuspend once without suspending. It shows the refresh spinner, calls the fragment's
 * loadVideos, logs any Exception, and hides the spinner again in finally.
 */
package app.videos;

import android.util.Log;

import com.qualarix.dalleno.ui.videos.VideosFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.runtime.KotlinIntrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.databinding.ListBinding;

public final class RefreshVideosCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VideosFragment fragment;

    public RefreshVideosCoroutine(VideosFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    public final Continuation create(Object value, Continuation completion) {
        // The scope argument is not kept; only the fragment carries over to the new instance.
        return new RefreshVideosCoroutine(this.fragment, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        RefreshVideosCoroutine coroutine = (RefreshVideosCoroutine)this.create((CoroutineScope)scope, (Continuation)completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object result) {
        VideosFragment fragment = this.fragment;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        KotlinIntrinsics.throwOnFailure(result);

        try {
            ListBinding binding = fragment.binding;
            KotlinIntrinsics.checkNotNull(binding);
            binding.refreshLayout.setRefreshing(true);
            // Exceptions thrown synchronously from loadVideos are logged here instead of
            // propagating to the coroutine.
            fragment.loadVideos();
        } catch (Exception e) {
            Log.e("VideosFragment", "Error refreshing videos", (Throwable)e);
        } finally {
            ListBinding binding = fragment.binding;
            KotlinIntrinsics.checkNotNull(binding);
            // Runs on both the success and the failure path, so the spinner turned on above is
            // turned off before returning.
            binding.refreshLayout.setRefreshing(false);
        }

        return Unit.INSTANCE;
    }
}
