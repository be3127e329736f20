/*
 * Checked exception that always wraps the certificate setup failure reported by CertificateConfig.
 */
package com.ralbenor.exception;

public class SslException extends Exception {

    public SslException(String message, Exception cause) {
        super(message, cause);
    }

}
