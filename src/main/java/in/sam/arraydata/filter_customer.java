/*
 * Holds a single customer name string, exposed through one getter.
 */
package in.sam.arraydata;

public class filter_customer {

	String customername;
	public String getCustomername()
	{
		return customername;
	}
}
