/*
 * Converts IP addresses between dotted decimal and packed hex, checks the dotted format and swaps
 * the two bytes of a 16-bit value.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

public class Util {
    public static final int BYTE_FIELD_LENGHT = 2;

    public static String IPAddressHextoDec(String IPAddressHex)
    {
        String ipAddrString = "";
        int ipOctet;
        for ( int index = 0; index < 4; index++ ) {
            ipOctet = Integer.parseInt(IPAddressHex.substring(BYTE_FIELD_LENGHT*index, BYTE_FIELD_LENGHT*index + BYTE_FIELD_LENGHT), 16);
            ipAddrString += String.valueOf(ipOctet);
            if ( index < 3 )
                ipAddrString += '.';
        }
        return ipAddrString;
    }

    public static String IPAddressDecToHex(String IPAddressDec)
    {
        StringBuilder newIpAddrSection = new StringBuilder();

        // Split string on '.' character
        String [] ipOctets = IPAddressDec.split("\\.");
        for ( String octets: ipOctets ) {
            newIpAddrSection.append(String.format("%02X", Integer.parseInt(octets)));
        }
        return newIpAddrSection.toString();
    }

    /**
     * Checks only the shape of one to three digits in four dot-separated groups; it does not check
     * each number's range.
     */
    public static boolean VerifyIPAddrssDecFormat(String IPAddressDec)
    {
        String IPMatchStr = "\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b";
        return IPAddressDec.matches(IPMatchStr);
    }

    /**
     * 0x1F57 becomes 0x571F. Applying the swap twice restores the input.
     */
    public static int ConvertToIntelEndian(int Data) {
        // Operation works for 2 byte Reversals only
        return ((Data & 0x00FF) << 8) +
                ((Data & 0xFF00) >> 8);
    }

    public static void main(String [ ] args)
    {
        // Prints 571F, the swapped form of 8023 (0x1F57).
        System.out.println(String.format("%04X", Util.ConvertToIntelEndian(8023)));
    }
}
