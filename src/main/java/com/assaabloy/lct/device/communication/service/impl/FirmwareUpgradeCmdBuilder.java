/*
 * Turns a firmware file into an ordered list of download commands: a start packet, one data packet
 * per chunk of at most 96 bytes, and a completion packet. The general variant also appends a reset
 * packet. Packet numbers run consecutively from 0 across the whole list. The shared data builder
 * reads the file from its end towards its start and appends to the caller's list. It returns how
 * many packets it added so the caller can continue the numbering.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandDownloadFirmware;
import com.assaabloy.lct.device.r3.command.downloadfirmware.DownloadFirmwareCompleted;
import com.assaabloy.lct.device.r3.command.downloadfirmware.DownloadFirmwareData;
import com.assaabloy.lct.device.r3.command.downloadfirmware.DownloadFirmwareReset;
import com.assaabloy.lct.device.r3.command.downloadfirmware.DownloadFirmwareStart;
import com.assaabloy.lct.device.r3.generated.ResponseType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FirmwareUpgradeCmdBuilder {


    /**
     * The general variant builds a start packet with 30, then the data packets, completed and
     * reset. For a 200-byte file the data packets are 1 to 3, completed is 4 and reset is 5.
     */
    public static List<Command> buildCommands(String fileName) throws R3CommandsException {
        List<Command> commands = new LinkedList<Command>();
        int packetNumber = 0;
        commands.add(new CommandDownloadFirmware(new DownloadFirmwareStart(packetNumber++, 30)));

        // packetNumber is passed by value, so the returned count is added here to keep the
        // numbering continuous.
        int cmdCount = buildFirmwareDataCommand(fileName, packetNumber, commands);

        packetNumber += cmdCount;
        commands.add(new CommandDownloadFirmware(new DownloadFirmwareCompleted(packetNumber++)));

        commands.add(new CommandDownloadFirmware(new DownloadFirmwareReset(packetNumber++)));

        return commands;
    }

    
    
    /**
     * method to build the command for firmware update for credential controller
     * 
     * 
     * @param fileName
     *            Credential controller firmware file path
     * @return The list of Command
     * @throws R3CommandsException
     *             R3 Command problem.
     */
    
    
    public static List<Command> buildCommandsForCredntialCtrl(String fileName) throws R3CommandsException {
        List<Command> commands = new LinkedList<Command>();
        int packetNumber = 0;
        // Same sequence as buildCommands, except the start packet gets 60 and no reset packet is
        // appended.
        commands.add(new CommandDownloadFirmware(new DownloadFirmwareStart(packetNumber++, 60)));

        int cmdCount = buildFirmwareDataCommand(fileName, packetNumber, commands);

        packetNumber += cmdCount;
        commands.add(new CommandDownloadFirmware(new DownloadFirmwareCompleted(packetNumber++)));

     
        return commands;
    }

    private static int buildFirmwareDataCommand(String fileName, int packetNumber, List<Command> commands) throws R3CommandsException {
        int cmdCount = 0;
        try {
            
           
            
            // Opened read-only; a missing file raises an IOException, which surfaces as the
            // R3CommandsException below.
            RandomAccessFile firmwareFileHandler = new RandomAccessFile(new File(fileName), "r");
            try {
               
                int firmwareFileLength = new Long(firmwareFileHandler.length()).intValue();

                // Reads the file in 96-byte chunks, starting from its end
                int startFileReadPosition = firmwareFileLength;
                // For a 200-byte file, the first pass reads from position 104 for 96 bytes and the
                // second from 8 for 96 bytes. On the third pass the start drops to -88, so the
                // length becomes 8 and the start 0. An empty file adds no data packets.
                while (startFileReadPosition > 0) {
                    startFileReadPosition = startFileReadPosition - 96;
                    int endFileReadPosition = 96;
                    if (startFileReadPosition < 0) {
                        endFileReadPosition = 96 + startFileReadPosition;
                        startFileReadPosition = 0;
                    }
                   

                    firmwareFileHandler.seek(startFileReadPosition);

                    byte[] dataBytes = new byte[endFileReadPosition];

                    firmwareFileHandler.read(dataBytes);

                    // Each data packet records the file offset of its chunk, so chunks go out
                    // last-first but each carries its position.
                    commands.add(new CommandDownloadFirmware(new DownloadFirmwareData(packetNumber++, startFileReadPosition, dataBytes)));
                    cmdCount++;
                }

            } finally {
                // Closed in the finally block whether reading succeeds or fails.
                IOUtils.closeQuietly(firmwareFileHandler);
            }
        } catch (IOException e) {
            // Any read or open failure is reported as a firmware error response type.
            throw new R3CommandsException("Error in reading firmware file", ResponseType.RESPONSETYPE_FIRMWAREERROR);
        }
        
        return cmdCount;

    }

}
