package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.util.FragmentNavigator;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The cipher both ends of the request protocol use: a key derived from a secret and the device id,
 * AES with the IV in front of the cipher text, Base64 text.
 */
public class CipherTest {

    private static final String PLAIN = "{\"status\":\"00\",\"msg\":\"Success\"}";

    @Test
    public void encryptedTextOpensWithTheSameKeyOnly() throws Exception {
        String key = FragmentNavigator.deriveKey("9876543210", "device-1");
        assertEquals(32, key.length());
        String cipherText = FragmentNavigator.encrypt(PLAIN, key);
        assertNotEquals(PLAIN, cipherText);
        assertTrue(FragmentNavigator.isEncrypted(cipherText, key));
        assertEquals(PLAIN, FragmentNavigator.decrypt(cipherText, key));
        // Plain JSON, as a server may send it, is not taken for cipher text.
        assertFalse(FragmentNavigator.isEncrypted(PLAIN, key));

        // Another device's key. A fixed IV makes the outcome repeatable: about one cipher text in
        // 256 still has valid padding under a wrong key (this one with an all-zero IV would).
        String otherDevice = FragmentNavigator.deriveKey("9876543210", "device-2");
        assertNotEquals(key, otherDevice);
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = (byte) (i + 1);
        }
        cipherText = encryptWithIv(PLAIN, key, iv);
        assertEquals(PLAIN, FragmentNavigator.decrypt(cipherText, key));
        assertFalse(FragmentNavigator.isEncrypted(cipherText, otherDevice));
        try {
            FragmentNavigator.decrypt(cipherText, otherDevice);
            fail("decrypted with the wrong key");
        } catch (IllegalStateException expected) {
            // the padding does not check out
        }
    }

    private static String encryptWithIv(String plain, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }
}
