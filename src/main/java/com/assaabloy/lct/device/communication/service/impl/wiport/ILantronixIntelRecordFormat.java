/*
 * Lets a setup record be read from and written back as Intel hex records.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

interface ILantronixIntelRecordFormat {
	IntelBinaryFormat GetBinaryFormat();
	void SetBinaryFormat(IntelBinaryFormat DeviceRecord);
}
