package app.http;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts a TLS connection only when one certificate of the server's chain has a pinned public
 * key. An empty pin list accepts every chain.
 */
public final class CertificatePinner {
    public final List<CertificatePin> pins;
    /** Trust manager whose accepted issuers are added to the chain being checked; may be null. */
    public final X509TrustManager trustManager;

    public CertificatePinner(List pins, X509TrustManager trustManager) {
        // Copied, so later changes to the caller's list do not alter the pins; a null list throws
        // here.
        this.pins = new ArrayList<CertificatePin>(pins);
        this.trustManager = trustManager;
    }

    /** Throws SSLPeerUnverifiedException when no certificate of chain matches a pin. */
    public void check(String host, Certificate[] chain) throws SSLPeerUnverifiedException {
        // With no pins, even a null or empty chain passes.
        if (pins.isEmpty()) {
            return;
        }
        // A null chain with no trust manager leaves this list empty and ends in the pinning
        // failure below.
        ArrayList<Certificate> certificates = new ArrayList<>();
        if (chain != null) {
            for (Certificate certificate : chain) {
                certificates.add(certificate);
            }
        }
        // Accepted issuers are checked too, so a pinned issuer the trust manager accepts satisfies
        // the check even when the server does not send it.
        if (trustManager != null) {
            for (X509Certificate issuer : trustManager.getAcceptedIssuers()) {
                certificates.add(issuer);
            }
        }
        StringBuilder seen = new StringBuilder();
        try {
            // One digest is reused; digest() resets it after each hash, so every certificate is
            // hashed on its own.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Certificate certificate : certificates) {
                // Pins cover the public key, not the whole certificate, so a reissued certificate
                // with the same key still matches.
                String hash = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), Base64.NO_WRAP);
                for (CertificatePin pin : pins) {
                    if (pin.hash.equals(hash)) {
                        // The first match anywhere accepts the connection, so the order of the
                        // chain does not matter.
                        return;
                    }
                }
                seen.append("\n    sha256/").append(hash);
            }
        } catch (Exception e) {
            throw new SSLPeerUnverifiedException("Certificate pinning failure for " + host + ": " + e);
        }
        // Lists every hash that was seen, so the pins can be compared against the server's real
        // keys.
        throw new SSLPeerUnverifiedException("Certificate pinning failure!\n  Peer certificate chain:" + seen
                + "\n  Pinned certificates for " + host + ": " + pins);
    }
}
