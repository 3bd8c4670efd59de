/*
 * Supplies the OkHttp Platform that negotiates ALPN through the standard SSLParameters and
 * SSLSocket application-protocol calls. A static check decides once whether those calls are
 * available. configureTlsExtensions writes the offered protocol list onto a socket, and
 * getSelectedProtocol reads back the protocol that was negotiated.
 */
package platform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import kotlin.collections.CollectionsKt;
import u3.j_2;
import kotlin.text.StringsKt;
import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

public final class Jdk9Platform extends Platform {
    public static final boolean SUPPORTS_APPLICATION_PROTOCOLS;

    static {
        String property = System.getProperty("java.specification.version");
        // A version such as "11" parses and is compared with 9. A value that does not parse as an
        // integer, such as "1.8", falls back to probing for getApplicationProtocol by reflection.
        Integer version = property != null ? StringsKt.toIntOrNull(property) : null;
        boolean z = false;
        if (version != null) {
            if (version.intValue() >= 9) {
                z = true;
            }
        } else {
            try {
                SSLSocket.class.getMethod("getApplicationProtocol");
                z = true;
            } catch (NoSuchMethodException unused) {
            }
        }
        SUPPORTS_APPLICATION_PROTOCOLS = z;
    }

    @Override
    public final void configureTlsExtensions(SSLSocket sSLSocket, String str, List<Protocol> list) {
        j_2.j("protocols", list);
        SSLParameters sSLParameters = sSLSocket.getSSLParameters();
        List<Protocol> list2 = list;
        ArrayList arrayList = new ArrayList();
        for (Object obj : list2) {
            // HTTP_1_0 is dropped from the offered list and the rest become their protocol
            // strings, so [HTTP_1_0, HTTP_1_1, HTTP_2] is offered as "http/1.1", "h2".
            if (((Protocol) obj) != Protocol.HTTP_1_0) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((Protocol) it.next()).toString());
        }
        Object[] array = arrayList2.toArray(new String[0]);
        sSLParameters.setApplicationProtocols((String[]) array);
        // getSSLParameters returns a copy, so the new protocol list only takes effect once the
        // parameters are set back on the socket.
        sSLSocket.setSSLParameters(sSLParameters);
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sSLSocket) {
        try {
            String applicationProtocol = sSLSocket.getApplicationProtocol();
            // A null result and an empty result both mean no protocol was negotiated, and both map
            // to null.
            if (applicationProtocol == null || j_2.a(applicationProtocol, "")) {
                return null;
            }
            return applicationProtocol;
        } catch (UnsupportedOperationException unused) {
            return null;
        }
    }
}
