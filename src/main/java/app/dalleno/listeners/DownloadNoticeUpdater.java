/*
 * A coroutine body that switches the download notice into its started state: it sets the size
 * label to a placeholder message, hides the progress bar and shows the notice view. invoke builds
 * a fresh instance through create and runs invokeSuspend straight away. Since invokeSuspend never
 * suspends, all three view changes happen in that single call. Because these calls touch views, it
 * has to run on the main thread.
 */
package app.dalleno.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import runtime.KotlinIntrinsics;

import kotlinx.coroutines.CoroutineScope;

// Download start karne ke baad notice update karta hai
public final class DownloadNoticeUpdater extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TextView sizeText;
    public final ProgressBar progressBar;
    public final View downloadNotice;

    public DownloadNoticeUpdater(TextView sizeText, ProgressBar progressBar, View downloadNotice, Continuation continuation) {
        // The arity of 2 matches the Function2 shape that invoke implements: scope and
        // continuation.
        super(2, continuation);
        this.sizeText = sizeText;
        this.progressBar = progressBar;
        this.downloadNotice = downloadNotice;
            }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the three views into a new instance bound to the given continuation, so each
        // launch runs with its own state.
        return new DownloadNoticeUpdater(sizeText, progressBar, downloadNotice, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadNoticeUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspendState = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        KotlinIntrinsics.throwOnFailure(obj);
        sizeText.setText("Size: Will be shown during download");
        progressBar.setVisibility(View.GONE);
        downloadNotice.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }
}
