/*
 * Assigns distinct integer request codes in declaration order from a counter.
 */
package bririnor.isentech.com.bririnor.network;

public class RequestCodes {

    private static int nextCode = 0;

    public static int CHECK_VERSION = nextCode++;



}
