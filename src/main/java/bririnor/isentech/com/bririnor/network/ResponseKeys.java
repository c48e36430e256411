/*
 * Holds JSON key names shared by the response parsers.
 */
package bririnor.isentech.com.bririnor.network;

public class ResponseKeys {

	public static String STATUS = "status";

}
