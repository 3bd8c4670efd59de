/*
 * Supplies the OkHttp Platform for Android runtimes at SDK level 29 and above. TLS extension setup
 * and ALPN protocol lookup are delegated to socket adapters that are filtered once in the
 * constructor and only read afterwards. Both socket methods scan that list in order and use the
 * first adapter whose matchesSocket accepts the socket. Certificate chains are cleaned through
 * Android's X509TrustManagerExtensions, and cleartext permission for each host comes from the
 * system NetworkSecurityPolicy.
 */
package platform;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import u3.j_2;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class AndroidPlatform extends Platform {
    /**
     * True only when the java.vm.name property equals "Dalvik" and the SDK level is 29 or higher.
     */
    public static final boolean isSupported = j_2.a("Dalvik", System.getProperty("java.vm.name"))
            && Build.VERSION.SDK_INT >= 29;
    /**
     * Holds the adapters that passed both the non-null filter and the isSupported filter, kept in
     * the constructor's priority order.
     */
    public final ArrayList supported;

    /**
     * The order of adapters matters. configureTlsExtensions and getSelectedProtocol use the first supported adapter that accepts a
     * socket, so earlier entries win. A null first slot is dropped, and the list may end up empty.
     */
    public AndroidPlatform() {
        SocketAdapter[] adapters = new SocketAdapter[4];
        adapters[0] = Android10SocketAdapter.Companion.isSupported() ? new Android10SocketAdapter() : null;
        // The three deferred adapters are always non-null and always enter the array; whether each
        // one stays in the list depends only on its own isSupported.
        adapters[1] = new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory());
        DeferredSocketAdapter.Factory factory1 = ConscryptSocketAdapter.Companion.getFactory();
        adapters[2] = new DeferredSocketAdapter(factory1);
        DeferredSocketAdapter.Factory factory2 = BouncyCastleSocketAdapter.Companion.getFactory();
        adapters[3] = new DeferredSocketAdapter(factory2);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 4; i++) {
            SocketAdapter adapter = adapters[i];
            if (adapter != null) {
                arrayList.add(adapter);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        // This second pass keeps only adapters that report isSupported, so an unavailable provider
        // never reaches the lookup loops below.
        for (Object obj : arrayList) {
            if (((SocketAdapter) obj).isSupported()) {
                arrayList2.add(obj);
            }
        }
        this.supported = arrayList2;
    }

    @Override
    public final CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager x509TrustManager) {
        CertificateChainCleaner cleaner = null;
        X509TrustManagerExtensions x509TrustManagerExtensions = null;
        // The extensions constructor throws IllegalArgumentException for trust managers it cannot
        // wrap. In that case cleaner stays null, and the base Platform cleaner is used instead.
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException unused) {
        }
        if (x509TrustManagerExtensions != null) {
            cleaner = new AndroidCertificateChainCleaner(x509TrustManager, x509TrustManagerExtensions);
        }
        return cleaner == null ? super.buildCertificateChainCleaner(x509TrustManager) : cleaner;
    }

    @Override
    public final void configureTlsExtensions(SSLSocket sSLSocket, String str, List<Protocol> list) {
        j_2.j("protocols", list);
        Iterator it = this.supported.iterator();
        Object found;
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            // The first matching adapter ends the scan. If none matches, found is set to null and
            // no TLS extensions are configured on the socket.
            if (((SocketAdapter) found).matchesSocket(sSLSocket)) {
                break;
            }
        }
        SocketAdapter adapter = (SocketAdapter) found;
        if (adapter != null) {
            adapter.configureTlsExtensions(sSLSocket, str, list);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sSLSocket) {
        Iterator it = this.supported.iterator();
        Object found;
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            if (((SocketAdapter) found).matchesSocket(sSLSocket)) {
                break;
            }
        }
        SocketAdapter adapter = (SocketAdapter) found;
        // Without a matching adapter the method returns null, the same result as when no protocol
        // was negotiated.
        if (adapter != null) {
            return adapter.getSelectedProtocol(sSLSocket);
        }
        return null;
    }

    @Override
    public final boolean isCleartextTrafficPermitted(String str) {
        j_2.j("hostname", str);
        // Cleartext permission is decided per hostname by the app's network security policy, so
        // any domain-specific rules in that policy apply.
        NetworkSecurityPolicy networkSecurityPolicy = NetworkSecurityPolicy.getInstance();
        return networkSecurityPolicy.isCleartextTrafficPermitted(str);
    }
}
