/*
 * Holds the editable state of one connected lock as JavaFX observable properties, so UI controls
 * can bind to it, and turns that state into a plain ConnectedLock when asked. Each value has a
 * getter and setter that read and write the property, plus a ...Property() accessor that returns
 * the property itself for binding or listening. getConnectedLock copies every current value into a
 * new ConnectedLock, so the caller gets a snapshot that does not follow later edits. The operating
 * mode is held as a plain field rather than a property, so no listener can observe changes to it.
 */
package com.assaabloy.lct.ui.model;

import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.LockOperatingMode;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Every property is created where its field is declared, without a bean or name, so getters and
 * setters work on a new instance without first calling any ...Property() accessor.
 */
public class ConnectedLockProperties {
    private StringProperty name = new SimpleStringProperty();

    private StringProperty serialNumber = new SimpleStringProperty();

    private StringProperty profile = new SimpleStringProperty();

    private StringProperty firmwareVersion = new SimpleStringProperty();

    private StringProperty ssid = new SimpleStringProperty();

    private StringProperty connectionType = new SimpleStringProperty();

    /**
     * Boolean properties start false, so a flag that was never set reads as false from its getter
     * and in getConnectedLock.
     */
    private BooleanProperty configured = new SimpleBooleanProperty();

    private BooleanProperty connected = new SimpleBooleanProperty();

    private StringProperty lmtIPAddress = new SimpleStringProperty();

    private StringProperty subnetMask = new SimpleStringProperty();

    private StringProperty gateway = new SimpleStringProperty();

    private StringProperty otherSerialNumber = new SimpleStringProperty();

    private StringProperty port = new SimpleStringProperty();

    private BooleanProperty dhcp = new SimpleBooleanProperty();

    /**
     * Kept as free text: nothing here parses or checks the date format, so whatever string is set
     * is copied unchanged into the ConnectedLock.
     */
    private StringProperty lastConfiguredDate = new SimpleStringProperty();

    /**
     * Null until setOperatingMode is called, and then passed to the ConnectedLock as-is, so a lock
     * built before any mode is set carries a null mode.
     */
    private LockOperatingMode operatingMode;

    private StringProperty samVersion = new SimpleStringProperty();

    private StringProperty coreVersion = new SimpleStringProperty();

    private BooleanProperty dotNetArchitecture= new SimpleBooleanProperty();

    /**
     * Builds a fresh ConnectedLock on every call from the values the properties hold right now;
     * this class keeps no reference to it. Unset strings arrive as null and unset flags as false,
     * for example a new instance with only setName("Front door") yields a lock named "Front door"
     * that is neither configured nor connected.
     */
    public ConnectedLock getConnectedLock() {
        ConnectedLock lock = new ConnectedLock();
        lock.setName(this.name.get());
        lock.setSerialNumber(this.serialNumber.get());
        lock.setFirmwareVersion(this.firmwareVersion.get());
        lock.setOtherSerialNumber(this.otherSerialNumber.get());
        lock.setConfigured(this.configured.get());
        lock.setConnected(this.connected.get());
        lock.setDhcp(this.dhcp.get());
        lock.setLmtIPAddress(this.lmtIPAddress.get());
        lock.setGateway(this.gateway.get());
        lock.setConnectionType(this.connectionType.get());
        lock.setPort(this.port.get());
        lock.setProfile(this.profile.get());
        lock.setSubnetMask(this.subnetMask.get());
        lock.setSSID(this.ssid.get());
        lock.setOperatingMode(this.operatingMode);
        lock.setLastConfiguredDate(this.lastConfiguredDate.get());
        lock.setSamVersion(this.samVersion.get());
        lock.setCoreVersion(this.coreVersion.get());
        lock.setDotNetArchitecture(this.dotNetArchitecture.get());

        return lock;
    }

    public LockOperatingMode getOperatingMode() {
        return operatingMode;
    }

    public void setOperatingMode(LockOperatingMode operatingMode) {
        this.operatingMode = operatingMode;
    }

    public javafx.beans.property.StringProperty lastConfiguredDateProperty() {
        // The field already holds a property from its declaration, so this returns that same
        // instance, the one the getter and setter use; the bean and name arguments would apply
        // only if the field were null.
        if (lastConfiguredDate == null) lastConfiguredDate = new javafx.beans.property.SimpleStringProperty(this, "lastConfiguredDate");
        return lastConfiguredDate;
    }

    public String getName(){
        return this.name.get();
    }

    public void setName(String name){
        this.name.set(name);
    }

    /**
     * Binding a control to the returned property keeps it in step with getName and setName, since
     * both go through this same object.
     */
    public StringProperty nameProperty(){
        if(name== null) name= new SimpleStringProperty(this, "name");
        return this.name;
    }

    public String getSerialNumber(){
        return this.serialNumber.get();
    }

    public void setSerialNumber(String serialNumber){
        this.serialNumber.set(serialNumber);
    }

    public StringProperty serialNumberProperty(){
        if(serialNumber== null) serialNumber= new SimpleStringProperty(this, "serialNumber");
        return this.serialNumber;
    }

    public String getProfile(){
        return this.profile.get();
    }

    public void setProfile(String profile){
        this.profile.set(profile);
    }

    public StringProperty profileProperty(){
        if(profile== null) profile= new SimpleStringProperty(this, "profile");
        return this.profile;
    }

    public String getFirmwareVersion(){
        return this.firmwareVersion.get();
    }

    public void setFirmwareVersion(String firmwareVersion){
        this.firmwareVersion.set(firmwareVersion);
    }

    public StringProperty firmwareVersionProperty(){
        if(firmwareVersion== null) firmwareVersion= new SimpleStringProperty(this, "firmwareVersion");
        return this.firmwareVersion;
    }

    public String getSsid(){
        return this.ssid.get();
    }

    public void setSsid(String ssid){
        this.ssid.set(ssid);
    }

    public StringProperty ssidProperty(){
        if(ssid== null) ssid= new SimpleStringProperty(this, "ssid");
        return this.ssid;
    }

    public String getConnectionType(){
        return this.connectionType.get();
    }

    public void setConnectionType(String connectionType){
        this.connectionType.set(connectionType);
    }

    public StringProperty connectionTypeProperty(){
        if(connectionType== null) connectionType= new SimpleStringProperty(this, "connectionType");
        return this.connectionType;
    }

    /**
     * Unboxes the primitive value of the property, so the result is never null.
     */
    public Boolean getConfigured(){
        return this.configured.get();
    }

    /**
     * A null argument is unboxed by the property's set(boolean) and throws NullPointerException;
     * the same holds for setConnected, setDhcp and setDotNetArchitecture.
     */
    public void setConfigured(Boolean configured){
        this.configured.set(configured);
    }

    public BooleanProperty configuredProperty(){
        if(configured== null) configured= new SimpleBooleanProperty(this, "configured");
        return this.configured;
    }

    public Boolean getConnected(){
        return this.connected.get();
    }

    public void setConnected(Boolean connected){
        this.connected.set(connected);
    }

    public BooleanProperty connectedProperty(){
        if(connected== null) connected= new SimpleBooleanProperty(this, "configured");
        return this.connected;
    }

    public String getLmtIPAddress(){
        return this.lmtIPAddress.get();
    }

    public void setLmtIPAddress(String lmtIPAddress){
        this.lmtIPAddress.set(lmtIPAddress);
    }

    public StringProperty lmtIPAddressProperty(){
        if(lmtIPAddress== null) lmtIPAddress= new SimpleStringProperty(this, "lmtIPAddress");
        return this.lmtIPAddress;
    }

    public String getSubnetMask(){
        return this.subnetMask.get();
    }

    public void setSubnetMask(String subnetMask){
        this.subnetMask.set(subnetMask);
    }

    public StringProperty subnetMaskProperty(){
        if(subnetMask== null) subnetMask= new SimpleStringProperty(this, "subnetMask");
        return this.subnetMask;
    }

    public String getGateway(){
        return this.gateway.get();
    }

    public void setGateway(String gateway){
        this.gateway.set(gateway);
    }

    public StringProperty gatewayProperty(){
        if(gateway== null) gateway= new SimpleStringProperty(this, "gateway");
        return this.gateway;
    }

    public String getOtherSerialNumber(){
        return this.otherSerialNumber.get();
    }

    public void setOtherSerialNumber(String otherSerialNumber){
        this.otherSerialNumber.set(otherSerialNumber);
    }

    public StringProperty otherSerialNumberProperty(){
        if(otherSerialNumber== null) otherSerialNumber= new SimpleStringProperty(this, "otherSerialNumber");
        return this.otherSerialNumber;
    }

    public String getPort(){
        return this.port.get();
    }

    /**
     * The port is stored as text; no numeric range or format is checked here.
     */
    public void setPort(String port){
        this.port.set(port);
    }

    public StringProperty portProperty(){
        if(port== null) port= new SimpleStringProperty(this, "port");
        return this.port;
    }

    public Boolean getDhcp(){
        return this.dhcp.get();
    }

    public void setDhcp(Boolean dhcp){
        this.dhcp.set(dhcp);
    }

    public BooleanProperty dhcpProperty(){
        if(dhcp== null) dhcp= new SimpleBooleanProperty(this, "dhcp");
        return this.dhcp;
    }

    /**
     * Reads the field directly; like the others, it is non-null from construction, so this does
     * not depend on lastConfiguredDateProperty having been called.
     */
    public String getLastConfiguredDate() {
        return lastConfiguredDate.get();
    }

    public void setLastConfiguredDate(String lastConfiguredDate) {
        this.lastConfiguredDate.set(lastConfiguredDate);
    }

    public String getSamVersion() {
        return samVersion.get();
    }

    public void setSamVersion(String samVersion) {
        this.samVersion.set(samVersion);
    }

    public javafx.beans.property.StringProperty samVersionProperty() {
        if (samVersion == null) samVersion = new javafx.beans.property.SimpleStringProperty(this, "samVersion");
        return samVersion;
    }

    public String getCoreVersion() {
        return coreVersion.get();
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion.set(coreVersion);
    }

    public javafx.beans.property.StringProperty coreVersionProperty() {
        if (coreVersion == null) coreVersion = new javafx.beans.property.SimpleStringProperty(this, "coreVersion");
        return coreVersion;
    }

    /**
     * Returns false until set, and the value is copied into the ConnectedLock by getConnectedLock
     * together with the SAM and core versions.
     */
    public Boolean getDotNetArchitecture() {
        return dotNetArchitecture.get();
    }

    public void setDotNetArchitecture(Boolean dotNetArchitecture) {
        this.dotNetArchitecture.set(dotNetArchitecture);
    }

    /**
     * Like the other accessors, this returns the same property the getter and setter use, so a
     * listener added to it sees every call to setDotNetArchitecture.
     */
    public BooleanProperty dotNetArchitectureProperty() {
        if (dotNetArchitecture == null) dotNetArchitecture = new SimpleBooleanProperty(this, "dotNetArchitecture");
        return this.dotNetArchitecture;
    }
}
