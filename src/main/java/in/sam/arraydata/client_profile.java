/*
 * Holds one customer record read from a reply, with getters for each field and a joined display
 * name. The id has no setter, so it comes only from the parsed reply.
 */
package in.sam.arraydata;

/**
 * Gson fills this from the customer list reply by field name, so the fields must match its keys.
 */
public class client_profile {

	String CustomerId;
	String FirstName;
	String LastName;
	String MobileNo;
	String Email;
	String Address;
	String Area;
	String City;
	String State;

	public String getId() {
		return CustomerId;
	}

	public String getName() {
		// Plain string concatenation is used here, so a missing part shows as the text "null". For
		// example, FirstName "Meera" with LastName null gives "Meera null".
		return FirstName + " " + LastName;
	}

	public String getNumber() {
		return MobileNo;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}

	public String getEmail() {
		return Email;
	}

	public String getAddress() {
		return Address;
	}

	public String getArea() {
		return Area;
	}

	public String getCity() {
		return City;
	}

	public String getState() {
		return State;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setArea(String area) {
		Area = area;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setState(String state) {
		State = state;
	}
}
