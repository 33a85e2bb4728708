/*
 * Describes one firmware programming task as the readerFirmwareProgrammingTask XML element: a
 * required program type, an optional file extension and action strategy, a set of optional yes/no
 * switches, and optional file names for several targets. JAXB binds each field directly under its
 * own name and writes the children in the propOrder sequence. Because field access maps every
 * field, a new field must also be added to propOrder, or building the JAXB context fails. The
 * accessors only read and write fields; nothing in this class checks which file fields suit which
 * program type or strategy.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "readerFirmwareProgramType",
    "fileExtension",
    "readerFirmwareActionStrategy",
    "dotNetArchitectureSAM",
    "ble",
    "credentialController",
    "blueDiamond",
    "elite",
    "purgeTask",
    "piv",
    "felica",
    "readerFirmwareProgrammingfile",
    "readerFirmwareProgrammingfileR7",
    "readerFirmwareProgrammingfileR8",
    "readerFirmwareProgrammingfileIN120",
    "readerFirmwareProgrammingfilePN",
    "readerFirmwareProgrammingfilePX",
    "bleReaderFirmwareProgrammingfile",
    "readerFirmwareLoaderfile",
    "readerFirmwareProgrammingfileMKII"
})
@XmlRootElement(name = "readerFirmwareProgrammingTask")
public class ReaderFirmwareProgrammingTask {

    // The only element marked required, and the first one written; the setter still takes null.
    @XmlElement(required = true)
    protected ReaderFirmwareProgramType readerFirmwareProgramType;
    // Written as the enum's lowercase text, such as fw for FW; when null the element is left out
    // on output.
    protected FileExtension fileExtension;
    // Nests its own element, for example
    // <readerFirmwareActionStrategy><readerFirmwareStrategy>BoardType</readerFirmwareStrategy></readerFirmwareActionStrategy>
    // for BOARD_TYPE.
    protected ReaderFirmwareActionStrategy readerFirmwareActionStrategy;
    // The switches from here to felica are Boolean rather than boolean, so an absent element stays
    // null, distinct from false; when set, JAXB writes true or false as text.
    protected Boolean dotNetArchitectureSAM;
    protected Boolean ble;
    protected Boolean credentialController;
    protected Boolean blueDiamond;
    protected Boolean elite;
    protected Boolean purgeTask;
    protected Boolean piv;
    protected Boolean felica;
    // The file-name fields from here on are plain strings kept as read; each is null when its
    // element is absent, and none is checked against fileExtension here.
    protected String readerFirmwareProgrammingfile;
    protected String readerFirmwareProgrammingfileR7;
    protected String readerFirmwareProgrammingfileR8;
    protected String readerFirmwareProgrammingfileIN120;
    protected String readerFirmwareProgrammingfilePN;
    protected String readerFirmwareProgrammingfilePX;
    protected String bleReaderFirmwareProgrammingfile;
    protected String readerFirmwareLoaderfile;
    protected String readerFirmwareProgrammingfileMKII;

    public ReaderFirmwareProgramType getReaderFirmwareProgramType() {
        return readerFirmwareProgramType;
    }

    public void setReaderFirmwareProgramType(ReaderFirmwareProgramType value) {
        this.readerFirmwareProgramType = value;
    }

    public FileExtension getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(FileExtension value) {
        this.fileExtension = value;
    }

    public ReaderFirmwareActionStrategy getReaderFirmwareActionStrategy() {
        return readerFirmwareActionStrategy;
    }

    public void setReaderFirmwareActionStrategy(ReaderFirmwareActionStrategy value) {
        this.readerFirmwareActionStrategy = value;
    }

    // Uses the is prefix yet returns the wrapper, so unboxing it, as in if
    // (task.isDotNetArchitectureSAM()), throws NullPointerException when the element was absent;
    // Boolean.TRUE.equals(...) treats that case as false.
    public Boolean isDotNetArchitectureSAM() {
        return dotNetArchitectureSAM;
    }

    public void setDotNetArchitectureSAM(Boolean value) {
        this.dotNetArchitectureSAM = value;
    }

    public Boolean isBle() {
        return ble;
    }

    public void setBle(Boolean value) {
        this.ble = value;
    }

    public Boolean isCredentialController() {
        return credentialController;
    }

    public void setCredentialController(Boolean value) {
        this.credentialController = value;
    }

    public Boolean isBlueDiamond() {
        return blueDiamond;
    }

    public void setBlueDiamond(Boolean value) {
        this.blueDiamond = value;
    }

    public Boolean isElite() {
        return elite;
    }

    public void setElite(Boolean value) {
        this.elite = value;
    }

    // Follows the same null rule as the other switches: null means the element was absent, not
    // false.
    public Boolean isPurgeTask() {
        return purgeTask;
    }

    public void setPurgeTask(Boolean value) {
        this.purgeTask = value;
    }

    public Boolean isPiv() {
        return piv;
    }

    public void setPiv(Boolean value) {
        this.piv = value;
    }

    public Boolean isFelica() {
        return felica;
    }

    public void setFelica(Boolean value) {
        this.felica = value;
    }

    // Returns the general file name; the variants below are separate elements, so one task may
    // carry several at once, and this class does not choose between them.
    public String getReaderFirmwareProgrammingfile() {
        return readerFirmwareProgrammingfile;
    }

    public void setReaderFirmwareProgrammingfile(String value) {
        this.readerFirmwareProgrammingfile = value;
    }

    public String getReaderFirmwareProgrammingfileR7() {
        return readerFirmwareProgrammingfileR7;
    }

    public void setReaderFirmwareProgrammingfileR7(String value) {
        this.readerFirmwareProgrammingfileR7 = value;
    }

    public String getReaderFirmwareProgrammingfileR8() {
        return readerFirmwareProgrammingfileR8;
    }

    public void setReaderFirmwareProgrammingfileR8(String value) {
        this.readerFirmwareProgrammingfileR8 = value;
    }

    public String getReaderFirmwareProgrammingfileIN120() {
        return readerFirmwareProgrammingfileIN120;
    }

    public void setReaderFirmwareProgrammingfileIN120(String value) {
        this.readerFirmwareProgrammingfileIN120 = value;
    }

    public String getReaderFirmwareProgrammingfilePN() {
        return readerFirmwareProgrammingfilePN;
    }

    public void setReaderFirmwareProgrammingfilePN(String value) {
        this.readerFirmwareProgrammingfilePN = value;
    }

    public String getReaderFirmwareProgrammingfilePX() {
        return readerFirmwareProgrammingfilePX;
    }

    public void setReaderFirmwareProgrammingfilePX(String value) {
        this.readerFirmwareProgrammingfilePX = value;
    }

    // Like the other file names, null here only means the element was absent.
    public String getBleReaderFirmwareProgrammingfile() {
        return bleReaderFirmwareProgrammingfile;
    }

    public void setBleReaderFirmwareProgrammingfile(String value) {
        this.bleReaderFirmwareProgrammingfile = value;
    }

    // Kept apart from the programming files and written after bleReaderFirmwareProgrammingfile in
    // propOrder.
    public String getReaderFirmwareLoaderfile() {
        return readerFirmwareLoaderfile;
    }

    public void setReaderFirmwareLoaderfile(String value) {
        this.readerFirmwareLoaderfile = value;
    }

    // Last in propOrder, so when set it is written after every other child element.
    public String getReaderFirmwareProgrammingfileMKII() {
        return readerFirmwareProgrammingfileMKII;
    }

    public void setReaderFirmwareProgrammingfileMKII(String value) {
        this.readerFirmwareProgrammingfileMKII = value;
    }

}
