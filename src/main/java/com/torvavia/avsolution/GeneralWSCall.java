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

    private static HttpClient mHttpClient;
    private static String mServerResponse = "";
    private static String mServerEncodedResponse = "";
    private static String mPostContents = "";
    private HttpURLConnection httpConnection = null;

    public static String Login_Data(String email,String deivce_id) throws AppException {

        Log.e("email= "+email,"device id ="+deivce_id);
        ArrayList<Object> mInputParams = new ArrayList<>();



        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userloginid");
        listCommentsCountVo.setParamValue(email);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("deviceid");
        listCommentsCountVo.setParamValue(deivce_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("login", mInputParams);
    }
    public static String add_product(String Product_name, String Product_code,String product_id, String flag,String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();


        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("ProductName");
        listCommentsCountVo.setParamValue(Product_name);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("ProductCode");
        listCommentsCountVo.setParamValue(Product_code);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("flag");
        listCommentsCountVo.setParamValue(flag);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("ProductId");
        listCommentsCountVo.setParamValue(product_id);
        mInputParams.add(listCommentsCountVo);


        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);


        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(user_id);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("productinsertupdatedelete", mInputParams);
    }

    public static String get_product(int page_size, int page_index,String search_text,String search_area,int page_type,String filter_value) throws AppException {

        Log.e("area = "+search_area,"seearch text ="+search_text);
        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pagesize");
        listCommentsCountVo.setParamValue(""+page_size);
        mInputParams.add(listCommentsCountVo);

        Log.e("KEY_PAGE_SIZE ", "" + page_size);
        Log.e("KEY_PAGE_INDEX ", "" + page_index);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pageindex");
        listCommentsCountVo.setParamValue(""+page_index);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("searchtext");
        listCommentsCountVo.setParamValue(search_text);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("searchfield");
        listCommentsCountVo.setParamValue(search_area);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("isautosuggest");
        listCommentsCountVo.setParamValue(filter_value);
        mInputParams.add(listCommentsCountVo);

        String url = page_type == 1 ? "productList" : "customerList";

        return webservice_connection(url, mInputParams);
    }


    public static String get_enquiry_list(int page_size, int page_index,String user_id) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pagesize");
        listCommentsCountVo.setParamValue(""+page_size);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pageindex");
        listCommentsCountVo.setParamValue(""+page_index);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(user_id);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("inquiryList", mInputParams);
    }



    public static String get_admin(int page_size, int page_index,String search_text,String search_area) throws AppException {



        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pagesize");
        listCommentsCountVo.setParamValue(""+page_size);
        mInputParams.add(listCommentsCountVo);


        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pageindex");
        listCommentsCountVo.setParamValue(""+page_index);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("searchtext");
        listCommentsCountVo.setParamValue(search_text);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("searchfield");
        listCommentsCountVo.setParamValue(search_area);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("userList", mInputParams);
    }


    public static String associate_product(String customerid, String productid,String userid) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("customerid");
        listCommentsCountVo.setParamValue(""+customerid);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("ProductId");
        listCommentsCountVo.setParamValue(""+productid);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(""+userid);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("customerproductinsert", mInputParams);
    }

    public static String search_with_location(String radius, String lat, String lng) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("radiousinkm");
        listCommentsCountVo.setParamValue(""+radius);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("currentlatitude");
        listCommentsCountVo.setParamValue(""+lat);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("currentlongitude");
        listCommentsCountVo.setParamValue(""+lng);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("SearchLatLongRadiousWise", mInputParams);
    }

    public static String search_with_area(String area) throws AppException {


        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("areaname");
        listCommentsCountVo.setParamValue(""+area);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("AreaWiseLatlongSearch", mInputParams);
    }

    public static String get_pruchased_machine(int page_size, int page_index,String customerId) throws AppException {

        Log.e("page size="+page_size, "page index= "+page_index+" custoerme id ="+customerId);
        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pagesize");
        listCommentsCountVo.setParamValue("" + page_size);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pageindex");
        listCommentsCountVo.setParamValue("" + page_index);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("customerid");
        listCommentsCountVo.setParamValue(customerId);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("customerproductlist", mInputParams);
    }

    public static String get_ticket_list(String user_id, String status,int page_size, int page_index) throws AppException {

        Log.e("usser id "+user_id+"stat="+status,"page"+page_size+"indez"+page_index);

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pagesize");
        listCommentsCountVo.setParamValue(""+page_size);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pageindex");
        listCommentsCountVo.setParamValue(""+page_index);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(user_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("status");
        listCommentsCountVo.setParamValue(status);
        mInputParams.add(listCommentsCountVo);



        return webservice_connection("ticketList", mInputParams);
    }


    public static String get_chat_list(String token_id, int page_size,int page_index) throws AppException {

        Log.e("page_size = "+page_size,"page index = "+page_index);

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pagesize");
        listCommentsCountVo.setParamValue("" + page_size);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("pageindex");
        listCommentsCountVo.setParamValue("" + page_index);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("ticketid");
        listCommentsCountVo.setParamValue(token_id);
        mInputParams.add(listCommentsCountVo);


        return webservice_connection("ticketchatList", mInputParams);
    }

    public static String add_update_admin(String fname,String lname, String number,String email, String status,String user_id,String flag) throws AppException {

        Log.e("fname = "+fname+"|  lname="+lname,"| number ="+number+"| email ="+email);
        Log.e("|  status="+status+"| user_id =",user_id+"| flag ="+flag);

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("flag");
        listCommentsCountVo.setParamValue(""+flag);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(""+user_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("firstname");
        listCommentsCountVo.setParamValue(fname);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("lastname");
        listCommentsCountVo.setParamValue(lname);
        mInputParams.add(listCommentsCountVo);



        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("mobileno");
        listCommentsCountVo.setParamValue(number);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("email");
        listCommentsCountVo.setParamValue(email);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("status");
        listCommentsCountVo.setParamValue(status);
        mInputParams.add(listCommentsCountVo);


        return webservice_connection("userinsertupdatedelete", mInputParams);
    }

    public static String close_chat(String token_id, String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("ticketid");
        listCommentsCountVo.setParamValue("" + token_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue("" + user_id);
        mInputParams.add(listCommentsCountVo);


        return webservice_connection("ticketclose", mInputParams);
    }


    public static String request_product_list(String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue("" + user_id);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("productcategoryList", mInputParams);
    }



    public static String create_support_ticket(String product_id, String description) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("customerproductid");
        listCommentsCountVo.setParamValue(product_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("description");
        listCommentsCountVo.setParamValue(description);
        mInputParams.add(listCommentsCountVo);




        return webservice_connection("ticketinsert", mInputParams);
    }


    public static String create_enquiry(String user_id, String customer_id, String product_id, String description) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();

        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(user_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("customerid");
        listCommentsCountVo.setParamValue(customer_id);
        mInputParams.add(listCommentsCountVo);


        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("productcategoryid");
        listCommentsCountVo.setParamValue(product_id);
        mInputParams.add(listCommentsCountVo);


        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("description");
        listCommentsCountVo.setParamValue(description);
        mInputParams.add(listCommentsCountVo);


        return webservice_connection("inquiryinsert", mInputParams);
    }

    public static String insert_chat(String user_id,String tokken_id,String description) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();


        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("ticketid");
        listCommentsCountVo.setParamValue(tokken_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("description");
        listCommentsCountVo.setParamValue(description);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(user_id);
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("ticketchatinsert", mInputParams);
    }



    public static String customer_detail(String flag, String customer_id, String fname,String lname,String email,String number,String address,String area,String city,String state,String user_id) throws AppException {

        ArrayList<Object> mInputParams = new ArrayList<>();


        RequestParametersVo listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("flag");
        listCommentsCountVo.setParamValue(flag);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("customerid");
        listCommentsCountVo.setParamValue(customer_id);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("firstname");
        listCommentsCountVo.setParamValue(fname);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("lastname");
        listCommentsCountVo.setParamValue(lname);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("email");
        listCommentsCountVo.setParamValue(email);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("mobileno");
        listCommentsCountVo.setParamValue(number);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("address");
        listCommentsCountVo.setParamValue(address);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("area");
        listCommentsCountVo.setParamValue(area);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("city");
        listCommentsCountVo.setParamValue(city);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("state");
        listCommentsCountVo.setParamValue(state);
        mInputParams.add(listCommentsCountVo);

        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("userid");
        listCommentsCountVo.setParamValue(user_id);
        mInputParams.add(listCommentsCountVo);


        listCommentsCountVo = new RequestParametersVo();
        listCommentsCountVo.setParamKey("secretkey");
        listCommentsCountVo.setParamValue("YOUR_SECRET_KEY");
        mInputParams.add(listCommentsCountVo);

        return webservice_connection("customerinsertupdatedelete", mInputParams);
    }


    // Posts the parameters as a form to the given service method; returns the body on HTTP 200, else "".
    public static String webservice_connection(String p_methodName, ArrayList<Object> p_inputParams) throws AppException {
        try {

            mHttpClient = new DefaultHttpClient();

            mServerResponse = "";


            Log.e("Url=", App_Constants.SERVER_URL + p_methodName);
            HttpPost mHttpPost = new HttpPost(App_Constants.SERVER_URL + p_methodName);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int mParamIndex = 0; mParamIndex < p_inputParams.size(); mParamIndex++) {
                // the secret key and missing values are never written to the log
                if (((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamValue() != null
                        && !"secretkey".equals(((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamKey()))
                    Log.d(((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamKey(), ((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamValue());
                nameValuePairs.add(new BasicNameValuePair(((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamKey(),
                        ((RequestParametersVo) p_inputParams.get(mParamIndex)).getParamValue()));

            }
            mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            HttpResponse response = mHttpClient.execute(mHttpPost);
            response.setHeader(new BasicHeader("Content-Type", "application/json"));
            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    mServerResponse = EntityUtils.toString(entity);
                    return mServerResponse;
                } else {

                    return "";
                }

            } else
                return "";

        } catch (ClientProtocolException e) {
            throw new AppException("Unable to connect with server", AppEssentialConstants.ERROR_CODE_INTERNETCONNECT, e);
        } catch (IOException e) {
            throw new AppException("Unable to connect", AppEssentialConstants.ERROR_CODE_UNABLE_TO_CONNECT_SERVER, e);

        } catch (Exception e) {
            throw new AppException("Unable to get data from server", AppEssentialConstants.ERROR_CODE_UNABLE_TO_READ_DATA_FROM_SERVER, e);
        }
    }



}
