/*
 * Holds several setup-record objects, including two channel-data records, in public fields that
 * stay null until a caller assigns them.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

class WiPortRecords {
	
	public LantronixSetupRecord0 SR0 = null;;
	public LantronixSetupRecordChannelData SR0_Channel_1 = null;
	public LantronixSetupRecordChannelData SR0_Channel_2 = null;
	public LantronixSetupRecord1 SR1 = null;
	public LantronixSetupRecord3 SR3 = null;

    public WiPortRecords() {
    }

}
