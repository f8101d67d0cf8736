package com.bellalia.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key (X.509, Base64), output Base64. The key of the H5
 * pages (public_key2) belongs to the server: it is a setting, the system property
 * "bellalia.rsa.public_key2"; without it nothing can be encrypted and encryptByPublic gives null.
 */
public class RSAUtils {

    public static final String public_key2 = System.getProperty("bellalia.rsa.public_key2", "");

    /** PKCS#1 v1.5 blocks of at most keyBytes - 11 input bytes each; null when the key or data is unusable. */
    public static String encryptByPublic(String data, String publicKeyBase64) {
        if (data == null || TextUtils.isEmpty(publicKeyBase64)) return null;
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = ((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
            byte[] in = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int off = 0;
            do {
                int len = Math.min(block, in.length - off);
                out.write(cipher.doFinal(in, off, len));
                off += len;
            } while (off < in.length);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
