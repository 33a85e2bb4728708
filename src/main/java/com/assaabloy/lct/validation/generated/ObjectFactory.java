package com.assaabloy.lct.validation.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to create Validation and Validation.Field instances for this package.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.assaabloy.lct.validation.generated
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Validation }
	 * 
	 */
	public Validation createValidation() {
		return new Validation();
	}

	/**
	 * Create an instance of {@link Validation.Field }
	 * 
	 */
	public Validation.Field createValidationField() {
		return new Validation.Field();
	}

}
