/*
 * Holds the field validation rules from the validation.xml classpath resource in one enum
 * instance, keyed by field id. Main fills the map at startup. Until then, or for an id not in the
 * file, a lookup returns null.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.validation.generated.Validation;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public enum ValidationContext {
	INSTANCE;

	private final Map<String, Validation.Field> validationDataMap = new HashMap<>();

	public Validation.Field getValidationDataForField(String key) {
		return validationDataMap.get(key);
	}

	public void initializeMap() {
		try (InputStream fileStream = INSTANCE.getClass().getResourceAsStream("/validation.xml")) {
			JAXBContext jaxbContext = JAXBContext.newInstance(Validation.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			// A missing resource gives a null stream. Throwing an IOException sends it to the same
			// fatal handler as a parse failure.
			if (fileStream == null) {
				throw new IOException();
			}
			Validation validationData = (Validation) jaxbUnmarshaller.unmarshal(fileStream);
			for (Validation.Field field : validationData.getField()) {
				// When two fields share an id, the later one in the file replaces the earlier one.
				validationDataMap.put(field.getId(), field);
			}
		} catch (JAXBException | IOException e) {
			LCTExceptionHandler.handleFatalException("Unable to find validation rules xml file.", e);
		}
	}
}
