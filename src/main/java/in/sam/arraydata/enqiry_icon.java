/*
 * Holds one enquiry category. customer_enquiry builds a list of these with Gson by matching JSON
 * keys to the field names.
 */
package in.sam.arraydata;

public class enqiry_icon {

	private String imagepath;
	private String productcategoryname;
	private String productcategoryid;
	/**
	 * Returns the category name, which is used as the tile's title.
	 */
	public String getTitle()
	{
		return productcategoryname;
	}
	public String getImagepath()
	{
		return imagepath;
	}

	public String getProductcategoryid()
	{
		return productcategoryid;
	}
	
}
