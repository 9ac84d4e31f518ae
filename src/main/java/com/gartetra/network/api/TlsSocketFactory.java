/*
 * Supplies TLS sockets to the Apache HTTP client through a context built from a given trust store.
 * The constructor passes the store to the parent and also builds trust managers from it for its
 * own SSLContext, which then creates every socket here. Both the layering and connecting paths run
 * the parent's hostname verifier against the target host. connectSocket closes its socket when
 * that check throws.
 */
package com.gartetra.network.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Created before the constructor body runs, and usable only after the init call there.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Null key managers mean no client certificate is offered; null randomness selects the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected socket in TLS; the verifier throws an IOException on a host
        // mismatch.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which connectSocket then binds and connects.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket connectSocket(
            final Socket sock,
            final String host, final int port,
            final InetAddress localAddress, int localPort,
            final HttpParams params) throws IOException {
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        final InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        SSLSocket sslsock = (SSLSocket)((sock != null) ? sock : createSocket());

        // Binding happens only with a local address or a positive port, so a negative port is seen
        // only alongside an address and becomes 0, letting the system pick one.
        if ((localAddress != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0){
                // 0 表示由系统分配端口
                localPort = 0;
            }
            InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
            sslsock.bind(isa);
        }
        // The connection timeout bounds connect and the socket timeout bounds later reads; 0 in
        // either means no limit.
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        try {
            getHostnameVerifier().verify(host, sslsock);
        } catch (IOException e) {
            // Closes the socket before rethrowing so a failed check does not leave it open; errors
            // from close are ignored.
            try {
                sslsock.close();
            } catch (Exception ignored) {
            }
            throw e;
        }
        return sslsock;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of exactly this class are equal, and hashCode returns a class-based
        // constant to match.
        if (obj != null && obj.getClass().equals(TlsSocketFactory.class)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket) {
        // Reports every socket as secure, whatever its state.
        return true;
    }
}
