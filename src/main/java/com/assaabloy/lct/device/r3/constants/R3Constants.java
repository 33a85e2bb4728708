package com.assaabloy.lct.device.r3.constants;

/**
 * Receiver, Repeater Reader R3-protocol constants.
 * 
 * <p>
 * Corresponds to Xml:
 * 
 * <pre>
 * <c style="color:blue;">&lt;!--%%</c>
 * <c style="color:blue;">	Packet: [&lt;to()1&gt;|&lt;to()2&gt;|&lt;pktNo()&gt;|&lt;length()&gt;|&lt;crypt()&gt;|([&lt;payload()&gt;])|&lt;crc()1&gt;|&lt;crc()2&gt;]</c>
 * <c style="color:blue;">	Packet: [&lt;pickup()&gt;|(&lt;pickupResponse()&gt;)]</c>
 * <c style="color:blue;">	Packet: [&lt;xLen()&gt;|&lt;crcLo()&gt;|&lt;crcHi()&gt;]</c>
 * <c style="color:blue;">%%--&gt;</c>
 * 
 *     ...
 * 
 *     <c style="color:blue;">&lt;!-- For the receiver --&gt;</c>
 *     <c style="color:blue;">&lt;Command XMap.Property.Value="to();length();crypt();pickup();pickupResponse();"</c>
 *             <c style="color:blue;">XMap.Attribute.Description="resp(clz);"</c>
 *            <c style="color:blue;">XMap.Element.Description="to();length()" /&gt;</c>
 * </pre>
 * </p>
 */
@SuppressWarnings( { "UtilityClass" } )
public class R3Constants
  {

  /////////////////////////////////////////////////////////////////
  // PUBLIC CONSTANTS...
  /////////////////////////////////////////////////////////////////

  ////////////////////////////////////////
  // Indexes...
  /////////////////////////////////////////

  /**
   * UTIL: Header sigil, "#".
   * 
   * <p>
   * Corresponds to Packet/to(0).
   * </p>
   */
  public static final int PACKET_INDEX_SIGIL = 0x00;

  /**
   * UTIL: MAC/address.
   * 
   * <p>
   * Corresponds to Packet/to().
   * </p>
   */
  public static final int PACKET_INDEX_ADDRESS = 0x01;

  /**
   * UTIL: Packet number.
   * 
   * <p>
   * Corresponds to Packet/pktNo()/@raw.
   * </p>
   */
  public static final int PACKET_INDEX_PKTNO = 0x02;

  /**
   * UTIL: Length field, in total packet bytes
   * 
   * <p>
   * Corresponds to Packet/to() to Packet/crc().
   * </p>
   */
  public static final int PACKET_INDEX_LENGTH = 0x03;
  
  /**
   * UTIL: Encryption
   * 
   * <p>
   * Corresponds to Packet/crypt()/@enc
   * </p>
   */
  public static final int PACKET_INDEX_CRYPT = 0x04;
  
  /**
   * UTIL: First payload index.
   * 
   * <p>
   * Corresponds to Packet/payload(0).
   * </p>
   */
  public static final int PACKET_INDEX_PAYLOAD = 0x05;
        
  /**
   * UTIL: Length index. 
   * 
   * <p>
   * Corresponds to Packet/xLen().
   * </p>
   */
  public static final int PACKET_INDEX_NEGATIVE_XLEN = 0x01;

  /**
   * UTIL: CRC index, Low byte. 
   * 
   * <p>
   * Corresponds to Packet/crcLo().
   * </p>
   */
  public static final int PACKET_INDEX_NEGATIVE_CRCLO = 0x03;
  
  /**
   * UTIL: CRC index, High Byte. 
   * 
   * <p>
   * Corresponds to Packet/crcHi().
   * </p>
   */
  public static final int PACKET_INDEX_NEGATIVE_CRCHI = 0x02;

  ////////////////////////////////////////
  // Lengths...
  /////////////////////////////////////////
  
  /**
   * UTIL: CRC bytes length. 
   * 
   * <p>
   * Corresponds to Packet/crc()1 and Packet/crc()2.
   * </p>
   */
  public static final int PACKET_LENGTH_CRC = 2;
  
  /**
   * UTIL: XLen field raw length. 
   * 
   * <p>
   * Corresponds to Packet/xLen()
   * </p>
   */
  public static final int PACKET_LENGTH_XLEN = 1;
  
  /**
   * UTIL: Header length in bytes. 
   * 
   * <p>
   * Corresponds to Packet/[to()+to()+pktNo()+length()+crypt()]
   * </p>
   */
  public static final int PACKET_LENGTH_HEADER = 5;
  
  /**
   * UTIL: Trailer length in bytes. 
   * 
   * <p>
   * Corresponds to Packet/[xLen()+crcLo()+crcHi()]
   * </p>
   */
  public static final int PACKET_LENGTH_TRAILER = 3;
  
  /**
   * UTIL: Minimum packet length in bytes. 
   * 
   * <p>
   * A minimum packet is 10 bytes.
   * </p>
   */
  public static final int PACKET_LENGTH_MIN = 10;
  
  /**
   * UTIL: Maximum packet length in bytes. 
   * 
   * <p>
   * Corresponds to Packet/[to()+to()+pktNo()+length()+crypt()+payload()+crc()+crc()]
   * Maximum packet is 256 bytes.
   * </p>
   */
  public static final int PACKET_LENGTH_MAX = 256;

    ////////////////////////////////////////
  // SIZE_DATE...
    /////////////////////////////////////////    
    /**
     * Size of the date field for Seconds are excluded.
     *
     * @see #SIZE_DATE_FULL
     * @see #SIZE_DATE_NODAYOFWEEK
     */
    public static final int SIZE_DATE_NOSECOND = 5;
    
    /**
     * Size of the date field for Seconds and Day-of-week are excluded.
     *
     * @see #SIZE_DATE_FULL
     * @see #SIZE_DATE_NOSECOND
     */
    public static final int SIZE_DATE_NODAYOFWEEK = 6;
    
  
    /**
     * Size of the date field for full.
     *
     * @see #SIZE_DATE_NOSECOND
     * @see #SIZE_DATE_NODAYOFWEEK
     */
    public static final int SIZE_DATE_FULL = 7;
    
    ////////////////////////////////////////
  // ResponseCommand...
    /////////////////////////////////////////
      
    /**
     * UTIL: Index of the length byte of a command (ResponseCommand)
     */
    public static final int CMD_INDEX_LENGTH = 0x00;
    
    /**
     * UTIL: Response type index; after the length and command bytes (ResponseCommand). 
     * 
     * <p>Corresponds to Responsecommand: responseCommand/@rspTyp</p>
     */
    public static final int CMD_INDEX_RESPONSE_TYPE = 0x02;
    
    /**
     * UTIL: The Call no. of extended response is indexed in third byte; after the command byte (extended responsecommand). 
     * 
     * <p>Corresponds to Responsecommand: responseCommand/@callNo</p>
     */
    public static final int CMD_INDEX_EXTENDED_RESPONSE_TYPE_NO = 0x02;
    
    /**
     * UTIL: The Command is indexed in fourth byte; after the response type byte (normal responsecommand). 
     */
    public static final int CMD_INDEX_CMD_COMMAND = 0x03;
    
    /**
     * UTIL: The Upstream Command is indexed in fourth byte; after the response type byte. 
     */
    public static final int CMD_INDEX_UPSTREAM_COMMAND = 0x03;
        
  
    /**
     * UTIL: Length of a response of type Has data. 
     */
    public static final int RESPONSE_LENGTH_RESPONSETYPE_HASDATA=0x04;
    
    
    /**
     * UTIL: Length of a response of type OK. 
     */
    public static final int RESPONSE_LENGTH_RESPONSETYPE_OK=0x04;
    
    /**
     * UTIL: Length of a response of type Error. 
     */
    public static final int RESPONSE_LENGTH_RESPONSETYPE_ERROR=0x04;
    
    /**
     * UTIL: Length of a response of type Early Ack. 
     */
    public static final int RESPONSE_LENGTH_RESPONSETYPE_EARLY_ACK=0x04;
    
    /**
     * UTIL: Length of a response of type timeout. 
     */
    public static final int RESPONSE_LENGTH_RESPONSETYPE_TIMEOUT=0x04;
       
    /**
     * UTIL: Extra length of an Extended Response. 
     */
    public static final int RESPONSE_LENGTH_EXTENDED=0x01;
       
    /**
     * UTIL: Index of the payload in a command. 
     */
    public static final int COMMAND_INDEX_PAYLOAD=0x02;
    
    ////////////////////////////////////////
  // UpstreamField...
  ////////////////////////////////////////  
 
    /**
     *UTIL: Upstream Field LENGTH index in "upstreamfield" field. 
     */
    
    public static final int UPSTREAMFIELD_INDEX_LENGTH=0x00;
    
     /**
     *UTIL: Upstream Field UPSTREAMFIELD index in "upstreamfield" field. 
     */
    
    public static final int UPSTREAMFIELD_INDEX_UPSTREAMFIELD=0x01;
    
    /**
     *UTIL: Upstream Field data index in "upstreamfield" field. 
     */
    
    public static final int UPSTREAMFIELD_INDEX_DATA=0x02;
    
    ////////////////////////////////////////
  // R3ConfigItem...
  ////////////////////////////////////////  
   
	  /**
	   * UTIL: R3 Config Item SIZE index in data field. 
	   * 
	   * <p>Corresponds to mk3k: /&lt;SetConfig()&gt;/&lt;r3Cfg()&gt;/&lt;ConfigItem()&gt;/@size
	   */
	  public static final int CONFIG_ITEM_INDEX_SIZE = 0x00;
	  
	  /**
	   * UTIL: R3 Config Item CONFIGITEM index in data field. 
	   */
	  public static final int CONFIG_ITEM_INDEX_CONFIGITEM = 0x01;
	  
	  /**
	   * UTIL: R3 Config Item DATATYPE index in "configItem" data field. 
	   * 
	   * <p>Corresponds to mk3k: /&lt;SetConfig()&gt;/&lt;r3Cfg()&gt;/&lt;ConfigItem()&gt;/@Datatype
	   */
	  public static final int CONFIG_ITEM_INDEX_DATATYPE = 0x02;
	  
	  /**
	   * UTIL: R3 Config Item PAYLOAD index in "configItem" data field after datatype byte. 
	   */
	  public static final int CONFIG_ITEM_INDEX_PAYLOAD = 0x03;
	  
	  
	  ////////////////////////////////////////
	  //
	  // MFGConfigData index
	  //
	  ////////////////////////////////////////  
	   
		  /**
		   * UTIL: voltage/bit  
		   * 
		   */
		  public static final double VOLTAGE_PER_BIT = 0.0415;
		  
		  /**
		   * UTIL: MFG ADCS battery index field. 
		   * 
		   * <p>Corresponds to mk3k: /&lt;SetConfig()&gt;/&lt;ConfigData()&gt;/Payload@batteryadcs
		   */
		  public static final int MFGFIELD_ADCS_BATTERY_INDEX = 0x02;
		  		  
		  /**
		   * UTIL: MFG ADCS auxiliary power index field. 
		   * 
		   * <p>Corresponds to mk3k: /&lt;SetConfig()&gt;/&lt;ConfigData()&gt;/Payload@auxiliarypowercadcs
		   */		
		  public static final int MFGFIELD_ADCS_AUXILIARY_INDEX = 0x03;
		  
		  /**
		     * UTIL: LockState Flags index field.
		     */
		  public static final int MFGFIELD_LOCKSTATE_FLAGS_INDEX = 0x02;

}
