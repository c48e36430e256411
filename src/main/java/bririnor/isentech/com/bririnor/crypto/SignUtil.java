package bririnor.isentech.com.bririnor.crypto;

import android.util.Base64;

import java.net.URLEncoder;

public class SignUtil {
    // 与服务端约定的签名密钥 (16字节, AES-128); 原密钥未随源码保存, 此处为占位值
    private static final byte[] SIGN_KEY = "bririnor.isentch".getBytes();

    /**
     * 对时间戳签名: AES 加密后 Base64, 再做 url 编码
     */
    public static String sign(String text) throws Exception {
        byte[] encrypted = AesCipher.encrypt(text.getBytes("utf-8"), SIGN_KEY);
        // NO_WRAP keeps the Base64 on one line, and URL encoding then escapes its '+', '/' and '='
        // so the signature can go into a query string.
        return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "utf-8");
    }
}
