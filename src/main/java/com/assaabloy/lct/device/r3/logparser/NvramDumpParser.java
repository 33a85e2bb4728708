/*
 * Builds a binary NVRAM dump file from a device conversation. It first overwrites the target path
 * with the "RLE" marker. It then appends, in response order, the payload of every data-carrying
 * response whose command is DUMPNVRAMRLE. Only fields tagged NOTUSED are written, each with its
 * first 4 bytes removed.
 */
package com.assaabloy.lct.device.r3.logparser;

import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.model.RetrieveLogs;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class NvramDumpParser {

	private static final String NVRAM_RLE_COMPRESSION_PREFIX = "RLE";

	public void parseAndWriteResponseCommandsIntoFile(List<ResponseCommand> responseCommands, RetrieveLogs retrieveLogsData)
			throws IOException {
		
		String binFileName = retrieveLogsData.getFileLocation();
		
		System.out.println("Bin File Name : " + binFileName);
		// Get bin file
		File file = new File(binFileName);
		// Writing without append truncates any earlier file, so the marker is always the first
		// three bytes and later writes append after it.
		FileUtils.writeByteArrayToFile(file, NVRAM_RLE_COMPRESSION_PREFIX.getBytes());

		for (ResponseCommand responseCommand : responseCommands) {
			
			// Read responses carrying data only...
			if (responseCommand instanceof ResponseCommandTypeHasdata) {
				ResponseCommandTypeHasdata response = (ResponseCommandTypeHasdata) responseCommand;
				
				// skip packages except which has DUMPNVRAMRLE command.
				if(response.getUpstreamCommand() != null){
					// Responses with a null command or any other command contribute nothing to the
					// file.
					if(UpstreamCommand.UPSTREAMCOMMAND_DUMPNVRAMRLE != response.getUpstreamCommand()){
						continue;
					}
					
					for (UpstreamDataField upsdf : response.getUpstreamDataFields()) {
						if (UpstreamField.UPSTREAMFIELD_NOTUSED.equals(upsdf.getUpstreamField())) {
							// Skip the first 4 bytes of each data field
							 byte upsdfData[] = upsdf.getUpstreamData();
							 // A field shorter than 4 bytes makes this size negative and throws,
							 // which stops the dump partway with the earlier payloads already
							 // written.
							 byte[] datatoCopy = new byte[upsdfData.length - 4];
							 System.arraycopy(upsdfData, 4, datatoCopy, 0, upsdfData.length - 4);
							 FileUtils.writeByteArrayToFile(file, datatoCopy, true);
						}
					}
				}
			}
		}
	}
}
