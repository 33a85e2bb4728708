/*
 * Lists the cipher algorithms offered to CryptoManagerImpl, each holding its JCE name.
 */
package com.assaabloy.lct.crypto.constants;

/**
 * Enum type to represent algorithm name used for encryption.
 * 
 * @see CryptoAlgorithmName.
 *
 */
public enum CryptoAlgorithmNameEnum implements CryptoAlgorithmName {
    /**
     * The string goes unchanged to Cipher.getInstance, so it must be a name the platform provider
     * knows.
     */
    AES("AES");

    private String algorithm;

    private CryptoAlgorithmNameEnum(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * @see com.assaabloy.lct.crypto.constants.CryptoAlgorithmName#getAlgorithmName().
     */
    @Override
    public String getAlgorithmName() {
        return algorithm;
    }
}
