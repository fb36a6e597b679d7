/*
 * Holds one customer enquiry as strings: contact and location details, the product category name,
 * the enquiry date and id, and a read flag. Every field is private with a getter and no setter, so
 * nothing in this class assigns them. A newly constructed object returns null from every getter.
 */
package in.sam.arraydata;

public class enqiry_data {

	private String  area;
	private String  city;
	private String  customeraddress;
	private String  customeremail;
	private String  customermobile;
	private String  customername;
	private String  description;
	
	
	/**
	 * The date is kept as the raw string, with no parsing or format check here.
	 */
	private String  inquirydate;
	private String  inquiryid;
	private String  productcategoryname;
	private String  readflag;
	private String  state;
	
	
	public String getArea() {
		return area;
	}
	public String getCity() {
		return city;
	}
	public String getCustomeraddress() {
		return customeraddress;
	}
	public String getCustomeremail() {
		return customeremail;
	}
	public String getCustomermobile() {
		return customermobile;
	}
	public String getCustomername() {
		return customername;
	}
	public String getDescription() {
		return description;
	}
	public String getInquirydate() {
		return inquirydate;
	}
	public String getInquiryid() {
		return inquiryid;
	}
	public String getProductcategoryname() {
		return productcategoryname;
	}
	public String getReadflag() {
		return readflag;
	}
	public String getState() {
		return state;
	}
	
}
