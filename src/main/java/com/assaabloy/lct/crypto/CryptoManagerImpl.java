/*
 * Builds one encrypting and one decrypting Cipher from a string key at construction, then wraps
 * caller streams with them. The key string is turned into UTF-8 bytes and used as a raw key for
 * the algorithm named by the CryptoAlgorithmName. Its byte length must therefore suit that
 * algorithm, which for AES means 16, 24 or 32 bytes. Both ciphers are created once and reused by
 * every stream this object hands out.
 */
package com.assaabloy.lct.crypto;

import com.assaabloy.lct.crypto.constants.CryptoAlgorithmName;
import com.assaabloy.lct.crypto.constants.CryptoConstants;
import com.assaabloy.lct.crypto.exception.CryptoException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides methods to encrypt and decrypt data.
 * 
 *
 */
public class CryptoManagerImpl implements CryptoManager {

    /**
     * Shared by every stream returned from encrypt or decrypt, so cipher state carries from one
     * stream to the next; finish and close one stream before using another from the same instance.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * Constructor, will take algorithm name as per cryptoAlgorithmName and secret key to generate
     * the crypto object.
     * 
     * @param cryptoAlgorithmName of type {@link CryptoAlgorithmName}.
     * @param secretKey Key to generate the crypto object
     * @throws CryptoException if NoSuchAlgorithmException,UnsupportedEncodingException or
     *             NoSuchPaddingException or InvalidKeyException occurs.
     */
    public CryptoManagerImpl(CryptoAlgorithmName cryptoAlgorithmName, String secretKey)
            throws CryptoException {
        try {
            SecretKeySpec securityKey =
                    new SecretKeySpec(secretKey.getBytes(CryptoConstants.ENCODING),
                            cryptoAlgorithmName.getAlgorithmName());

            // The bare algorithm name leaves mode and padding to the provider's defaults, so data
            // must be decrypted with the same name and provider settings that encrypted it.
            encryptCipher = Cipher.getInstance(cryptoAlgorithmName.getAlgorithmName());
            encryptCipher.init(Cipher.ENCRYPT_MODE, securityKey);

            decryptCipher = Cipher.getInstance(cryptoAlgorithmName.getAlgorithmName());
            decryptCipher.init(Cipher.DECRYPT_MODE, securityKey);

        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException(e);
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        }

    }

    /**
     * Returns decrypted stream from the given src stream.
     * 
     * @param inputStream encrypted text stream.
     * @return decrypted stream.
     */
    @Override
    public InputStream decrypt(InputStream inputStream) {
        return new CipherInputStream(inputStream, decryptCipher);
    }

    /**
     * Returns encrypted stream from the given src stream.
     * 
     * @param outputStream plain text stream.
     * @return encrypted stream.
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        return new CipherOutputStream(outputStream, encryptCipher);
    }
}
