/*
 * Calls a SOAP web service and plain HTTP endpoints with the ksoap2 and Apache HTTP clients. On
 * the instance path, a SoapObject is built in the request field, then SetEnvelope wraps it in a
 * .NET-style SOAP 1.1 envelope and a transport. So request must be set before SetEnvelope runs, as
 * login does. Each static method builds its own request, envelope and transport per call and
 * reports outcomes mainly through the log. makeHttpRequest keeps its stream, text and parsed
 * result in static fields that concurrent calls share.
 */
package in.sam.extra;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class netservices {

	/**
	 * Reset at the start of each makeHttpRequest call; being static, every caller sees the latest
	 * values.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	/**
	 * Read by SetEnvelope, logLogin and logLoginRpc; it is public and non-final, so reassigning it
	 * redirects all three.
	 */
	public static String url = "http://192.168.1.11/samplecrm/SampleWebService.asmx";
	private static String NAMESPACE = "http://tempuri.org/";
	private static String URL = "http://192.168.1.11/samplecrm/SampleWebService.asmx";
	/**
	 * Prefixed to the web method name to form the SOAPAction header.
	 */
	private static String SOAP_ACTION = "http://tempuri.org/";

	AndroidHttpTransport androidHttpTransport;
	SoapSerializationEnvelope envelope;
	String namespace = "http://tempuri.org/";
	SoapObject request = null;
	SoapObject objMessages = null;

	/**
	 * dotNet = true makes ksoap2 write namespace-qualified parameters in the form ASP.NET services
	 * read. An exception here is only printed and leaves envelope and transport as they were
	 * before, or null on first use.
	 */
	protected void SetEnvelope() {
		try {
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			androidHttpTransport = new AndroidHttpTransport(url);

			androidHttpTransport.debug = true;

		} catch (Exception ex) {
			System.out.println("Soap Exception---->>>" + ex.toString());
		}
	}

	public String login(String MethodName, String email, String device_id) {
		String result;
		try {

			// The SOAPAction is namespace plus MethodName, so "login" yields the tempuri namespace
			// followed by login.
			String soapAction = namespace + MethodName;
			request = new SoapObject(namespace, MethodName);
			PropertyInfo loginIdProp = new PropertyInfo();

			loginIdProp.setName("userloginid");
			loginIdProp.setValue(email);
			loginIdProp.setType(String.class);
			request.addProperty(loginIdProp);

			SetEnvelope();

			// The caller receives either the response text or an exception's toString in the same
			// String, and can only tell them apart by content.
			try {
				androidHttpTransport.call(soapAction, envelope);
				result = envelope.getResponse().toString();

			} catch (Exception e) {
				result = e.toString();
			}

		} catch (Exception e) {
			result = e.toString();
		}

		return result;
	}

	/**
	 * Returns true only when the reply text satisfies Boolean.parseBoolean, that is equals "true"
	 * ignoring case; any other reply or any exception leaves false.
	 */
	public static boolean invokeLoginWS(String userName, String passWord,
			String webMethName) {
		boolean loginStatus = false;

		SoapObject request = new SoapObject(NAMESPACE, webMethName);
		PropertyInfo unamePI = new PropertyInfo();
		unamePI.setName("userloginid");
		unamePI.setValue(userName);
		unamePI.setType(String.class);
		request.addProperty(unamePI);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		Log.e("in mothod", " : name");
		try {
			androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
			Log.e("jsondata", " : " + envelope.getResponse().toString());

			// A complex response makes this cast throw ClassCastException, which the catch logs,
			// leaving loginStatus false.
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			Log.e("net work responce", " : " + response.toString());
			loginStatus = Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			Log.e("issue in service", " : " + e.toString());
		}

		return loginStatus;
	}

	/**
	 * Returns the parsed JSON object, or null when the method is neither POST nor GET, the request
	 * fails, or the body is not a JSON object.
	 */
	public static JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {

		// Making HTTP request; nothing of an earlier call is handed back
		is = null;
		json = "";
		jObj = null;
		try {

			// check for request method
			if ("POST".equals(method)) {
				// request method is POST
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);

				// Params are sent as a form-encoded body; the entity constructor can throw
				// UnsupportedEncodingException, caught below.
				httpPost.setEntity(new UrlEncodedFormEntity(params));

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
				System.out.println(is + "post");
			} else if ("GET".equals(method)) {
				// request method is GET
				System.out.println("1");
				DefaultHttpClient httpClient = new DefaultHttpClient();
				System.out.println("2");
				// Form encoding turns [a=1, b=x y] into a=1&b=x+y, appended after '?'. This
				// reassigns the url parameter, which shadows the static field.
				String paramString = URLEncodedUtils.format(params, "utf-8");
				System.out.println("3");
				url += "?" + paramString;
				System.out.println("4");
				HttpGet httpGet = new HttpGet(url);
				System.out.println("5");
				HttpResponse httpResponse = httpClient.execute(httpGet);
				System.out.println("6");
				HttpEntity httpEntity = httpResponse.getEntity();
				System.out.println("7");
				is = httpEntity.getContent();

				System.out.println(is + "get");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If no stream was obtained, is is null and building the reader throws; this catch logs
		// it, json stays empty, and the parse below then fails, so null is returned.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8)) {
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, gets a trailing newline, which JSONObject skips
				// as whitespace.
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
			Log.i("TagCovertS", "[" + json + "]");
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			// Throws JSONException for an empty string or a body that is a JSON array, leaving
			// jObj null.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		// return JSON Object
		return jObj;

	}

	/**
	 * Sends a fixed userloginid with an empty SOAPAction and an explicit UTF-8 XML declaration,
	 * then logs bodyIn and the response; nothing is returned.
	 */
	public static void logLoginWithoutAction() {
		Log.e("Log", "1");

		SoapObject request = new SoapObject(NAMESPACE, "login");

		request.addProperty("userloginid", "5550123456");

		Log.e("Log", "2");

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.dotNet = true;

		Log.e("Log", "3");

		soapEnvelope.setOutputSoapObject(request);
		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
				URL);
		androidHttpTransport
				.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		Log.e("Log", "4");

		try {

			androidHttpTransport.call("", soapEnvelope);

			Log.e("Log", "5");

			Log.e("Log", "5 - : " + soapEnvelope.bodyIn.toString());

			Log.e("Log", "5");

			Log.e("Log", "5" + soapEnvelope.getResponse().toString());
			Log.e("Log", "5");

			SoapPrimitive resultString = (SoapPrimitive) soapEnvelope
					.getResponse();

			Log.e("Log", "6");
			String result = resultString.toString();
			Log.e("result found", "" + result);
			System.out.println("This getAccountsNames xmls is : " + result);

		} catch (Exception e) {
			Log.e("error found", "" + e.toString());
		}

	}

	/**
	 * Sends the same login request through HttpTransportSE to url, with the namespace-prefixed
	 * SOAPAction; results are only logged.
	 */
	public static void logLogin() {
		SoapObject request = new SoapObject("http://tempuri.org/", "login");

		request.addProperty("userloginid", "5550123456");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		Log.e("Log", "1");

		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		androidHttpTransport.debug = true;
		Log.e("Log", "2");

		try {
			androidHttpTransport.call("http://tempuri.org/login", envelope);

			Log.e("Log", "3");
			Log.e("Log", "" + envelope.getResponse().toString());
			Log.e("Log", "3");

			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

			Log.e("Log", "4 :" + response.toString());

		} catch (Exception exception) {
			Log.e("error", "" + exception.toString());

		}

	}

	/**
	 * Calls a separate login service with fixed employee_id and password values and checks that
	 * the reply text is a JSON array, discarding the parsed array.
	 */
	public static void logEmployeeLogin() {
		

		SoapObject request = new SoapObject("http://tempuri.org/", "employee_login");
		request.addProperty("employee_id", "73");
		request.addProperty("password","23");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://192.168.1.13:94/Login.asmx");
		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call("http://tempuri.org/employee_login", envelope);
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			String responseJSON = response.toString();
			Log.e("responce", "" + responseJSON);
			// Built only as a format check: a reply that is not an array throws JSONException,
			// which the last catch logs.
			new JSONArray(responseJSON);

		} catch (SocketTimeoutException e) {
			Log.e("SocketTimeoutException", "" + e.toString());
		} catch (UnknownHostException e1) {
			Log.e("UnknownHostException", "" + e1.toString());

		} catch (Exception e2) {
			Log.e("Exception", "" + e2.toString());
		}

	}

	/**
	 * Assigns bodyOut directly instead of calling setOutputSoapObject and reads
	 * envelope.getResult. Only XmlPullParserException is handled inside, so an IOException skips
	 * the completed log and reaches the outer catch.
	 */
	public static void logLoginRpc() {
		try {
			Log.e("start","start");
			String serviceNamespace = "http://tempuri.org/";

			String methodname = "login";
			String SoapAction = serviceNamespace + methodname;

			SoapObject rpc = new SoapObject(serviceNamespace, methodname);
			rpc.addProperty("userloginid", "73");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			HttpTransportSE ht = new HttpTransportSE(url);
			ht.debug = true;

		Log.e("start","thread");
			try {
				ht.call(SoapAction, envelope);
				String result = envelope.getResult().toString();
				Log.e("responce", "" + result);
			} catch (XmlPullParserException ex2) {
				Log.e("erroe", "" + ex2.toString());
			}

Log.e("completed","done");
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}
}
