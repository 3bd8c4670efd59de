package app.timer;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits on its own thread for the latch and calls the owner's zza (its disconnect) if one
 * countDown does not arrive within timeoutMillis. The owner is held weakly, so a collected owner is never called and
 * timedOut stays false.
 */
public final class TimeoutThread extends Thread {
    public final WeakReference ownerRef;
    public final long timeoutMillis;
    public final CountDownLatch latch;
    public boolean timedOut;

    public TimeoutThread(AdvertisingIdClient owner, long timeoutMillis) {
        this.ownerRef = new WeakReference<>(owner);
        this.timeoutMillis = timeoutMillis;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        this.start();
    }

    // Notifies the owner when the latch is not released in time or the wait is interrupted.
    public final void run() {
        Reference ref = this.ownerRef;

        try {
            if (!this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
                AdvertisingIdClient owner = (AdvertisingIdClient) ref.get();
                if (owner != null) {
                    owner.zza();
                    // Set only after the callback ran, so timedOut is false when the owner was
                    // already gone.
                    this.timedOut = true;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt counts the same as an expired wait.
            AdvertisingIdClient owner = (AdvertisingIdClient) ref.get();
            if (owner != null) {
                owner.zza();
                this.timedOut = true;
            }
        }

    }
}
