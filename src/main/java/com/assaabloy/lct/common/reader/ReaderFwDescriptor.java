/*
 * Works out which firmware assemblies a reader needs and how much of its space they take.
 * getAssemblySpace normalises and filters the caller's descriptors, asks ReaderFirmwareAssembly
 * for the matching assemblies, then passes them to getReaderDescriptorInfo against a fixed 145
 * KiB. getAssemblyByName starts from assembly names and a space given by the caller instead. Both
 * entry points catch any exception, log it and return an empty ReaderDescriptorInfo.
 */
package com.assaabloy.lct.common.reader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.CardTypeCommon;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderTypeCommon;

public class ReaderFwDescriptor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ReaderFwDescriptor.class);
    
    public static final Integer MANDOTARY_ASSEMBLY_INDEX= 0;
    public static final Integer DEFAULT_ASSEMBLY_INDEX = -3;
    
    /**
     * 145 * 1024 = 148480 bytes, used by getAssemblySpace as the divisor for the percentage.
     */
    public static final Integer totalReaderSpace = 145 * 1024; // total space in bytes for reader assembly
    public ReaderDescriptorInfo getAssemblySpace(DescriptorEnumsCommon.ReaderFwTypeCommon readerFwType, List<Descriptor> desList) {
        ReaderDescriptorInfo info = new ReaderDescriptorInfo();
        
        TreeSet<ReaderFirmwareAssembly> requiredAssembly = new TreeSet<ReaderFirmwareAssembly>();
        try {
            // filterDescriptor rewrites the caller's Descriptor objects in place, so the caller
            // sees the changed types afterwards. Only the list passed on is new.
            desList = filterDescriptor(desList);
            for (Descriptor descriptor : desList) {
                System.out.println(descriptor);
            }
            requiredAssembly = ReaderFirmwareAssembly.getAssembly(readerFwType, desList);
            info = getReaderDescriptorInfo(requiredAssembly, totalReaderSpace);
        } catch (Exception e) {
            LOGGER.error("Not able to fetch Assembly",e);
            System.out.println("Not able to fetch Assembly");
        }
        return info;

    }

    /**
     * A null totalSpace makes getPercentage throw, and the catch then returns the empty result.
     */
    public ReaderDescriptorInfo getAssemblyByName(DescriptorEnumsCommon.ReaderFwTypeCommon readerFwType, List<String> existingAssemblyList,Integer totalSpace) {
        TreeSet<ReaderFirmwareAssembly> requiredAssembly =new TreeSet<ReaderFirmwareAssembly>();
        ReaderDescriptorInfo info = new ReaderDescriptorInfo();
        try {
            requiredAssembly = ReaderFirmwareAssembly.getAssemblyByName(readerFwType, existingAssemblyList);
            info = getReaderDescriptorInfo(requiredAssembly, totalSpace);
        } catch (Exception e) {
            LOGGER.error("Not able to fetch Assembly",e);
            System.out.println("Not able to fetch Assembly");
        }
        return info;

    }
    
    
    /**
     * Works in two passes. The first rewrites each descriptor, and the second drops those that end
     * with both reader type and card type DISABLE_ENTRY. For example (I_CLASS_CSN_FELICA_CSN,
     * ICLASS_H1030X) becomes (DISABLE_ENTRY, DISABLE_ENTRY) and is dropped. (MULTI_CLASS,
     * MIFARE_CLASSIC_4K) becomes (MULTI_CLASS, MIFARE_CLASSIC_1K) and is kept, and (MULTI_CLASS,
     * DISABLE_ENTRY) is kept as it is.
     */
    private List<Descriptor> filterDescriptor(List<Descriptor> desList){
        List<Descriptor> filterdList = new ArrayList<Descriptor>();
        for (Descriptor descriptor : desList) {

            // The check only prints. A null reader type then makes the switch below throw
            // NullPointerException.
            if(descriptor.getReaderTypeCommon() == null || descriptor.getCardTypeCommon() == null) {
                System.out.println("Why");
            }
            ReaderTypeCommon readerType = descriptor.getReaderTypeCommon();
            switch (readerType) {
            case NON_I_CLASS:
            case I_CLASS_APPLICATION_DATA:
            case I_CLASS_CSN_FELICA_CSN:
            case MIFARE_CLASSIC_CSN:
            case MIFARE_DES_FIRE_EV_1_CSN:
                descriptor.setReaderTypeCommon(ReaderTypeCommon.DISABLE_ENTRY);
                descriptor.setCardTypeCommon(CardTypeCommon.DISABLE_ENTRY);
                break;

            default:
                break;
            }

            // Folds the MIFARE Plus variants into MIFARE_PLUS_S_X and the MIFARE Classic variants
            // into MIFARE_CLASSIC_1K, so each family ends up as one card type.
            switch (descriptor.getCardTypeCommon()) {
            case MIFARE_PLUS_S:
            case MIFARE_PLUS_S_X:
            case MIFARE_PLUS_X:
                descriptor.setCardTypeCommon(CardTypeCommon.MIFARE_PLUS_S_X);
                break;

            case MIFARE_CLASSIC_1K_4K:
            case MIFARE_CLASSIC_4K:
            case MIFARE_CLASSIC_1K:
                descriptor.setCardTypeCommon(CardTypeCommon.MIFARE_CLASSIC_1K);
                break;

            default:
                break;
            }
        }
        
        for (Descriptor descriptor : desList) {
            if(descriptor.getReaderTypeCommon().equals(ReaderTypeCommon.DISABLE_ENTRY) && descriptor.getCardTypeCommon().equals(CardTypeCommon.DISABLE_ENTRY) ) {
                
            }else {
                filterdList.add(descriptor);
            }
        }
        
        return filterdList;
    }

    /**
     * Walks the set in its own iteration order, so the load orders and names in the result line up
     * position by position with the assemblies. The sum adds the intValue of each assembly's size.
     */
    public ReaderDescriptorInfo getReaderDescriptorInfo(TreeSet<ReaderFirmwareAssembly> requiredAssembly,Integer totalSpace) {
        Double percentage;
        
        ReaderDescriptorInfo info = new ReaderDescriptorInfo();
        info.setReaderAssembly(requiredAssembly);
        
        List<Integer> assemblyLoadOrder = new ArrayList<>();
        List<String> assemblyList = new ArrayList<>() ;

        for (ReaderFirmwareAssembly assembly :requiredAssembly) {
            assemblyLoadOrder.add(assembly.getLoadOrder());
            assemblyList.add(assembly.getAssemblyNameWithOutExtension());
        }
        info.setAssemblyIndex(assemblyLoadOrder);
        info.setAssemblyNames(assemblyList);
        
        Double sum = 0.0;
        
        for (ReaderFirmwareAssembly readerFirmwareAssembly :requiredAssembly ) {
            if(readerFirmwareAssembly != null) {
                sum = sum + readerFirmwareAssembly.getAssemblySize().intValue();
            }else {
                System.out.println("Why assembly data object is null");
            }
        }
        
        percentage = getPercentage(sum,totalSpace);
        info.setSum(sum);
        info.setPercentage(percentage);
        printLoadOrder(requiredAssembly);
        return info;
    }
    
    /**
     * Gives the sum as a percentage of the space, e.g. 74240 of 148480 gives 50.0. A zero space
     * gives Infinity, or NaN when the sum is also 0.
     */
    public Double getPercentage(Double sum,Integer totalreaderspace) {
        return (sum / totalreaderspace.intValue()) * 100;
    }

    /**
     * Writes the load orders to standard output in set order, separated by three spaces.
     */
    private void printLoadOrder(TreeSet<ReaderFirmwareAssembly> requiredAssembly) {
        StringBuilder builder = new StringBuilder();
        for (ReaderFirmwareAssembly readerFirmwareAssembly : requiredAssembly) {
            builder.append(readerFirmwareAssembly.getLoadOrder());
            builder.append("   ");
        }
        
        System.out.println(builder.toString());
        
    }
    
   
    
}
