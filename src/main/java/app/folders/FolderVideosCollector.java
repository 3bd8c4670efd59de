package app.folders;

import com.qualarix.dalleno.ui.folders.FolderVideoFragment;

import java.util.Collection;
import java.util.List;

import app.checks.KotlinIntrinsics;
import app.continuation.Resumable;
import app.functions.SuspendFunction2;
import app.lambdas.SuspendBlock;
import app.recycler.ItemAdapter;
import app.results.UnitValue;
import app.suspension.SuspendMarker;

/**
 * Suspend block whose first argument is a video list. It mirrors that list into the fragment's
 * videoItems and its video adapter.
 */
public final class FolderVideosCollector
        extends SuspendBlock
        implements SuspendFunction2 {

    public Object value;

    public final FolderVideoFragment fragment;

    public FolderVideosCollector(
            FolderVideoFragment fragment,
            Resumable completion
    ) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public Resumable create(
            Object value,
            Resumable completion
    ) {

        FolderVideosCollector continuation =
                new FolderVideosCollector(
                        this.fragment,
                        completion
                );

        // Each invoke works on a fresh instance holding its own list, never on this one's value.
        continuation.value = value;

        return continuation;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {

        FolderVideosCollector continuation =
                (FolderVideosCollector) create(
                        (List<?>) arg1,
                        (Resumable) arg2
                );

        UnitValue result =
                UnitValue.INSTANCE;

        // The body has no suspension point, so it finishes within this call, and invoke then
        // returns Unit.
        continuation.invokeSuspend(result);

        return result;
    }

    @Override
    public Object invokeSuspend(Object result) {

        SuspendMarker marker = SuspendMarker.COROUTINE_SUSPENDED;

        KotlinIntrinsics.throwOnFailure(result);

        List videos =
                (List) value;

        int count =
                videos.size();

        FolderVideoFragment fragment =
                this.fragment;

        // videoItems is cleared and refilled rather than replaced, so holders of that same list
        // instance see the new contents. An empty incoming list leaves it empty.
        fragment.videoItems.clear();

        fragment.videoItems.addAll(
                (Collection) videos
        );

        ItemAdapter adapter =
                fragment.videoAdapter;

        // videoAdapter must be assigned before a list arrives. Otherwise this throws
        // UninitializedPropertyAccessException, after videoItems has already been updated.
        if (adapter == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("videoAdapter");
            throw null;
        }

        adapter.submitList(
                videos
        );

        return UnitValue.INSTANCE;
    }
}
