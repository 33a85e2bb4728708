package com.assaabloy.lct.validation.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds the Java fields directly rather than the accessors, so field names must match the
 * element names in validation.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "field" })
@XmlRootElement(name = "validation")
public class Validation {

	// One entry per field element, in document order. Stays null until unmarshalling fills it or
	// getField is called.
	@XmlElement(required = true)
	protected List<Field> field;

	/**
	 * Gets the value of the field property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the field property.
	 * </p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getField()
	 * 		.add(newItem);
	 * </pre>
	 * 
	 * </p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Validation.Field }
	 * </p>
	 * 
	 * 
	 */
	public List<Field> getField() {
		// Created lazily so callers get an empty list, never null, when there are no field
		// elements.
		if (field == null) {
			field = new ArrayList<Field>();
		}
		return this.field;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType&gt;
	 *   &lt;complexContent&gt;
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	 *       &lt;sequence&gt;
	 *         &lt;element ref="{}id"/&gt;
	 *         &lt;element ref="{}required"/&gt;
	 *         &lt;element ref="{}errorMessage"/&gt;
	 *         &lt;element ref="{}toolTipMessage"/&gt;
	 *         &lt;element ref="{}maxLenth"/&gt;
	 *         &lt;element ref="{}minLength"/&gt;
	 *         &lt;element ref="{}maxValue"/&gt;
	 *         &lt;element ref="{}minValue"/&gt;
	 *         &lt;element ref="{}removePaddedZeros"/&gt;
	 *         &lt;element ref="{}regex"/&gt;
	 *       &lt;/sequence&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "id", "required", "errorMessage", "toolTipMessage", "maxLenth", "minLength", "maxValue", "minValue", "removePaddedZeros", "regex" })
	public static class Field {

		// The id becomes the lookup key in ValidationContext. The required flags only mark the
		// schema; with no schema set on the unmarshaller, a missing element still leaves the field
		// null.
		@XmlElement(required = true)
		protected String id;
		// A primitive, so an absent element reads as false.
		protected boolean required;
		@XmlElement(required = true)
		protected String errorMessage;
		@XmlElement(required = true)
		protected String toolTipMessage;
		// Spelled as the maxLenth element in the XML; renaming it breaks the binding. A primitive,
		// so an absent element reads as 0.
		protected int maxLenth;
		// A primitive, so an absent element reads as 0, the same as an explicit zero.
		protected int minLength;
		// Boxed so an absent element stays null, which sets it apart from an explicit zero.
		protected Integer maxValue;
		protected Integer minValue;
		// Boxed, so it stays null when absent; callers must check for null before unboxing.
		protected Boolean removePaddedZeros;
		@XmlElement(required = true)
		protected String regex;

		/**
		 * Gets the value of the id property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getId() {
			return id;
		}

		/**
		 * Sets the value of the id property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setId(String value) {
			this.id = value;
		}

		/**
		 * Gets the value of the required property.
		 * 
		 */
		public boolean isRequired() {
			return required;
		}

		/**
		 * Sets the value of the required property.
		 * 
		 */
		public void setRequired(boolean value) {
			this.required = value;
		}

		/**
		 * Gets the value of the errorMessage property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getErrorMessage() {
			return errorMessage;
		}

		/**
		 * Sets the value of the errorMessage property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setErrorMessage(String value) {
			this.errorMessage = value;
		}

		/**
		 * Gets the value of the toolTipMessage property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getToolTipMessage() {
			return toolTipMessage;
		}

		/**
		 * Sets the value of the toolTipMessage property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setToolTipMessage(String value) {
			this.toolTipMessage = value;
		}

		/**
		 * Gets the value of the maxLenth property.
		 * 
		 */
		public int getMaxLenth() {
			return maxLenth;
		}

		/**
		 * Sets the value of the maxLenth property.
		 * 
		 */
		public void setMaxLenth(int value) {
			this.maxLenth = value;
		}

		/**
		 * Gets the value of the minLength property.
		 * 
		 */
		public int getMinLength() {
			return minLength;
		}

		/**
		 * Sets the value of the minLength property.
		 * 
		 */
		public void setMinLength(int value) {
			this.minLength = value;
		}

		/**
		 * Gets the value of the maxValue property.
		 * 
		 * @return possible object is {@link Integer }
		 * 
		 */
		public Integer getMaxValue() {
			return maxValue;
		}

		/**
		 * Sets the value of the maxValue property.
		 * 
		 * @param value
		 *            allowed object is {@link Integer }
		 * 
		 */
		public void setMaxValue(Integer value) {
			this.maxValue = value;
		}

		/**
		 * Gets the value of the minValue property.
		 * 
		 * @return possible object is {@link Integer }
		 * 
		 */
		public Integer getMinValue() {
			return minValue;
		}

		/**
		 * Sets the value of the minValue property.
		 * 
		 * @param value
		 *            allowed object is {@link Integer }
		 * 
		 */
		public void setMinValue(Integer value) {
			this.minValue = value;
		}

		/**
		 * Gets the value of the removePaddedZeros property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public Boolean isRemovePaddedZeros() {
			// May return null, so unboxing straight into a boolean throws NullPointerException.
			return removePaddedZeros;
		}

		/**
		 * Sets the value of the removePaddedZeros property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setRemovePaddedZeros(Boolean value) {
			this.removePaddedZeros = value;
		}

		/**
		 * Gets the value of the regex property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getRegex() {
			return regex;
		}

		/**
		 * Sets the value of the regex property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setRegex(String value) {
			this.regex = value;
		}

	}

}
