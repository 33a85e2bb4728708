package com.assaabloy.lct.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for handling encryption and decryption.
 * 
 *
 */
public interface CryptoManager {

    /**
     * Returns encrypted stream from the given src stream.
     * 
     * @param src plain text stream.
     * @return encrypted stream.
     */
    OutputStream encrypt(OutputStream src);

    /**
     * Returns decrypted stream from the given src stream.
     * 
     * @param src encrypted text stream.
     * @return decrypted stream.
     */
    InputStream decrypt(InputStream src);
}
