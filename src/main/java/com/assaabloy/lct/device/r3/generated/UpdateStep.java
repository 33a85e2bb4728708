/*
 * Seven constants listed from CheckMacAddress to Completed, each tied to the integer of its
 * position.
 */
package com.assaabloy.lct.device.r3.generated;

public enum UpdateStep {

    CheckMacAddress,
    EraseAppAndWlan,
    EraseExternalFlash,
    ProgramExternalFlash,
    ProgramFirmwareGS_1500Rel,
    RestoreMacAddress,
    Completed;

    /**
     * An input of 3 gives ProgramExternalFlash and 6 gives Completed. Values outside 0 to 6 give
     * null.
     */
    public static UpdateStep intToEnum(int ordinal){
        UpdateStep response = null;
        for(UpdateStep x : UpdateStep.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
