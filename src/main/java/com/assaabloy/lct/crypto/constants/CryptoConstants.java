package com.assaabloy.lct.crypto.constants;

/**
 * Crypto constants used in Encryption and Decryption operation.
 * 
 *
 */
public class CryptoConstants {

    // Do not allow initialization.
    private CryptoConstants() {

    }

    /**
     * Name of the encoding type.
     */
    public static final String ENCODING = "UTF-8";

    /**
     * Encryption algorithm constant.
     */
    public static final String AES_ALGO = "AES";

    /**
     * Constant for secret key.
     */
    public static final String AES_CRYPTO_KEY = "CHANGE_ME_32_BYTE_AES_SECRET_KEY";
}
