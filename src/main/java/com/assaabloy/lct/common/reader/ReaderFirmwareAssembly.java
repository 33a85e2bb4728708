/*
 * Holds static tables of reader firmware assemblies, one per firmware type, and chooses from them
 * which assemblies a reader needs. A static initializer builds each entry with a load order, file
 * name, size, assembly type and descriptor set, then registers the lists and a base-folder name
 * per firmware type in two maps. getAssembly selects entries for a requested descriptor list and
 * getAssemblyByName selects entries whose names are already known; both return a TreeSet sorted by
 * load order. getBaseFolder and getProgrammingFilePath resolve a firmware type and file name to a
 * file under the configured firmware home directory.
 */
package com.assaabloy.lct.common.reader;

import static com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon.DESFIRE_MKII;
import static com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon.DESFIRE_REV_A;
import static com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon.SEOS_MKII;
import static com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon.SEOS_MKII_1007;
import static com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon.SEOS_MKII_1026;
import static com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon.SEOS_REV_A;

import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.CardTypeCommon;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderTypeCommon;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are ordered by load order for sorted sets, but equality and hashing compare all
 * fields, so two entries can be unequal yet compare as 0.
 */
public class ReaderFirmwareAssembly implements Comparable<ReaderFirmwareAssembly> {

    /**
     * Prints every field, including the descriptor set.
     */
    @Override
	public String toString() {
		return "ReaderFirmwareAssembly [loadOrder=" + loadOrder + ", assemblyName=" + assemblyName + ", assemblySize="
				+ assemblySize + ", assemblyType=" + assemblyType + ", descriptors=" + descriptors
				+ ", readerTypeCommon=" + readerTypeCommon + ", cardTypeCommon=" + cardTypeCommon + "]";
	}

	/**
	 * Read once from LctConfiguration when the class initializes, so later configuration changes
	 * do not reach getProgrammingFilePath.
	 */
	private static final String READER_FIRMWARE_HOME_DIRECTORY = LctConfiguration.getReaderFirmwareHomeDirectoryPath();

    private static final Logger LOGGER = LoggerFactory.getLogger(ReaderFirmwareAssembly.class);

    /**
     * Each per-type list is built in the static block and then stored in assemblyMapping. The
     * lookups hand out these same list objects, so a change made through a returned list changes
     * the table for every later caller.
     */
    private static List<ReaderFirmwareAssembly> desfire_REVA = new ArrayList<>();
    private static List<ReaderFirmwareAssembly> desfire_MKII = new ArrayList<>();
    private static List<ReaderFirmwareAssembly> seos_REVA = new ArrayList<>();
    private static List<ReaderFirmwareAssembly> seos_MKII = new ArrayList<>();
    private static List<ReaderFirmwareAssembly> seos_MKII_1007 = new ArrayList<>();
    private static List<ReaderFirmwareAssembly> seos_MKII_1026 = new ArrayList<>();
    /**
     * Maps a firmware type to its assembly list; a type without a key yields an empty list in
     * getAssemblyForReaderType.
     */
    static Map<ReaderFwTypeCommon, List<ReaderFirmwareAssembly>> assemblyMapping = new HashMap<>();
    
    /**
     * Maps a firmware type to the folder name under the firmware home directory. Several types can
     * share one folder name.
     */
    static Map<ReaderFwTypeCommon, String> assemblyBaseFolderMapping = new HashMap<>();

    /**
     * Sort key used by compareTo. Within each table it runs from 1 upward with no repeats, so no
     * two entries of one table collide in a TreeSet.
     */
    private Integer loadOrder;

    /**
     * Stored as given, with mixed case and a file extension; the getters return lowercased forms.
     */
    String assemblyName;

    /**
     * Filled from the constructor's third argument.
     */
    private Integer assemblySize;

    /**
     * Decides selection in getAssembly: MANDOTRY entries are always taken, and every other value
     * falls back to descriptor matching.
     */
    private AssemblyType assemblyType;

    /**
     * Usually one set object shared by many entries, so changing its contents affects all of those
     * entries at once.
     */
    private Set<Descriptor> descriptors;

    private ReaderTypeCommon readerTypeCommon;

    private CardTypeCommon cardTypeCommon;

    /**
     * Only MANDOTRY gets special treatment in getAssembly. NONE, MKII, PIV, FELICA_CSN and FELICA
     * are all selected the same way, by descriptor match.
     */
    public enum AssemblyType {
        NONE, MANDOTRY, MKII, PIV, FELICA_CSN, FELICA
    }

    static {
        
    	
    	// Each set is built once and passed to many entries, so entries with the same set share
    	// one object and compare equal on that field. The disableEntry set is the one given to
    	// MANDOTRY entries, which are selected whatever it holds.
    	Set<Descriptor> disableEntry = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.DISABLE_ENTRY, CardTypeCommon.DISABLE_ENTRY)));
    	Set<Descriptor> hidMobileAccess = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.BLE_H1030X)));
    	Set<Descriptor> mifareDesfire_ev1 = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.MIFARE_DESFIRE_EV1)));
    	Set<Descriptor> mifareClassic = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.MIFARE_CLASSIC_1K)));
    	// This is the only two-descriptor set. An entry carrying it is selected if either of the
    	// two descriptors is requested.
    	Set<Descriptor> mifareClassicAndPulsS_X = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.MIFARE_CLASSIC_1K),
    						new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.MIFARE_PLUS_S_X)));
    	Set<Descriptor> iclass = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.ICLASS_H1030X)));
    	Set<Descriptor> hidProx = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.LF_1030X)));
    	Set<Descriptor> piv = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.PIV_PAC)));
    	Set<Descriptor> felica = new HashSet<Descriptor>(Arrays.asList(new Descriptor(ReaderTypeCommon.MULTI_CLASS, CardTypeCommon.FELICA_OCTO_NON_C)));

    	
        //Seos MKII
        seos_MKII.add(new ReaderFirmwareAssembly(1, "mscorlib.serial", 16764, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        // This table runs from load order 1 to 29. The mandatory entries are spread through it
        // rather than grouped at the start, so load order, not type, decides position.
        seos_MKII.add(new ReaderFirmwareAssembly(2, "HidGlobal.Artemis.serial", 9280, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(3, "HidGlobal.Artemis.Reader.serial", 26060, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(4, "HidGlobal.Artemis.Reader.CardEdge.Seos.serial", 18556, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(5, "HidGlobal.BLENodeInterface.serial", 288, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII.add(new ReaderFirmwareAssembly(6, "SeosAdminCardApp.serial", 5432, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII.add(new ReaderFirmwareAssembly(7, "HidGlobal.OutputNodeInterface.serial", 596, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(8, "HidGlobal.OutputNodeImplementation.serial", 3808, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(9, "HidGlobal.OemPingerInterface.serial", 440, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(10, "HidGlobal.OemPingerImplementation.serial", 1640, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(11, "HidGlobal.Artemis.Reader.CardEdge.DESFire.serial", 18008, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_MKII.add(new ReaderFirmwareAssembly(12, "HidGlobal.Artemis.Reader.CardEdge.DESFireAPI.serial", 4352, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_MKII.add(new ReaderFirmwareAssembly(13, "HidGlobal.Artemis.Reader.CardEdge.Mifare.serial", 5084, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_MKII.add(new ReaderFirmwareAssembly(14, "HidGlobal.Artemis.Reader.CardEdge.MifarePlus.serial", 8728, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassicAndPulsS_X));
        seos_MKII.add(new ReaderFirmwareAssembly(15, "HidGlobal.Artemis.Reader.CardEdge.MifareAPI.serial", 2344, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_MKII.add(new ReaderFirmwareAssembly(16, "HidGlobal.Artemis.Reader.CardEdge.Picopass.serial", 6764, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_MKII.add(new ReaderFirmwareAssembly(17, "HidGlobal.LFNodeInterface.serial", 1064, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII.add(new ReaderFirmwareAssembly(18, "HidGlobal.LFNodeImplementation.serial", 5696, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII.add(new ReaderFirmwareAssembly(19, "ProxApp.serial", 1300, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII.add(new ReaderFirmwareAssembly(20, "HidGlobal.KeypadNodeInterface.serial", 540, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(21, "iClassApp.serial", 1640, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_MKII.add(new ReaderFirmwareAssembly(22, "SecureObjectApp.serial", 1492, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(23, "CsnOnlyApp.serial", 3680, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII.add(new ReaderFirmwareAssembly(24, "HidGlobal.Artemis.Reader.CardEdge.Felica.serial", 3232, ReaderFirmwareAssembly.AssemblyType.FELICA_CSN,felica));
        seos_MKII.add(new ReaderFirmwareAssembly(25, "BlackboardApp.serial", 1524, ReaderFirmwareAssembly.AssemblyType.FELICA,felica));
        seos_MKII.add(new ReaderFirmwareAssembly(26, "HidGlobal.BLENodeImplementation.serial", 4784, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
	    // The last three entries of this table carry the PIV type and the piv descriptor set. They
	    // are picked only when that descriptor is requested.
	    seos_MKII.add(new ReaderFirmwareAssembly(27, "HidGlobal.Artemis.BitUtil.serial", 3324,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
	    seos_MKII.add(new ReaderFirmwareAssembly(28, "HidGlobal.Artemis.Reader.ClockAndData.serial", 680,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
	    seos_MKII.add(new ReaderFirmwareAssembly(29, "ChuidApp.serial", 6376,ReaderFirmwareAssembly.AssemblyType.PIV,piv));

        //Seos MKII 1007
        seos_MKII_1007.add(new ReaderFirmwareAssembly(1, "mscorlib.serial", 16764, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        // Same names, sizes, types and load orders as the previous table, entry for entry. A
        // change to one of these tables is not carried over to the others.
        seos_MKII_1007.add(new ReaderFirmwareAssembly(2, "HidGlobal.Artemis.serial", 9280, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(3, "HidGlobal.Artemis.Reader.serial", 26060, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(4, "HidGlobal.Artemis.Reader.CardEdge.Seos.serial", 18556, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(5, "HidGlobal.BLENodeInterface.serial", 288, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(6, "SeosAdminCardApp.serial", 5432, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(7, "HidGlobal.OutputNodeInterface.serial", 596, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(8, "HidGlobal.OutputNodeImplementation.serial", 3808, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(9, "HidGlobal.OemPingerInterface.serial", 440, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(10, "HidGlobal.OemPingerImplementation.serial", 1640, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(11, "HidGlobal.Artemis.Reader.CardEdge.DESFire.serial", 18008, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(12, "HidGlobal.Artemis.Reader.CardEdge.DESFireAPI.serial", 4352, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(13, "HidGlobal.Artemis.Reader.CardEdge.Mifare.serial", 5084, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(14, "HidGlobal.Artemis.Reader.CardEdge.MifarePlus.serial", 8728, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassicAndPulsS_X));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(15, "HidGlobal.Artemis.Reader.CardEdge.MifareAPI.serial", 2344, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(16, "HidGlobal.Artemis.Reader.CardEdge.Picopass.serial", 6764, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(17, "HidGlobal.LFNodeInterface.serial", 1064, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(18, "HidGlobal.LFNodeImplementation.serial", 5696, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(19, "ProxApp.serial", 1300, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(20, "HidGlobal.KeypadNodeInterface.serial", 540, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(21, "iClassApp.serial", 1640, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(22, "SecureObjectApp.serial", 1492, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(23, "CsnOnlyApp.serial", 3680, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(24, "HidGlobal.Artemis.Reader.CardEdge.Felica.serial", 3232, ReaderFirmwareAssembly.AssemblyType.FELICA_CSN,felica));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(25, "BlackboardApp.serial", 1524, ReaderFirmwareAssembly.AssemblyType.FELICA,felica));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(26, "HidGlobal.BLENodeImplementation.serial", 4784, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(27, "HidGlobal.Artemis.BitUtil.serial", 3324,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(28, "HidGlobal.Artemis.Reader.ClockAndData.serial", 680,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
        seos_MKII_1007.add(new ReaderFirmwareAssembly(29, "ChuidApp.serial", 6376,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
        
        //Seos MKII 1026
        seos_MKII_1026.add(new ReaderFirmwareAssembly(1, "mscorlib.serial", 16764, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        // Again identical to the previous two tables, 29 entries with load orders 1 to 29.
        seos_MKII_1026.add(new ReaderFirmwareAssembly(2, "HidGlobal.Artemis.serial", 9280, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(3, "HidGlobal.Artemis.Reader.serial", 26060, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(4, "HidGlobal.Artemis.Reader.CardEdge.Seos.serial", 18556, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(5, "HidGlobal.BLENodeInterface.serial", 288, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(6, "SeosAdminCardApp.serial", 5432, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(7, "HidGlobal.OutputNodeInterface.serial", 596, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(8, "HidGlobal.OutputNodeImplementation.serial", 3808, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(9, "HidGlobal.OemPingerInterface.serial", 440, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(10, "HidGlobal.OemPingerImplementation.serial", 1640, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(11, "HidGlobal.Artemis.Reader.CardEdge.DESFire.serial", 18008, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(12, "HidGlobal.Artemis.Reader.CardEdge.DESFireAPI.serial", 4352, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(13, "HidGlobal.Artemis.Reader.CardEdge.Mifare.serial", 5084, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(14, "HidGlobal.Artemis.Reader.CardEdge.MifarePlus.serial", 8728, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassicAndPulsS_X));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(15, "HidGlobal.Artemis.Reader.CardEdge.MifareAPI.serial", 2344, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(16, "HidGlobal.Artemis.Reader.CardEdge.Picopass.serial", 6764, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(17, "HidGlobal.LFNodeInterface.serial", 1064, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(18, "HidGlobal.LFNodeImplementation.serial", 5696, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(19, "ProxApp.serial", 1300, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(20, "HidGlobal.KeypadNodeInterface.serial", 540, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(21, "iClassApp.serial", 1640, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(22, "SecureObjectApp.serial", 1492, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(23, "CsnOnlyApp.serial", 3680, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(24, "HidGlobal.Artemis.Reader.CardEdge.Felica.serial", 3232, ReaderFirmwareAssembly.AssemblyType.FELICA_CSN,felica));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(25, "BlackboardApp.serial", 1524, ReaderFirmwareAssembly.AssemblyType.FELICA,felica));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(26, "HidGlobal.BLENodeImplementation.serial", 4784, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(27, "HidGlobal.Artemis.BitUtil.serial", 3324,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(28, "HidGlobal.Artemis.Reader.ClockAndData.serial", 680,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
        seos_MKII_1026.add(new ReaderFirmwareAssembly(29, "ChuidApp.serial", 6376,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
        
        
        //Seos REVA
        seos_REVA.add(new ReaderFirmwareAssembly(1, "mscorlib.serial", 16764, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        // This table holds 25 entries, and several sizes and load orders differ from the other
        // tables. The same file name can therefore sit at a different position and size depending
        // on firmware type.
        seos_REVA.add(new ReaderFirmwareAssembly(2, "HidGlobal.Artemis.serial", 9280, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(3, "HidGlobal.Artemis.Reader.serial", 24752, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(4, "HidGlobal.Artemis.Reader.CardEdge.Seos.serial", 8224, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(5, "HidGlobal.BLENodeInterface.serial", 376, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_REVA.add(new ReaderFirmwareAssembly(6, "SeosAdminCardApp.serial", 3820, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
        seos_REVA.add(new ReaderFirmwareAssembly(7, "HidGlobal.OutputNodeInterface.serial", 524, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(8, "HidGlobal.OutputNodeImplementation.serial", 3360, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(9, "HidGlobal.Artemis.Reader.CardEdge.DESFire.serial", 12408, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_REVA.add(new ReaderFirmwareAssembly(10, "HidGlobal.Artemis.Reader.CardEdge.DESFireAPI.serial", 3608, ReaderFirmwareAssembly.AssemblyType.NONE,mifareDesfire_ev1));
        seos_REVA.add(new ReaderFirmwareAssembly(11, "HidGlobal.Artemis.Reader.CardEdge.Mifare.serial", 5012, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_REVA.add(new ReaderFirmwareAssembly(12, "HidGlobal.Artemis.Reader.CardEdge.MifarePlus.serial", 8712, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassicAndPulsS_X));
        seos_REVA.add(new ReaderFirmwareAssembly(13, "HidGlobal.Artemis.Reader.CardEdge.MifareAPI.serial", 2344, ReaderFirmwareAssembly.AssemblyType.NONE,mifareClassic));
        seos_REVA.add(new ReaderFirmwareAssembly(14, "HidGlobal.Artemis.Reader.CardEdge.Picopass.serial", 6660, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_REVA.add(new ReaderFirmwareAssembly(15, "HidGlobal.LFNodeInterface.serial", 1064, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_REVA.add(new ReaderFirmwareAssembly(16, "HidGlobal.LFNodeImplementation.serial", 5444, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_REVA.add(new ReaderFirmwareAssembly(17, "ProxApp.serial", 1304, ReaderFirmwareAssembly.AssemblyType.NONE,hidProx));
        seos_REVA.add(new ReaderFirmwareAssembly(18, "HidGlobal.KeypadNodeInterface.serial", 552, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(19, "iClassApp.serial", 1660, ReaderFirmwareAssembly.AssemblyType.NONE,iclass));
        seos_REVA.add(new ReaderFirmwareAssembly(20, "SecureObjectApp.serial", 1536, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(21, "CsnOnlyApp.serial", 3696, ReaderFirmwareAssembly.AssemblyType.MANDOTRY,disableEntry));
        seos_REVA.add(new ReaderFirmwareAssembly(22, "HidGlobal.BLENodeImplementation.serial", 4256, ReaderFirmwareAssembly.AssemblyType.NONE,hidMobileAccess));
	    // Here the PIV entry comes before the two FeliCa-typed entries, unlike the other tables
	    // where the FeliCa pair precedes the PIV entries.
	    seos_REVA.add(new ReaderFirmwareAssembly(23, "ChuidApp.serial", 8000,ReaderFirmwareAssembly.AssemblyType.PIV,piv));
		seos_REVA.add(new ReaderFirmwareAssembly(24, "HidGlobal.Artemis.Reader.CardEdge.Felica.serial", 3356, ReaderFirmwareAssembly.AssemblyType.FELICA_CSN,felica));
        seos_REVA.add(new ReaderFirmwareAssembly(25, "BlackboardApp.serial", 1624, ReaderFirmwareAssembly.AssemblyType.FELICA,felica));


        // Two of the six lists stay empty, so getAssembly and getAssemblyByName return empty sets
        // for those firmware types.
        assemblyMapping.put(DESFIRE_REV_A, desfire_REVA);
        assemblyMapping.put(DESFIRE_MKII, desfire_MKII);
        assemblyMapping.put(SEOS_REV_A, seos_REVA);
        assemblyMapping.put(SEOS_MKII, seos_MKII);
        assemblyMapping.put(SEOS_MKII_1007, seos_MKII_1007);
        assemblyMapping.put(SEOS_MKII_1026, seos_MKII_1026);

        // Every key in assemblyMapping also has a folder name here, so getBaseFolder finds a
        // folder for each type that has a table.
        assemblyBaseFolderMapping.put(DESFIRE_REV_A, "R8.6.2.1");
        assemblyBaseFolderMapping.put(DESFIRE_MKII, "R8.6.2.1");
        assemblyBaseFolderMapping.put(SEOS_REV_A, "R8.3.3.0_EAT_RC4");
        assemblyBaseFolderMapping.put(SEOS_MKII, "Seos MKII Assembly");
        assemblyBaseFolderMapping.put(SEOS_MKII_1007, "Seos MKII Assembly 1007");
        assemblyBaseFolderMapping.put(SEOS_MKII_1026, "Seos MKII Assembly 1026");
        
    }

    /**
     * The third argument is stored as assemblySize. loadOrder must be non-null, because
     * getLoadOrder unboxes it and compareTo calls getLoadOrder.
     */
    ReaderFirmwareAssembly(Integer loadOrder, String assemblyName, Integer percentage, AssemblyType assemblyType, Set<Descriptor> descriptors) {
        this.loadOrder = loadOrder;
        this.assemblyName = assemblyName;
        this.assemblySize = percentage;
        this.assemblyType = assemblyType;
        this.descriptors = descriptors;
    }



    /**
     * Returns every MANDOTRY entry plus every other entry whose descriptor set shares at least one
     * descriptor with desList, sorted by load order. Matching uses List.contains, so it depends on
     * Descriptor's equals. For example, a request holding only the piv descriptor on a 29-entry
     * table yields the mandatory entries plus the three PIV entries. desList must not be null.
     */
    public static TreeSet<ReaderFirmwareAssembly> getAssembly(ReaderFwTypeCommon readerFwType, List<Descriptor> desList) {
        List<ReaderFirmwareAssembly> readerAssemly = getAssemblyForReaderType(readerFwType);
        TreeSet<ReaderFirmwareAssembly> requiredAssemly = new TreeSet<>();

        // An empty request returns an empty set, so even mandatory entries are left out. The check
        // runs after the table lookup, which has no side effects.
        if (desList.isEmpty()) {
            return requiredAssemly;
        }

        // Walks the table in list order, but the TreeSet reorders the result by load order, so
        // list order does not affect the output.
        for (ReaderFirmwareAssembly readerFirmwareAssembly : readerAssemly) {

            // Mandatory entries are added without looking at their descriptors.
            if (readerFirmwareAssembly.getAssemblyType().equals(AssemblyType.MANDOTRY)) {
                requiredAssemly.add(readerFirmwareAssembly);

            } else {

                // An entry whose set has several matching descriptors is added once per match. The
                // TreeSet keeps a single copy because the copies share a load order.
                Set<Descriptor> des = readerFirmwareAssembly.getDescriptors();
                for (Descriptor descriptor : des) {
                    // Match example: an entry carrying the two-descriptor set is added when
                    // desList holds either of those two descriptors.
                    if (desList.contains(descriptor)) {
                        requiredAssemly.add(readerFirmwareAssembly);
                    }
                }
            }
        }
        return requiredAssemly;
    }


    /**
     * Selects entries whose lowercased name, with the last extension removed, appears in
     * existingAssemblyList. The caller's strings must be lowercase and extensionless to match; for
     * instance, a name a.b.serial matches only the string a.b. An unknown firmware type or an
     * empty list yields an empty set.
     */
    public static TreeSet<ReaderFirmwareAssembly> getAssemblyByName(ReaderFwTypeCommon readerFwType, List<String> existingAssemblyList) {
        List<ReaderFirmwareAssembly> readerAssemly = getAssemblyForReaderType(readerFwType);
        TreeSet<ReaderFirmwareAssembly> requiredAssemly = new TreeSet<>();

        for (ReaderFirmwareAssembly readerFirmwareAssembly : readerAssemly) {
            // List.contains compares strings exactly, so a list entry that still has its extension
            // or uses upper case never matches.
            if (existingAssemblyList.contains(readerFirmwareAssembly.getAssemblyNameWithOutExtension())) {
                requiredAssemly.add(readerFirmwareAssembly);
            }
        }
        return requiredAssemly;

    }

    /**
     * Returns the stored set itself, which other entries may share.
     */
    public Set<Descriptor> getDescriptors() {
        return descriptors;
    }


    /**
     * Replaces only this entry's reference, so other entries that shared the old set keep it.
     */
    public void setDescriptors(Set<Descriptor> descriptors) {
        this.descriptors = descriptors;
    }


    /**
     * For a known type, returns the live list held in assemblyMapping. For an unknown or null
     * type, returns a new empty list, so callers never receive null.
     */
    private static List<ReaderFirmwareAssembly> getAssemblyForReaderType(ReaderFwTypeCommon readerFwType) {
        List<ReaderFirmwareAssembly> readerAssemly = new ArrayList<>();
        // A HashMap accepts a null key, so a null type takes this branch as not found.
        if (assemblyMapping.containsKey(readerFwType)) {
            readerAssemly = assemblyMapping.get(readerFwType);
        }
        return readerAssemly;
    }

    /**
     * Returns the folder name registered for the firmware type. When the type is absent, it logs
     * an error and returns the empty default instead of null.
     */
    public static String getBaseFolder(ReaderFwTypeCommon readerFwType) {
    	String baseFolder = "";
    	try {
    		// Both branches only read the map. The catch below logs any exception and still
    		// returns the default.
    		if (assemblyBaseFolderMapping.containsKey(readerFwType)) {
        		baseFolder = assemblyBaseFolderMapping.get(readerFwType);
            } else {
        		LOGGER.error("Reader firmware  Not availabe : "+readerFwType);
            }
    	} catch (Exception e) {
    		LOGGER.error("Invalid Base Folder : "+readerFwType, e);
    	}
        return baseFolder;
    }


    /**
     * Passes the configured home directory, the base folder (normally from getBaseFolder) and the
     * file name to LCTUtils.getFile.
     */
    public static File getProgrammingFilePath(String baseFolder, String programmingFile) {
        return LCTUtils.getFile(READER_FIRMWARE_HOME_DIRECTORY, baseFolder, programmingFile);
    }


    /**
     * Read by getAssembly for each entry, so this must be non-null for entries in the tables.
     */
    public AssemblyType getAssemblyType() {
        return assemblyType;
    }

    public void setAssemblyType(AssemblyType assemblyType) {
        this.assemblyType = assemblyType;
    }



    /**
     * Orders by load order alone. For example, entries with load orders 3 and 7 give a negative
     * result, so 3 sorts first. A TreeSet treats any two entries with equal load order as the same
     * element and keeps the first one added.
     */
    @Override
    public int compareTo(ReaderFirmwareAssembly o) {
        return Integer.compare(getLoadOrder(), o.getLoadOrder());
    }


	
	
	/**
	 * Combines the same seven fields that equals compares, each null mapped to 0 and folded in
	 * with the multiplier 31, so equal objects hash alike. The enums hash by identity.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((assemblyName == null) ? 0 : assemblyName.hashCode());
		result = prime * result + ((assemblySize == null) ? 0 : assemblySize.hashCode());
		result = prime * result + ((assemblyType == null) ? 0 : assemblyType.hashCode());
		result = prime * result + ((cardTypeCommon == null) ? 0 : cardTypeCommon.hashCode());
		result = prime * result + ((descriptors == null) ? 0 : descriptors.hashCode());
		result = prime * result + ((loadOrder == null) ? 0 : loadOrder.hashCode());
		result = prime * result + ((readerTypeCommon == null) ? 0 : readerTypeCommon.hashCode());
		return result;
	}



	/**
	 * Field-by-field equality over name, size, type, the two common enums, descriptors and load
	 * order. The name comparison is case-sensitive, unlike the lowercased getters.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so an instance of a subclass never equals an instance of
		// this class.
		if (getClass() != obj.getClass())
			return false;
		ReaderFirmwareAssembly other = (ReaderFirmwareAssembly) obj;
		if (assemblyName == null) {
			if (other.assemblyName != null)
				return false;
		} else if (!assemblyName.equals(other.assemblyName))
			return false;
		if (assemblySize == null) {
			if (other.assemblySize != null)
				return false;
		} else if (!assemblySize.equals(other.assemblySize))
			return false;
		// Enum fields are compared by reference, which is sufficient for enum constants and also
		// treats two nulls as equal.
		if (assemblyType != other.assemblyType)
			return false;
		if (cardTypeCommon != other.cardTypeCommon)
			return false;
		if (descriptors == null) {
			if (other.descriptors != null)
				return false;
		} else if (!descriptors.equals(other.descriptors))
			return false;
		if (loadOrder == null) {
			if (other.loadOrder != null)
				return false;
		} else if (!loadOrder.equals(other.loadOrder))
			return false;
		if (readerTypeCommon != other.readerTypeCommon)
			return false;
		return true;
	}

	/**
	 * The value given as the constructor's third argument, unless replaced through the setter.
	 */
	public Integer getAssemblySize() {
        return assemblySize;
    }


    public void setAssemblySize(Integer assemblySize) {
        this.assemblySize = assemblySize;
    }

    /**
     * Unboxes the Integer field, so a null load order throws a NullPointerException here and in
     * compareTo.
     */
    public int getLoadOrder() {
        return loadOrder;
    }

    /**
     * Changing the load order of an entry already inside a TreeSet leaves that set's ordering
     * stale, because the set does not re-sort.
     */
    public void setLoadOrder(int loadOrder) {
        this.loadOrder = loadOrder;
    }

    /**
     * Returns a lowercased copy of the name; the stored field keeps its original case.
     */
    public String getAssemblyName() {
        return assemblyName.toLowerCase();
    }

    /**
     * Cuts at the last dot and lowercases the rest, so a.b.serial becomes a.b. A name without a
     * dot makes lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public String getAssemblyNameWithOutExtension() {
        return assemblyName.substring(0, assemblyName.lastIndexOf('.')).toLowerCase();
    }

    /**
     * The new name should contain a dot, because getAssemblyNameWithOutExtension and
     * getAssemblyByName depend on one.
     */
    public void setAssemblyName(String assemblyName) {
        this.assemblyName = assemblyName;
    }

}
