/*
 * Drives the sheet and swipe drag callbacks with hand-made touch events fed straight to a
 * ViewDragHelper. Each test checks where the view lands, how it fades and which state it settles
 * in. Event timestamps are chosen so that the drag velocity follows the gaps given.
 */
package app

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.customview.widget.ViewDragHelper
import app.sheet.SheetDragCallback
import app.swipe.SwipeDismissCallback
import com.google.android.material.behavior.SwipeDismissAccess
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.bottomsheet.BottomSheetAccess
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DragCallbacksTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)
    private val start = SystemClock.uptimeMillis()
    private var time = start

    /**
     * The helper is installed after the view joins its parent but before the parent is shown.
     * Idling the looper then runs the layout, so positions are real by the first touch.
     */
    private fun <T> show(parent: ViewGroup, view: View, params: ViewGroup.LayoutParams, install: () -> T): T {
        parent.addView(view, params)
        val helper = install()
        activity.setContentView(parent)
        shadowOf(Looper.getMainLooper()).idle()
        return helper
    }

    /**
     * Every event shares the down time start, and the gap sets the velocity the helper tracks: 20
     * ms between far-apart points reads as fast, while 300 or 500 ms reads as slow.
     */
    private fun touch(helper: ViewDragHelper, action: Int, x: Float, y: Float, after: Long = 20) {
        time += after
        helper.processTouchEvent(MotionEvent.obtain(start, time, action, x, y, 0))
    }

    @Test
    fun sheetCallbackClampsTheSheetAtItsTopAndSettlesItExpanded() {
        val sheet = View(activity)
        val behavior = BottomSheetBehavior<View>().apply { peekHeight = 100 }
        val parent = CoordinatorLayout(activity)
        val params = CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).also { it.behavior = behavior }
        val helper = show(parent, sheet, params) { BottomSheetAccess.install(behavior, parent, SheetDragCallback(behavior)) }
        // peekHeight 100 puts the collapsed sheet's top 100 px above the parent's bottom.
        assertEquals(parent.height - 100, sheet.top)
        touch(helper, MotionEvent.ACTION_DOWN, 10f, sheet.top + 10f)
        assertEquals(BottomSheetBehavior.STATE_DRAGGING, behavior.state)
        // Dragging far above the parent clamps the sheet's top at 0 rather than letting it leave
        // the screen.
        touch(helper, MotionEvent.ACTION_MOVE, 10f, -5000f)
        assertEquals(0, sheet.top)
        touch(helper, MotionEvent.ACTION_UP, 10f, -5000f)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
    }

    @Test
    fun swipeCallbackClampsFadesAndSettlesTheViewOffThenDismissesIt() {
        val card = View(activity)
        val behavior = SwipeDismissBehavior<View>()
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
        var dismissed: View? = null
        behavior.listener = object : SwipeDismissBehavior.OnDismissListener {
            override fun onDismiss(view: View) { dismissed = view }
            override fun onDragStateChanged(state: Int) {}
        }
        // A plain parent: CoordinatorLayout answers the callback's request not to intercept by
        // cancelling its behaviors' touches, which material 1.4.0 hands on to the drag.
        val parent = FrameLayout(activity)
        val helper = show(parent, card, FrameLayout.LayoutParams(200, 100)) {
            SwipeDismissAccess.install(behavior, parent, SwipeDismissCallback(behavior))
        }
        touch(helper, MotionEvent.ACTION_DOWN, 50f, 50f)
        // A 150 px move toward the start is refused: with start-to-end swiping, the left edge
        // stays clamped at 0.
        touch(helper, MotionEvent.ACTION_MOVE, -100f, 50f)
        assertEquals(0, card.left)
        // After a 300 ms pause the pointer moves 50 px on from -100, so left becomes 50 and alpha
        // 0.5; at 150 px, below, alpha has reached 0.
        touch(helper, MotionEvent.ACTION_MOVE, -50f, 50f, after = 300)
        assertEquals(50, card.left)
        assertEquals(0.5f, card.alpha)
        touch(helper, MotionEvent.ACTION_MOVE, 50f, 50f)
        assertEquals(150, card.left)
        assertEquals(0f, card.alpha)
        // flung on towards the end: it slides off and is dismissed
        touch(helper, MotionEvent.ACTION_UP, 50f, 50f)
        // Just after release the card is still moving, so the drag state is settling and nothing
        // is dismissed until the looper runs.
        assertEquals(SwipeDismissBehavior.STATE_SETTLING, behavior.dragState)
        // Two seconds of looper time let the settle finish and fire onDismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertSame(card, dismissed)

        // dragged to the edge and let go there without a fling: nothing is left to settle, and it
        // is dismissed at once
        val edgeCard = View(activity)
        val edgeParent = FrameLayout(activity)
        // The same behavior, with its listener, is installed again on a fresh parent and card.
        val edge = show(edgeParent, edgeCard, FrameLayout.LayoutParams(200, 100)) {
            SwipeDismissAccess.install(behavior, edgeParent, SwipeDismissCallback(behavior))
        }
        touch(edge, MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(edge, MotionEvent.ACTION_MOVE, 150f, 50f)
        touch(edge, MotionEvent.ACTION_MOVE, 250f, 50f)
        // Two 100 px moves take left from 0 to 200, the card's full width.
        assertEquals(200, edgeCard.left)
        // A still move 500 ms later drains the tracked velocity, so the release below carries no
        // fling.
        touch(edge, MotionEvent.ACTION_MOVE, 250f, 50f, after = 500)
        touch(edge, MotionEvent.ACTION_UP, 250f, 50f, after = 500)
        assertSame(edgeCard, dismissed)
    }
}
