package platform;

import h8.w_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import p8.l_2;
import u3.j_2;

public final class Jdk9Platform extends l_2 {
    public static final boolean SUPPORTS_APPLICATION_PROTOCOLS;

    static {
        String property = System.getProperty("java.specification.version");
        Integer version = property != null ? y7.i_2.H(property) : null;
        boolean z = false;
        if (version != null) {
            if (version.intValue() >= 9) {
                z = true;
            }
        } else {
            // When no integer version can be read, ALPN support is decided by whether SSLSocket
            // has getApplicationProtocol.
            try {
                SSLSocket.class.getMethod("getApplicationProtocol");
                z = true;
            } catch (NoSuchMethodException unused) {
            }
        }
        SUPPORTS_APPLICATION_PROTOCOLS = z;
    }

    @Override // p8.l_2
    public final void d(SSLSocket sSLSocket, String str, List list) {
        j_2.j("protocols", list);
        SSLParameters sSLParameters = sSLSocket.getSSLParameters();
        List list2 = list;
        ArrayList arrayList = new ArrayList();
        for (Object obj : list2) {
            // HTTP_1_0 is left out of the offered list, and the remaining protocols keep their
            // order.
            if (((w_2) obj) != w_2.HTTP_1_0) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(g7.j_2.R(arrayList));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((w_2) it.next()).p);
        }
        Object[] array = arrayList2.toArray(new String[0]);
        sSLParameters.setApplicationProtocols((String[]) array);
        // The edited parameters only take effect once set back on the socket.
        sSLSocket.setSSLParameters(sSLParameters);
    }

    @Override // p8.l_2
    public final String f(SSLSocket sSLSocket) {
        try {
            String applicationProtocol = sSLSocket.getApplicationProtocol();
            // Null means the protocol is not yet known, and an empty string means ALPN was not
            // used. Both map to null, as does a socket that does not support the call.
            if (applicationProtocol == null || j_2.a(applicationProtocol, "")) {
                return null;
            }
            return applicationProtocol;
        } catch (UnsupportedOperationException unused) {
            return null;
        }
    }
}
