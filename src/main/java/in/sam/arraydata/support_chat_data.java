/*
 * Holds one support chat entry as strings: the ticket id, the text, the creation time and a user
 * type, all read through getters.
 */
package in.sam.arraydata;

public class support_chat_data {

	String Ticketid;
	String Description;
	String CreatedDateTime1;
	String UserType;

	public String getCreatedDateTime1() {
		return CreatedDateTime1;
	}

	public String getDescription() {
		return Description;
	}


	public String getTicketid() {
		return Ticketid;
	}

	public String getUserType() {
		return UserType;
	}

}
