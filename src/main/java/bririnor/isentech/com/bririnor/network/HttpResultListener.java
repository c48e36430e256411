/*
 * Callback that receives a request's code and its completed ResultParams.
 */
package bririnor.isentech.com.bririnor.network;

import bririnor.isentech.com.bririnor.entry.ResultParams;

public interface HttpResultListener {

	public void onResult(int requestCode, ResultParams result);


}
