package com.bellalia.agoravideo.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5) of the document viewer's sync stamp, Base64 text. The key is the viewer
 * account's, a setting (system property "ow365.des.key"), like the viewer's app id.
 */
public class DocDESEncrypt {
    private final String key;

    public DocDESEncrypt() {
        this.key = System.getProperty("ow365.des.key", "OW365_KEY");
    }

    public String encode(String data) throws Exception {
        byte[] k = (key + "00000000").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
