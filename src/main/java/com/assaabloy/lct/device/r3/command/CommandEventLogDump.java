package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.DateTimeFieldNoDayofweekParser;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Date;

public class CommandEventLogDump extends SimpleCommand {
  
	/**
	 * Fixed frame size: length byte, command byte, 5-byte start date, 5-byte end date and 2-byte
	 * user id (1 + 1 + 5 + 5 + 2 = 14).
	 */
	private static final int COMMAND_LENGTH = 14;
	
  private final Date startDate;
  private final Date endDate;
  private final Integer userId;

  public CommandEventLogDump(Date startDate, Date endDate, Integer userId) {
    this.startDate = startDate;
    this.endDate = endDate;
    this.userId = userId;
  }

  /**
   * Returns the start date of the event log dump.
   * 
   * @return the start date
   */
  public Date getStartDate() {
    return startDate;
  }

  /**
   * Returns the end date of the event log dump.
   * 
   * @return the end date
   */
  public Date getEndDate() {
    return endDate;
  }

  /**
   * Returns the user id for the event log dump or <code>null</code> if unspecified.
   * 
   * @return the user id
   */
  public Integer getUserId() {
    return userId;
  }

  @Override
  public CmdCommand getCommand() {
    return CmdCommand.CMD_EVENTLOGDUMP;
  }

  @Override
  public byte[] toByteArray() {
	  DateTimeFieldNoDayofweekParser startDateParser = new DateTimeFieldNoDayofweekParser(startDate);
  	DateTimeFieldNoDayofweekParser endDateParser = new DateTimeFieldNoDayofweekParser(endDate);
  	int index = 0;
  	byte[] result = new byte[COMMAND_LENGTH];
    result[index++] = ByteUtils.intToByte(result.length);
    result[index++] = ByteUtils.intToByte(getCommand().ordinal());
    // A null start date leaves its five bytes as zero.
    if (startDateParser.getValue() != null) {
    	System.arraycopy(startDateParser.toByteArray(),0,result,index,5);
    }
    // The index advances even when a date is absent, so every later field keeps its fixed offset.
    index += 5;
    if (endDateParser.getValue() != null) {
    	System.arraycopy(endDateParser.toByteArray(),0,result,index,5);
    }
  	index += 5;
  	// A null or zero user id is sent as 0xFF 0xFF. Any other id copies the first two bytes of the
  	// inverse-order conversion into bytes 12 and 13.
  	if (userId != null && userId != 0) {
  		System.arraycopy(ByteUtils.intToByteArrayInverseByteOrder(userId),0,result,index,2);
  	} else {
  		result[index++] = ByteUtils.intToByte(255);
  		result[index] = ByteUtils.intToByte(255);
  	}
    return result;
  }
  
  @Override
  public int getLength() {
	  return COMMAND_LENGTH;
  }
}
