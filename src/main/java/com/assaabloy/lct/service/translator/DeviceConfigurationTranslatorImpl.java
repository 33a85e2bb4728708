/*
 * Converts a connected lock and its profile into the DeviceConfiguration sent to the device, and
 * converts lock data back into profile objects. translateLockToDeviceConfiguration validates its
 * inputs, then fills general settings (AES key and alarm byte flags), configuration settings with
 * reader descriptors, and network settings (DPAC, Wi-Fi security, IP, EAC and engineering
 * endpoints). Each private helper writes into the one DeviceConfiguration or NetworkSettings
 * passed to it. translateUsers and translateAlarmsFromLock work on their own: the first numbers
 * card holders into lock user positions, the second decodes per-alarm bit flags. Alarm state uses
 * the same three bits in both directions: 1 for security mode, 2 for passage mode and 4 for RX
 * held.
 */
package com.assaabloy.lct.service.translator;

import com.assaabloy.lct.common.reader.Descriptor;
import com.assaabloy.lct.common.reader.ReaderFwDescriptor;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.model.ConfigurationSettings;
import com.assaabloy.lct.device.model.DeviceConfiguration;
import com.assaabloy.lct.device.model.DeviceIpSettings;
import com.assaabloy.lct.device.model.EapTlsSecuritySettings;
import com.assaabloy.lct.device.model.EapTtlsSecuritySettings;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.GeneralSettings;
import com.assaabloy.lct.device.model.KeyType;
import com.assaabloy.lct.device.model.LeapSecuritySettings;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.model.NoneSecuritySettings;
import com.assaabloy.lct.device.model.PeapSecuritySettings;
import com.assaabloy.lct.device.model.ProxCardFormat;
import com.assaabloy.lct.device.model.SecuritySettings;
import com.assaabloy.lct.device.model.WEP128SecuritySettings;
import com.assaabloy.lct.device.model.WEP64SecuritySettings;
import com.assaabloy.lct.device.model.WPA2AESTKIPSecuritySettings;
import com.assaabloy.lct.device.model.WPA2PersonalSecuritySettings;
import com.assaabloy.lct.device.model.WPA2TKIPSecuritySettings;
import com.assaabloy.lct.device.model.WPAPSKSecuritySettings;
import com.assaabloy.lct.device.model.WPATKIPSecuritySettings;
import com.assaabloy.lct.device.r3.generated.AlarmID;
import com.assaabloy.lct.device.r3.generated.AlarmName;
import com.assaabloy.lct.device.r3.generated.AlarmNameOldController;
import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.model.ReaderSettings;
import com.assaabloy.lct.model.SchedulerType;
import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.EngScheduleType;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.NetworkSetup;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Reader;
import com.assaabloy.lct.model.generated.ReaderFwType;
import com.assaabloy.lct.model.generated.ReaderType;
import com.assaabloy.lct.model.generated.SecurityType;
import com.assaabloy.lct.model.util.DescriptorTranslator;
import com.assaabloy.lct.model.util.FIRMWARE;
import com.assaabloy.lct.model.wifi.WifiAuthenticationType;
import com.assaabloy.lct.services.exception.LCTServiceException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds no per-call state; each public method builds fresh result objects from its arguments and
 * LctConfiguration.
 */
public class DeviceConfigurationTranslatorImpl implements DeviceConfigurationTranslator {


	/**
	 * Text written into descriptor fields to zero them, and compared against the PIV DESFire field
	 * to read that field as off.
	 */
	private static final String ZERO_C = "0";

	/** 
	 *
	 * @see com.assaabloy.lct.service.translator.DeviceConfigurationTranslator#translateLockToDeviceConfiguration(com.assaabloy.lct.model.ConnectedLock, com.assaabloy.lct.model.generated.Profile)
	 */
	public DeviceConfiguration translateLockToDeviceConfiguration(ConnectedLock lock, Profile profile) throws LCTServiceException {

		// Validation runs first, so a lock without a serial number, or a profile without network,
		// DPAC or EAC setup, fails with IllegalArgumentException before anything is built; the
		// helpers below dereference these parts without null checks.
		validateLockParameter(lock, profile);

		DeviceConfiguration deviceConfiguration = new DeviceConfiguration();

		// General settings come from the profile only; the lock is not consulted here.
		translateGeneralSettings(profile, deviceConfiguration);

		// Builds the configuration settings and, as a side effect, the reader settings, using the
		// lock's firmware version to choose descriptor rewrites.
		translateConfigurationSettings(lock, profile, deviceConfiguration);

		// Network settings come last; the engineering endpoint depends on both the lock's firmware
		// and its serial number.
		translateNetworkSettings(lock, profile, deviceConfiguration);



		return deviceConfiguration;
	}
	

	/** 
	 *
	 * @see com.assaabloy.lct.service.translator.DeviceConfigurationTranslator#translateUsers(java.util.List, com.assaabloy.lct.model.ConnectedLock)
	 */
	@Override
	public List<LockUser> translateUsers(List<CardHolder> cardHolders, ConnectedLock lock) {
		// LinkedList keeps insertion order, which matches the increasing user positions; a null or
		// empty list yields an empty result, not null.
		List<LockUser> lockUsers = new LinkedList<>();
		if(CollectionUtils.isNotEmpty(cardHolders)){
			// Positions start at 10 and grow by one for every entry written, sentinel copies
			// included. Example: holders with BIT_26 and then an unlisted format get positions 10,
			// 11 (sentinel copy of the first) and 12.
			int userPosition = 10;
			for(CardHolder cardholder : cardHolders){
				LockUser lockUser = new LockUser();				
				lockUser.setUserPosition(userPosition++);
				lockUser.setCardFormat(cardholder.getCardFormat());					
				lockUser.setFacilityCode(cardholder.getFacilityCode());
				lockUser.setFormat(cardholder.getFormat());		
				lockUser.setId(cardholder.getId());		
				lockUser.setType(cardholder.getType());
				lockUser.setValue(cardholder.getValue());
				lockUsers.add(lockUser);



				// The null check on the lookup prevents a switch on null, which would throw
				// NullPointerException; labels the lookup does not know add only the plain entry.
				if (cardholder.getCardFormat() != null && null != ProxCardFormat.getProxCardFormatEnumFromLabel(cardholder.getCardFormat()) ) {
					// Each listed format gets a second entry with identical card data plus the
					// sentinel flag, placed at the position right after the plain one.
					switch (ProxCardFormat.getProxCardFormatEnumFromLabel(cardholder.getCardFormat())) {
					case BIT_26:
					case BIT_33:
					case BIT_33_D10202:
					case BIT_33_DSX_D10202_FC_17:
					case BIT_34:
					case CORPORATE_1000_BIT_35:
					case CORPORATE_1000_BIT_48:
					case U_1000_BIT_56:
					{
						// add a second user entry with the sentinel bit set
						LockUser lockUserWithSentinalBit = new LockUser();								
						// Taking the next position shifts every later holder up by one.
						lockUserWithSentinalBit.setUserPosition(userPosition++);
						lockUserWithSentinalBit.setCardFormat(cardholder.getCardFormat());								
						lockUserWithSentinalBit.setFacilityCode(cardholder.getFacilityCode());
						lockUserWithSentinalBit.setFormat(cardholder.getFormat());		
						lockUserWithSentinalBit.setId(cardholder.getId());		
						lockUserWithSentinalBit.setType(cardholder.getType());
						lockUserWithSentinalBit.setValue(cardholder.getValue());
						lockUserWithSentinalBit.setSentinalType(true);
						lockUsers.add(lockUserWithSentinalBit);
					}
					break;
					// The 37-bit formats get the same sentinel copy as the formats above.
					case BIT_37:
					case BIT_37_H10304:
					{
						// add a second user entry with the sentinel bit set
						LockUser lockUserWithSentinalBit = new LockUser();
						lockUserWithSentinalBit.setUserPosition(userPosition++);
						lockUserWithSentinalBit.setCardFormat(cardholder.getCardFormat());
						lockUserWithSentinalBit.setFacilityCode(cardholder.getFacilityCode());
						lockUserWithSentinalBit.setFormat(cardholder.getFormat());
						lockUserWithSentinalBit.setId(cardholder.getId());
						lockUserWithSentinalBit.setType(cardholder.getType());
						lockUserWithSentinalBit.setValue(cardholder.getValue());
						lockUserWithSentinalBit.setSentinalType(true);
						lockUsers.add(lockUserWithSentinalBit);
					}
					break;

					// Other known formats add only the plain entry.
					default:
						break;
					}
				}
			}
		}

		return lockUsers;
	}
	
	/** 
	 *
	 * @see com.assaabloy.lct.service.translator.DeviceConfigurationTranslator#prepareConfigurationAfterNvramReset()
	 */
	public DeviceConfiguration prepareConfigurationAfterNvramReset() throws LCTServiceException {

		// Minimal configuration after an NVRAM reset: early acknowledge and the housekeeping
		// interval come from LctConfiguration, and the scheduler is turned off.
		ConfigurationSettings configSettings = new ConfigurationSettings();
		configSettings.setEarlyAcknowledge(LctConfiguration.isSendEarlyAcknowledge());
		configSettings.setRadioHouseKeeping(LctConfiguration.getHouseKeepingDefaultInterval());
		configSettings.setSchedulerType(SchedulerType.OFF);
		
		GeneralSettings generalSettings = new GeneralSettings();
		generalSettings.setConfigureDate(true);
		// Custom alarms stay null while the date is still configured; no network or reader
		// settings are attached to this configuration.
		generalSettings.setCustomAlarms(null);
		
		DeviceConfiguration config = new DeviceConfiguration();
		config.setGeneralSettings(generalSettings);
		config.setConfigurationSettings(configSettings);

		return config;
	}
	
	/** 
	 *
	 * @see com.assaabloy.lct.service.translator.DeviceConfigurationTranslator#prepareDpacNetworkInterfaceSettings()
	 */
	public NetworkInterfaceSettings prepareDpacNetworkInterfaceSettings() throws LCTServiceException {
		// Returns an object holding only its constructor defaults; no profile values are applied.
		NetworkInterfaceSettings netoworkInterfaceSettings = new NetworkInterfaceSettings();
		return netoworkInterfaceSettings;
	}
	
	/**
	 * translate the Network Setup profiles to Eth0 settings
	 * 
	 * @param lock
	 * @param profile
	 * @param deviceConfiguration
	 */
	private void translateNetworkSettings(ConnectedLock lock, Profile profile, DeviceConfiguration deviceConfiguration) {
		
		// A NetworkSettings is attached even when the profile has no network setup, keeping its
		// constructor defaults.
		NetworkSettings networkSettings = new NetworkSettings();
		
		if(profile.getNetworkSetup() != null){
				
			// The helpers call setters on sub-objects obtained from the getters of
			// networkSettings, such as getWifiSettings() and getEacSettings(), so a new
			// NetworkSettings must return non-null ones.
			translateDpacSettings(profile, networkSettings);

			translateWifiSettings(profile, networkSettings);

			translateIpSettings(lock, profile, networkSettings);

			translateEacSettings(profile, networkSettings);

			// Engineering settings go last because this step may replace them with null.
			translateEngSettings(lock, profile, networkSettings);
		}
		
		deviceConfiguration.setNetworkSettings(networkSettings);
	}

	/**
	 * Translate profile general settings to {@link GeneralSettings}
	 * 
	 * @param profile
	 * @param deviceConfiguration
	 */
	private void translateGeneralSettings(Profile profile, DeviceConfiguration deviceConfiguration) {

		GeneralSettings generalSettings = new GeneralSettings();
		
		// The AES key and the radio AES flag are copied only when the key is non-blank; otherwise
		// both keep their GeneralSettings defaults.
		if(profile.getEncryption() != null && StringUtils.isNotBlank(profile.getEncryption().getLockAESKey()))
		{
			generalSettings.setEncryptionKey(profile.getEncryption().getLockAESKey());
			generalSettings.setRadioAESEnable(profile.getEncryption().isRadioAESEnable());
		}
		
		//Set Alarms
		translateAlarms(profile, generalSettings);
		
		//always set device date when configure
		generalSettings.setConfigureDate(true);

		deviceConfiguration.setGeneralSettings(generalSettings);
	}

	/**
	 * Translate profile alarms to {@link GeneralSettings}
	 * 
	 * @param profile
	 * @param generalSettings
	 */
	private void translateAlarms(Profile profile, GeneralSettings generalSettings) {
		
		// The array already held by the settings is edited in place and set back; its length
		// bounds the item codes that can be written, and alarms whose item code lies outside
		// 0..length-1 are ignored.
		byte[] alarmsFromDeviceSettings = generalSettings.getCustomAlarms();
		
		if(profile.getAlarms() != null){

			List<Alarm> alarmList = profile.getAlarms().getAlarm();
			
			// For each slot, every alarm with that item code rebuilds the byte from scratch, so
			// with duplicate codes the last one wins; slots with no matching alarm keep their
			// prior value.
			for (int i = 0; i < alarmsFromDeviceSettings.length; i++) {
				for (Alarm alarm : alarmList) {
			    	if(i == alarm.getItemCode()){
			    		// Example: security and RX held on, passage off gives 1 | 4 = 5.
			    		byte alarmState = 0;
			    		if(alarm.isSecurityMode()){
			    			alarmState |= 1; //bit 0 => security mode
			    		}
			    		if(alarm.isPassageMode()){
			    			alarmState |= 2; //bit 1=> passage mode
			    		}
			    		if(alarm.isRxHeldMode()){
			    			alarmState |= 4; //bit 2=> rx held mode
			    		}
			    		alarmsFromDeviceSettings[i] = alarmState;
			    	}
				}
			}
		}
		
		generalSettings.setCustomAlarms(alarmsFromDeviceSettings);
	}

	/** 
	 *
	 * @see com.assaabloy.lct.service.translator.DeviceConfigurationTranslator#translateAlarmsFromLock(byte[], java.lang.String)
	 */
	@Override
	public List<Alarm> translateAlarmsFromLock(byte[] alarms, String firmwareVersion) {
		// The result holds one alarm per input byte in the newer path; the older path stops early.
		List<Alarm> alarmList = new ArrayList<Alarm>(alarms.length);
		Alarm alarm = null;
		for (int i = 0; i < alarms.length; i++) {
			// The first six characters of the version are compared as text with the threshold, so
			// firmwareVersion needs at least six characters or substring throws; text order
			// matches numeric order only when both versions share the same fixed-width layout.
			if( firmwareVersion.substring(0, 6).compareTo(FirmwareVersion.getFirmwareNotSupportAlarmValidDeniedRXHeld()) < 0){
				/* Older firmware: use the old controller alarm names and stop after the seventh alarm */
				alarm = new Alarm();
				alarm.setItemCode(i);
				alarm.setName(AlarmNameOldController.getValue(i));
				alarmList.add(convertByteValueToBoolean(alarms, alarm, i));
				// Older firmware returns after index 6, so at most seven alarms are produced
				// whatever the array length.
				if(i == 6){
					return alarmList;
				}
			} else {
				alarm = new Alarm();
				alarm.setItemCode(i);
				alarm.setName(AlarmName.getValue(i));
				alarmList.add(convertByteValueToBoolean(alarms, alarm, i));
			}
		}
		return alarmList;
	}

	/**
	 * Decodes one byte into the three mode flags. Flags are only ever set to true, never cleared,
	 * and callers pass a new Alarm each time. Example: byte 6 sets passage (2) and RX held (4) but
	 * not security.
	 */
	private Alarm convertByteValueToBoolean(byte[] alarms, Alarm alarm, int i) {
		byte securityMode = (byte)(alarms[i] & 1);
		if(securityMode != 0){
			alarm.setSecurityMode(true);
		}
		byte passageMode = (byte)(alarms[i] & 2);
		if(passageMode != 0){
			alarm.setPassageMode(true);
		}
		byte rxHeldMode = (byte)(alarms[i] & 4);
		if(rxHeldMode != 0){
			alarm.setRxHeldMode(true);
		}
		return alarm;
	}
	

	/**
	 * Translate lock and profile settings to {@link ConfigurationSettings} and {@link ReaderSettings}
	 * 
	 * @param lock
	 * @param profile
	 * @param deviceConfiguration
	 */
	private void translateConfigurationSettings(ConnectedLock lock, Profile profile, DeviceConfiguration deviceConfiguration) {

		ConfigurationSettings configurationSettings = new ConfigurationSettings();
		configurationSettings.setLockDescription(lock.getName());		
		// Reader settings are stored on the device configuration directly, apart from the
		// configuration settings built here.
		ReaderSettings readerSettings = translateReaderInfo(profile, lock.getFirmwareVersion());
		deviceConfiguration.setReaderSettings(readerSettings);
		// Defaults from LctConfiguration touch other fields than the profile and serial values
		// below, so their relative order does not change the result.
		setDefaultValues(configurationSettings);
		configurationSettings.setFailSecureOpen(profile.isLockOnPowerFailure());
		configurationSettings.setPrivacyMode(profile.isPrivacy());
		// Audible access is derived from the serial number, not from the profile.
		configurationSettings.setAudibleAccess(audibleAccessParamForSerialNumber(lock.getOtherSerialNumber()));       
		deviceConfiguration.setConfigurationSettings(configurationSettings);
	}
	
	/**
	 * Only a MULTI_CLASS reader has its HID descriptor string parsed and rewritten. Any other case
	 * returns NON_I_CLASS with no descriptor objects, Twist and Go off and percentage 0.
	 */
	public ReaderSettings translateReaderInfo(Profile profile, String firmwareVersion) {
		new ReaderFwDescriptor();
		Reader reader = profile.getReader();
		ReaderType readerType = ReaderType.NON_I_CLASS;
		ReaderSettings readerSettings = new ReaderSettings();
		boolean enableTwistAndGo = false;
		Integer percentage = 0;
		List<Descriptor> descriptorObjList = new ArrayList<>();

		ReaderFwType readerFwType = null;

		// The firmware type is taken whenever the reader has a type, even when that type is not
		// MULTI_CLASS.
		if(reader != null && reader.getReaderType() != null) {
			readerFwType = reader.getReaderFwType();
		}

		if(reader != null && reader.getReaderType() != null && reader.getReaderType() == ReaderType.MULTI_CLASS){
			readerType = reader.getReaderType();
			//populate the value array from the descriptor string
			List<String[]> descriptorList = populateValueArrayFromDescriptorString(reader.getHIDCardDescriptor());
			// The PIV entry's position and rewritten array are applied after the loop, so the list
			// is not changed while it is being iterated.
			int indexOfPivDescriptor = -1;
			String[] replaceDescriptor = null;
			for (String[] descriptors : descriptorList) {

				// Numeric field texts index the enum values; a non-numeric or out-of-range value
				// throws NumberFormatException or ArrayIndexOutOfBoundsException.
				DescriptorEnums.CardType desCardType = DescriptorEnums.CardType.values()[Integer.parseInt(descriptors[DescriptorEnums.DescriptorItemId.CARD_TYPE.ordinal()])];
				DescriptorEnums.CardDataTypesWithPacs cardDataType = DescriptorEnums.CardDataTypesWithPacs.values()[Integer.parseInt(descriptors[DescriptorEnums.DescriptorItemId.CARD_DATA_TYPE.ordinal()])];
				// Translate descriptor item with enumeration of card types, cards data types and descriptor
				descriptorObjList.add(DescriptorTranslator.translateDescriptor(readerType, desCardType));
				// For BLE entries long enough to hold the Twist and Go field, that field sets the
				// flag; with several BLE entries the last one decides.
				if(DescriptorEnums.CardType.BLE_H1030X == desCardType && descriptors.length > DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()){
					enableTwistAndGo = DescriptorEnums.State.fromValue(descriptors[DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()]).booleanValue();
				}
				else if(DescriptorEnums.CardType.PIV_PAC == desCardType && descriptors.length > DescriptorEnums.DescriptorItemId.PIVFIELDSORDER.ordinal()){
					// indexOf compares arrays by identity, so it finds exactly the current entry;
					// with several PIV entries only the last one is remembered.
					indexOfPivDescriptor = descriptorList.indexOf(descriptors);
					// reOrderPivFields edits and returns this same array, so the change below also
					// lands in the entry already in the list.
					replaceDescriptor = reOrderPivFields(descriptors);
					// A PIV entry with no BCD format field and card data type 1 is switched to the
					// RAW_200_BIT data type; this entry's descriptor object was already built from
					// its card type, so it is not affected.
					if((descriptors.length <= DescriptorEnums.DescriptorItemId.PIV_BCD_FORMAT.ordinal() || descriptors[DescriptorEnums.DescriptorItemId.PIV_BCD_FORMAT.ordinal()] == null ) 
							&& Integer.parseInt(descriptors[DescriptorEnums.DescriptorItemId.CARD_DATA_TYPE.ordinal()]) == 1){
						replaceDescriptor[DescriptorEnums.DescriptorItemId.CARD_DATA_TYPE.ordinal()] = String.valueOf(DescriptorEnums.PivPacCardDataType.RAW_200_BIT.ordinal());
					}
					// The DESFire flag is read from this entry's own fields.
					enableDisableSettingForPivDesfire(readerSettings, descriptors);
				}
				else if(DescriptorEnums.CardType.isMifareClassicOrDesfire(desCardType) 
						&& DescriptorEnums.CardDataTypes.CSN.ordinal() == Integer.parseInt(descriptors[DescriptorEnums.DescriptorItemId.CARD_DATA_TYPE.ordinal()])
						&& !FIRMWARE.isValidFirmwareForMifareCSN(firmwareVersion)) {
					// MIFARE Classic or DESFire entries reading the CSN, on firmware not valid for
					// MIFARE CSN, get their file start field set to 2.
					descriptors[DescriptorEnums.DescriptorItemId.FILE_START.ordinal()] = "2";     
				} else if(DescriptorEnums.CardType.isMifareClassicOrDesfire(desCardType) 
						&& DescriptorEnums.CardDataTypesWithPacs.PACS.ordinal() == Integer.parseInt(descriptors[DescriptorEnums.DescriptorItemId.CARD_DATA_TYPE.ordinal()]) 
						&& FIRMWARE.isValidFirmwareForPiv(firmwareVersion) ){			
					// PACS-reading MIFARE entries on PIV-capable firmware are reset to basic
					// values first and then get ISO mode, AES and AES-128 diversification; the
					// order matters because the reset writes native mode and no diversification,
					// which these lines overwrite.
					modifyMifareForBasicValues(descriptors);
					descriptors[DescriptorEnums.DescriptorItemId.AUTHENTICATION_MODE.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationMode.ISO.ordinal());  
					descriptors[DescriptorEnums.DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationAlgorithm.ALGORITHM_AES.ordinal()); 
					descriptors[DescriptorEnums.DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.DiversificationAlgorithm.ALGORITHM_AES128.ordinal());  
				}
			

			}
			// replaceDescriptor is set whenever the index is; putting the array back at its own
			// index keeps the entry order unchanged.
			if(indexOfPivDescriptor > -1 && replaceDescriptor != null) {
				descriptorList.remove(indexOfPivDescriptor);		
				descriptorList.add(indexOfPivDescriptor, replaceDescriptor);
			}
			// Field arrays are stored only for MULTI_CLASS readers; other readers keep the
			// ReaderSettings default.
			readerSettings.setDescriptors(descriptorList);
		}

	
		// One descriptor object per parsed entry, in entry order; empty for readers that are not
		// MULTI_CLASS.
		readerSettings.setReaderDecriptors(descriptorObjList);

		readerSettings.setReaderFwType(readerFwType);
		readerSettings.setEnableBluetoothTwistAndGo(enableTwistAndGo);
		readerSettings.setReaderType(readerType);
		// This method always reports a percentage of 0.
		readerSettings.setPercentage(percentage);
		return readerSettings;
	}

	/**
	 * Writes zero texts into the application ID, key, file, mask, shift and flag fields, and
	 * native AES with no diversification into the authentication fields; the entry must be long
	 * enough for every one of these indexes or the write throws.
	 */
	private void modifyMifareForBasicValues(String[] descriptors) {
		descriptors[DescriptorEnums.DescriptorItemId.APPLICATION_ID.ordinal()] = "000000";
		descriptors[DescriptorEnums.DescriptorItemId.AUTHENTICATION_MODE.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationMode.NATIVE.ordinal()); 
		descriptors[DescriptorEnums.DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationAlgorithm.ALGORITHM_AES.ordinal()); 
		descriptors[DescriptorEnums.DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.DiversificationAlgorithm.ALGORITHM_NONE.ordinal());  
		descriptors[DescriptorEnums.DescriptorItemId.KEY_16_BYTES.ordinal()] = "000000";
		descriptors[DescriptorEnums.DescriptorItemId.KEY_NUMBER.ordinal()] = ZERO_C;
		descriptors[DescriptorEnums.DescriptorItemId.COMMUNICATION_MODE.ordinal()] = ZERO_C;  
		descriptors[DescriptorEnums.DescriptorItemId.FILE_NUMBER.ordinal()] = ZERO_C;
		descriptors[DescriptorEnums.DescriptorItemId.FILE_LENGTH.ordinal()] = ZERO_C;  
		descriptors[DescriptorEnums.DescriptorItemId.FILE_START.ordinal()] = ZERO_C; 
		descriptors[DescriptorEnums.DescriptorItemId.MASKBEGIN.ordinal()] = ZERO_C;  
		descriptors[DescriptorEnums.DescriptorItemId.MASKCOUNT.ordinal()] = ZERO_C; 
		descriptors[DescriptorEnums.DescriptorItemId.SHIFTDIRECTION.ordinal()] = ZERO_C; 
		descriptors[DescriptorEnums.DescriptorItemId.SHIFTCOUNT.ordinal()] = ZERO_C; 
		descriptors[DescriptorEnums.DescriptorItemId.REVERSE.ordinal()] = ZERO_C; 
		descriptors[DescriptorEnums.DescriptorItemId.SPECIAL.ordinal()] = ZERO_C;  
	}

	/**
	 * DESFire is on when the field exists and holds any text other than "0"; a missing or null
	 * field turns it off. Example: "1" gives true, "0" gives false.
	 */
	private void enableDisableSettingForPivDesfire(ReaderSettings readerSettings, String[] descriptors) {
		if(descriptors.length > DescriptorEnums.DescriptorItemId.PIV_DESFIRE.ordinal() 
				&& descriptors[DescriptorEnums.DescriptorItemId.PIV_DESFIRE.ordinal()] != null){
			readerSettings.setNistPivDesfire(!(descriptors[DescriptorEnums.DescriptorItemId.PIV_DESFIRE.ordinal()].equals(ZERO_C) ? true : false));
		}else{
			readerSettings.setNistPivDesfire(false);
		}
		
	}

	/**
	 * Entries are split on '+' and fields on ','; a blank string gives an empty list. Example:
	 * "1,2+3,4" gives ["1","2"] and ["3","4"]. String.split drops trailing empty fields, so an
	 * entry ending in commas yields a shorter array.
	 */
	private List<String[]> populateValueArrayFromDescriptorString(String hidCardDescriptor) {
		List<String[]> descriptorList = new ArrayList<String[]>();
		if(LCTUtils.isNotBlank(hidCardDescriptor)){
			//split the string based on + symbol
			String[] entries = hidCardDescriptor.split("\\+");
			for (String entry : entries) {
				//split based on comma separator
				String[] itemDescriptors = entry.split(",");
				descriptorList.add(itemDescriptors);
			}

		}
		return descriptorList;
	}

	/**
	 * Every value here comes from LctConfiguration; no profile data is used.
	 */
	private void setDefaultValues(ConfigurationSettings configurationSettings) {        
		configurationSettings.setEarlyAcknowledge(LctConfiguration.isSendEarlyAcknowledge());
		configurationSettings.setRadioMode(LctConfiguration.isSendRadioMode());
		configurationSettings.setRetryTimeouts(LctConfiguration.isRetryonTimeout());
		configurationSettings.setRadioHouseKeeping(LctConfiguration.getHouseKeepingDefaultInterval());
		configurationSettings.setSessionTimeouts(LctConfiguration.getSessionRetryTimeoutInterval());		
	}

	/**
	 * Copies the EAC address, host name and port into the existing EAC settings object; a missing
	 * EAC section leaves that object untouched.
	 */
	private void translateEacSettings(Profile profile, NetworkSettings networkSettings) {
		if(profile.getNetworkSetup().getEACSetting() != null){
			//set eac settings
			networkSettings.getEacSettings().setIpAddress(profile.getNetworkSetup().getEACSetting().getIpAddress());
			networkSettings.getEacSettings().setHostName(profile.getNetworkSetup().getEACSetting().getHostName());
			networkSettings.getEacSettings().setPort(profile.getNetworkSetup().getEACSetting().getPort());
		}
	}

	/**
	 * With DHCP the static DHCP_INSTANCE replaces the IP settings, so editing it later would
	 * affect every configuration using it; otherwise address, subnet mask and gateway come from
	 * the lock, not the profile.
	 */
	private void translateIpSettings(Lock lock, Profile profile, NetworkSettings networkSettings) {  

		//DHCP
		if(profile.isDhcp()){ 
			networkSettings.setIpSettings(DeviceIpSettings.DHCP_INSTANCE);
		}
		else{
			//LMT IP,Subnet mask, gateway
			networkSettings.getIpSettings().setDhcpType(false);
			networkSettings.getIpSettings().setGateway(lock.getGateway());
			networkSettings.getIpSettings().setIpAddress(lock.getLmtIPAddress());
			networkSettings.getIpSettings().setSubnetMask(lock.getSubnetMask());
		}   
	}

	/**
	 * The SSID comes from the network name; security is translated only when a Wi-Fi manager is
	 * present.
	 */
	private void translateWifiSettings(Profile profile, NetworkSettings networkSettings) {
		if(profile.getNetworkSetup().getWiFiManager() != null){
			//set wifi network setting
			NetworkSetup.WiFiManager wifiManager = profile.getNetworkSetup().getWiFiManager();
			networkSettings.getWifiSettings().setSsid(wifiManager.getNetworkName());

			translateSecuritySettings(networkSettings, wifiManager);
		}
	}

	/**
	 * Runs only when an encryption section exists; without one, the Wi-Fi security settings and
	 * authentication type keep their previous values.
	 */
	private void translateSecuritySettings(NetworkSettings networkSettings, NetworkSetup.WiFiManager wifiManager) {
		//set security settings
		if(wifiManager.getEncryption() != null){

			NetworkSetup.WiFiManager.Encryption nwEncryption = wifiManager.getEncryption();
			SecurityType securityType = nwEncryption.getType();

			// None is set first, so a type whose sub-section is null, or an unlisted type, still
			// leaves a non-null security object for the authentication type set after the switch.
			networkSettings.getWifiSettings().setSecuritySettings(new NoneSecuritySettings());   

			// A null security type throws NullPointerException at this switch.
			switch (securityType) {
			case NONE:
				networkSettings.getWifiSettings().setSecuritySettings(new NoneSecuritySettings());
				// No encryption also clears the key.
				networkSettings.getWifiSettings().setEncryptionKey(null);
				break;
			case WPA_2_PERSONAL:
				if(nwEncryption.getWpa2Personal() != null){
					// For each PSK type the key goes both into the security object and into the
					// Wi-Fi encryption key.
					networkSettings.getWifiSettings().setSecuritySettings(new WPA2PersonalSecuritySettings(nwEncryption.getWpa2Personal().getKeyWpa2Personal()));
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getWpa2Personal().getKeyWpa2Personal());
				}
				break; 
			case WPA_2_TKIP:
				if(nwEncryption.getWpa2Tkip() != null){
					networkSettings.getWifiSettings().setSecuritySettings(new WPA2TKIPSecuritySettings(nwEncryption.getWpa2Tkip().getKeyWpa2Tkip()));
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getWpa2Tkip().getKeyWpa2Tkip());            
				}
				break;
			case WPA_2_PSK_AES_TKIP:
				if(nwEncryption.getWpa2AesTkip() != null){
					networkSettings.getWifiSettings().setSecuritySettings(new WPA2AESTKIPSecuritySettings(nwEncryption.getWpa2AesTkip().getKeyWpa2AesTkip()));
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getWpa2AesTkip().getKeyWpa2AesTkip());
				}
				break;
			case WPA_PSK:
				if(nwEncryption.getWpaPsk() != null){
					networkSettings.getWifiSettings().setSecuritySettings(new WPAPSKSecuritySettings(nwEncryption.getWpaPsk().getKeyWpaPsk()));
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getWpaPsk().getKeyWpaPsk());
				}
				break;
			case WEP_64:
				if(nwEncryption.getWep64() != null){
					// WEP also carries a key type; translateKeyType throws for anything other than
					// OPEN or SHARED.
					networkSettings.getWifiSettings().setSecuritySettings(new WEP64SecuritySettings(nwEncryption.getWep64().getKeyWep64(), translateKeyType(nwEncryption.getWep64().getAuthRadioWep64())));
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getWep64().getKeyWep64());
				}
				break;
			case WEP_128:
				if(nwEncryption.getWep128() != null){
					networkSettings.getWifiSettings().setSecuritySettings(new WEP128SecuritySettings(nwEncryption.getWep128().getKeyWep128(), translateKeyType(nwEncryption.getWep128().getAuthRadioWep128())));
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getWep128().getKeyWep128());
				}
				break;
			case WPA_TKIP:
				if(nwEncryption.getWpaTkip() != null){
					networkSettings.getWifiSettings().setSecuritySettings(new WPATKIPSecuritySettings(nwEncryption.getWpaTkip().getKeyWpaTkip()));
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getWpaTkip().getKeyWpaTkip());
				}
				break;
			case EAP_TLS:
				if(nwEncryption.getEapTls() != null){
					// For the EAP and LEAP types the security object is filled by
					// LCTUtils.copyObject from the profile section, and that section's password
					// becomes the encryption key.
					SecuritySettings eapTlsSettings = new EapTlsSecuritySettings();
					LCTUtils.copyObject(eapTlsSettings, nwEncryption.getEapTls());
					networkSettings.getWifiSettings().setSecuritySettings(eapTlsSettings);
					
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getEapTls().getEapPasswordTls());
				}
				break;
			case EAP_TTLS:
				if(nwEncryption.getEapTtls() != null){
					SecuritySettings eapTtlsSettings = new EapTtlsSecuritySettings();
					LCTUtils.copyObject(eapTtlsSettings, nwEncryption.getEapTtls());
					networkSettings.getWifiSettings().setSecuritySettings(eapTtlsSettings);
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getEapTtls().getEapPasswordTtls());
				}
				break;
			case LEAP:
				if(nwEncryption.getLeap() != null){
					SecuritySettings leapSettings = new LeapSecuritySettings();
					LCTUtils.copyObject(leapSettings, nwEncryption.getLeap());
					networkSettings.getWifiSettings().setSecuritySettings(leapSettings);
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getLeap().getPasswordLeap());
				}
				break;
				
			case PEAP:
				if(nwEncryption.getPeap() != null){
					SecuritySettings peapSettings = new PeapSecuritySettings();
					LCTUtils.copyObject(peapSettings, nwEncryption.getPeap());
					networkSettings.getWifiSettings().setSecuritySettings(peapSettings);
					networkSettings.getWifiSettings().setEncryptionKey(nwEncryption.getPeap().getEapPasswordPeap());
				}
				break;
				
			default:
				break;

			}
			// The authentication type is applied to whichever security object the switch left in
			// place, including the None default.
			networkSettings.getWifiSettings().getSecuritySettings().setWifiAuthenticationType(WifiAuthenticationType.getWifiAuthenticationType(wifiManager.getAuthenticationType()));

		}
	}

	/**
	 * The four DPAC values are copied as given when the DPAC section exists.
	 */
	private void translateDpacSettings(Profile profile, NetworkSettings networkSettings) {
		if(profile.getNetworkSetup() != null && profile.getNetworkSetup().getDPACSettings() != null){
			networkSettings.getNetworkInterfaceSettings().setDpacMtuSize(profile.getNetworkSetup().getDPACSettings().getDapcMtuSize());
			networkSettings.getNetworkInterfaceSettings().setPoeMtuSize(profile.getNetworkSetup().getDPACSettings().getPoeMtuSize());
			networkSettings.getNetworkInterfaceSettings().setWirelessRate(profile.getNetworkSetup().getDPACSettings().getDefaultWireLessRate());
			networkSettings.getNetworkInterfaceSettings().setUseAltPOEComm(profile.getNetworkSetup().getDPACSettings().isAlternatePoeMode());
		}

	}

	/**
	 * Takes the two characters at offsets 12 and 13 of the serial and looks them up in the
	 * configured suffix list; serials shorter than 14 characters give false. Example: in a
	 * 16-character serial, the 13th and 14th characters are used.
	 */
	private boolean audibleAccessParamForSerialNumber(String serialNumber) {
		List<Integer> serialNumberSuffixesForAudibleAccess = LctConfiguration.getConfigDefaultAudibleAccessSerialNumberSuffix() ;
		if((serialNumber.length() >= 14) && serialNumberSuffixesForAudibleAccess.contains(serialNumber.substring(12, 14))){
			return true;
		}
		return false;
	}

	/**
	 * Maps OPEN and SHARED one to one; any other constant throws IllegalArgumentException, and
	 * null throws NullPointerException at the switch.
	 */
	private KeyType translateKeyType(com.assaabloy.lct.model.generated.KeyType securityType) {
		KeyType type = KeyType.SHARED;
		switch (securityType) {
		case OPEN:
			type = KeyType.OPEN;
			break;
		case SHARED:
			type = KeyType.SHARED;
			break;
		default:
			throw new IllegalArgumentException("Invalid value of auth type:" + securityType);
		}
		return type;

	}

	/**
	 * Checks run in order, and the first failure throws IllegalArgumentException with its own
	 * message; DPAC and EAC sections are required, while Wi-Fi and engineering sections are
	 * optional.
	 */
	private void validateLockParameter(ConnectedLock lock, Profile profile) {
		if(lock == null || StringUtils.isBlank(lock.getOtherSerialNumber())){
			throw new IllegalArgumentException("Invalid lock object");
		}
		if(profile == null){
			throw new IllegalArgumentException("Profile cannot be null");
		}

		if(profile.getNetworkSetup() == null){
			throw new IllegalArgumentException("Profile Network Setup can not be null");
		}
		if(profile.getNetworkSetup().getDPACSettings() == null){
			throw new IllegalArgumentException("Profile Network Setup, Dpac Settings can not be null");
		}
		if(profile.getNetworkSetup().getEACSetting() == null){
			throw new IllegalArgumentException("Profile Network Setup, Eac Settings can not be null");	        
		}
		if(profile.getNetworkSetup().getEACSetting() == null){
			throw new IllegalArgumentException("Profile Network Setup, Eac Settings can not be null");
		}
		

	}

	/**
	 * Default alarms with only the RX held bit set.
	 * 
	 * @return array of default alarm settings
	 */
	private byte[] getDefaultAlarms() {
		// One byte per AlarmID, all zero except RX held, which gets bit 2 (value 4).
		byte[] defaultAlarms = new byte[AlarmID.values().length];
		defaultAlarms[AlarmID.ALARMID_RXHELD.ordinal()]  = 4;
		return defaultAlarms;
	}
	
	/**
	 * translate the Network Setup profiles eng settings to Eth0 settings
	 * 
	 * @param lock
	 * @param profile
	 * @param networkSettings
	 */
	protected void translateEngSettings(ConnectedLock lock, Profile profile, NetworkSettings networkSettings) {     
		//set eng network settings		
		if(profile.getNetworkSetup().getEngSetting() != null){
			// Engineering settings are copied only when the configuration allows a second network
			// profile, the profile gives a non-empty engineering IP, the firmware is valid for a
			// second profile and the serial passes isUnitGainSpan2011; in every other case they
			// are set to null.
			if((LctConfiguration.getSupportForNetworkSecondProfile() && !StringUtils.isEmpty(profile.getNetworkSetup().getEngSetting().getIpAddress()))
					&& (FIRMWARE.isValidFirmwareForNetworkSecondProfile(lock.getFirmwareVersion()) 
							&& NetworkInterfaceDevice.GainSpanInterfaceType.isUnitGainSpan2011(lock.getOtherSerialNumber()))){

				if(StringUtils.isNotEmpty(profile.getNetworkSetup().getEngSetting().getIpAddress())){

					networkSettings.getEngSettings().setIpAddress(profile.getNetworkSetup().getEngSetting().getIpAddress());
					networkSettings.getEngSettings().setHostName(profile.getNetworkSetup().getEngSetting().getHostName());
					networkSettings.getEngSettings().setPort(profile.getNetworkSetup().getEngSetting().getPort());
					// The schedule type is mapped to the device enumeration; the interval is
					// passed on as given.
					networkSettings.getEngSettings().setScheduleType(getEngineeringScheduleType(profile.getNetworkSetup().getEngSetting().getEngSchType()));
					networkSettings.getEngSettings().setEngScheduleInterval(profile.getNetworkSetup().getEngSetting().getEngSchInterval());
				}
			} else {
				networkSettings.setEngSettings(null);
			}
		} else {
			networkSettings.setEngSettings(null);
		}
	}


	/**
	 * HOUR, DAY, WEEK and MONTH map one to one; any other value gives NONE, and null throws at the
	 * switch.
	 */
	private EngineeringSchedulerType getEngineeringScheduleType(EngScheduleType engSchType) {
		EngineeringSchedulerType schType = EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_NONE;
		switch(engSchType) {
		case HOUR:
			schType = EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_HOUR;
			break;

		case DAY:
			schType = EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_DAY;
			break;
		case WEEK:
			schType = EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_WEEK;
			break;
		case MONTH:
			schType = EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_MONTH;
			break;
		default:
			break;
		}
		return schType;
	}

	/**
	 * Reorders the PIV fields according to the PIV fields order and drops entries not present in the fields.
	 * @param descriptors
	 * @return the updated descriptors
	 */
	private static String[] reOrderPivFields(String[] descriptors) {
		// The order field is a '-' separated list, and each item is kept in that order if its text
		// occurs anywhere in the fields text. Example: order "3-1-2" with fields "1-3" gives
		// "3-1". This is a substring test, so "1" also matches inside "12".
		String order = descriptors[DescriptorEnums.DescriptorItemId.PIVFIELDSORDER.ordinal()];
		String fields = descriptors[DescriptorEnums.DescriptorItemId.PIVFIELDS.ordinal()];
		String[] orderArray = order.split("-");
		List<String> resultFields = new ArrayList<>();
		for(String pos:orderArray){
			if(fields.indexOf(pos) > -1){
				resultFields.add(pos);
			}
		}
		// The result is written back into the same array, which is then returned, so the caller's
		// entry is changed in place.
		descriptors[DescriptorEnums.DescriptorItemId.PIVFIELDS.ordinal()] = StringUtils.join(resultFields, "-");
		return descriptors;
	}


}
