/*
 * Gathers unrelated one-off checks on the shared Robolectric application. Each builds only what
 * its helper needs (a bare HTTP/2 connection, an installed package, a service, a view or a stub
 * manager) and asserts on what that helper leaves behind.
 */
package app

import android.app.Notification
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.InputEvent
import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.privacysandbox.ads.adservices.measurement.DeletionRequest
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManager
import androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest
import androidx.work.impl.foreground.SystemForegroundService
import app.compat.CompatUtils
import app.foreground.ForegroundStarter
import app.net.http2.Http2SettingsTask
import app.reflect.DualArgFunction
import app.sheet.WindowInsetsHelper
import app.timer.TimeoutThread
import app.uri.UriHandler
import app.uri.reloadCoroutine
import app.uri.uriCoroutine
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.unity3d.scar.adapter.common.a_2
import kotlinx.coroutines.runBlocking
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Settings
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class LeftoversTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun http2SettingsTaskAppliesAndAcknowledgesSettings() {
        val written = Buffer()
        // The connection reads from an empty buffer and writes into written, and the final assert
        // shows that buffer ends up holding only what the task sends.
        val connection = Http2Connection.Builder(true, TaskRunner.INSTANCE).socket(Socket(), "peer", Buffer(), written).build()
        Http2SettingsTask("settings", connection.readerRunnable, Settings().set(Settings.INITIAL_WINDOW_SIZE, 100000)).runOnce()
        // Applying the settings sets the peer's initial window size to 100000, read back from the
        // connection.
        assertEquals(100000, connection.peerSettings.initialWindowSize)
        // an empty SETTINGS frame (type 4) with the ACK flag on stream 0
        assertEquals("000000040100000000", written.readByteString().hex())
    }

    @Test
    fun signatureCheckRefusesAGmsPackageNotSignedByGoogle() {
        val gms = "com.google.android.gms"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = gms
            applicationInfo = ApplicationInfo().apply { packageName = gms; uid = 10123 }
            signatures = arrayOf(Signature(ByteArray(64) { it.toByte() }))
        })
        // The installed package belongs to uid 10123, so the op check passes for that uid.
        assertTrue(CompatUtils.isPackageOpAllowed(10123, app, gms))
        // isGmsPackageTrusted still answers false for the owning uid, since the installed
        // signature is not the one it expects, and false for 10124, which owns no package.
        assertFalse(CompatUtils.isGmsPackageTrusted(app, 10123))
        assertFalse(CompatUtils.isGmsPackageTrusted(app, 10124))
    }

    @Test
    fun timeoutThreadDisconnectsTheClientWhenNoCountDownArrives() {
        // A 10 ms limit with no countDown runs out; join caps the wait at five seconds, so a hung
        // thread fails the test rather than blocking it.
        val late = TimeoutThread(AdvertisingIdClient(app), 10)
        late.join(5000)
        assertTrue(late.timedOut)
        val onTime = TimeoutThread(AdvertisingIdClient(app), 5000)
        // Counting down before the 5000 ms limit lets the thread end without timing out.
        onTime.latch.countDown()
        onTime.join(5000)
        assertFalse(onTime.timedOut)
    }

    @Test
    fun foregroundStarterPromotesTheServiceWithItsNotification() {
        val service = Robolectric.buildService(SystemForegroundService::class.java).get()
        val notification = Notification()
        // The shadow records the id and notification passed to startForeground, and the asserts
        // read them back.
        ForegroundStarter(service, 7, notification, 1).run()
        assertEquals(7, shadowOf(service).lastForegroundNotificationId)
        assertEquals(notification, shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun insetsHelperMovesTheViewFromItsStartTowardsZero() {
        val view = View(app)
        val helper = WindowInsetsHelper(view)
        helper.lastY = 100
        val ime = WindowInsetsAnimationCompat(WindowInsetsCompat.Type.ime(), null, 300).apply { fraction = 0.25f }
        // With the view starting 100 px down and the IME animation at fraction 0.25, the
        // translation is 100 × (1 − 0.25) = 75.
        helper.applyWindowInsets(WindowInsetsCompat.CONSUMED, listOf(ime))
        assertEquals(75f, view.translationY)
    }

    @Test
    fun uriCoroutinesHandTheirCallsToTheMeasurementManager() {
        val calls = mutableListOf<Any>()
        // The stub records only the uris given to registerSource and registerTrigger; its other
        // calls do nothing, and the status is always enabled.
        val manager = object : MeasurementManager() {
            override suspend fun deleteRegistrations(deletionRequest: DeletionRequest) = Unit
            override suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) { calls += attributionSource }
            override suspend fun registerTrigger(trigger: Uri) { calls += trigger }
            override suspend fun registerWebSource(request: WebSourceRegistrationRequest) = Unit
            override suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) = Unit
            override suspend fun getMeasurementApiStatus() = MEASUREMENT_API_STATE_ENABLED
        }
        val host = UriHandler(manager)
        // runBlocking returns the last expression, reloadCoroutine's status; calls must hold
        // exactly the one uri passed to uriCoroutine.
        val status = runBlocking { uriCoroutine(host, Uri.parse("https://t")); reloadCoroutine(host) }
        assertEquals(listOf<Any>(Uri.parse("https://t")), calls)
        assertEquals(MeasurementManager.MEASUREMENT_API_STATE_ENABLED, status)
    }

    @Test
    fun returnSecondReturnsTheSecondArgument() {
        // RETURN_SECOND and RETURN_FIRST pick by argument position, not by value.
        assertEquals("b", DualArgFunction.RETURN_SECOND.invoke("a", "b"))
        assertEquals("a", DualArgFunction.RETURN_FIRST.invoke("a", "b"))
    }

    @Test
    fun scarErrorsNameThePlacementAndQuery() {
        val error = a_2.a(admodels.GmaAdKey("banner", "q1"))
        assertEquals("GMA", error.domain)
        assertEquals("Cannot show ad that is not loaded for placement banner", error.message)
        // The params array holds the placement, the query and the message, in that order.
        assertArrayEquals(arrayOf<Any>("banner", "q1", error.message), error.params)
    }
}
