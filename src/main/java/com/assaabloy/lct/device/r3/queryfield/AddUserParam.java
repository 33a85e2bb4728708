/*
 * Encodes one typed parameter as a length byte, a type byte and then its data bytes. The length
 * byte counts the whole record including its two header bytes, so three data bytes give a length
 * of 5; data must be set before toByteArray or getLength is called.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.AddUserParamType;
import com.assaabloy.lct.device.utils.ByteUtils;

class AddUserParam{

    private AddUserParamType addUserParamType;
    private byte[] data;

    public AddUserParam(AddUserParamType addUserParamType){
        this.addUserParamType = addUserParamType;
    }

    public byte[] toByteArray(){
        byte[] result = new byte[2 + data.length];
        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(addUserParamType.ordinal());
        System.arraycopy(data, 0, result, 2, data.length);
        return result;
    }

    public AddUserParamType getAddUserParamType() {
        return addUserParamType;
    }

    public void setAddUserParamType(AddUserParamType addUserParamType) {
        this.addUserParamType = addUserParamType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getLength(){
        return 2 + data.length;
    }

}
