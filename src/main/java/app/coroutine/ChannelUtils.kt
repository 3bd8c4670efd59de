package app.coroutine

import android.view.View
import androidx.customview.widget.ViewDragHelper
import java.io.IOException
import java.net.Socket
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.FusibleFlow
import kotlinx.coroutines.handleCoroutineException
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.suspendCancellableCoroutine
import okio.Sink
import okio.Source
import okio.sink
import okio.source

/**
 * Base for a view drag callback; the companion holds coroutine, flow and socket helpers.
 */
abstract class ChannelUtils : ViewDragHelper.Callback() {
    abstract override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int

    abstract override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int

    override fun getViewHorizontalDragRange(child: View): Int {
        return 0
    }

    override fun getViewVerticalDragRange(child: View): Int {
        return 0
    }

    abstract override fun onViewDragStateChanged(state: Int)

    override fun onViewCaptured(capturedChild: View, activePointerId: Int) {}

    abstract override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int)

    abstract override fun tryCaptureView(child: View, pointerId: Int): Boolean

    companion object {
        /** Suspends until the channel is closed, then always runs [block]. */
        @JvmStatic
        suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
            val job = kotlin.coroutines.coroutineContext[Job]
            // The receiver must be the Job of the calling coroutine itself; calling this from a
            // child or any other coroutine throws IllegalStateException.
            if (job !== this) error("awaitClose() can only be invoked from the producer context")
            try {
                // The wait ends when the channel is closed or when this coroutine is cancelled.
                suspendCancellableCoroutine<Unit> { cont ->
                    invokeOnClose { cont.resume(Unit) }
                }
            } finally {
                // Runs on a normal close and on cancellation alike.
                block()
            }
        }

        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun <E> bindUndeliveredElementHandler(
            onUndeliveredElement: (E) -> Unit,
            element: E,
            context: CoroutineContext
        ): (Throwable) -> Unit = { _: Throwable ->
            callUndeliveredElementHandler(onUndeliveredElement, element, null)?.let {
                // A failing handler is reported to the context's exception handler instead of
                // being thrown to the caller.
                handleCoroutineException(context, it)
            }
        }

        @JvmStatic
        fun <E> callUndeliveredElementHandler(
            onUndeliveredElement: (E) -> Unit,
            element: E,
            undeliveredException: UndeliveredElementException?
        ): UndeliveredElementException? {
            try {
                onUndeliveredElement(element)
            } catch (ex: Throwable) {
                // A new UndeliveredElementException wrapping ex is made when none was passed in, or when the one passed in
                // already has ex as its cause. Otherwise ex is attached as suppressed to the
                // existing one.
                if (undeliveredException == null || undeliveredException.cause === ex)
                    return UndeliveredElementException("Exception in undelivered element handler for $element", ex)
                else {
                    undeliveredException.addSuppressed(ex)
                }
            }
            // When the handler succeeds, the argument comes back unchanged, which is null if none
            // was given.
            return undeliveredException
        }

        @JvmStatic
        fun isGetsocknameFailure(e: AssertionError): Boolean =
            e.cause != null && e.message?.contains("getsockname failed") ?: false

        @JvmStatic
        @Throws(IOException::class)
        fun socketSink(socket: Socket): Sink {
            // okio keeps its socket timeout and stream sink private: its public Socket.sink() hands
            // one socket timeout to both the inner and the returned wrapper.
            return socket.sink()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun socketSource(socket: Socket): Source {
            // The same: Socket.source() shares one socket timeout between both wrappers.
            return socket.source()
        }

        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun <T> buffered(
            requestBuffer: FusibleFlow<T>,
            context: CoroutineContext = EmptyCoroutineContext,
            // -3: optional channel capacity
            capacity: Int = -3,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
        ): Flow<T> = requestBuffer.fuse(context, capacity, onBufferOverflow)

        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun <R> startCoroutineSafely(
            block: suspend R.() -> Unit,
            receiver: R,
            completion: Continuation<Unit>
        ) {
            try {
                // resumes cancellably with Unit, without a cancellation handler
                block.createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
            } catch (exception: Throwable) {
                // If creating or starting the coroutine throws, the completion still receives the
                // failure, and the exception is also rethrown to the caller.
                completion.resumeWith(Result.failure(exception))
                throw exception
            }
        }
    }
}
