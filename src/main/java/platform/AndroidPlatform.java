package platform;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import p8.l_2;
import q8.m_2;
import u3.j_2;

public final class AndroidPlatform extends l_2 {
    public static final j8.c_2 Companion = new j8.c_2(9, 0);
    /**
     * This platform applies only on a Dalvik VM at API level 29 or higher.
     */
    public static final boolean isSupported = j_2.a("Dalvik", System.getProperty("java.vm.name"))
            && Build.VERSION.SDK_INT >= 29;
    public final ArrayList supported;

    /**
     * The order of adapters matters. d and f use the first supported adapter that accepts a
     * socket, so earlier entries win. A null first slot is dropped, and the list may end up empty.
     */
    public AndroidPlatform() {
        m_2[] adapters = new m_2[4];
        adapters[0] = q8.a_2.a.i() ? new q8.a_2() : null;
        adapters[1] = new q8.l_2(q8.f_2.f);
        q8.k_2 factory1;
        switch (q8.j_2.a.p) {
            case 14:
                factory1 = q8.h_2.b;
                break;
            default:
                factory1 = q8.j_2.b;
                break;
        }
        adapters[2] = new q8.l_2(factory1);
        q8.k_2 factory2;
        switch (q8.h_2.a.p) {
            case 14:
                factory2 = q8.h_2.b;
                break;
            default:
                factory2 = q8.j_2.b;
                break;
        }
        adapters[3] = new q8.l_2(factory2);
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 4; i++) {
            m_2 adapter = adapters[i];
            if (adapter != null) {
                arrayList.add(adapter);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (((m_2) obj).isSupported()) {
                arrayList2.add(obj);
            }
        }
        this.supported = arrayList2;
    }

    @Override // p8.l_2
    public final com.bumptech.glide.d_2 b(X509TrustManager x509TrustManager) {
        com.bumptech.glide.d_2 cleaner = null;
        X509TrustManagerExtensions x509TrustManagerExtensions = null;
        try {
            // The constructor rejects trust managers it cannot wrap by throwing
            // IllegalArgumentException. In that case the superclass result is used.
            x509TrustManagerExtensions = new X509TrustManagerExtensions(x509TrustManager);
        } catch (IllegalArgumentException unused) {
        }
        if (x509TrustManagerExtensions != null) {
            cleaner = new q8.b_2(x509TrustManager, x509TrustManagerExtensions);
        }
        return cleaner == null ? super.b(x509TrustManager) : cleaner;
    }

    @Override // p8.l_2
    public final void d(SSLSocket sSLSocket, String str, List list) {
        j_2.j("protocols", list);
        Iterator it = this.supported.iterator();
        Object found;
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            if (((m_2) found).a(sSLSocket)) {
                break;
            }
        }
        m_2 adapter = (m_2) found;
        // When no adapter accepts the socket, protocols are left unconfigured and nothing is
        // thrown.
        if (adapter != null) {
            adapter.c(sSLSocket, str, list);
        }
    }

    @Override // p8.l_2
    public final String f(SSLSocket sSLSocket) {
        Iterator it = this.supported.iterator();
        Object found;
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            if (((m_2) found).a(sSLSocket)) {
                break;
            }
        }
        m_2 adapter = (m_2) found;
        if (adapter != null) {
            return adapter.b(sSLSocket);
        }
        // Returns null when no adapter accepts the socket.
        return null;
    }

    @Override // p8.l_2
    public final boolean h(String str) {
        j_2.j("hostname", str);
        NetworkSecurityPolicy networkSecurityPolicy = NetworkSecurityPolicy.getInstance();
        // The app's network security configuration decides whether plain-text traffic to this host
        // is allowed.
        return networkSecurityPolicy.isCleartextTrafficPermitted(str);
    }
}
