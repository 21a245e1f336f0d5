/*
 * Wraps the socket factory of a freshly initialised TLS SSLContext and limits every socket it
 * creates to TLSv1.2, TLSv1.1 and TLSv1. Each createSocket overload gets the socket from the
 * delegate, sets the enabled protocols and then calls getSession. On a connected SSLSocket,
 * getSession starts the handshake if none has finished and blocks until it ends. Cipher-suite
 * queries pass straight through to the delegate.
 */
package device.ota;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsProtocolSocketFactory extends SSLSocketFactory {
   /**
    * Assigned in the constructor, so it is always set before any createSocket call.
    */
   public final SSLSocketFactory delegate;

   @Override
   public final Socket createSocket() throws IOException {
      SSLSocket socket = (SSLSocket)this.delegate.createSocket();
      // This must come before getSession, because the enabled protocols only affect a handshake
      // that has not yet started; a name the delegate does not support makes this call throw
      // IllegalArgumentException.
      socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"});
      // On a connected socket this blocks until the handshake completes, so the socket returned to
      // the caller has already negotiated its protocol.
      SSLSession session = socket.getSession();
      session.getProtocol();
      session.getCipherSuite();
      return socket;
   }

   @Override
   public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
      SSLSocket socket = (SSLSocket)this.delegate.createSocket(s, host, port, autoClose);
      socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"});
      SSLSession session = socket.getSession();
      session.getProtocol();
      session.getCipherSuite();
      return socket;
   }

   @Override
   public final String[] getDefaultCipherSuites() {
      return this.delegate.getDefaultCipherSuites();
   }

   @Override
   public final String[] getSupportedCipherSuites() {
      return this.delegate.getSupportedCipherSuites();
   }

   @Override
   public final Socket createSocket(String host, int port) throws IOException {
      SSLSocket socket = (SSLSocket)this.delegate.createSocket(host, port);
      socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"});
      SSLSession session = socket.getSession();
      session.getProtocol();
      session.getCipherSuite();
      return socket;
   }

   @Override
   public final Socket createSocket(String host, int port, InetAddress localHost, int port2) throws IOException {
      SSLSocket socket = (SSLSocket)this.delegate.createSocket(host, port, localHost, port2);
      socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"});
      SSLSession session = socket.getSession();
      session.getProtocol();
      session.getCipherSuite();
      return socket;
   }

   @Override
   public final Socket createSocket(InetAddress host, int port) throws IOException {
      SSLSocket socket = (SSLSocket)this.delegate.createSocket(host, port);
      socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"});
      SSLSession session = socket.getSession();
      session.getProtocol();
      session.getCipherSuite();
      return socket;
   }

   @Override
   public final Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
      SSLSocket socket = (SSLSocket)this.delegate.createSocket(host, port, localHost, localPort);
      socket.setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"});
      SSLSession session = socket.getSession();
      session.getProtocol();
      session.getCipherSuite();
      return socket;
   }

   /**
    * Passing null key and trust managers makes the context use the platform defaults;
    * NoSuchAlgorithmException propagates if "TLS" is unavailable.
    */
   public TlsProtocolSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, null, new SecureRandom());
      this.delegate = ctx.getSocketFactory();
   }
}
