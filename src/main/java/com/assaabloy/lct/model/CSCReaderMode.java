/*
 * Four reader mode constants with no data or behaviour; the trailing comma after the last one adds
 * no fifth constant.
 */
package com.assaabloy.lct.model;

public enum CSCReaderMode {

    CSC_READER_MODE_PROX,
    CSC_READER_MODE_CSN,
    CSC_READER_MODE_MIFARE,
    CSC_READER_MODE_DESFIRE,
}
