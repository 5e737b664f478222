package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import android.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fragment navigation, permission and device helpers, and the cipher of the request protocol:
 * AES-128/CBC/PKCS5Padding with a random IV in front of the cipher text, Base64 text.
 */
public final class FragmentNavigator {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private FragmentNavigator() {
    }

    /** Puts the fragment in the container and adds the change to the back stack. */
    public static void replaceFragment(FragmentManager manager, Fragment fragment, int containerId, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        manager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    /** The first screen of a host: the same change, named for the hosts that open with it. */
    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId, Bundle args) {
        replaceFragment(manager, fragment, containerId, args);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device's first non-loopback address: IPv4 when asked, else IPv6 without its zone; "" if none. */
    public static String getIpAddress(Context context, boolean ipv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress() || (address instanceof Inet4Address) != ipv4) {
                        continue;
                    }
                    String text = address.getHostAddress();
                    int zone = text.indexOf('%');
                    return zone < 0 ? text : text.substring(0, zone);
                }
            }
        } catch (Exception ignored) {
            // No interface could be read: no address.
        }
        return "";
    }

    public static String getDeviceOs() {
        return "Android";
    }

    /** Whether SubscriptionManager (API 22) can be used. */
    public static boolean isSubscriptionApiAvailable() {
        return Build.VERSION.SDK_INT >= 22;
    }

    /** One-way encoding of a PIN, OTP or other secret: lowercase hex SHA-256. */
    public static String encodeCredential(String secret) {
        return sha256Hex(secret);
    }

    /**
     * The 32-character AES key for a secret (signature hash, mobile, session id) and a device: 32
     * hex characters, so the key holds the full 128 bits of the hash's first half.
     */
    public static String deriveKey(String secret, String deviceId) {
        return sha256Hex(secret + deviceId).substring(0, 32);
    }

    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] in = Base64.decode(text.trim(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    /** Whether the text is cipher text that this key opens. */
    public static boolean isEncrypted(String text, String key) {
        if (text == null || text.trim().startsWith("{")) {
            return false;
        }
        try {
            decrypt(text, key);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
