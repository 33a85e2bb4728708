/*
 * Describes one field of the setup record: its byte offset, its byte length and its current value
 * as text.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

public class RecordSection
{
    public int StartIndex;
    public int Length;
    public String strValue;
    public RecordSection(int StartIndex, int Length) {
        this.StartIndex = StartIndex;
        this.Length = Length;
        this.strValue = "";
    }
    public RecordSection(int StartIndex, int Length, String DefaultValue) {
        this.StartIndex = StartIndex;
        this.Length = Length;
        this.strValue = DefaultValue;
    }
    /**
     * Doubles the byte values because every byte is two hex characters; for example, section
     * (32,16) starts at character 64 and spans 32 characters.
     */
    public int GetStartIndexInChars() { return StartIndex*2; }
    public int GetLengthInChars() { return Length*2; }
}
