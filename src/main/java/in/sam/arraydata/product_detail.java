/*
 * Holds a product's id, name and code as public strings, each with a matching getter.
 */
package in.sam.arraydata;

public class product_detail {

	public String prduct_id;
	public String prductname;
	public String Product_code;

	public String getPrduct_id()
	{
		return prduct_id;
	}
	public String getPrductname()
	{
		return prductname;
	}
	public String getProduct_code()
	{
		return Product_code;
	}
}
