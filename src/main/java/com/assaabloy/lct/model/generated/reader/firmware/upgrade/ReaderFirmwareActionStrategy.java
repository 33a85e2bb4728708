/*
 * Wraps a single required strategy value as the readerFirmwareActionStrategy XML element.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "readerFirmwareStrategy"
})
@XmlRootElement(name = "readerFirmwareActionStrategy")
public class ReaderFirmwareActionStrategy {

    // Written as a child element holding the strategy's text, for example
    // <readerFirmwareStrategy>BoardType</readerFirmwareStrategy> for BOARD_TYPE; the setter still
    // accepts null.
    @XmlElement(required = true)
    protected ReaderFirmwareStrategy readerFirmwareStrategy;

    public ReaderFirmwareStrategy getReaderFirmwareStrategy() {
        return readerFirmwareStrategy;
    }

    public void setReaderFirmwareStrategy(ReaderFirmwareStrategy value) {
        this.readerFirmwareStrategy = value;
    }

}
