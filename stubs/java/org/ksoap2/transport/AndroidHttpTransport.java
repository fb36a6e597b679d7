/*
 * Stand-in for ksoap2's AndroidHttpTransport (ksoap2 is not served by any registry): the same
 * transport under its older name.
 */
package org.ksoap2.transport;

public class AndroidHttpTransport extends HttpTransportSE {

    public AndroidHttpTransport(String url) {
        super(url);
    }
}
