/*
 * AES/ECB/PKCS5 encryption helper: each call wraps the raw key bytes in a key spec and builds a
 * fresh Cipher, so calls share no state.
 */
package bririnor.isentech.com.bririnor.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {


    private static Key toKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }


    public static byte[] encrypt(byte[] encryptBytes, byte[] srckey)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Key key = toKey(srckey);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // init throws InvalidKeyException unless the key is 16, 24 or 32 bytes; PKCS5 padding then
        // turns 20 input bytes into 32, and 16 into 32.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(encryptBytes);
    }


}
