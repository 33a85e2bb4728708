/*
 * Turns one system-info response into a SystemInfoLimitItemsRecord of capacity and usage counts.
 * The constructor fixes which upstream command is accepted. parseAndGetSystemUserLimits checks the
 * response against that command, decodes each field with ByteUtils' reversed-order unsigned-short
 * conversion, and routes the value to a setter chosen by the field tag.
 */
package com.assaabloy.lct.device.r3.logparser;

import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.model.SystemInfoLimitItemsRecord;
import com.assaabloy.lct.device.utils.ByteUtils;

public class SystemInfoUserItemsParser
{
    /**
     * Holds the record built by the latest call; each call replaces it with a new object, so
     * records returned earlier are not altered by later calls.
     */
    private SystemInfoLimitItemsRecord systemInfoRecord;
    private UpstreamCommand upstreamCommand;
    
    public SystemInfoUserItemsParser(
	    final UpstreamCommand upstreamCommand)
    {
	this.upstreamCommand = upstreamCommand;
    }
    
    public SystemInfoLimitItemsRecord parseAndGetSystemUserLimits(
	    final ResponseCommand responseCommand)
    {
	// The fresh record is made before any checks, so a response that carries no data, or carries a
	// different command, yields an empty record rather than null.
	this.systemInfoRecord = new SystemInfoLimitItemsRecord();
	
	if (responseCommand instanceof ResponseCommandTypeHasdata)
        {
            final ResponseCommandTypeHasdata response = 
        	    (ResponseCommandTypeHasdata) responseCommand;
    	    // Enum constants are compared by reference; a null configured command matches only a
    	    // response whose command is also null.
    	    if (response.getUpstreamCommand() == this.upstreamCommand)
    	    {
    		for (final UpstreamDataField upstreamDataField : 
    		    response.getUpstreamDataFields())
    		{
    		    // Every field is decoded before its tag is examined, so even fields that end up
    		    // ignored go through the conversion.
    		    final int fieldValue = ByteUtils
    			    .unsignedShortToIntInverseByteOrder(upstreamDataField
    				    .getUpstreamData());
    		    
    		    switch (upstreamDataField.getUpstreamField())
    		    {
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALUSERS:
    			this.systemInfoRecord.setTotalUsers(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALCALENDARS:
    			this.systemInfoRecord.setTotalCalendars(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALTIMEZONES:
    			this.systemInfoRecord.setTotalTimezones(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALEXCEPTIONGROUPS:
    			this.systemInfoRecord
    				.setTotalExceptionGroups(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALEXCEPTIONS:
    			this.systemInfoRecord.setTotalExceptions(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALALARMLOG:
    			this.systemInfoRecord
    				.setTotalAlarmRecords(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALDECLINEDLOG:
    			this.systemInfoRecord
    				.setTotalDeclinedRecords(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALEVENTLOG:
    			this.systemInfoRecord.setTotalEventRecords(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALNETWORKLOG:
    			this.systemInfoRecord
    				.setTotalNetworkRecords(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_TOTALCOMMANDLOG:
    			this.systemInfoRecord
    				.setTotalCommandRecords(fieldValue);
    			break;
    			
    		    case UPSTREAMFIELD_SYSTEMINFO_ACTIVEUSERS:
    			this.systemInfoRecord.setActiveUsers(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_ACTIVETIMEZONES:
    			this.systemInfoRecord.setActiveTimezones(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_ACTIVECALENDARS:
    			this.systemInfoRecord.setActiveCalendars(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_ACTIVEEXCEPTIONS:
    			this.systemInfoRecord.setActiveExceptions(fieldValue);
    			break;
    		    case UPSTREAMFIELD_SYSTEMINFO_ACTIVEEXCEPTIONGROUPS:
    			this.systemInfoRecord
    				.setActiveExceptionGroups(fieldValue);
    			break;
    		    // Unrecognised tags leave the record untouched; continue here acts like break,
    		    // since nothing follows the switch inside the loop.
    		    default:
    			continue;
    		    }
    		}
    	    }
        }
	return this.systemInfoRecord;
    }
}
