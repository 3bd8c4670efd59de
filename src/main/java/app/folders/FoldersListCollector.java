package app.folders;

import com.qualarix.dalleno.ui.folders.FoldersFragment;

import java.util.List;

import app.checks.KotlinIntrinsics;
import app.continuation.Resumable;
import app.functions.SuspendFunction2;
import app.lambdas.SuspendBlock;
import app.recycler.ItemAdapter;
import app.results.UnitValue;
import app.suspension.SuspendMarker;

/**
 * Suspend block whose first argument is a folder list. It stores the list on the fragment and
 * submits it to the folder adapter only while unusedFlag is false.
 */
public final class FoldersListCollector
        extends SuspendBlock
        implements SuspendFunction2 {

    public Object value;

    public final FoldersFragment fragment;

    public FoldersListCollector(
            FoldersFragment fragment,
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

        FoldersListCollector continuation =
                new FoldersListCollector(
                        this.fragment,
                        completion
                );

        // Each invoke works on a fresh instance holding its own list, never on this one's value.
        continuation.value = value;

        return continuation;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {

        FoldersListCollector continuation =
                (FoldersListCollector) create(
                        (List<?>) arg1,
                        (Resumable) arg2
                );

        UnitValue result =
                UnitValue.INSTANCE;

        // The body has no suspension point, so it completes within this call.
        continuation.invokeSuspend(result);

        return result;
    }

    @Override
    public Object invokeSuspend(Object result) {

        SuspendMarker marker = SuspendMarker.COROUTINE_SUSPENDED;

        KotlinIntrinsics.throwOnFailure(result);

        List folders =
                (List) value;

        FoldersFragment fragment =
                this.fragment;

        // The incoming list replaces folders as is, without a copy. It is stored even when
        // submission below is skipped.
        fragment.folders = folders;

        if (!fragment.unusedFlag) {

            ItemAdapter adapter =
                    fragment.folderAdapter;

            // folderAdapter must be assigned before a list arrives while unusedFlag is false.
            // Otherwise this throws UninitializedPropertyAccessException, after folders has
            // already been set.
            if (adapter == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("folderAdapter");
                throw null;
            }

            adapter.submitList(
                    folders
            );
        }

        return UnitValue.INSTANCE;
    }
}
