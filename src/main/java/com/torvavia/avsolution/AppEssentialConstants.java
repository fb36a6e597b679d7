/*
 * Defines six distinct integer error codes, 0x01 to 0x06, for XML or JSON parsing, server read,
 * lookup, connection and internet failures.
 */
package com.torvavia.avsolution;

public class AppEssentialConstants {
	
	public static final int ERROR_CODE_XMLPARSING = 0x01;
	public static final int ERROR_CODE_JSONPARSING = 0x02;
	public static final int ERROR_CODE_UNABLE_TO_READ_DATA_FROM_SERVER = 0x03;
	public static final int ERROR_CODE_SERVER_NOT_FOUND = 0x04;
	public static final int ERROR_CODE_UNABLE_TO_CONNECT_SERVER = 0x05;
	public static final int ERROR_CODE_INTERNETCONNECT=0x06;

}
