/*
 * Calls netservices directly against SERVER: the SOAP login, makeHttpRequest by POST and by GET,
 * and the two logging calls, whose replies can only be read back from the log.
 */
package com.torvavia.avsolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.sam.extra.netservices;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.WebServiceStandIn;

/** The SOAP login of netservices and its JSON helper, against the stand-in. */
public class NetservicesTest extends AppTestBase {

    /**
     * netservices.url is a static field, and SERVER listens on a port picked when it starts, so
     * each test sets the address at run time.
     */
    @Before
    public void pointAtTheStandIn() {
        netservices.url = SERVER.baseUrl() + WebServiceStandIn.SOAP_PATH;
    }

    @Test
    public void soapLoginAnswersTheLoginReplyOrAFault() throws Exception {
        // A "login" call returns the reply JSON as a string, with replycode 1 and the user's name
        // under data[0].UserName.
        JSONObject reply = new JSONObject(new netservices().login("login", "5550000002", "device-1"));
        assertEquals("1", reply.getString("replycode"));
        assertEquals("Vikram Shah", reply.getJSONArray("data").getJSONObject(0).getString("UserName"));

        // Any other method name comes back as a string that starts with SoapFault and names the
        // method; no exception is thrown.
        String fault = new netservices().login("logout", "5550000002", "device-1");
        assertTrue(fault, fault.startsWith("SoapFault") && fault.contains("logout"));
    }

    @Test
    public void makeHttpRequestPostsAndGets() throws Exception {
        String url = SERVER.baseUrl() + WebServiceStandIn.SERVICE_PATH + "productList";
        // Page 2 at two rows per page begins with the television. A GET sends searchtext instead
        // and matches one product, and a method the service lacks gives null.
        List<NameValuePair> params = List.of(new BasicNameValuePair("pagesize", "2"), new BasicNameValuePair("pageindex", "2"));
        JSONObject posted = netservices.makeHttpRequest(url, "POST", params);
        assertEquals("LED Television 43", posted.getJSONArray("data").getJSONObject(0).getString("ProductName"));
        JSONObject got = netservices.makeHttpRequest(url, "GET", List.of(new BasicNameValuePair("searchtext", "washer")));
        assertEquals(1, got.getJSONArray("data").length());
        assertNull(netservices.makeHttpRequest(SERVER.baseUrl() + WebServiceStandIn.SERVICE_PATH + "noSuchMethod", "POST", params));
    }

    /**
     * logLogin and logLoginRpc take nothing and return nothing, so the replies are found in the
     * "Log" and "responce" log tags, each with replycode 0.
     */
    @Test
    public void logLoginAndLogLoginRpcReachTheStandInAndLogItsReply() {
        netservices.logLogin();
        assertTrue(ShadowLog.getLogsForTag("Log").stream().anyMatch(log -> log.msg.contains("\"replycode\":\"0\"")));
        netservices.logLoginRpc();
        assertTrue(ShadowLog.getLogsForTag("responce").stream().anyMatch(log -> log.msg.contains("\"replycode\":\"0\"")));
    }
}
