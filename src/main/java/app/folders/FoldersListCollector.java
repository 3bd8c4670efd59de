/*
 * Coroutine body that takes each emitted list of folders and hands it to the folders screen.
 * create binds a new instance to the same fragment with the emitted list, and invoke runs it
 * straight through. invokeSuspend stores the list on the fragment and then submits it to the
 * adapter if a flag allows.
 */
package app.folders;

import com.qualarix.dalleno.ui.folders.FoldersFragment;

import java.util.List;

import app.checks.KotlinIntrinsics;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FoldersListCollector
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    /**
     * Emitted list for this run; create writes it and invokeSuspend reads it once.
     */
    public Object value;

    public final FoldersFragment fragment;

    public FoldersListCollector(
            FoldersFragment fragment,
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

        FoldersListCollector continuation =
                new FoldersListCollector(
                        this.fragment,
                        completion
                );

        continuation.value = value;

        return continuation;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {

        FoldersListCollector continuation =
                (FoldersListCollector) create(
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

        List folders =
                (List) value;

        FoldersFragment fragment =
                this.fragment;

        // Stored on every emission, even when the adapter update below is skipped, so folders
        // always holds the latest list.
        fragment.folders = folders;

        // The list reaches folderAdapter only while unusedFlag is false; when the flag is true the
        // adapter keeps its previous list.
        if (!fragment.unusedFlag) {

            FolderAdapter adapter =
                    fragment.folderAdapter;

            // Throws if folderAdapter was never set.
            if (adapter == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("folderAdapter");
                throw null;
            }

            adapter.submitList(
                    folders
            );
        }

        return Unit.INSTANCE;
    }
}
