/*
 * Coroutine body that takes each emitted list of videos for a folder screen and pushes it into
 * that fragment's state and adapter. create makes a new instance bound to the same fragment and
 * stores the emitted list in value. invoke runs create and then invokeSuspend, which does the
 * update without suspending.
 */
package app.folders;

import com.qualarix.dalleno.ui.folders.FolderVideoFragment;

import java.util.Collection;
import java.util.List;

import app.checks.KotlinIntrinsics;
import adapters.VideoAdapter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FolderVideosCollector
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    /**
     * The emitted item for this run; create sets it before invokeSuspend reads it as a List.
     */
    public Object value;

    public final FolderVideoFragment fragment;

    public FolderVideosCollector(
            FolderVideoFragment fragment,
            Continuation completion
    ) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public Continuation create(
            Object value,
            Continuation completion
    ) {

        FolderVideosCollector continuation =
                new FolderVideosCollector(
                        this.fragment,
                        completion
                );

        continuation.value = value;

        return continuation;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {

        FolderVideosCollector continuation =
                (FolderVideosCollector) create(
                        (List<?>) arg1,
                        (Continuation) arg2
                );

        Unit result =
                Unit.INSTANCE;

        continuation.invokeSuspend(result);

        return result;
    }

    @Override
    public Object invokeSuspend(Object result) {

        CoroutineSingletons marker = CoroutineSingletons.COROUTINE_SUSPENDED;

        KotlinIntrinsics.throwOnFailure(result);

        List videos =
                (List) value;

        int count =
                videos.size();

        FolderVideoFragment fragment =
                this.fragment;

        // Clearing and then adding all leaves videoItems holding exactly the emitted list, with
        // nothing kept from the previous emission.
        fragment.videoItems.clear();

        fragment.videoItems.addAll(
                (Collection) videos
        );

        VideoAdapter adapter =
                fragment.videoAdapter;

        // A null adapter means the fragment has not set videoAdapter yet; this throws instead of
        // dropping the list.
        if (adapter == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("videoAdapter");
            throw null;
        }

        adapter.submitList(
                videos
        );

        return Unit.INSTANCE;
    }
}
