package in.sam.listdata;

/**
 * A product row of the product and association lists; selected is "1" when picked.
 */
public class product_data {

	String id;
	String name;
	String code;
	String selected;

	public product_data(String id, String name, String code, String selected) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Boolean getSelected() {
		return "1".equals(selected);
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	/**
	 * Flips the pick.
	 */
	public void change_selected() {
		selected = getSelected() ? "0" : "1";
	}
}
