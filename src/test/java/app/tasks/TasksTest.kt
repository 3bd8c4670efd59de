/*
 * Checks that a TaskCompletionSource completes only once and that each dispatcher reaches its
 * listener on its own executor. The direct ones run at once; the background one runs only after
 * the main looper does.
 */
package app.tasks

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private val calls = mutableListOf<String>()

    private fun listen(source: TaskCompletionSource) {
        source.taskState.addListener(CompletionDispatcher(TaskExecutors.directExecutor, OnCompleteListener {
            calls += "complete ${it.isSuccessful}"
        }))
        // Kind 3 makes this dispatcher hand the task's result to its SuccessListener.
        source.taskState.addListener(CompletionDispatcher(TaskExecutors.backgroundExecutor, SuccessListener { calls += "success $it" }, 3))
        source.taskState.addListener(CompletionDispatcher(TaskExecutors.directExecutor, DelayedAction { calls += "failure ${it.message}" }))
    }

    @Test
    fun listenersGetTheResultOnTheirExecutors() {
        val source = TaskCompletionSource()
        listen(source)
        source.setResult("done")
        // The second outcome is ignored: the task stays successful with no exception.
        source.setException(IllegalStateException("late"))
        // Only the direct listener has run so far; the success one waits on the main looper, and
        // the failure one never runs.
        assertEquals(listOf("complete true"), calls)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("complete true", "success done"), calls)
        assertTrue(source.taskState.isSuccessful)
        assertNull(source.taskState.exception)
    }

    @Test
    fun listenersAddedAfterAFailureGetTheException() {
        val source = TaskCompletionSource()
        val error = IllegalStateException("broken")
        source.setException(error)
        source.setResult("late")
        // Listeners added after the failure still fire with the exception, while the success
        // listener stays silent.
        listen(source)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("complete false", "failure broken"), calls)
        assertSame(error, source.taskState.exception)
    }
}
