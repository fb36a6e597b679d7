/*
 * Holds one product a customer owns, with its codes and its dates kept as strings. The getter
 * names differ from the fields: for example, getPrduct_id returns ProductId and
 * getCustomer_ProductId returns Customerproductid.
 */
package in.sam.arraydata;

public class customer_product_detail {

	public String ProductName;
	public String CreatedDateTime;
	public String ProductId;
	public String Customerproductid;
	public String ProductCode;
	public String PurchaseDate;
	
	public String getPrduct_id()
	{
		return ProductId;
	}
	public String getPrductname()
	{
		return ProductName;
	}
	public String getProduct_code()
	{
		return ProductCode;
	}
	
	public String getCreatedDateTime() {
		return CreatedDateTime;
	}

	public String getCustomer_ProductId() {
		return Customerproductid;
	}
	public String getPurchaseDate()
	{
		return PurchaseDate;
	}
	
	
}
