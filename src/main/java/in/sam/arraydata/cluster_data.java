/*
 * Holds one latitude and longitude pair as strings, read through getters.
 */
package in.sam.arraydata;

public class cluster_data {

	String Latitude;
	String Longitude;
	
	public String getLatitude() {
		return Latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
}
