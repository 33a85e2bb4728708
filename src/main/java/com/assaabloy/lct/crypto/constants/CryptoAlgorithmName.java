/*
 * Supplies the algorithm name that CryptoManagerImpl passes to SecretKeySpec and
 * Cipher.getInstance.
 */
package com.assaabloy.lct.crypto.constants;

public interface CryptoAlgorithmName {

    /**
     * @return name of algorithm.
     */
    public String getAlgorithmName();
}
