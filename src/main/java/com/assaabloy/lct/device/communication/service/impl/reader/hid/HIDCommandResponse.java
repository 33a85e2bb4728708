/*
 * Holds the TLV list parsed from a reader reply, reusing the request's Tlv_s type; the setter
 * replaces the whole list, so the initial empty list remains only if nothing is ever set.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import java.util.ArrayList;
import java.util.List;

public class HIDCommandResponse {

    private List<HIDCommandRequest.Tlv_s> responsePrimitiveTlvList = new ArrayList<HIDCommandRequest.Tlv_s>();


    public HIDCommandResponse() {
        super();
    }

    public List<HIDCommandRequest.Tlv_s> getResponsePrimitiveTlvList() {
        return responsePrimitiveTlvList;
    }

    public void setResponsePrimitiveTlvList(List<HIDCommandRequest.Tlv_s> responsePrimitiveTlvList) {
        this.responsePrimitiveTlvList = responsePrimitiveTlvList;
    }

}
