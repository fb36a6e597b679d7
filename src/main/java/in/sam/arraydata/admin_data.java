/*
 * Holds one user's profile values as strings. The fields are package-private and have getters
 * only, so only code in the same package or reflection can fill them.
 */
package in.sam.arraydata;

public class admin_data {
	String CustomerId;
	String FirstName;
	String MobileNo;
	String UserId;
	String UserType;
	String Email;
	String LastName;
	public String getLastName()
	{
		return LastName;
	}
	public String getFirstName()
	{
		return FirstName;
	}
	public String getCustomerId()
	{
		return CustomerId;
	}
	public String getMobileNo()
	{
		return MobileNo;
	}
	public String getUserId()
	{
		return UserId;
	}
	public String getUserType()
	{
		return UserType;
	}
	public String getEmail()
	{
		return Email;
	}
}
