package com.torvavia.avsolution;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import in.sam.adptor.adptor_homepage_support;
import in.sam.arraydata.admin_home_data;
import in.sam.arraydata.support_chat_data;

import java.util.ArrayList;
import java.util.List;

public class App_Constants {

	public final static String TAG_DESCRIPTION="description";
	/**
	 * user cusotmer id
	 */
	public final static String USER_ID="userid";
	/**
	 *customer id
	 */
	public final static String TAG_CUSTOMER_ID="customerid";
	/**
	 * current latitude
	 */
	public final static String TAG_LATITIUDE="currentlatitude";
	/**
	 * current longitude
	 */
	public final static String TAG_LONGITUDE="currentlongitude";
	/**
	 * specific radious from user
	 */
	public final static String TAG_RADIUS="radiousinkm";
	/**
	 * specific area from user
	 */
	public final static String TAG_AREA="areaname";
	/**
	 * json object for the current location
	 */
	public final static String TAG_CURRENT_LOCATION="SearchLatLongRadiousWise";
	/**
	 * json object for the current area
	 */
	public final static String TAG_CURRENT_AREA="AreaWiseLatlongSearch";

	/**
	 * 
	 * Json object for the change details
	 */
	public final static String TAG_ADMIN_ADD_UPDATE="userinsertupdatedelete";
	/**
	 * json object for the admin details
	 */
	public final static String TAG_ADMIN_LIST="userList";
	/**
	 * json object for the login 
	 */
	public final static String TAG_LOGIN="login";
	/**
	 * 
	 * Json object for the change details
	 */
	public final static String TAG_CUSTOMER_DETAIL="customerinsertupdatedelete";
	/**
	 * json object for the customer 
	 */
	public final static String TAG_CUSTOMER_LIST="customerList";
	/**
	 * json object for the customer product list
	 */
	public final static String TAG_CUSTOMER_PURCHASED_MACHINE="customerproductlist";
	/**
	 * json object for the customer product id
	 */
	public final static String TAG_PRODUCT_PURCHASED_ID="customerproductid";
	/**
	 * 
	 * Json object for the change details
	 */
	public final static String TAG_PRODUCT_EDIT="ProductList";
	/**
	 * json object for the product list
	 */
	public final static String TAG_PRODUCT_LIST="productList";
	/**
	 * global product category id
	 */
	public final static String TAG_PRODUCT_CATERGERY_ID="productcategoryid";
	/**
	 * 
	 * Json object for the change details
	 */
	public final static String TAG_PRODUCT_DELETE="ProductList";
	/**
	 * req product list
	 */
	public final static String TAG_REQUEST_PRODUCT_LIST="productcategoryList";
	/**
	 * Json object for inquiry product create
	 */
	public final static String TAG_CREATE_ENQUIRY="inquiryinsert";
	/**
	 * Json object of customer enquiry list
	 */
	public final static String TAG_ENQUIRY_LIST="inquiryList";
	/**
	 * Json object for support ticket create
	 */
	public final static String TAG_SUPPORT_TICKET="ticketinsert";
	/**
	 * Json object of customer support ticket list
	 */
	public final static String TAG_TICKET_LIST="ticketList";
	/**
	 * Json object for the customer and product associate
	 */
	public final static String TAG_CUSTOMER_ASSOCIATE="customerproductinsert";
	/**
	 * Json object for the add product to shop
	 */
	public final static String TAG_ADD_PRODUCT="productinsertupdatedelete";
	/**
	 * Json object for add the chat message
	 */
	public final static String TAG_CHAT_INSERT="ticketchatinsert";
	/**
	 *Json object for return chat history
	 */
	public final static String TAG_CHATLIST="ticketchatList";
	/**
	 *Json object for return closed  chat 
	 */
	public final static String TAG_CHAT_CLOSED="ticketclose";
	/**
	 * insert the customer detail from the request to the server
	 */
	public final static String TAG_CUSTOMER_NUMBER="mobileno";
	public final static String TAG_CUSTOMER_STATE="state";
	public final static String TAG_CUSTOMER_AREA="area";
	public final static String TAG_CUSTOMER_CITY="city";
	public final static String TAG_CUSTOMER_ADDRESS="address";
	public final static String TAG_CUSTOMER_EMAIL="email";
	public final static String TAG_CUSTOMER_LNAME="lastname";
	public final static String TAG_CUSTOMER_FNAME="firstname";
	
	/**
	 * characters that may not follow each other in a filtered edit box
	 */
	public final static String STRING_SPEICAL="+=-()*%,.'?";
	
	/**
	 * appTag
	 */
	public static final String APP_TAG="Pahal";
	/**
	 * flag
	 */
	public static final String PRODUCT_FLAG="flag";
	/**
	 * productName
	 */
	public static final String PRODUCT_NAME="ProductName";
	/**
	 * productCode
	 */
	public static final String PRODUCT_CODE="ProductCode";
	/**
	 * ProductId
	 */
	public static final String PRODUCTID="ProductId";



	public static final boolean DEBUG=false;
	public static final String APP_PRIVATE_CYPHERKEY="test";

	public static final int TRYLIMIT_DBOPERATION=3; //Try limit if any error get occured in DB opreation

	public static final int TIMEINTERVAL_FOR_SYNCHDATA=60000; //1 min


	public static final int CHOICE_EMPLOYEELOGIN=0x01;
	public static final int CHOICE_EMPLOYEELOGOUT=0x02;

	public static final int CONNECTION_TIMEOUT=30000;
	


	public static final String WS_PARAM_LOCATIONSDETAILS="emp_locationsdetails";
	public static final String WS_PARAM_DEVICEID="device_id";
	public static final String WS_PARAM_EMPLOYEEID="employee_id";
	public static final String WS_PARAM_EMPLOYEENAME="employee_name";
	public static final String WS_PARAM_EMPLOYEEPASSWORD="password";


	public static final String WS_PARAM_COLLECTIONSSDETAILS="emp_collectionsdetails";
	public static final String WS_PARAM_SEPERATOR="/";
	public static final String WS_PARAM_DATETIME="datetime";
	public static final String WS_PARAM_LATITUDE="latitude";
	public static final String WS_PARAM_LONGITUDE="longitude";
	public static final String WS_PARAM_IMEI="imei";
	public static final String DATABASE_TBL_USERLOCATIONDETAILS="userlocationsdetails";
	public static final String DATABASE_TBL_EMPLOYEECOLLECTIONS="employeecollections";


	public static final String WS_METHOD_EMPLOYEELOGOUT="employee_logout";
	public static final String WS_METHOD_EMPLOYEELOGIN="employee_login";
	public static final String WS_METHOD_SYNCHDATA="synchdata";

	public static final String PREFS_NAME="PAHAL_SP";
	public static final String PREFS_IMEINUMBER="PAHAL_IMEINUMBER";
	public static final String PREFS_CURRENTDEVICEID="PAHAL_CURRENTDEVICEID";
	public static final String PREFS_EMPLOYEEID="PAHAL_EMPLOYEEID";
	public static final String PREFS_LOGINSTATUS="PAHAL_LOGINSTATUS";

	public static final String APP_ERROR_TITLE="Pahal_Error";

	public static final String PREFS_REMEMBERME_STATUS="PAHAL_REMEMBERME_STATUS";

	public static final String ASSETS_DBNAME="PahalDB.sqlite";

	public static final String LOCALDBPATH="/data/data/com.pahal.views.screens/databases/";
	public static final String LOCALDBPATH_SDCARD="/mnt/sdcard/Android/data/pahal/";


	/** Image URL; the system property avsolution.image_url points it elsewhere */
	public static final String IMAGE_URL = System.getProperty("avsolution.image_url", "http://webservice.example/AppService");
	/**The service url; the system property avsolution.server_url points it elsewhere*/
	public static final String SERVER_URL = System.getProperty("avsolution.server_url", "http://webservice.example/AppService/AvWebService.asmx/");




	/**The Login id*/
	public static final String LOGIN_ID = "userloginid";

	/**Device id*/
	public static final String LOGIN_DEVICE_ID="deviceid";


	public static final String STATUS = "status";
	public static final String KEY_PAGE_SIZE="pagesize";
	public static final String KEY_PAGE_INDEX="pageindex";
	public static final String KEY_SEARCH_TYPE="isautosuggest";
	public static final String KEY_SEARCH_AREA="searchfield";
	public static final String KEY_SEARCH_TEXT="searchtext";
	public static final String KEY_TICKET_ID="ticketid";
	public static final String SECRETKEY = "secretkey";
	public static final String SECRETKEY_NUMBER = "YOUR_SECRET_KEY";
	
	public static List<admin_home_data> current_loading_list= new ArrayList<admin_home_data>();
	public static List<admin_home_data> ticket_open_data= new ArrayList<admin_home_data>();
	public static List<admin_home_data> ticket_work_data= new ArrayList<admin_home_data>();
	public static List<admin_home_data> ticket_close_data= new ArrayList<admin_home_data>();
	public static ArrayList<support_chat_data> chat_data= new ArrayList<support_chat_data>();
	public static adptor_homepage_support adptor;
	public static admin_home_data _list_server_Data;
	public static TextWatcher textWatcher;
	/**
	 * creating the filter for the edit box
	 * @param editText
	 */
	public static void editbox_filter(final EditText editText)
	{
	
		
		textWatcher=new TextWatcher() {

			
			@Override
			public void afterTextChanged(Editable stn)
			{
			    try
			    {
			        int cursorPosition = editText.getSelectionStart();
			        CharSequence str=stn.toString();
			        if(str.length()>1)
			        {
			            int i =0;
			            while (i<str.length()-1)
			            {
			                String string=str.toString();
			                // drop the first of two adjacent special characters and check the same index again
			                if (STRING_SPEICAL.contains(String.valueOf(str.charAt(i))) && STRING_SPEICAL.contains(String.valueOf(str.charAt(i+1))))
			                {

			                    String first=string.substring(0, i);
			                    String second=(i+1==str.length()  ? "" :string.substring(i+1, str.length()));
			                    cursorPosition=cursorPosition-1;
			                    Log.e("first string = "+first, "second string="+second);
			                    str=first+second;
			                    Log.e("final string", str+"");
			                    editText.removeTextChangedListener(this);
			                    editText.setText(str.toString());
			                    editText.setSelection(cursorPosition);
			                    editText.addTextChangedListener(this);

			                }
			                else {
			                    i++;
			                }
			            }



			        }

			    }
			    catch (Exception e)
			    {
			        editText.addTextChangedListener(this);
			        Log.e("error", ""+e.toString());
			    }


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				

			}
		};

		editText.addTextChangedListener(textWatcher);

	}

}
