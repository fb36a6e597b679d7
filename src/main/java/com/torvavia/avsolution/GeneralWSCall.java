/*
 * Sends form-encoded POST requests to a remote web service and hands back the raw response body as
 * a string. Each public static method turns its arguments into RequestParametersVo key/value
 * objects, adds them in a fixed order to a list and names a service method. All of them then call
 * webservice_connection. That method appends the service method name to App_Constants.SERVER_URL,
 * posts the pairs as UTF-8 form data, and returns the body on HTTP 200 or an empty string
 * otherwise. Connection and read failures come back as AppException with separate error codes. The
 * static fields mHttpClient and mServerResponse belong to the class, not to any one call, and
 * every request overwrites them.
 */
package com.torvavia.avsolution;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GeneralWSCall {

    /**
     * Replaced by a new DefaultHttpClient at the start of every webservice_connection call, so no
     * client, connection or cookie state carries over from one request to the next.
     */
    private static HttpClient mHttpClient;
    /**
     * Holds the body of the latest successful response. It is reset to empty before each request,
     * so after a non-200 status, an empty entity or an exception it reads "" rather than an older
     * body.
     */
    private static String mServerResponse = "";
    private static String mServerEncodedResponse = "";
    private static String mPostContents = "";
    private HttpURLConnection httpConnection = null;

    /**
     * Sends the login id and device id, plus the secret key, to the "login" service method. The
     * result is whatever string webservice_connection returns.
     */
    public static String Login_Data(String email,String deivce_id) throws AppException {

        Log.e("email= "+email,"device id ="+deivce_id);
        // The list is typed Object, but webservice_connection casts every element to
        // RequestParametersVo. Any other element type would raise ClassCastException there, which
        // the final catch turns into an AppException.
        ArrayList<Object> mInputParams = new ArrayList<>();



        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userloginid");
        requestParameter.setParamValue(email);
        mInputParams.add(requestParameter);

        // A fresh RequestParametersVo is needed for each pair because the list stores references.
        // Reusing one instance and calling its setters again would change every entry already
        // added, so all pairs would carry the last key and value.
        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("deviceid");
        requestParameter.setParamValue(deivce_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        // The order in which parameters are added is the order of the fields in the posted form
        // body.
        return webservice_connection("login", mInputParams);
    }
    /**
     * Posts product name, code, flag, product id, secret key and user id to
     * "productinsertupdatedelete". The flag value is passed through unchanged; nothing here checks
     * it or acts on it.
     */
    public static String add_product(String Product_name, String Product_code,String product_id, String flag,String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();


        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("ProductName");
        requestParameter.setParamValue(Product_name);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("ProductCode");
        requestParameter.setParamValue(Product_code);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("flag");
        requestParameter.setParamValue(flag);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("ProductId");
        requestParameter.setParamValue(product_id);
        mInputParams.add(requestParameter);


        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);


        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(user_id);
        mInputParams.add(requestParameter);

        // A null argument stays null in its RequestParametersVo. webservice_connection then skips
        // logging it but still adds the pair to the form.
        return webservice_connection("productinsertupdatedelete", mInputParams);
    }

    /**
     * Shared by two list screens. The same paging and search parameters go to "productList" when
     * page_type is 1 and to "customerList" for any other value.
     */
    public static String get_product(int page_size, int page_index,String search_text,String search_area,int page_type,String filter_value) throws AppException {

        Log.e("area = "+search_area,"seearch text ="+search_text);
        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pagesize");
        // Concatenating with "" turns the int into its decimal text, for example 20 becomes "20"
        // and -1 becomes "-1", because the form only carries strings.
        requestParameter.setParamValue(""+page_size);
        mInputParams.add(requestParameter);

        Log.e("KEY_PAGE_SIZE ", "" + page_size);
        Log.e("KEY_PAGE_INDEX ", "" + page_index);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pageindex");
        requestParameter.setParamValue(""+page_index);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("searchtext");
        requestParameter.setParamValue(search_text);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("searchfield");
        requestParameter.setParamValue(search_area);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("isautosuggest");
        // filter_value is sent under the key "isautosuggest" exactly as given, with no conversion.
        requestParameter.setParamValue(filter_value);
        mInputParams.add(requestParameter);

        // Worked case: page_type 1 selects "productList". Values of 0, 2 or any other int fall to
        // "customerList", so an out-of-range page type never throws here.
        String url = page_type == 1 ? "productList" : "customerList";

        return webservice_connection(url, mInputParams);
    }


    /**
     * Requests one page of "inquiryList" entries for a user. pagesize and pageindex are sent as
     * decimal strings.
     */
    public static String get_enquiry_list(int page_size, int page_index,String user_id) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pagesize");
        requestParameter.setParamValue(""+page_size);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pageindex");
        requestParameter.setParamValue(""+page_index);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(user_id);
        // user_id is added directly, so a null stays null, unlike the methods that prefix values
        // with "".
        mInputParams.add(requestParameter);

        return webservice_connection("inquiryList", mInputParams);
    }



    /**
     * Requests one page of "userList" entries filtered by search text and search field. It sends
     * the same paging and search keys as get_product, minus the auto-suggest flag.
     */
    public static String get_admin(int page_size, int page_index,String search_text,String search_area) throws AppException {



        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pagesize");
        requestParameter.setParamValue(""+page_size);
        mInputParams.add(requestParameter);


        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pageindex");
        requestParameter.setParamValue(""+page_index);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("searchtext");
        requestParameter.setParamValue(search_text);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("searchfield");
        requestParameter.setParamValue(search_area);
        mInputParams.add(requestParameter);

        return webservice_connection("userList", mInputParams);
    }


    /**
     * Links a customer to a product by posting customer id, product id and user id to
     * "customerproductinsert".
     */
    public static String associate_product(String customerid, String productid,String userid) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("customerid");
        // Prefixing with "" turns a null String into the four-character text "null". That text is
        // then logged and sent as a real value instead of being left null.
        requestParameter.setParamValue(""+customerid);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("ProductId");
        requestParameter.setParamValue(""+productid);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(""+userid);
        mInputParams.add(requestParameter);

        return webservice_connection("customerproductinsert", mInputParams);
    }

    /**
     * Sends a radius in kilometres and the current latitude and longitude, all as strings, to
     * "SearchLatLongRadiousWise".
     */
    public static String search_with_location(String radius, String lat, String lng) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("radiousinkm");
        // Because of the "" prefix, a null radius, latitude or longitude goes out as the text
        // "null" rather than as a missing value.
        requestParameter.setParamValue(""+radius);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("currentlatitude");
        requestParameter.setParamValue(""+lat);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("currentlongitude");
        requestParameter.setParamValue(""+lng);
        mInputParams.add(requestParameter);

        return webservice_connection("SearchLatLongRadiousWise", mInputParams);
    }

    /**
     * Sends a single area name to "AreaWiseLatlongSearch". A null name becomes the text "null"
     * because of the "" prefix.
     */
    public static String search_with_area(String area) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("areaname");
        requestParameter.setParamValue(""+area);
        mInputParams.add(requestParameter);

        return webservice_connection("AreaWiseLatlongSearch", mInputParams);
    }

    /**
     * Requests one page of a customer's products from "customerproductlist". The customer id is
     * sent as given.
     */
    public static String get_pruchased_machine(int page_size, int page_index,String customerId) throws AppException {

        Log.e("page size="+page_size, "page index= "+page_index+" custoerme id ="+customerId);
        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pagesize");
        requestParameter.setParamValue("" + page_size);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pageindex");
        requestParameter.setParamValue("" + page_index);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("customerid");
        requestParameter.setParamValue(customerId);
        mInputParams.add(requestParameter);

        return webservice_connection("customerproductlist", mInputParams);
    }

    /**
     * Requests one page of "ticketList" entries for a user and status. Note the argument order:
     * user id and status first, then page size and page index.
     */
    public static String get_ticket_list(String user_id, String status,int page_size, int page_index) throws AppException {

        Log.e("usser id "+user_id+"stat="+status,"page"+page_size+"indez"+page_index);

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pagesize");
        requestParameter.setParamValue(""+page_size);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pageindex");
        requestParameter.setParamValue(""+page_index);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(user_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("status");
        // status is forwarded exactly as passed; no set of allowed values is checked here.
        requestParameter.setParamValue(status);
        mInputParams.add(requestParameter);



        return webservice_connection("ticketList", mInputParams);
    }


    /**
     * Requests one page of chat messages for a ticket from "ticketchatList".
     */
    public static String get_chat_list(String ticket_id, int page_size,int page_index) throws AppException {

        Log.e("page_size = "+page_size,"page index = "+page_index);

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pagesize");
        requestParameter.setParamValue("" + page_size);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("pageindex");
        requestParameter.setParamValue("" + page_index);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("ticketid");
        requestParameter.setParamValue(ticket_id);
        mInputParams.add(requestParameter);


        return webservice_connection("ticketchatList", mInputParams);
    }

    /**
     * Posts a user record to "userinsertupdatedelete". The flag travels with the record, and the
     * same call shape is used whatever its value.
     */
    public static String add_update_admin(String fname,String lname, String number,String email, String status,String user_id,String flag) throws AppException {

        Log.e("fname = "+fname+"|  lname="+lname,"| number ="+number+"| email ="+email);
        Log.e("|  status="+status+"| user_id =",user_id+"| flag ="+flag);

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("flag");
        // flag and user_id are prefixed with "", so a null in either becomes the text "null". The
        // name, number, email and status fields below keep null as null.
        requestParameter.setParamValue(""+flag);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(""+user_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("firstname");
        requestParameter.setParamValue(fname);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("lastname");
        requestParameter.setParamValue(lname);
        mInputParams.add(requestParameter);



        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("mobileno");
        requestParameter.setParamValue(number);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("email");
        requestParameter.setParamValue(email);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("status");
        requestParameter.setParamValue(status);
        mInputParams.add(requestParameter);


        return webservice_connection("userinsertupdatedelete", mInputParams);
    }

    /**
     * Posts a ticket id and user id to "ticketclose". Both are prefixed with "", so nulls go out
     * as the text "null".
     */
    public static String close_chat(String ticket_id, String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("ticketid");
        requestParameter.setParamValue("" + ticket_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue("" + user_id);
        mInputParams.add(requestParameter);


        return webservice_connection("ticketclose", mInputParams);
    }


    /**
     * Requests the "productcategoryList" for a user. A null user id is sent as the text "null".
     */
    public static String request_product_list(String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue("" + user_id);
        mInputParams.add(requestParameter);

        return webservice_connection("productcategoryList", mInputParams);
    }



    /**
     * Opens a ticket on "ticketinsert". The product_id argument is sent under the key
     * "customerproductid", so callers must pass that id, not a plain product id.
     */
    public static String create_support_ticket(String product_id, String description) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("customerproductid");
        requestParameter.setParamValue(product_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("description");
        requestParameter.setParamValue(description);
        mInputParams.add(requestParameter);




        return webservice_connection("ticketinsert", mInputParams);
    }


    /**
     * Creates an entry on "inquiryinsert" for a user and customer. The product_id argument is sent
     * under the key "productcategoryid".
     */
    public static String create_enquiry(String user_id, String customer_id, String product_id, String description) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(user_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("customerid");
        requestParameter.setParamValue(customer_id);
        mInputParams.add(requestParameter);


        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("productcategoryid");
        requestParameter.setParamValue(product_id);
        mInputParams.add(requestParameter);


        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("description");
        requestParameter.setParamValue(description);
        mInputParams.add(requestParameter);


        return webservice_connection("inquiryinsert", mInputParams);
    }

    /**
     * Adds one chat message to a ticket through "ticketchatinsert". Note the argument order: user
     * id first, then ticket id, then the message text.
     */
    public static String insert_chat(String user_id,String ticket_id,String description) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();


        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("ticketid");
        requestParameter.setParamValue(ticket_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("description");
        requestParameter.setParamValue(description);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(user_id);
        mInputParams.add(requestParameter);

        return webservice_connection("ticketchatinsert", mInputParams);
    }



    /**
     * Posts a full customer record plus a flag to "customerinsertupdatedelete". Unlike the other
     * methods, the secret key is added last here, so it appears at the end of the form body.
     */
    public static String customer_detail(String flag, String customer_id, String fname,String lname,String email,String number,String address,String area,String city,String state,String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();


        RequestParametersVo requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("flag");
        // Every field is added as given, with no "" prefix, so null arguments stay null and are
        // left out of the debug log.
        requestParameter.setParamValue(flag);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("customerid");
        requestParameter.setParamValue(customer_id);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("firstname");
        requestParameter.setParamValue(fname);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("lastname");
        requestParameter.setParamValue(lname);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("email");
        requestParameter.setParamValue(email);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("mobileno");
        requestParameter.setParamValue(number);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("address");
        requestParameter.setParamValue(address);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("area");
        requestParameter.setParamValue(area);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("city");
        requestParameter.setParamValue(city);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("state");
        requestParameter.setParamValue(state);
        mInputParams.add(requestParameter);

        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("userid");
        requestParameter.setParamValue(user_id);
        mInputParams.add(requestParameter);


        requestParameter = new RequestParametersVo();
        requestParameter.setParamKey("secretkey");
        requestParameter.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(requestParameter);

        return webservice_connection("customerinsertupdatedelete", mInputParams);
    }


    // Posts the parameters as a form to the given service method; returns the body on HTTP 200, else "".
    public static String webservice_connection(String p_methodName, ArrayList<Object> p_inputParams) throws AppException {
        // Every failure inside the try, including cast errors and bad parameters, is rethrown as
        // AppException. Callers therefore only have to handle that one checked type.
        try {

            mHttpClient = new DefaultHttpClient();

            // Cleared before the request so that no body from an earlier call can be returned or
            // read if this one fails or ends without a body.
            mServerResponse = "";


            // The method name is appended with no separator added. For example, if SERVER_URL ends
            // in "/", "login" becomes ".../login", so any slash must already be part of
            // SERVER_URL.
            Log.e("Url=", App_Constants.SERVER_URL + p_methodName);
            HttpPost mHttpPost = new HttpPost(App_Constants.SERVER_URL + p_methodName);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Walks the list in order, so the form fields keep the order in which the calling
            // method added them.
            for (int mParamIndex = 0; mParamIndex < p_inputParams.size(); mParamIndex++) {
                // the secret key and missing values are never written to the log
                if (((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamValue() != null
                        && !"secretkey".equals(((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamKey()))
                    Log.d(((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamKey(), ((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamValue());
                // Every element becomes a pair, including ones whose value is null; the null check
                // above only controls logging.
                nameValuePairs.add(new BasicNameValuePair(((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamKey(),
                        ((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamValue()));

            }
            // UTF-8 form encoding escapes each key and value. For example, the search text "a b"
            // under key searchtext is sent as searchtext=a+b.
            mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Blocks the calling thread until the server replies or the client raises an
            // exception.
            HttpResponse response = mHttpClient.execute(mHttpPost);
            response.setHeader(new BasicHeader("Content-Type", "application/json"));
            // Only exactly 200 counts as success. Any other status, such as 204, 404 or 500,
            // returns "", the same as a 200 with no entity, so callers cannot tell these cases
            // apart from the return value.
            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // EntityUtils.toString decodes the body with the charset named by the response
                    // entity and falls back to ISO-8859-1 when none is given. A read failure here
                    // raises IOException and takes the second catch.
                    mServerResponse = EntityUtils.toString(entity);
                    return mServerResponse;
                } else {

                    // A 200 response with no entity is treated as an empty result and returned as
                    // "", not as an error.
                    return "";
                }

            } else
                return "";

        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so it has to be caught before the
            // IOException clause. In the reverse order this clause would be unreachable and the
            // code would not compile.
            throw new AppException("Unable to connect with server", AppEssentialConstants.ERROR_CODE_INTERNETCONNECT, e);
        } catch (IOException e) {
            // Covers the remaining I/O failures, such as an unresolved host, a refused or
            // timed-out connection, or a stream error while reading the body. The original
            // exception is kept as the cause.
            throw new AppException("Unable to connect", AppEssentialConstants.ERROR_CODE_UNABLE_TO_CONNECT_SERVER, e);

        } catch (Exception e) {
            // Catches everything else, for example a ClassCastException from a list element that
            // is not a RequestParametersVo. These are reported with the read-data error code, not
            // a connection code.
            throw new AppException("Unable to get data from server", AppEssentialConstants.ERROR_CODE_UNABLE_TO_READ_DATA_FROM_SERVER, e);
        }
    }



}
