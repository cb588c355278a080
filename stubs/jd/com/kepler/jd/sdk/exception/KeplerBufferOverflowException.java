// Plain stand-in for the JD Kepler SDK (outside SDK, not the real library): there is no JD app or
// JD page service here, so a request to open a JD page is dropped.
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends Exception {
}
