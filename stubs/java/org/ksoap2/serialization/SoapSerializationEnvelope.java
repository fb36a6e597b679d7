/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any registry).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET services want the body unprefixed, in the method's default namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected boolean prefixesBody() {
        return !dotNet;
    }

    /** The first value of the response, or the server's fault. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    /** Like getResponse, but a fault is returned rather than thrown. */
    public Object getResult() {
        try {
            return getResponse();
        } catch (SoapFault fault) {
            return fault;
        }
    }
}
