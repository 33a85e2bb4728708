/*
 * Parses and builds the flat parameter stream for a user record, which is a sequence of records,
 * each made of a length byte, a type byte and then a value. loadFromByteArray walks the stream and
 * fills the matching nullable fields, and the setters and getters let callers read or change them.
 * toByteArray turns every non-null field back into an AddUserParam record and concatenates the
 * records. The fields are shared state between the two directions: parsing only overwrites fields
 * whose type appears, so values from an earlier load or setter survive a later load that lacks
 * them.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.AccessMode;
import com.assaabloy.lct.device.r3.generated.AddUserParamType;
import com.assaabloy.lct.device.r3.generated.Disposition;
import com.assaabloy.lct.device.r3.generated.FieldType;
import com.assaabloy.lct.device.r3.generated.UserType;
import com.assaabloy.lct.device.r3.model.LocalDate;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * UserParamsFieldParser class.
 *
 */
public class UserParamsFieldParser implements FieldParser<List<AddUserParam>> {
    /**
     * Every field starts null, which toByteArray reads as absent and skips; the boxed types let
     * null mean not set.
     */
    private Disposition disposition = null;
    private Integer userNo = null;
    private Boolean accessAlways = null;
    private AccessMode accessMode = null;
    private Boolean cached = null;
    private UserType userType = null;
    private String primaryField = null;
    private FieldType primaryFieldType = null;
    private String auxField = null;
    private FieldType auxFieldType = null;
    private Integer useCount = null;
    private Integer exceptionGroup = null;
    /**
     * Filled from four wire bytes through ByteUtils.unsignedIntToLong, so it is held in a long
     * rather than an int.
     */
    private Long timeZone = null;
    private LocalDate expirationDate = null;
        
    /***
     * Getter method.
     * @return Disposition disposition.
     */
    public Disposition getDisposition() {
        return disposition;
    }



    /***
     * Setter method.
     * @param disposition Disposition disposition.
     */
    public void setDisposition(Disposition disposition) {
        this.disposition = disposition;
    }



    /***
     * Getter method.
     * @return userNo Integer userNo
     */
    public Integer getUserNo() {
        return userNo;
    }



    /***
     * Setter method.
     * @param userNo Integer userNo
     */
    public void setUserNo(Integer userNo) {
        this.userNo = userNo;
    }



    /***
     * Getter method.
     * @return Boolean is accessAlways
     */
    public Boolean isAccessAlways() {
        return accessAlways;
    }



    /***
     * Setter method.
     * @param accessAlways
     */
    public void setAccessAlways(Boolean accessAlways) {
        this.accessAlways = accessAlways;
    }



    /***
     * Getter method.
     * @return accessMode
     */
    public AccessMode getAccessMode() {
        return accessMode;
    }



    /***
     * Setter method.
     * @param accessMode
     */
    public void setAccessMode(AccessMode accessMode) {
        this.accessMode = accessMode;
    }



    /***
     * Getter method.
     * @return Boolean cached.
     */
    public Boolean isCached() {
        return cached;
    }



    /***
     * Setter method.
     * @param cached
     */
    public void setCached(Boolean cached) {
        this.cached = cached;
    }



    /***
     * Getter method.
     * @return UserType userType
     */
    public UserType getUserType() {
        return userType;
    }



    /***
     * Setter method.
     * @param userType
     */
    public void setUserType(UserType userType) {
        this.userType = userType;
    }



    /**
     * Returns primaryField.
     * @return String primaryField
     */
    public String getPrimaryField() {
        return primaryField;
    }



    /**
     * Setter method.
     * @param primaryField
     */
    public void setPrimaryField(String primaryField) {
        this.primaryField = primaryField;
    }



    /***
     * Getter method.
     * @return FieldType primaryFieldType
     */
    public FieldType getPrimaryFieldType() {
        return primaryFieldType;
    }



    /***
     * Setter method.
     * @param primaryFieldType
     */
    public void setPrimaryFieldType(FieldType primaryFieldType) {
        this.primaryFieldType = primaryFieldType;
    }



    /***
     * Getter method.
     * @return String auxField
     */
    public String getAuxField() {
        return auxField;
    }



    /***
     * Setter method.
     * @param auxField
     */
    public void setAuxField(String auxField) {
        this.auxField = auxField;
    }



    /***
     * Getter method.
     * @return FieldType auxFieldType
     */
    public FieldType getAuxFieldType() {
        return auxFieldType;
    }



    /***
     * Setter method.
     * @param auxFieldType
     */
    public void setAuxFieldType(FieldType auxFieldType) {
        this.auxFieldType = auxFieldType;
    }



    /***
     * Getter method.
     * @return Integer useCount
     */
    public Integer getUseCount() {
        return useCount;
    }



    /***
     * Setter method.
     * @param useCount
     */
    public void setUseCount(Integer useCount) {
        this.useCount = useCount;
    }



    /***
     * Getter method.
     * @return Integer exceptionGroup
     */
    public Integer getExceptionGroup() {
        return exceptionGroup;
    }



    /***
     * Setter method.
     * @param exceptionGroup
     */
    public void setExceptionGroup(Integer exceptionGroup) {
        this.exceptionGroup = exceptionGroup;
    }



    /***
     * Getter method.
     * @return Long timeZone
     */
    public Long getTimeZone() {
        return timeZone;
    }



    /***
     * Setter method.
     * @param timeZone
     */
    public void setTimeZone(Long timeZone) {
        this.timeZone = timeZone;
    }



    /***
     * Getter method.
     * @return LocalDate expirationDate
     */
    public LocalDate getExpirationDate() {
        return expirationDate;
    }



    /***
     * Setter method.
     * @param expirationDate
     */
    public void setExpirationDate(LocalDate expirationDate) {
        this.expirationDate = expirationDate;
    }



    @Override
    public void loadFromByteArray(byte[] userParamsByteArray) {
        // Position of the next unread byte. Each case advances it past exactly the bytes it
        // consumes, so the next iteration lands on a length byte.
        int index = 0;
                
        
        // The loop runs while at least two bytes remain, which is enough for the length and type
        // header, so a single trailing byte is ignored. A fixed-size value that runs past the end
        // makes the array read throw ArrayIndexOutOfBoundsException.
        while (index < userParamsByteArray.length - 1) {
            // This is read as a signed byte, so a length above 127 comes out negative and
            // readStringField rejects it. Only the string types and unhandled types use pLen; fixed-size types advance
            // by their own value size.
            int pLen = userParamsByteArray[index++];
            // The type byte picks the case, and the value starts at the byte right after it.
            AddUserParamType type = AddUserParamType.intToEnum(userParamsByteArray[index++]);
            switch (type) {
                case ADDUSERPARAMTYPE_ACCESSALWAYS:
                    // Any non-zero byte counts as true, so 1 and 0xFF both give true.
                    int aAlways = userParamsByteArray[index++];
                    accessAlways = aAlways != 0;
                    break;
                case ADDUSERPARAMTYPE_ACCESSMODE:
                    // Enum-valued types (access mode, field types, disposition, user type) take
                    // one byte, sign-extended to int before intToEnum; toByteArray writes these
                    // fields as the enum's ordinal().
                    int aMode = userParamsByteArray[index++];
                    accessMode = AccessMode.intToEnum(aMode);
                    break;
                case ADDUSERPARAMTYPE_AUXFIELD:
                    // A string record holds pLen - 3 text bytes plus a terminating zero. With pLen
                    // 8, the header takes 2 bytes, the text 5 and the terminator 1.
                    // readStringField copies the 5 text bytes, then the index moves 5 and one more
                    // to skip the terminator, 6 bytes in all, which equals pLen - 2.
                    byte[] auxString = readStringField(userParamsByteArray, index, pLen);
                    
                    // US-ASCII decoding turns each byte above 0x7F into the replacement character
                    // rather than failing.
                    auxField = new String(auxString, Charset.forName("US-ASCII"));
                    
                    index += auxString.length;
                    index++;
                    break;
                case ADDUSERPARAMTYPE_AUXFIELDTYPE:
                    int aType = userParamsByteArray[index++];
                    auxFieldType = FieldType.intToEnum(aType);
                    break;
                case ADDUSERPARAMTYPE_CACHED:
                    int aCached = userParamsByteArray[index++];
                    cached = aCached != 0;
                    break;
                case ADDUSERPARAMTYPE_DISPOSITION: 
                    int aDisposition = userParamsByteArray[index++];
                    disposition = Disposition.intToEnum(aDisposition);
                    break;
                case ADDUSERPARAMTYPE_EXCEPTIONGROUP:
                    // The byte is sign-extended, so values 0x80 to 0xFF come out as -128 to -1;
                    // the same holds for useCount.
                    exceptionGroup = (int)userParamsByteArray[index++];
                    break;
                case ADDUSERPARAMTYPE_EXPIREON:
                    // Three bytes in year, month, day order; the year byte is an offset from 2000,
                    // so a year byte n becomes year 2000 + n.
                    int expiryYear = userParamsByteArray[index++];
                    int expiryMonth = userParamsByteArray[index++];
                    int expiryDay = userParamsByteArray[index++];
                    
                    LocalDate localDate = new LocalDate();
                    
                    // Only a zero day and month with a non-zero year is treated as no expiry. All
                    // three bytes zero still produce a date with year 2000, month 0 and day 0. In
                    // the skip case, any expirationDate set earlier stays unchanged.
                    if (expiryDay == 0 && expiryMonth == 0 && expiryYear != 0) {
                        // 00 00 yy is what the device sends when the user has no expiry date,
                        // so it is not set as expiry date.
                    } else {
                        localDate.setYear(expiryYear + 2000);
                        localDate.setDayOfMonth(expiryDay);
                        localDate.setMonth(expiryMonth);
                        expirationDate = localDate;
                    }
                    break;
                case ADDUSERPARAMTYPE_PRIMARYFIELD:
                    byte[] priString = readStringField(userParamsByteArray, index, pLen);
                    
                    primaryField = new String(priString, Charset.forName("US-ASCII"));
                    
                    index += priString.length;
                    index++;
                    break;
                case ADDUSERPARAMTYPE_PRIMARYFIELDTYPE:
                    int pType = userParamsByteArray[index++];
                    primaryFieldType = FieldType.intToEnum(pType);
                    break;
                case ADDUSERPARAMTYPE_TIMEZONE:
                    byte[] tzBytes = new byte[4];
                    // The first wire byte goes to tzBytes[3] and the last to tzBytes[0], reversing
                    // the order before ByteUtils.unsignedIntToLong reads the array. toByteArray
                    // writes this field back with ByteUtils.longToByteArrayInverseByteOrder.
                    tzBytes[3] = userParamsByteArray[index++];
                    tzBytes[2] = userParamsByteArray[index++];
                    tzBytes[1] = userParamsByteArray[index++];
                    tzBytes[0] = userParamsByteArray[index++];
                    timeZone = ByteUtils.unsignedIntToLong(tzBytes);
                    break;
                case ADDUSERPARAMTYPE_USECOUNT:
                    useCount =  (int)(userParamsByteArray[index++]);
                    break;
                case ADDUSERPARAMTYPE_USERNO:
                    byte[] userBytes = new byte[2];
                    // Two bytes are copied in wire order and left to
                    // ByteUtils.unsignedShortToIntInverseByteOrder to combine; toByteArray encodes
                    // userNo with ByteUtils.intToByteArrayInverseByteOrder.
                    userBytes[0] = userParamsByteArray[index++];
                    userBytes[1] = userParamsByteArray[index++];
                    userNo =  ByteUtils.unsignedShortToIntInverseByteOrder(userBytes);                    
                    break;
                case ADDUSERPARAMTYPE_USERTYPE:
                    int uType = userParamsByteArray[index++];
                    userType = UserType.intToEnum(uType);
                    break;
                // Any other type is skipped using its record length, which counts the two header bytes.
                default:
                    // Math.max keeps the index from moving backwards when pLen is below 2,
                    // including the negative values a length byte above 127 yields; with pLen 2
                    // nothing is skipped.
                    index += Math.max(0, pLen - 2);
                    break;
            }
        }
    }



    /**
     * Returns the text bytes of a string record without the terminator, sized pLen - 3, after
     * checking that they fit between index and the end of data. A negative or oversized length
     * throws IllegalArgumentException instead of reading out of range.
     */
    private static byte[] readStringField(byte[] data, int index, int pLen) {
        int length = pLen - 3;
        // With data of length 10, index 4 and pLen 9, length is 6 and 10 - 4 = 6, so the check
        // passes; pLen 10 gives 7 and throws. Writing the check as length > data.length - index
        // avoids the int overflow that index + length could hit.
        if (length < 0 || index < 0 || length > data.length - index) {
            throw new IllegalArgumentException("Invalid user parameter length: " + pLen);
        }
        byte[] field = new byte[length];
        System.arraycopy(data, index, field, 0, length);
        return field;
    }



    @Override
    public List<AddUserParam> getValue() {
        throw new UnsupportedOperationException("Not yet implemented");
    }



    @Override
    public byte[] toByteArray() {
        // Records go out in a fixed order, disposition first and timeZone last, and only for
        // fields that are not null. With every field null, the result is an empty array.
        List<AddUserParam> addUserParamList = new LinkedList<AddUserParam>();
        
        if (disposition != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_DISPOSITION);
            // Enum fields are written as one byte holding ordinal(), so reordering the constants
            // of these enums changes the bytes sent.
            addUserParam.setData(new byte[] { ByteUtils.intToByte(disposition.ordinal()) });
            addUserParamList.add(addUserParam);
        }
        
        if (userNo != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_USERNO);
            addUserParam.setData(ByteUtils.intToByteArrayInverseByteOrder(userNo));
            addUserParamList.add(addUserParam);
        }
        
        if (primaryField != null) {            
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_PRIMARYFIELD);
            // The text is encoded with String.getBytes(), which uses the platform default charset.
            // A zero byte is appended as terminator, matching the trailing byte that
            // loadFromByteArray skips after string values.
            byte[] nullTerminatedStringByte = new byte[primaryField.getBytes().length + 1]; 
            
            System.arraycopy(primaryField.getBytes(), 0, nullTerminatedStringByte, 0, primaryField.getBytes().length);
            
            nullTerminatedStringByte[nullTerminatedStringByte.length - 1] = ByteUtils.intToByte(0);
            
            addUserParam.setData(nullTerminatedStringByte);
            addUserParamList.add(addUserParam);
        }
        
        if (primaryFieldType != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_PRIMARYFIELDTYPE);
            addUserParam.setData(new byte[] { ByteUtils.intToByte(primaryFieldType.ordinal()) });
            addUserParamList.add(addUserParam);
        }
        
        if (accessMode != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_ACCESSMODE);
            addUserParam.setData(new byte[] { ByteUtils.intToByte(accessMode.ordinal()) });
            addUserParamList.add(addUserParam);
        }
        
        if (accessAlways != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_ACCESSALWAYS);
            // False is still sent as an explicit 0 record, unlike null, which emits nothing.
            if (accessAlways) {
                addUserParam.setData(new byte[] { ByteUtils.intToByte(1) });
            } else {
                addUserParam.setData(new byte[] { ByteUtils.intToByte(0) });
            }
            addUserParamList.add(addUserParam);
        }
        
        if (cached != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_CACHED);
            if (cached) {
                addUserParam.setData(new byte[] { ByteUtils.intToByte(1) });
            } else {
                addUserParam.setData(new byte[] { ByteUtils.intToByte(0) });
            }
            addUserParamList.add(addUserParam);
        }
        
        if (userType != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_USERTYPE);
            addUserParam.setData(new byte[] { ByteUtils.intToByte(userType.ordinal()) });
            addUserParamList.add(addUserParam);
        }
        
        if (auxField != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_AUXFIELD);
            byte[] nullTerminatedStringByte = new byte[auxField.getBytes().length + 1]; 
            System.arraycopy(auxField.getBytes(), 0, nullTerminatedStringByte, 0, auxField.getBytes().length);
            nullTerminatedStringByte[nullTerminatedStringByte.length - 1] = ByteUtils.intToByte(0);
            addUserParam.setData(nullTerminatedStringByte);
            addUserParamList.add(addUserParam);
        }
        
        if (auxFieldType != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_AUXFIELDTYPE);
            addUserParam.setData(new byte[] { ByteUtils.intToByte(auxFieldType.ordinal()) });
            addUserParamList.add(addUserParam);
        }
        
        
        if (expirationDate != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_EXPIREON);
            // The inverse of parsing: a full year of 2000 + n is written as the single byte n.
            byte year = ByteUtils.intToByte(expirationDate.getYear() - 2000);
            byte month = ByteUtils.intToByte(expirationDate.getMonth());
            byte day = ByteUtils.intToByte(expirationDate.getDayOfMonth());
            addUserParam.setData(new byte[] {year, month, day});
            addUserParamList.add(addUserParam);
        }
        
        if (useCount != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_USECOUNT);
            // useCount and exceptionGroup are narrowed to one byte each, the form
            // loadFromByteArray reads back sign-extended.
            addUserParam.setData(new byte[] { ByteUtils.intToByte(useCount) });
            addUserParamList.add(addUserParam);
        }
        
        if (exceptionGroup != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_EXCEPTIONGROUP);
            addUserParam.setData(new byte[] { ByteUtils.intToByte(exceptionGroup) });
            addUserParamList.add(addUserParam);
        }
        
        if (timeZone != null) {
            AddUserParam addUserParam = new AddUserParam(AddUserParamType.ADDUSERPARAMTYPE_TIMEZONE);
            addUserParam.setData(ByteUtils.longToByteArrayInverseByteOrder(timeZone));
            addUserParamList.add(addUserParam);
        }
        
        // Two passes over the list. The first sums each record's getLength to size the result
        // exactly, and the second copies each record's toByteArray at a running offset, so records
        // sit back to back in list order.
        int i = 0;
        for (AddUserParam addParam : addUserParamList) {
            i+= addParam.getLength();
        }
        
        
        byte[] result = new byte[i];
        
        i=0;
        for (AddUserParam addParam : addUserParamList) {
            // Only getLength bytes of each encoded record are copied.
            System.arraycopy(addParam.toByteArray(), 0, result, i, addParam.getLength());
            i+= addParam.getLength();
        }
        
        return result;
    }



    @Override
    public String toString() {
        // Built by reflection over this object's fields, so every field, null or not, appears
        // without this method changing when fields are added.
        return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
    }

    
}
