/*
 * Turns a reader profile's card descriptors, each a string array indexed by DescriptorItemId
 * ordinals, into the ordered command list that configures an HID prox reader: begin-config,
 * clear-all-descriptors, one add-descriptor per descriptor built, then end-config. execute
 * dispatches on each array's card type index to a private builder that copies parsed fields onto a
 * new Descriptor, often gated by capability checks on the firmware version string. A PIV
 * descriptor earlier in the list is remembered and reused to build slots 6 and 7, so list order
 * matters. A non-numeric field or an out-of-range enum index makes the call throw.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandProxReaderConfig;
import com.assaabloy.lct.device.r3.generated.ProxreaderConfigItem;
import com.assaabloy.lct.device.r3.model.Descriptor;
import com.assaabloy.lct.device.r3.model.ProxReaderAuthenticationAlgorithm;
import com.assaabloy.lct.device.r3.model.ProxReaderAuthenticationMode;
import com.assaabloy.lct.device.r3.model.ProxReaderCardDataType;
import com.assaabloy.lct.device.r3.model.ProxReaderCardType;
import com.assaabloy.lct.device.r3.model.ProxReaderCommunicationMode;
import com.assaabloy.lct.device.r3.model.ProxReaderDiversificationAlgorithm;
import com.assaabloy.lct.device.r3.queryfield.ProxReaderConfigParameterUtil;
import com.assaabloy.lct.device.r3.queryfield.ProxReaderConfigParameterValue;
import com.assaabloy.lct.device.utils.HumanInterface;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.DescriptorEnums.DescriptorItemId;
import com.assaabloy.lct.model.LockVersionType;
import com.assaabloy.lct.model.ReaderSettings;
import com.assaabloy.lct.model.reader.MaskShiftCalculator;
import com.assaabloy.lct.model.util.FIRMWARE;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds initialization commands for hid reader
 */
public class HIDReaderCmdBulder {

    /**
     * Fixed show indicator value for MIFARE Plus descriptors. The two MIFARE Plus builders set it
     * when the firmware supports show indicator, and the PIV builder sets it when the card type is
     * PLUS_S_X.
     */
    private static final int SHOW_INDICATOR_FOR_MIFARE_PLUS = 1;
    /**
     * Force sentinel used when the firmware reports the sentinel correction fix. Otherwise the
     * builders set 1 and attach the allowable map from getList.
     */
    private static final Integer FORCESENTINEL = 0x02;
    /**
     * S37 add-sentinel value. The LF builder sets it under the sentinel fix, and the BLE builder
     * sets it whenever it does not fall back to the allowable map.
     */
    private static final Integer S37BITADDSENTINEL = 0x02;
    private static final Byte S37BITADDSENTINEL_FOR_BLE = 0x01;
    private static final Logger LOGGER = LoggerFactory.getLogger(HIDReaderCmdBulder.class);
    /**
     * Written into the numeric fields that modifyMifareForCsnValues resets, so the later
     * Integer.valueOf calls in the DESFire builder parse them as 0.
     */
    private static final String ZERO_C = "0";
    
    /**
     *  Creates reader configuration commands using provided RFID profile.
     *  
     * @param readerSettings
     *            reader settings
     * @return commands
     */
    public List<Command> execute(ReaderSettings readerSettings, String firmwareVersion, String serialNumber) {
         	    
        // These arrays are the ones the builders read. In the NIST DESFire case
        // modifyMifareForCsnValues overwrites one of them in place, so the change is visible
        // through readerSettings afterwards.
        List<String[]> descriptors = readerSettings.getDescriptors();
        // Reused as a scratch variable for every command appended to the list.
        Command command = null;
        List<Command> commands = new ArrayList<>();

        // Begin and clear-all come first so the reader drops its earlier descriptors before the
        // adds. End-config is appended after the loop, so an empty descriptor list still yields
        // these three commands.
        command = new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_BEGINCONFIG));
        commands.add(command);

        command = new CommandProxReaderConfig(
                new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_CARDDESCRIPTORS_CLEARALL));
        commands.add(command);

        // descriptorVal stays null for any path that builds nothing. tempDescriptorForPiv holds
        // the array of the most recent PIV descriptor accepted by the firmware check; slots 6 and
        // 7 are built from it.
        Descriptor descriptorVal = null;
        String[] tempDescriptorForPiv = null;
        boolean isPivAvailable = false;
        // Separate counters for MIFARE Classic and DESFire descriptors. Each value is appended to
        // its base OID to form that descriptor's key OID.
        int mifare = 0;
        int desfire = 0;
        String keyOid = "000000";        
        String baseOIDmifare = "03F10";        
        String baseOIDdesfire = "03F00";
        // Decides what slot 6 and slot 7 become once a PIV descriptor has been seen.
        boolean isProfileForNistPivDesfire = readerSettings.isNistPivDesfire();
        for (String[] descriptor : descriptors) {
        	// Reset on each pass so a skipped entry (BLE skip, Felica gate, PIV with unsupported
        	// firmware, unknown type) adds nothing instead of re-adding the previous descriptor.
        	descriptorVal = null;        	        	
    		// The card type index is parsed for every array, including slot 6 and 7 arrays whose
    		// own type is otherwise ignored. A non-numeric or out-of-range value throws before any
    		// slot check runs.
    		ProxReaderCardType cardType = ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()];
    		System.out.println(cardType.toString());
    		// For NXP Classic Piv added the Slot Number as 6  
    		if(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) == 6 && tempDescriptorForPiv != null && !isProfileForNistPivDesfire) {
    			descriptorVal = addPivCardMifareClassicDescriptor(tempDescriptorForPiv, firmwareVersion);
    		} 
    	    // For NXP Desfire Piv added the Slot Number as 7
    	    else if(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) == 7 && tempDescriptorForPiv != null) {  	    	
    	    	// Slot 7 also needs an earlier PIV entry. A NIST profile turns it into a CSN
    	    	// DESFire descriptor, any other profile into a PIV DESFire descriptor. In both
    	    	// cases the content comes from the PIV array, not from the slot 7 array.
    	    	if(isProfileForNistPivDesfire) descriptorVal = addCsnForMifareDesFireDescriptor(tempDescriptorForPiv, firmwareVersion);
    	    	else descriptorVal = addPivCardMifareDesFireDescriptor(tempDescriptorForPiv, firmwareVersion);            	    
    	    }
    	    else {
    	    	switch (cardType) {
								case PROXREADERCARDTYPE_ICLASS_H1030X:
									descriptorVal = addProxCardiClassDescriptor(descriptor, firmwareVersion);
									break;
								case PROXREADERCARDTYPE_LF_H1030X:
									descriptorVal = addProxCardLFDescriptor(descriptor, firmwareVersion);
									break;
								case PROXREADERCARDTYPE_BLE_H1030X:
									// For serial numbers that HumanInterface classifies as the BD
									// type, BLE is skipped: descriptorVal stays null and no add
									// command is emitted.
									if (!HumanInterface.islockHumanInterfaceBDType(serialNumber)) {
										descriptorVal = addProxCardBleDescriptor(descriptor, firmwareVersion);
									} else {
										LOGGER.info("Skip the HID BLE card Type");
									}
									break;
								case PROXREADERCARDTYPE_MIFARE_PLUS_S:
								case PROXREADERCARDTYPE_MIFARE_PLUS_X:
									// Plus S and Plus X share one builder, whose body matches the
									// Plus S X builder.
									descriptorVal = addMifarePlusSOrPlusXDescriptor(descriptor, firmwareVersion);
									break;
								case PROXREADERCARDTYPE_MIFARE_PLUS_S_X:
									descriptorVal = addMifarePlusSXDescriptor(descriptor, firmwareVersion);
									break;
								case PROXREADERCARDTYPE_MIFARE_ULTRALIGHT:
									descriptorVal = addProxCardMifareUltralightDescriptor(descriptor, firmwareVersion);
									break;
								case PROXREADERCARDTYPE_MIFARE_CLASSIC:
								case PROXREADERCARDTYPE_MIFARE_CLASSIC_4K:
								case PROXREADERCARDTYPE_MIFARE_CLASSIX_1K_4K:								
									descriptorVal = addProxCardMifareClassicDescriptor(descriptor, firmwareVersion);
									// The counter advances for every classic descriptor, whatever
									// its data type. For example, the first classic gets "03F100"
									// and the second "03F101".
									keyOid = baseOIDmifare + String.valueOf(mifare); 
									mifare = mifare + 1;
									// A PACS descriptor gets "000000" instead. With [PACS, CSN]
									// classics, the first gets "000000" and the second "03F101",
									// because the counter already moved to 1 on the first.
									if(descriptorVal != null) descriptorVal.setKeyOid((descriptorVal.getCardDataType() == ProxReaderCardDataType.PROXREADERCARDDATATYPE_PACS) ? "000000" : keyOid );
									break;
								case PROXREADERCARDTYPE_MIFARE_DESFIRE_EV1:
									descriptorVal = addProxCardDesfireDescriptor(descriptor, firmwareVersion);
									// Same scheme with the DESFire base and its own counter, so
									// the first non-PACS DESFire gets "03F000" however many
									// classics came before.
									keyOid = baseOIDdesfire + String.valueOf(desfire); 
									desfire = desfire + 1;            		
									if(descriptorVal != null) descriptorVal.setKeyOid((descriptorVal.getCardDataType() == ProxReaderCardDataType.PROXREADERCARDDATATYPE_PACS) ? "000000" : keyOid );            		
									break;
								case PROXREADERCARDTYPE_SEOS_H1030_X:
									descriptorVal = addProxCardiSeOsDescriptor(descriptor, firmwareVersion);
									break;
								case PROXREADERCARDTYPE_FELICA_OCTO_NON_C:
									// Felica is added only when two checks pass. The firmware
									// string must report Felica support, and the lock firmware
									// from readerSettings, as an integer, must be at least the
									// Felica threshold.
									if (FirmwareVersion.createFirmwareVersion(firmwareVersion).isFelicaDescriptorAvailable()
											&& LockVersionType.getLockFirmwareVersionIntegerValue(readerSettings.getFirmwareVersion())
													.intValue() >= FirmwareVersion.getFelicaDescriptorVersion()) {
										descriptorVal = addProxCardFelicaDescriptor(descriptor);
									}
									break;
								case PROXREADERCARDTYPE_PIV:
									if(FIRMWARE.isValidFirmwareForPiv(firmwareVersion)) {
										// The PIV entry is itself sent as a MIFARE Plus S X
										// descriptor in its own slot, and its array is remembered
										// for slots 6 and 7. With unsupported firmware nothing is
										// recorded, so those slots take the normal switch path.
										descriptorVal = addPivCardMifarePlusSXDescriptor(descriptor, firmwareVersion, ProxReaderCardType.PROXREADERCARDTYPE_MIFARE_PLUS_S_X);
										isPivAvailable = true;
										tempDescriptorForPiv = descriptor;
									} 
									break;
								default:
									break;
								}
        	}

        	// Non-null includes the empty descriptors the MIFARE Plus builders return when the
        	// firmware lacks MIFARE Plus support. Those are encoded and sent too.
        	if (descriptorVal != null) {
                // The Descriptor is serialised to bytes and wrapped as an add-descriptor config
                // item, one command per descriptor.
                byte[] descriptorData = ProxReaderConfigParameterUtil.encode(descriptorVal);
                ProxReaderConfigParameterValue paramValue = new ProxReaderConfigParameterValue(
                        ProxreaderConfigItem.PROXREADERCONFIGITEM_CARDDESCRIPTORS_ADD, descriptorData);
                command = new CommandProxReaderConfig(paramValue);
                commands.add(command);
            }
        }

        // End-config closes the sequence opened by begin-config and is always the last command.
        command = new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_ENDCONFIG));
        commands.add(command);

        return commands;
    }
    
    
    /**
     * checks whether the show indicator value can be applied for the BLE reader card type:
     * the firmware must support show indicator and the descriptor must contain a show indicator value
     */
    private boolean isBleReaderBusyIndicatorApplicable(String[] descriptor, String firmwareVersion) {
    	
    	// The checks short-circuit in order. The firmware check comes first, then the length test
    	// keeps the SHOW_INDICATOR index from reading past the end of a shorter array, then the
    	// null check. An array whose length equals that ordinal gives false.
    	return isShowIndicatorSupported(firmwareVersion)  
        		&& descriptor.length > DescriptorItemId.SHOW_INDICATOR.ordinal() 
        		&& null != descriptor[DescriptorItemId.SHOW_INDICATOR.ordinal()];  	                  
    }
    
    /**
     * checks the condition for Show Indicator values for Reader / Reader Profile
     */
    private boolean isShowIndicatorSupported(String firmwareVersion) {
        // The version string is parsed again on every call. The builders call this and the other
        // capability checks freely rather than sharing one parsed object.
        return FirmwareVersion.createFirmwareVersion(firmwareVersion).isShowIndicatorSupported();
    }

    /**
     * checks The condition for MIFARE Plus X, MIFARE Plus S, Mifare Plus S X
     */
    private boolean isMifarePlusCardsSupported(String firmwareVersion) {
        // Gates both MIFARE Plus builders. When it returns false they return a Descriptor with no
        // fields set.
        return FirmwareVersion.createFirmwareVersion(firmwareVersion).isMifarePlusCardSupported();
    }

    
    /**
     * LF builder: sets slot, card type and sentinel settings only. No card data type is read from
     * the array, and firmwareVersion picks between the two sentinel variants.
     */
    private Descriptor addProxCardLFDescriptor(String[] descriptor, String firmwareVersion) {
    		Descriptor descriptorVal = new Descriptor();
    		if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
    			descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
    		}
    		if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
    			descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
    		}
            /**
             * Set force sentinel value based on firmware version of reader.
             */
            if (FirmwareVersion.createFirmwareVersion(firmwareVersion).isSentinelCorrrectionFix1Available()) {
                // With the fix the descriptor gets force sentinel 2 and S37 add-sentinel 2.
                // Without it, force sentinel 1 and the allowable map, with no S37 value set.
                descriptorVal.setForceSentinel(FORCESENTINEL);
                descriptorVal.setS37BitAddSentinel(S37BITADDSENTINEL);
            } else {
                descriptorVal.setForceSentinel(1);
                List<Integer> list = getList();
                descriptorVal.setAllowableMap(list);
            }

    		return descriptorVal;
    }
        
    private Descriptor addProxCardBleDescriptor(String[] descriptor, String firmwareVersion) {
        // BLE builder: force sentinel starts at 2. Each branch below either keeps it at 2 with S37
        // 2 or lowers it to 1 with the allowable map.
        Descriptor descriptorVal = new Descriptor();
        if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
            descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
            descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
        }
        /**
         * Set force sentinel value
         */
        descriptorVal.setForceSentinel(FORCESENTINEL);
        /**
         * Set show indicator value when it is applicable
         */
        if (isBleReaderBusyIndicatorApplicable(descriptor, firmwareVersion)) {
            // The show indicator branch wins over the sentinel fix check. The descriptor's
            // indicator string is parsed, so it must be numeric once present.
            descriptorVal.setS37BitAddSentinel(S37BITADDSENTINEL);
            descriptorVal.setShowIndicator(Integer.valueOf(descriptor[DescriptorItemId.SHOW_INDICATOR.ordinal()]));
        } else if (FirmwareVersion.createFirmwareVersion(firmwareVersion).isSentinelCorrrectionFix1Available()) {
            descriptorVal.setS37BitAddSentinel(S37BITADDSENTINEL);
        } else {
            // Fallback when neither show indicator nor the fix applies. It overwrites the force
            // sentinel set above with 1 and leaves S37 unset.
            descriptorVal.setForceSentinel(1);
            List<Integer> list = getList();
            descriptorVal.setAllowableMap(list);
        }
        return descriptorVal;
    }

    
    
    /**
     * Descriptor for the card type PROXREADERCARDTYPE_MIFARE_PLUS_S_X,
     * filled only when the firmware supports MIFARE Plus cards.
     */
    private Descriptor addMifarePlusSXDescriptor(String[] descriptor, String firmwareVersion) {
        // CARD_DATA_TYPE is parsed without a null check here, so it must hold a valid
        // ProxReaderCardDataType index whenever the firmware supports MIFARE Plus.
        Descriptor descriptorVal = new Descriptor();
        if (isMifarePlusCardsSupported(firmwareVersion)) {
            if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
                descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
            }

            if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
                descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
            }

            descriptorVal
                    .setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
                            .intValue()]);

            // The indicator value is the fixed constant, not read from the descriptor array as in
            // the BLE builder.
            if (isShowIndicatorSupported(firmwareVersion)) {
                descriptorVal.setShowIndicator(SHOW_INDICATOR_FOR_MIFARE_PLUS);
            }
        }
        return descriptorVal;
    }

    /**
     * Descriptor for the card types below, filled only when the firmware supports MIFARE Plus cards.
     * 1.PROXREADERCARDTYPE_MIFARE_PLUS_S
     * 2.PROXREADERCARDTYPE_MIFARE_PLUS_X
     */
    private Descriptor addMifarePlusSOrPlusXDescriptor(String[] descriptor, String firmwareVersion) {
        // Same steps as the Plus S X builder. Only the caller's card type differs, and that comes
        // from the array's CARD_TYPE.
        Descriptor descriptorVal = new Descriptor();
        if (isMifarePlusCardsSupported(firmwareVersion)) {
            if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
                descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
            }

            if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
                descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
            }

            descriptorVal
                    .setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
                            .intValue()]);

            if (isShowIndicatorSupported(firmwareVersion)) {
                descriptorVal.setShowIndicator(SHOW_INDICATOR_FOR_MIFARE_PLUS);
            }

        }

        return descriptorVal;
    }

    /**
     * Ultralight builder: copies slot, card type and data type when present. firmwareVersion is
     * not consulted, so no sentinel or indicator settings are added.
     */
    private Descriptor addProxCardMifareUltralightDescriptor(String[] descriptor, String firmwareVersion) {
		Descriptor descriptorVal = new Descriptor();
		if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
			descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
		}
		if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
			descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
		}
		if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {
			descriptorVal
					.setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
							.intValue()]);
		}
		return descriptorVal;
	}

    /**
     * Allowable map used when the sentinel correction is not available.
     */
    private List<Integer> getList() {
        // A fresh list is built on each call, so every descriptor gets its own allowable map
        // object.
        List<Integer> list = new ArrayList<Integer>();
        list.add(Integer.valueOf(25));
        list.add(Integer.valueOf(32));
        list.add(Integer.valueOf(33));
        list.add(Integer.valueOf(34));
        list.add(Integer.valueOf(36));
        return list;
    }

    /**
     * iClass builder: unlike LF, it copies the card data type, and under the sentinel fix it sets
     * only force sentinel 2, with no S37 value.
     */
    private Descriptor addProxCardiClassDescriptor(String[] descriptor, String firmwareVersion) {
		Descriptor descriptorVal = new Descriptor();

		if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
			descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
		}
		if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
			descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
		}
		if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {
			descriptorVal
					.setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
							.intValue()]);
		}
		/**
		 * Set force sentinel value based on firmware version of reader.
		 */
		if (FirmwareVersion.createFirmwareVersion(firmwareVersion).isSentinelCorrrectionFix1Available()) {
			descriptorVal.setForceSentinel(FORCESENTINEL);
		} else {
			descriptorVal.setForceSentinel(1);
			List<Integer> list = getList();
			descriptorVal.setAllowableMap(list);
		}
		return descriptorVal;
    }
    
    /**
     * Descriptor for adding the FeliCA
     */
    private Descriptor addProxCardFelicaDescriptor(String[] descriptor) {
        // Felica builder: copies slot, card type and data type only. The firmware gating for
        // Felica happens in execute before this is called.
        Descriptor descriptorVal = new Descriptor();
        if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
            descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
            descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
        }
        if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {
            descriptorVal.setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
                    .intValue()]);
        }
        return descriptorVal;
    }
    
    /**
     * SEOS builder: same fields and sentinel handling as the iClass builder.
     */
    private Descriptor addProxCardiSeOsDescriptor(String[] descriptor, String firmwareVersion) {
		Descriptor descriptorVal = new Descriptor();
		if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
			descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
		}
		if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
			descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
		}
		if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {
			descriptorVal
					.setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
							.intValue()]);
		}
		/**
		 * Set force sentinel value based on firmware version of reader.
		 */
		if (FirmwareVersion.createFirmwareVersion(firmwareVersion).isSentinelCorrrectionFix1Available()) {
			descriptorVal.setForceSentinel(FORCESENTINEL);
		} else {
			descriptorVal.setForceSentinel(1);
			List<Integer> list = getList();
			descriptorVal.setAllowableMap(list);
		}
		return descriptorVal;
	}


    private Descriptor addProxCardMifareClassicDescriptor(String[] descriptor, String firmwareVersion) {

        // Classic builder: the key number comes from KEY_AB_SELECT, not KEY_NUMBER as in DESFire.
        // Each remaining field is copied only when present.
        Descriptor descriptorVal = new Descriptor();

        if (null != descriptor[DescriptorItemId.KEY_AB_SELECT.ordinal()]) {
            descriptorVal.setKeyNumber(Integer.valueOf(descriptor[DescriptorItemId.KEY_AB_SELECT.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
            descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
            descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
        }
        if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {
            descriptorVal
                    .setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
                            .intValue()]);
        }
        if (null != descriptor[DescriptorItemId.FILE_NUMBER.ordinal()]) {
            descriptorVal.setFileNumber(Integer.valueOf(descriptor[DescriptorItemId.FILE_NUMBER.ordinal()]));
        }

        if (null != descriptor[DescriptorItemId.FILE_START.ordinal()]) {
        	// FILE_START is in bits and the reader offset is in whole bytes, so integer division
        	// drops the remainder. For example, "20" gives offset 2 and "7" gives offset 0.
        	int fileStartBits = Integer.parseInt(descriptor[DescriptorItemId.FILE_START.ordinal()]);
        	int fileStartBytes = (fileStartBits / 8);
        	LOGGER.info("FileStart Value in Bytes>>  "+fileStartBytes);
            descriptorVal.setFileOffset(fileStartBytes);
        }
       
        if (null != descriptor[DescriptorItemId.FILE_LENGTH.ordinal()]) {
        	// The length branch reads FILE_START again as the raw bit offset, without a null
        	// check. FILE_START must therefore be present whenever FILE_LENGTH is.
        	int offSetBitInBlockVal = Integer.parseInt(descriptor[DescriptorItemId.FILE_START.ordinal()]);
        	int credentialsBitLengthVal =Integer.valueOf(descriptor[DescriptorItemId.FILE_LENGTH.ordinal()]);
        	MaskShiftCalculator maskShiftCalculator = new MaskShiftCalculator(offSetBitInBlockVal, credentialsBitLengthVal, null);        	
        	// The length sent to the reader is the calculator's buffer size, derived from the bit
        	// offset and bit length, not the raw FILE_LENGTH value.
        	int credentialsBufferToBeSentToReader = maskShiftCalculator.getCredentialsBufferToBeSentToReader();
        	LOGGER.info("credentialsBufferToBeSentToReader>>  "+credentialsBufferToBeSentToReader);
        	descriptorVal.setFileLength(credentialsBufferToBeSentToReader);
        	
        }
        if (null != descriptor[DescriptorItemId.MASKBEGIN.ordinal()]) {
        	 LOGGER.info("MaskBegin Value>>  "+ descriptor[DescriptorItemId.MASKBEGIN.ordinal()]);
            // Mask, shift, reverse and special values are copied unchanged as integers. Only file
            // start and length are converted.
            descriptorVal.setMaskBegin(Integer.valueOf(descriptor[DescriptorItemId.MASKBEGIN.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.MASKCOUNT.ordinal()]) {
        	 LOGGER.info("MASKCOUNT Value>>  "+ descriptor[DescriptorItemId.MASKCOUNT.ordinal()]);
            descriptorVal.setMaskCount(Integer.valueOf(descriptor[DescriptorItemId.MASKCOUNT.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.SHIFTDIRECTION.ordinal()]) {
            descriptorVal.setShiftDirection(Integer.valueOf(descriptor[DescriptorItemId.SHIFTDIRECTION.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.SHIFTCOUNT.ordinal()]) {
        	LOGGER.info("SHIFTCOUNT Value>>  "+ descriptor[DescriptorItemId.SHIFTCOUNT.ordinal()]);
            descriptorVal.setShiftCount(Integer.valueOf(descriptor[DescriptorItemId.SHIFTCOUNT.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.REVERSE.ordinal()]) {
            descriptorVal.setReverse(Integer.valueOf(descriptor[DescriptorItemId.REVERSE.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.SPECIAL.ordinal()]) {
            descriptorVal.setSpecial(Integer.valueOf(descriptor[DescriptorItemId.SPECIAL.ordinal()]));
        }
        return descriptorVal;

    }
    
    private Descriptor addProxCardDesfireDescriptor(String[] descriptor, String firmwareVersion) {

        // DESFire builder: copies identity, key, communication, file and mask fields. The enum
        // fields are looked up by ordinal, so each index must be in range for its enum.
        Descriptor descriptorVal = new Descriptor();

        if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
            descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.CARD_TYPE.ordinal()]) {
            descriptorVal.setCardType(ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()]).intValue()]);
        }
        if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {
            descriptorVal
                    .setCardDataType(ProxReaderCardDataType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()])
                            .intValue()]);
        }

        if (null != descriptor[DescriptorItemId.APPLICATION_ID.ordinal()]) {
            // The application id stays a string; it is the only field here not parsed as a number.
            descriptorVal.setApplicationId(descriptor[DescriptorItemId.APPLICATION_ID.ordinal()]);
        }
        
        if (null != descriptor[DescriptorItemId.AUTHENTICATION_MODE.ordinal()]) {
        	descriptorVal.setAuthenticationMode(ProxReaderAuthenticationMode.values()[Integer.valueOf(descriptor[DescriptorItemId.AUTHENTICATION_MODE.ordinal()]).intValue()]);
        }
        
        if (null != descriptor[DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()]) {
        	descriptorVal.setAuthenticationAlgorithm(ProxReaderAuthenticationAlgorithm.values()[Integer.valueOf(descriptor[DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()]).intValue()]);
        }        
        
        // Diversification is applied only when the descriptor has it and the firmware supports it.
        // Otherwise the field is left unset even if present.
        if (null != descriptor[DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()] &&
        		FirmwareVersion.createFirmwareVersion(firmwareVersion).isDiversificationAlgorithm()) {
        	descriptorVal.setDiversificationAlgorithm(ProxReaderDiversificationAlgorithm.values()[Integer.valueOf(descriptor[DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()]).intValue()]);
        }

        if (null != descriptor[DescriptorItemId.KEY_NUMBER.ordinal()]) {
            descriptorVal.setKeyNumber(Integer.valueOf(descriptor[DescriptorItemId.KEY_NUMBER.ordinal()]));
        }
        
        if (null != descriptor[DescriptorItemId.COMMUNICATION_MODE.ordinal()]) {
        	descriptorVal.setCommunicationMode(ProxReaderCommunicationMode.values()[Integer.valueOf(descriptor[DescriptorItemId.COMMUNICATION_MODE.ordinal()]).intValue()]);
        }

        if (null != descriptor[DescriptorItemId.FILE_NUMBER.ordinal()]) {
            descriptorVal.setFileNumber(Integer.valueOf(descriptor[DescriptorItemId.FILE_NUMBER.ordinal()]));
        }

        if (null != descriptor[DescriptorItemId.FILE_START.ordinal()]) {
        	// Same bit-to-byte truncation as in the classic builder, e.g. "12" becomes offset 1.
        	int fileStartBits = Integer.valueOf(descriptor[DescriptorItemId.FILE_START.ordinal()]);
        	int fileStartBytes = (fileStartBits / 8);
        	LOGGER.info("FileStart Value in Bytes For Desfire>>  "+fileStartBytes);
            descriptorVal.setFileOffset(fileStartBytes);
        }
        if (null != descriptor[DescriptorItemId.FILE_LENGTH.ordinal()]) {
        	// Again uses FILE_START as the raw bit offset, so it must be set alongside
        	// FILE_LENGTH.
        	int offSetBitInBlockVal = Integer.parseInt(descriptor[DescriptorItemId.FILE_START.ordinal()]);
        	int credentialsBitLengthVal =Integer.valueOf(descriptor[DescriptorItemId.FILE_LENGTH.ordinal()]);
        	MaskShiftCalculator maskShiftCalculator = new MaskShiftCalculator(offSetBitInBlockVal, credentialsBitLengthVal, null);
        	int credentialsBufferToBeSentToReader = maskShiftCalculator.getCredentialsBufferToBeSentToReader();
        	LOGGER.info("credentialsBufferToBeSentToReader For Desfire>>  "+credentialsBufferToBeSentToReader);
        	descriptorVal.setFileLength(credentialsBufferToBeSentToReader);
        }
        
        if (null != descriptor[DescriptorItemId.MASKBEGIN.ordinal()]) {
            descriptorVal.setMaskBegin(Integer.valueOf(descriptor[DescriptorItemId.MASKBEGIN.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.MASKCOUNT.ordinal()]) {
            descriptorVal.setMaskCount(Integer.valueOf(descriptor[DescriptorItemId.MASKCOUNT.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.SHIFTDIRECTION.ordinal()]) {
            descriptorVal.setShiftDirection(Integer.valueOf(descriptor[DescriptorItemId.SHIFTDIRECTION.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.SHIFTCOUNT.ordinal()]) {
            descriptorVal.setShiftCount(Integer.valueOf(descriptor[DescriptorItemId.SHIFTCOUNT.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.REVERSE.ordinal()]) {
            descriptorVal.setReverse(Integer.valueOf(descriptor[DescriptorItemId.REVERSE.ordinal()]));
        }
        if (null != descriptor[DescriptorItemId.SPECIAL.ordinal()]) {
            descriptorVal.setSpecial(Integer.valueOf(descriptor[DescriptorItemId.SPECIAL.ordinal()]));
        }
        return descriptorVal;

    }
    
   
    /**
     *  For NXP Desfire Piv Profile use slotNumber - 7 + Piv
     */
    private Descriptor addPivCardMifareDesFireDescriptor(String[] descriptor, String firmwareVersion) {
	   
    		// Reuses the DESFire builder for key, file and mask fields from the PIV array, then
    		// overrides the identity fields. That builder still parses CARD_DATA_TYPE as a
    		// ProxReaderCardDataType index before it is replaced here.
    		Descriptor descriptorVal = addProxCardDesfireDescriptor(descriptor, firmwareVersion);
		descriptorVal.setCardType(ProxReaderCardType.PROXREADERCARDTYPE_MIFARE_DESFIRE_EV1);
		descriptorVal.setCardDataType(ProxReaderCardDataType.PROXREADERCARDDATATYPE_PACS);
		descriptorVal.setSpecial(0);
		// Slot number 7 for NXP Desfire Piv
		descriptorVal.setSlotNumber(7);   
		 if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {		
		    	// The PIV array's data type is compared with the PivPacCardDataType ordinal. A
		    	// BCD_MSB match sets special 5 and copies the PIV fields; any other value keeps
		    	// special 0.
		    	if (Integer.parseInt(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) == DescriptorEnums.PivPacCardDataType.BCD_MSB.ordinal()) {
				descriptorVal.setSpecial(5);
				descriptorVal.setPivFields(descriptor[DescriptorItemId.PIVFIELDS.ordinal()]);
		    	}
		 }
		// Fixed key OID for the slot 7 PIV DESFire descriptor. execute's DESFire counter is not
		// touched here.
		descriptorVal.setKeyOid("000000");
		return descriptorVal;
     
    }

    /**
     *  For NXP Classic Piv Profile use slotNumber - 6 + Piv 
     */
    private Descriptor addPivCardMifareClassicDescriptor(String[] descriptor, String firmwareVersion) {

		// Builds from the PIV array with the classic builder, then forces slot 6, the 1K/4K
		// classic type and PACS data.
		Descriptor descriptorVal = addProxCardMifareClassicDescriptor(descriptor, firmwareVersion);
		descriptorVal.setSlotNumber(6);
		descriptorVal.setCardType(ProxReaderCardType.PROXREADERCARDTYPE_MIFARE_CLASSIX_1K_4K);
		descriptorVal.setCardDataType(ProxReaderCardDataType.PROXREADERCARDDATATYPE_PACS);
		// KEY_AB_SELECT is parsed here without a null check, so the PIV array must carry it when
		// slot 6 is built.
		descriptorVal.setKeyNumber(Integer.valueOf(descriptor[DescriptorItemId.KEY_AB_SELECT.ordinal()]));
		descriptorVal.setSpecial(0);
		if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {		
	    	if (Integer.parseInt(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) == DescriptorEnums.PivPacCardDataType.BCD_MSB.ordinal()) {
	    		descriptorVal.setSpecial(5);
	    		descriptorVal.setPivFields(descriptor[DescriptorItemId.PIVFIELDS.ordinal()]);
	    	    }
	    }
		descriptorVal.setKeyOid("000000");	
		return descriptorVal;

    }

    /**
     * PIV entry builder: keeps the slot number from the array and forces PACS data. It reads no
     * key or file fields.
     */
    private Descriptor addPivCardMifarePlusSXDescriptor(String[] descriptor, String firmwareVersion, ProxReaderCardType cardType) {

    		Descriptor descriptorVal = new Descriptor();  
    		
    		if (null != descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]) {
			descriptorVal.setSlotNumber(Integer.valueOf(descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]));
		}

		descriptorVal.setCardType(cardType);

		descriptorVal.setCardDataType(ProxReaderCardDataType.PROXREADERCARDDATATYPE_PACS);
		// Mask, shift and reverse are set to zero explicitly, so the encoded descriptor carries no
		// bit manipulation for the PIV entry.
		descriptorVal.setMaskBegin(0);
		descriptorVal.setMaskCount(0);
		descriptorVal.setShiftDirection(0);
		descriptorVal.setShiftCount(0);
		descriptorVal.setReverse(0);
		descriptorVal.setShiftCount(0);
		// execute passes PLUS_S_X as the only card type, so on that path the show indicator is set
		// regardless of firmware.
		if (ProxReaderCardType.PROXREADERCARDTYPE_MIFARE_PLUS_S_X == cardType) {
			descriptorVal.setShowIndicator(SHOW_INDICATOR_FOR_MIFARE_PLUS);

		}
		// Same BCD_MSB rule as the slot 6 and 7 builders: special 5 and PIV fields on a match,
		// otherwise special 0.
		descriptorVal.setSpecial(0);
		if (null != descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) {		
	    	if (Integer.parseInt(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) == DescriptorEnums.PivPacCardDataType.BCD_MSB.ordinal()) {
	    		descriptorVal.setSpecial(5);
	    		descriptorVal.setPivFields(descriptor[DescriptorItemId.PIVFIELDS.ordinal()]);
	    	    }
	    }
    		return descriptorVal;
    }
    
    private Descriptor addCsnForMifareDesFireDescriptor(String[] descriptor, String firmwareVersion) {

    	    // Reset first so the DESFire builder sees zeros. FILE_START "0" gives offset 0, and
    	    // the calculator runs with offset 0 and length 0.
    	    Descriptor descriptorVal = addProxCardDesfireDescriptor(modifyMifareForCsnValues(descriptor), firmwareVersion);   	      
	
    		descriptorVal.setCardType(ProxReaderCardType.PROXREADERCARDTYPE_MIFARE_DESFIRE_EV1);
    		// The identity is forced to a CSN DESFire read in slot 7 with special 0, whatever the
    		// PIV array held.
    		descriptorVal.setCardDataType(ProxReaderCardDataType.PROXREADERCARDDATATYPE_CSN);
    		descriptorVal.setSpecial(0);
    		
    		// Slot number 7 for CSN + NXP Desfire
    		descriptorVal.setSlotNumber(7);
    		descriptorVal.setKeyOid("000000");
    		return descriptorVal;
     
    }
   
    /**
     * Writes directly into the given array and returns that same array. Since execute passes the
     * PIV descriptor from readerSettings, those fields stay reset after this call.
     */
    private String[] modifyMifareForCsnValues(String[] descriptors) {
    	  // For NXP Desfire CSN the key attributes and file attributes are reset to default values
        descriptors[DescriptorItemId.APPLICATION_ID.ordinal()] = "000000";
        descriptors[DescriptorItemId.AUTHENTICATION_MODE.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationMode.NATIVE.ordinal());
        descriptors[DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationAlgorithm.ALGORITHM_AES.ordinal());
        descriptors[DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.DiversificationAlgorithm.ALGORITHM_NONE.ordinal());
        descriptors[DescriptorItemId.KEY_16_BYTES.ordinal()] =  "000000";
        descriptors[DescriptorItemId.KEY_NUMBER.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.COMMUNICATION_MODE.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.FILE_NUMBER.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.FILE_LENGTH.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.FILE_START.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.MASKBEGIN.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.MASKCOUNT.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.SHIFTDIRECTION.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.SHIFTCOUNT.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.REVERSE.ordinal()] = ZERO_C;
        descriptors[DescriptorItemId.SPECIAL.ordinal()] = ZERO_C;
		return descriptors;
    }
    
}
