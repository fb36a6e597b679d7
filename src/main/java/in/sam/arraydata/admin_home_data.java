/*
 * Holds one service ticket as public string fields, covering the customer's contact and location,
 * the product and its purchase date, and the ticket's id, number, creation date and status. Every
 * value can be read directly or through its getter. Because the fields are public, callers can
 * assign any of them directly. status is also the only value with a setter, so it is the one field
 * the accessor methods let callers change.
 */
package in.sam.arraydata;

public class admin_home_data {

		
	
	public String area;
	public String description;
	public String customername;
	public String city;
	public String status;	
	public String ticketId;
	public String customermobile;
	public String customeraddress;
	public String purchasedate;
	public String customeremail;
	public String ticketcreateddate;
	public String productcode;
	public String customerproductid;
	public String productname;
	public String ticketnumber;
	public String state;
	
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

	public String getCustomerproductid() {
		return customerproductid;
	}

	public String getDescription() {
		return description;
	}

	public String getProductcode() {
		return productcode;
	}

	public String getProductname() {
		return productname;
	}

	public String getPurchasedate() {
		return purchasedate;
	}

	public String getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}
	/**
	 * This is the only setter in the class, and it replaces the status string as given.
	 */
	public void  setStatus(String status) {
		this.status =status;
	}

	public String getTicketcreateddate() {
		return ticketcreateddate;
	}

	public String getTicketId() {
		return ticketId;
	}

	public String getTicketnumber() {
		return ticketnumber;
	}

	
}
