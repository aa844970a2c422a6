package de.lorlanix.framework.core;

import java.security.cert.CertificateException;

/**
 * This <code>CertificateException</code> expresses the rejection of a client or
 * server due to an erroneous certification.
 */
public class RejectedCertificateException extends CertificateException {

    /**
     * Protected, so only this package or subclasses raise it.
     */
    protected RejectedCertificateException(String message) {
        super(message);
    }
}
