package app.coroutine

import android.view.View
import androidx.fragment.app.w_2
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
import kotlinx.coroutines.suspendCancellableCoroutine
import t8.b_2
import t8.c_2
import t8.t_2

/**
 * Base for a view drag callback; the companion holds coroutine, flow and socket helpers.
 */
abstract class ChannelUtils {
    abstract fun clampHorizontal(parent: View, childLeft: Int): Int

    abstract fun clampVertical(child: View, top: Int): Int

    open fun horizontalDragRange(child: View): Int {
        return 0
    }

    open fun verticalDragRange(): Int {
        return 0
    }

    abstract fun onDragStateChanged(state: Int)

    open fun onCaptured(capturedChild: View, activePointerId: Int) {}

    abstract fun onReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract fun onPositionChanged(changedView: View, left: Int, top: Int)

    abstract fun tryCapture(child: View, pointerId: Int): Boolean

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
            undeliveredException: w_2?
        ): w_2? {
            try {
                onUndeliveredElement(element)
            } catch (ex: Throwable) {
                // A new w_2 wrapping ex is made when none was passed in, or when the one passed in
                // already has ex as its cause. Otherwise ex is attached as suppressed to the
                // existing one.
                if (undeliveredException == null || undeliveredException.cause === ex)
                    return w_2("Exception in undelivered element handler for $element", ex)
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
        fun socketSink(socket: Socket): b_2 {
            // The same t_2 instance is handed to both the inner and the returned wrapper.
            val socketTimeout = t_2(socket)
            val outputStream = socket.getOutputStream()
            val sink = b_2(outputStream, socketTimeout)
            return b_2(socketTimeout, sink)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun socketSource(socket: Socket): c_2 {
            // The same t_2 instance is handed to both the inner and the returned wrapper.
            val socketTimeout = t_2(socket)
            val inputStream = socket.getInputStream()
            val source = c_2(inputStream, socketTimeout)
            return c_2(socketTimeout, source)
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
        fun <R> startCoroutineSafely(
            block: suspend R.() -> Unit,
            receiver: R,
            completion: Continuation<Unit>
        ) {
            try {
                // resumes cancellably with Unit, without a cancellation handler
                e8.a_2.c(block.createCoroutineUnintercepted(receiver, completion).intercepted(), Unit, null)
            } catch (exception: Throwable) {
                // If creating or starting the coroutine throws, the completion still receives the
                // failure, and the exception is also rethrown to the caller.
                completion.resumeWith(Result.failure(exception))
                throw exception
            }
        }
    }
}
