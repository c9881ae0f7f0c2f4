/*
 * Provides AES/CBC string encryption keyed from a password and salt, MD5 and hex helpers that
 * derive that key and IV, and setup of RiskControlEngine with device IDs from AppPreferences.
 * initialize first initializes the engine, then asks it for a UUID whose callback stores the value
 * in the shared uuid field.
 */
package com.melrovio.sdk;

import android.util.Base64;

import com.sdk.engine.AIDParams;
import com.sdk.engine.IDParams;
import com.sdk.engine.RiskControlEngine;
import com.melrovio.app.AppPreferences;

import app.lifecycle.AppContext;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

public class Risk {

    /**
     * Stays empty until the getUUID callback reports type 1 or 2; other types leave it unchanged.
     */
    public static String uuid = "";

    /**
     * Reverses aesEncrypt: the content must be unpadded, unwrapped Base64 of a ciphertext made
     * with the same password and salt. Any crypto failure prints the trace and returns an empty
     * string.
     */
    public static String aesDecrypt(String password, String salt, String content) {
        try {

            var cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // Key is MD5(password); IV is the upper-cased middle 16 hex digits of MD5(password + salt).
            var key = md5(password);
            var iv = md5Str16(password.concat(salt)).toUpperCase(Locale.US).getBytes(StandardCharsets.UTF_8);

            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            var data = cipher.doFinal(Base64.decode(content.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP));
            // The plaintext bytes are decoded with the platform default charset, matching the
            // getBytes call in aesEncrypt.
            return new String(data);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Encrypts the content bytes in the platform default charset and returns Base64 without
     * padding or line breaks; on any crypto failure it returns null, unlike aesDecrypt.
     */
    public static String aesEncrypt(String password, String salt, String content) {

        try {

            var cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            var key = md5(password);
            var iv = md5Str16(password.concat(salt)).toUpperCase(Locale.US).getBytes(StandardCharsets.UTF_8);

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            var data = Base64.encode(cipher.doFinal(content.getBytes()), Base64.NO_PADDING | Base64.NO_WRAP);
            return new String(data, StandardCharsets.US_ASCII);

        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }

    static public void initialize() {
        Timber.i("initialize");

        var params = new AIDParams();
        params.setIDParams(new Params());

        RiskControlEngine.setLogEnable(false);

        // A non-zero init result only logs a warning; the UUID request still follows.
        if (RiskControlEngine.init(AppContext.INSTANCE.getApplication(), params) != 0) {
            Timber.w("initialize");
        }

        initializeUuid();
    }

    static public void initializeUuid() {

        // The returned code is only logged; the UUID itself arrives through the callback.
        var result = RiskControlEngine.getUUID((value, type) -> {

            Timber.i("onInitializeUuid - type(%d) uuid(%s)", type, value);

            switch (type) {
            case 1:
            case 2:
                uuid = value;
                break;
            }
        });

        Timber.i("initializeUuid - %d", result);
    }

    private static boolean isEmpty(String value) {
        return null == value || "".equals(value);
    }

    /**
     * Always yields 16 bytes, the AES-128 key size: the MD5 digest, or a fresh 16-byte array for
     * null or empty input or when MD5 is unavailable.
     */
    private static byte[] md5(String value) {

        if (isEmpty(value)) {
            return new byte[16];
        }

        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(value.getBytes(Charset.defaultCharset()));
            return digest.digest();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[16];
        }
    }

    public static String md5Str16(String value) {

        String result = toHexString(md5(value));

        if (isEmpty(result)) {
            return "";
        }

        // The 32-digit hex digest is cut to characters 8 through 23, giving 16 ASCII digits that
        // become the 16-byte IV.
        return result.substring(8, 24);
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String toHexString(byte[] value) {

        if (value == null) {
            return "";
        }

        var sb = new StringBuilder(value.length * 2);
        for (int i = 0; i < value.length; i++) {
            // Masking with 0xf0 and 0xf before indexing keeps negative bytes in range 0 to 15:
            // byte -1 (0xFF) gives 'F' and 'F', and byte 0x0A gives '0' and 'A'.
            sb.append(HEX_DIGITS[(value[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[value[i] & 0xf]);
        }

        return sb.toString();
    }

    /**
     * Supplies RiskControlEngine with the ID list and OAID, read from AppPreferences on each call.
     */
    static class Params implements IDParams {

        @Override
        public List getIDList() {
            return AppPreferences.getIdList();
        }

        @Override
        public String getOaid() {
            return AppPreferences.getOaid();
        }
    }

}
