/*
 * Holds one usage log entry, made up of a date, six decimal readings that may be null and five
 * on-time values kept as preformatted text, and renders it as one fixed-width line. It implements
 * LogRecord but keeps no user number, and its compatibility output is the same line as its V2
 * output.
 */
package com.assaabloy.lct.device.r3.model;

import com.assaabloy.lct.device.r3.logparser.LogRecordParser;

import java.util.Date;

public class UsageLogRecord implements LogRecord
{
	/**
	 * Starts as null, so a record not yet numbered reports no number rather than zero.
	 */
	private Integer recordNumber = null;
	private Date date;
	private Double wattSecLic;
	private Double wattSecBattery;
	private Double lowestBatteryVoltage;
	private Double maxBatteryVoltage;
	private Double minvApm;
	private Double maxvApm;
	private String systemOnTime;
	private String networkOnTime;
	private String proxOnTime;
	private String motorOnTime;
	private String usbPluggedOnTime;

	public Double getMaxBatteryVoltage()
	{
		return maxBatteryVoltage;
	}

	public void setMaxBatteryVoltage(Double maxBatteryVoltage)
	{
		this.maxBatteryVoltage = maxBatteryVoltage;
	}

	public Double getMinvApm()
	{
		return minvApm;
	}

	public void setMinvApm(Double minvApm)
	{
		this.minvApm = minvApm;
	}

	public Double getMaxvApm()
	{
		return maxvApm;
	}

	public void setMaxvApm(Double maxvApm)
	{
		this.maxvApm = maxvApm;
	}

	public String getUsbPluggedOnTime()
	{
		return usbPluggedOnTime;
	}

	public void setUsbPluggedOnTime(String usbPluggedOnTime)
	{
		this.usbPluggedOnTime = usbPluggedOnTime;
	}

	@Override
	public Integer getRecordNumber()
	{
		return recordNumber;
	}

	@Override
	public void setRecordNumber(Integer recordNumber)
	{
		this.recordNumber = recordNumber;
	}

	@Override
	public Date getDate()
	{
		return date;
	}

	@Override
	public void setDate(Date date)
	{
		this.date = date;
	}

	/**
	 * Always null, and setUserNumber discards its argument, so a user number set on this record
	 * can never be read back.
	 */
	@Override
	public Integer getUserNumber()
	{
		return null;
	}

	@Override
	public void setUserNumber(Integer userNumber)
	{

	}

	public Double getWattSecLic()
	{
		return wattSecLic;
	}

	public void setWattSecLic(Double wattSecLic)
	{
		this.wattSecLic = wattSecLic;
	}

	public Double getWattSecBattery()
	{
		return wattSecBattery;
	}

	public void setWattSecBattery(Double wattSecBattery)
	{
		this.wattSecBattery = wattSecBattery;
	}

	public Double getLowestBatteryVoltage()
	{
		return lowestBatteryVoltage;
	}

	public void setLowestBatteryVoltage(Double lowestBatteryVoltage)
	{
		this.lowestBatteryVoltage = lowestBatteryVoltage;
	}

	public String getSystemOnTime()
	{
		return systemOnTime;
	}

	public void setSystemOnTime(String systemOnTime)
	{
		this.systemOnTime = systemOnTime;
	}

	public String getNetworkOnTime()
	{
		return networkOnTime;
	}

	public void setNetworkOnTime(String networkOnTime)
	{
		this.networkOnTime = networkOnTime;
	}

	public String getProxOnTime()
	{
		return proxOnTime;
	}

	public void setProxOnTime(String proxOnTime)
	{
		this.proxOnTime = proxOnTime;
	}

	public String getMotorOnTime()
	{
		return motorOnTime;
	}

	public void setMotorOnTime(String motorOnTime)
	{
		this.motorOnTime = motorOnTime;
	}

	/**
	 * Formats the date through LogRecordParser with the pattern yyyy/MM/dd, the two watt-second
	 * readings with four decimals and the four voltage readings with two, then right-aligns every
	 * field in a fixed column and ends the line with a newline. A reading of 3.5 becomes 3.5000 or
	 * 3.50; because the Doubles are passed as objects, a null reading prints as the text null
	 * instead of failing. The five time strings are copied as they are, padded to 25 characters.
	 */
	@Override
	public String recordAsStringV2Format()
	{
		String date = LogRecordParser.formattedDateTimeForLogFile(this.date, "yyyy/MM/dd");
		String wsLic = String.format("%2.4f", getWattSecLic());
		String wsBattery = String.format("%2.4f", getWattSecBattery());
		String lowestBattery = String.format("%3.2f", getLowestBatteryVoltage());
		String maxBattery = String.format("%3.2f", getMaxBatteryVoltage());
		String minvApm = String.format("%3.2f", getMinvApm());
		String maxvApm = String.format("%3.2f", getMaxvApm());
		return String.format("%10s   %14s %14s  %14s %14s %14s %14s %25s %25s %25s %25s %25s\n", date, wsLic, wsBattery, lowestBattery, maxBattery, minvApm, maxvApm,
				getSystemOnTime(), getNetworkOnTime(), getProxOnTime(), getMotorOnTime(), getUsbPluggedOnTime());
	}

	@Override
	public String recordAsStringCompatibility()
	{
		return this.recordAsStringV2Format();

	}
}
