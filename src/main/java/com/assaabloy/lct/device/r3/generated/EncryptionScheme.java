/*
 * Enumerates encryption schemes keyed by ordinal, from ENCRYPTIONSCHEME_NONE at 0 to
 * ENCRYPTIONSCHEME_AES at 4.
 */
package com.assaabloy.lct.device.r3.generated;

public enum  EncryptionScheme {
    ENCRYPTIONSCHEME_NONE,     //0
    ENCRYPTIONSCHEME_ROLLING,  //1
    ENCRYPTIONSCHEME_SN,       //2
    ENCRYPTIONSCHEME_AESIV,    //3
    ENCRYPTIONSCHEME_AES,      //4
    ENCRYPTIONSCHEME_LAST;

/**
 * 4 returns ENCRYPTIONSCHEME_AES; a value that matches no ordinal, such as 6, returns null.
 */
public static EncryptionScheme intToEnum(int ordinal) {
    EncryptionScheme response = null;
    for(EncryptionScheme x : EncryptionScheme.values()) {
        if(x.ordinal() == ordinal) {
            response = x;
            break;
        }
    }
    return response;
    }
}
