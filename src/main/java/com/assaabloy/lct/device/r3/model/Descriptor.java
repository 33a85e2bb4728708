package com.assaabloy.lct.device.r3.model;

import java.util.List;

/**
 * Plain holder of prox reader card settings for one slotNumber. Every field is a wrapper or
 * reference type, so a new instance has all fields null, and no setter checks its value.
 */
public class Descriptor {

	private Integer slotNumber;
	private ProxReaderCardType cardType;
	private ProxReaderCardDataType cardDataType;
	private ProxReaderAuthenticationMode authenticationMode;
	private ProxReaderAuthenticationAlgorithm authenticationAlgorithm;
	private ProxReaderCommunicationMode communicationMode;
	private String applicationId;
	private String keyOid;
	/**
	 * The setter stores the list it is given, not a copy. Changes made later through the caller's
	 * list, or through the list from the getter, show up in this object.
	 */
	private List<Integer> allowableMap;
	private Integer keyNumber;
	private Integer fileNumber;
	private Integer fileOffset;
	private Integer fileLength;
	private Integer maskBegin;
	private Integer maskCount;
	private Integer shiftDirection;
	private Integer shiftCount;
	/**
	 * reverse, special, forceSentinel, showIndicator and s37BitAddSentinel are Integer, not
	 * boolean, so null stays distinct from 0.
	 */
	private Integer reverse;
	private Integer special;
	/**
	 * forceSentinel and pivFields are left out of toString, so a dump of this object never shows
	 * them.
	 */
	private Integer forceSentinel;
	private ProxReaderDiversificationAlgorithm diversificationAlgorithm;
	private String diversificationVector;
	private Integer showIndicator;
	private String pivFields;
	private Integer s37BitAddSentinel;
	
	/**
	 * @return the slotNumber
	 */
	public Integer getSlotNumber()
	{
		return slotNumber;
	}
	
	/**
	 * @param slotNumber the slotNumber to set
	 */
	public void setSlotNumber(Integer slotNumber)
	{
		this.slotNumber = slotNumber;
	}
	
	/**
	 * @return the cardType
	 */
	public ProxReaderCardType getCardType()
	{
		return cardType;
	}
	
	/**
	 * @param cardType the cardType to set
	 */
	public void setCardType(ProxReaderCardType cardType)
	{
		this.cardType = cardType;
	}
	
	/**
	 * @return the cardDataType
	 */
	public ProxReaderCardDataType getCardDataType()
	{
		return cardDataType;
	}
	
	/**
	 * @param cardDataType the cardDataType to set
	 */
	public void setCardDataType(ProxReaderCardDataType cardDataType)
	{
		this.cardDataType = cardDataType;
	}
	
	/**
	 * @return the authenticationMode
	 */
	public ProxReaderAuthenticationMode getAuthenticationMode()
	{
		return authenticationMode;
	}
	
	/**
	 * @param authenticationMode the authenticationMode to set
	 */
	public void setAuthenticationMode(ProxReaderAuthenticationMode authenticationMode)
	{
		this.authenticationMode = authenticationMode;
	}
	
	/**
	 * @return the authenticationAlgorithm
	 */
	public ProxReaderAuthenticationAlgorithm getAuthenticationAlgorithm()
	{
		return authenticationAlgorithm;
	}
	
	/**
	 * @param authenticationAlgorithm the authenticationAlgorithm to set
	 */
	public void setAuthenticationAlgorithm(ProxReaderAuthenticationAlgorithm authenticationAlgorithm)
	{
		this.authenticationAlgorithm = authenticationAlgorithm;
	}
	
	/**
	 * @return the communicationMode
	 */
	public ProxReaderCommunicationMode getCommunicationMode()
	{
		return communicationMode;
	}
	
	/**
	 * @param communicationMode the communicationMode to set
	 */
	public void setCommunicationMode(ProxReaderCommunicationMode communicationMode)
	{
		this.communicationMode = communicationMode;
	}
	
	/**
	 * @return the applicationId
	 */
	public String getApplicationId()
	{
		return applicationId;
	}
	
	/**
	 * @param applicationId the applicationId to set
	 */
	public void setApplicationId(String applicationId)
	{
		this.applicationId = applicationId;
	}
	
	/**
	 * @return the keyOid
	 */
	public String getKeyOid()
	{
		return keyOid;
	}
	
	/**
	 * @param keyOid the keyOid to set
	 */
	public void setKeyOid(String keyOid)
	{
		this.keyOid = keyOid;
	}
	
	/**
	 * @return the allowableMap
	 */
	public List<Integer> getAllowableMap()
	{
		return allowableMap;
	}
	
	/**
	 * @param allowableMap the allowableMap to set
	 */
	public void setAllowableMap(List<Integer> allowableMap)
	{
		// Keeps a reference to the caller's list. A null argument is accepted and prints as null
		// in toString.
		this.allowableMap = allowableMap;
	}
	
	/**
	 * @return the keyNumber
	 */
	public Integer getKeyNumber()
	{
		return keyNumber;
	}
	
	/**
	 * @param keyNumber the keyNumber to set
	 */
	public void setKeyNumber(Integer keyNumber)
	{
		this.keyNumber = keyNumber;
	}
	
	/**
	 * @return the fileNumber
	 */
	public Integer getFileNumber()
	{
		return fileNumber;
	}
	
	/**
	 * @param fileNumber the fileNumber to set
	 */
	public void setFileNumber(Integer fileNumber)
	{
		this.fileNumber = fileNumber;
	}
	
	/**
	 * @return the fileOffset
	 */
	public Integer getFileOffset()
	{
		return fileOffset;
	}
	
	/**
	 * @param fileOffset the fileOffset to set
	 */
	public void setFileOffset(Integer fileOffset)
	{
		this.fileOffset = fileOffset;
	}
	
	/**
	 * @return the fileLength
	 */
	public Integer getFileLength()
	{
		return fileLength;
	}
	
	/**
	 * @param fileLength the fileLength to set
	 */
	public void setFileLength(Integer fileLength)
	{
		this.fileLength = fileLength;
	}
	
	/**
	 * @return the maskBegin
	 */
	public Integer getMaskBegin()
	{
		return maskBegin;
	}
	
	/**
	 * @param maskBegin the maskBegin to set
	 */
	public void setMaskBegin(Integer maskBegin)
	{
		this.maskBegin = maskBegin;
	}
	
	/**
	 * @return the maskCount
	 */
	public Integer getMaskCount()
	{
		return maskCount;
	}
	
	/**
	 * @param maskCount the maskCount to set
	 */
	public void setMaskCount(Integer maskCount)
	{
		this.maskCount = maskCount;
	}
	
	/**
	 * @return the shiftDirection
	 */
	public Integer getShiftDirection()
	{
		return shiftDirection;
	}
	
	/**
	 * @param shiftDirection the shiftDirection to set
	 */
	public void setShiftDirection(Integer shiftDirection)
	{
		this.shiftDirection = shiftDirection;
	}
	
	/**
	 * @return the shiftCount
	 */
	public Integer getShiftCount()
	{
		return shiftCount;
	}
	
	/**
	 * @param shiftCount the shiftCount to set
	 */
	public void setShiftCount(Integer shiftCount)
	{
		this.shiftCount = shiftCount;
	}
	
	/**
	 * @return the reverse
	 */
	public Integer getReverse()
	{
		return reverse;
	}
	
	/**
	 * @param reverse the reverse to set
	 */
	public void setReverse(Integer reverse)
	{
		this.reverse = reverse;
	}
	
	/**
	 * @return the special
	 */
	public Integer getSpecial()
	{
		return special;
	}
	
	/**
	 * @param special the special to set
	 */
	public void setSpecial(Integer special)
	{
		this.special = special;
	}
	
	public Integer getForceSentinel() {
		return this.forceSentinel;
	}
	
	public void setForceSentinel(Integer forceSentinel) {
		this.forceSentinel = forceSentinel;
	}
	
	/**
	 * @return the diversificationAlgorithm
	 */
	public ProxReaderDiversificationAlgorithm getDiversificationAlgorithm()
	{
		return diversificationAlgorithm;
	}
	
	/**
	 * @param diversificationAlgorithm the diversificationAlgorithm to set
	 */
	public void setDiversificationAlgorithm(ProxReaderDiversificationAlgorithm diversificationAlgorithm)
	{
		this.diversificationAlgorithm = diversificationAlgorithm;
	}
	
	/**
	 * @return the diversificationVector
	 */
	public String getDiversificationVector()
	{
		return diversificationVector;
	}
	
	/**
	 * @param diversificationVector the diversificationVector to set
	 */
	public void setDiversificationVector(String diversificationVector)
	{
		this.diversificationVector = diversificationVector;
	}
	
	public Integer getS37BitAddSentinel() {
		return this.s37BitAddSentinel;
	}
	
	public void setS37BitAddSentinel(Integer sentinel) {
		this.s37BitAddSentinel = sentinel;
	}
	
	/**
	 * The showIndicator accessors are final, unlike the others, so a subclass cannot override this
	 * pair.
	 */
	public final Integer getShowIndicator() {
		return this.showIndicator;
	}

	public final void setShowIndicator(final Integer showIndicator) {
		this.showIndicator = showIndicator;
	}
	
	public String getPivFields() {
		return pivFields;
	}
	
	public void setPivFields(String pivFields) {
		this.pivFields = pivFields;
	}
	
	/**
	 * Prints one "Label: value" line per field, each ending in a newline, with unset fields shown
	 * as the text null. The s37BitAddSentinel line uses the label 37BitAddSentinel, so any code
	 * parsing this text must match that exact label.
	 */
	@Override
	public String toString() {
		StringBuilder strRep = new StringBuilder();
		strRep.append("SlotNumber: ").append(this.slotNumber).append("\n");
		strRep.append("AllowableMap: ").append(this.allowableMap).append("\n");
		strRep.append("ApplicationId: ").append(this.applicationId).append("\n");
		strRep.append("AuthenticationAlgorithm: ").append(this.authenticationAlgorithm).append("\n");
		strRep.append("AuthenticationMode: ").append(this.authenticationMode).append("\n");
		strRep.append("CardType: ").append(this.cardType).append("\n");
		strRep.append("CardDataType: ").append(this.cardDataType).append("\n");
		strRep.append("CommunicationMode: ").append(this.communicationMode).append("\n");
		strRep.append("DiversificationVector: ").append(this.diversificationVector).append("\n");
		strRep.append("DiversificationAlgorithm: ").append(this.diversificationAlgorithm).append("\n");
		strRep.append("FileLength: ").append(this.fileLength).append("\n");
		strRep.append("FileNumber: ").append(this.fileNumber).append("\n");
		strRep.append("FileOffset: ").append(this.fileOffset).append("\n");
		strRep.append("KeyNumber: ").append(this.keyNumber).append("\n");
		strRep.append("KeyOid: ").append(this.keyOid).append("\n");
		strRep.append("MaskBegin: ").append(this.maskBegin).append("\n");
		strRep.append("MaskCount: ").append(this.maskCount).append("\n");
		strRep.append("Reverse: ").append(this.reverse).append("\n");
		strRep.append("37BitAddSentinel: ").append(this.s37BitAddSentinel).append("\n");
		strRep.append("ShiftCount: ").append(this.shiftCount).append("\n");
		strRep.append("ShiftDirection: ").append(this.shiftDirection).append("\n");
		strRep.append("Special: ").append(this.special).append("\n");
		strRep.append("Show indicator: ").append(this.showIndicator).append("\n");
		return strRep.toString();
	}
}
