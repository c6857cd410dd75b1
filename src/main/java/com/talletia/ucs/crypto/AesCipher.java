/*
 * Encrypts strings into upper-case hex text and decrypts such text back, using one AES key derived
 * from a fixed seed string. getInstance builds one shared object on first use; its constructor
 * derives the key through deriveKey and sets up one cipher per direction, which encrypt and
 * decrypt then reuse for every call. Hex conversion goes through UrlHasher, and both public
 * methods log any failure and return null instead of throwing.
 */
package com.talletia.ucs.crypto;

import com.talletia.ucs.log.UcsLog;

import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher that encrypts strings to upper-case hex and decrypts them back.
 * 
 */
public class AesCipher
{
    private static final String TAG = AesCipher.class.getSimpleName();

    /**
     * Set up once in the constructor; doFinal returns the cipher to its initialized state after
     * each call, so the same object serves every encrypt call.
     */
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    private static AesCipher instance;

    public static AesCipher getInstance()
    {
        // If an earlier construction failed, instance is still null here, so every later call
        // tries to build it again.
        if (instance == null)
        {
            try
            {
                instance = new AesCipher("YOUR_AES_KEY_SEED");
            }
            catch (Exception e)
            {
                // The exception is swallowed, so callers receive null and must check for it.
                UcsLog.error(TAG, e.getMessage());
            }
        }

        return instance;
    }

    private AesCipher(String key)
    {

        if (key == null)
        {
            throw new InvalidParameterException("invalid param");
        }

        try
        {
            byte[] bytes = deriveKey(key.getBytes());
            SecretKeySpec spec = new SecretKeySpec(bytes, "AES");

            encryptCipher = Cipher.getInstance("AES");
            decryptCipher = Cipher.getInstance("AES");

            encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
            decryptCipher.init(Cipher.DECRYPT_MODE, spec);
        }
        catch (Exception e)
        {
            // Every failure during key derivation or cipher setup surfaces as this same exception,
            // and the original cause is not kept.
            throw new InvalidParameterException("invalid param");
        }
    }

    /**
     * Derives a 128-bit AES key deterministically from the seed bytes.
     */
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException
    {

        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom random = null;

        try
        {
            random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        }
        catch (NoSuchProviderException e)
        {
            UcsLog.debug(TAG, e.toString());
        }

        // The seed is set before the generator is initialized so that the key drawn from it
        // depends on the seed bytes; 128 makes the key 16 bytes long.
        random.setSeed(seed);
        keyGenerator.init(128, random);

        return keyGenerator.generateKey().getEncoded();
    }

    public final String encrypt(String clearText)
    {
        String encrypted = null;
        try
        {
            // getBytes uses the platform default charset, and decrypt decodes with the default
            // charset too, so text only round-trips when both run under the same one; a null
            // clearText ends in the catch and yields null.
            encrypted = UrlHasher.toHex(encryptCipher.doFinal(clearText.getBytes())).toUpperCase();
        }
        catch (Exception e)
        {
            UcsLog.error(TAG, e.toString());
        }

        return encrypted;
    }

    public final String decrypt(String encrypted)
    {
        String decrypted = null;
        try
        {
            // Text that is not valid hex, or bytes that fail decryption, land in the catch and
            // make the method return null.
            byte[] result = UrlHasher.fromHex(encrypted);
            result = decryptCipher.doFinal(result);
            decrypted = new String(result);
        }
        catch (Exception e)
        {
            UcsLog.error(TAG, e.toString());
        }

        return decrypted;
    }
}
