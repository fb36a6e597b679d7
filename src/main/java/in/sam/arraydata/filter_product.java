/*
 * Holds a product's name and code as strings, read through getters.
 */
package in.sam.arraydata;

public class filter_product {

	String ProductName;
	String ProductCode;

	public String getProductName()
	{
		return ProductName;
	}
	public String getProductCode()
	{
		return ProductCode;
	}
	
	
}
