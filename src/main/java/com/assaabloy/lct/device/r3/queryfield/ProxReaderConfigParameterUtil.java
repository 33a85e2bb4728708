/*
 * Serialises a card Descriptor into a run of prox reader configuration records, one for each
 * descriptor property that is set. getBytes builds each record as length low byte, length high
 * byte, the ProxreaderConfigItemCardDescriptor ordinal, then the value bytes. encode appends these
 * records in a fixed order and skips null properties. The card type decides how file offset and
 * file length are sized, and a special value of 5 makes the special record carry PIV field
 * numbers.
 */
package com.assaabloy.lct.device.r3.queryfield;

import static com.assaabloy.lct.device.r3.generated.ProxreaderConfigItemCardDescriptor.*;
import static com.assaabloy.lct.device.utils.ByteUtils.intToByte;
import static com.assaabloy.lct.device.utils.ByteUtils.intToByteArrayInverseByteOrder;
import static java.util.Collections.emptyList;

import com.assaabloy.lct.device.r3.generated.ProxreaderConfigItemCardDescriptor;
import com.assaabloy.lct.device.r3.model.Descriptor;
import com.assaabloy.lct.device.r3.model.ProxReaderCardType;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProxReaderConfigParameterUtil {

    /**
     * Records appear in the order of the checks below, so moving a block changes the byte layout.
     * Most enums are sent by ordinal, and the authentication algorithm by getValue(), so
     * reordering the constants of those ordinal-encoded enums changes the encoding.
     */
    public static byte[] encode(final Descriptor descriptor) {

        // Boxed bytes are collected in a list because the total size is known only after every
        // optional record has been added.
        final List<Byte> data = new ArrayList<Byte>();

        if (!isNull(descriptor.getSlotNumber())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_SLOTNUMBER, intToByte(descriptor.getSlotNumber().intValue())));
        }

        if (!isNull(descriptor.getCardType())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_CARDTYPE, intToByte(descriptor.getCardType().ordinal())));
        }

        if (!isNull(descriptor.getCardDataType())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_CARDDATATYPE,
                    intToByte(descriptor.getCardDataType().ordinal())));
        }

        if (!isNull(descriptor.getApplicationId())) {
            byte[] temp = HexStringUtils.toByteArray(descriptor.getApplicationId());
            // The hex id is reversed into a four-byte buffer, so it must decode to at most four
            // bytes. For example, "0A0B" becomes 0B 0A 00 00: low byte first, padded with zeros.
            byte[] value = new byte[]{0, 0, 0, 0};
            for (int i = 0; i < temp.length; i++) {
                value[i] = temp[temp.length - 1 - i];
            }
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_APPLICATIONID, value));
        }

        if (!isNull(descriptor.getAuthenticationMode())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_AUTHENTICATIONMODE,
                    intToByte(descriptor.getAuthenticationMode().ordinal())));
        }

        if (!isNull(descriptor.getAuthenticationAlgorithm())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_AUTHENTICATIONALGORITHM,
                    intToByte(descriptor.getAuthenticationAlgorithm().getValue())));
        }

        if (!isNull(descriptor.getKeyOid())) {
            // The key OID goes out as the bytes HexStringUtils decodes, in their given order,
            // without the reversal or padding used for the application id.
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_KEYOID, HexStringUtils.toByteArray(descriptor.getKeyOid())));
        }

        if (!isNull(descriptor.getKeyNumber())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_KEYNUMBER, intToByte(descriptor.getKeyNumber().intValue())));
        }

        if (!isNull(descriptor.getDiversificationAlgorithm())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DIVERSIFICATIONALGORITHM,
                    intToByte(descriptor.getDiversificationAlgorithm().ordinal())));
        }

        if (!isNull(descriptor.getDiversificationVector())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DIVERSIFICATIONIV,
                    HexStringUtils.toByteArray(descriptor.getDiversificationVector())));
        }

        if (!isNull(descriptor.getCommunicationMode())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_COMMUNICATIONMODE,
                    intToByte(descriptor.getCommunicationMode().ordinal())));
        }

        if (!isNull(descriptor.getFileNumber())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_FILENUMBER, intToByte(descriptor.getFileNumber().intValue())));
        }
        // For DESFire EV1 cards, offset and length are sent as the multi-byte output of
        // intToByteArrayInverseByteOrder. For every other card type, including a null one, each is
        // a single byte.
        if (ProxReaderCardType.PROXREADERCARDTYPE_MIFARE_DESFIRE_EV1.equals(descriptor.getCardType())) {
            if (!isNull(descriptor.getFileOffset())) {
                data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_FILEOFFSET,
                        intToByteArrayInverseByteOrder(descriptor.getFileOffset().intValue())));
            }

            if (!isNull(descriptor.getFileLength())) {
                data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_FILELENGTH,
                        intToByteArrayInverseByteOrder(descriptor.getFileLength().intValue())));
            }
        } else {
            if (!isNull(descriptor.getFileOffset())) {
                data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_FILEOFFSET, intToByte(descriptor.getFileOffset().intValue())));
            }
            if (!isNull(descriptor.getFileLength())) {
                data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_FILELENGTH, intToByte(descriptor.getFileLength().intValue())));
            }
        }

        if (!isNull(descriptor.getMaskBegin())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DATAMASKBEGIN, intToByte(descriptor.getMaskBegin().intValue())));
        }

        if (!isNull(descriptor.getMaskCount())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DATAMASKCOUNT, intToByte(descriptor.getMaskCount().intValue())));
        }

        if (!isNull(descriptor.getShiftDirection())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DATASHIFTDIRECTION,
                    intToByte(descriptor.getShiftDirection().intValue())));
        }

        if (!isNull(descriptor.getShiftCount())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DATASHIFTCOUNT, intToByte(descriptor.getShiftCount().intValue())));
        }

        if (!isNull(descriptor.getReverse())) {
            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DATAREVERSE, intToByte(descriptor.getReverse().intValue())));
        }

        if (!isNull(descriptor.getSpecial())) {

            // The comparison unboxes getSpecial(), and the null check above keeps it from
            // throwing.
            if (descriptor.getSpecial() == 5) {

                String pivString = descriptor.getPivFields();
                // PIV fields arrive as a dash-separated list of decimal numbers, such as "1-2-3".
                final String[] pivFieldArray = StringUtils.split(pivString, "-");


                // The array holds one slot for the special value, one per field and a trailing
                // slot left at 0, so "1-2-3" gives 5, 1, 2, 3, 0.
                byte[] bytesFields = new byte[pivFieldArray.length + 2];
                bytesFields[0] = intToByte(descriptor.getSpecial().intValue());
                for (int i = 0; i < pivFieldArray.length; i++) {

                    // A non-numeric part makes parseInt throw NumberFormatException, and the cast
                    // keeps only the low eight bits, so 300 is sent as 44.
                    bytesFields[i + 1] = (byte) Integer.parseInt(pivFieldArray[i]);
                }

                bytesFields[0] = intToByte(descriptor.getSpecial().intValue());

                data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DATASPECIAL, bytesFields));
            } else {
                data.addAll(
                        getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_DATASPECIAL, intToByte(descriptor.getSpecial().intValue())));
            }
        }

        if (!isNull(descriptor.getForceSentinel())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_FORCESENTINEL, intToByte(descriptor.getForceSentinel().intValue())));
        }

        if (!isNull(descriptor.getS37BitAddSentinel())) {

            data.addAll(getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_ADD37SENTINEL,
                    intToByte(descriptor.getS37BitAddSentinel().intValue())));
        }

        if (!isNull(descriptor.getShowIndicator())) {
            data.addAll(
                    getBytes(PROXREADERCONFIGITEMCARDDESCRIPTOR_SHOWINDICATOR, intToByte(descriptor.getShowIndicator().intValue())));
        }

        // Unboxes the collected list into the returned array in insertion order.
        int i = 0;
        final byte[] byteData = new byte[data.size()];
        for (final Byte bValue : data) {

            byteData[i++] = bValue;
        }

        return byteData;
    }

    /**
     * Wraps one byte so that it shares the record layout of the array overload.
     */
    private static List<Byte> getBytes(final ProxreaderConfigItemCardDescriptor cardDescriptor, final byte value) {

        if (isNull(value)) {

            return emptyList();
        }

        return getBytes(cardDescriptor, new byte[]{value});
    }

    /**
     * Builds one record whose length counts the three header bytes, so a one-byte value gives 4,
     * 0, ordinal, value. A null array yields an empty list, which adds no record.
     */
    private static List<Byte> getBytes(final ProxreaderConfigItemCardDescriptor cardDescriptor, final byte... value) {

        if (isNull(value)) {

            return emptyList();
        }

        final int size = 3 + value.length;
        final List<Byte> data = new ArrayList<Byte>(size);

        data.add(intToByte(size));
        data.add(intToByte(size >> 8));
        data.add(intToByte(cardDescriptor.ordinal()));

        for (final byte bValue : value) {
            data.add(bValue);
        }

        return data;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

}
