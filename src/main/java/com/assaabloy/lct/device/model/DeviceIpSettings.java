package com.assaabloy.lct.device.model;

/**
 * Fields are protected so that the read-only DHCP instance below can assign them. No address
 * format is checked.
 */
public class DeviceIpSettings {

	protected Boolean dhcpType;

	protected String ipAddress;

	protected String gateway;

	protected String subnetMask;

	/**
	 * Shared DHCP default; every setter throws UnsupportedOperationException so that no caller can
	 * change it.
	 */
	public static final DeviceIpSettings DHCP_INSTANCE=new DeviceIpSettings(){
		{
		   // Assigned directly rather than through setters, because the overridden setters throw.
		   dhcpType = Boolean.TRUE;
		   this.ipAddress = "0.0.0.0";
		   this.gateway = "0.0.0.0";
		   this.subnetMask = "255.255.255.0";
		}
		@Override
	    public void setDhcpType(Boolean dhcpType){
			throw new UnsupportedOperationException();
		}
		@Override
	    public void setGateway(String gateway){
			throw new UnsupportedOperationException();
		}
		@Override
	    public void setIpAddress(String ipAddress){
			throw new UnsupportedOperationException();
		}
		@Override
	    public void setSubnetMask(String subnetMask){
			throw new UnsupportedOperationException();
		}
	};

	/**
	 * @return the dhcpType
	 */
	public Boolean getDhcpType() {
		return dhcpType;
	}

	/**
	 * @param dhcpType
	 *            the dhcpType to set
	 */
	public void setDhcpType(Boolean dhcpType) {
		this.dhcpType = dhcpType;
	}

	/**
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * @param ipAddress
	 *            the ipAddress to set
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * @return the gateway
	 */
	public String getGateway() {
		return gateway;
	}

	/**
	 * @param gateway
	 *            the gateway to set
	 */
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	/**
	 * @return the subnetMask
	 */
	public String getSubnetMask() {
		return subnetMask;
	}

	/**
	 * @param subnetMask
	 *            the subnetMask to set
	 */
	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}
}
