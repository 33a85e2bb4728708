/*
 * Checks every top-level .fxml file under src/main/resources: each is loaded on the JavaFX thread
 * with the program's resource bundle, its controller's class is compared with the file's
 * fx:controller attribute, and every @FXML field left null is reported. Problems from all views
 * are gathered into one list that is asserted empty at the end, so a single run names every broken
 * view rather than only the first.
 */
package com.assaabloy.lct.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.util.FXUtilities;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Loads every FXML view of the program with its controller, as the program does after Main.start
 * has set up its context, and checks that every @FXML node field of the controller was injected
 * (an Initializable controller gets location and resources as arguments, not as fields).
 */
class FxmlViewsTest {

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	@Test
	void everyViewLoadsWithItsController() throws Exception {
		// Only the folder itself is listed, not subfolders, and each file name is then used as a
		// class-path resource name, which matches views kept at the resource root.
		File[] views = new File("src/main/resources").listFiles((dir, name) -> name.endsWith(".fxml"));
		assertNotNull(views);
		List<String> failures = new ArrayList<String>();
		Pattern controllerAttribute = Pattern.compile("fx:controller=\"([^\"]+)\"");
		for (File view : views) {
			// Only the first fx:controller in the text is used; a view without one is still
			// loaded, but no controller fields are checked.
			Matcher controller = controllerAttribute.matcher(Files.readString(view.toPath()));
			FXUtilities.runAndWait(() -> {
				try {
					FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(view.getName()));
					loader.setResources(ApplicationContext.INSTANCE.getResourceBundle());
					loader.load();
					if (controller.find()) {
						Object instance = loader.getController();
						assertEquals(controller.group(1), instance.getClass().getName());
						for (Field field : instance.getClass().getDeclaredFields()) {
							field.setAccessible(true);
							// Skips fields named location or resources, which an Initializable
							// controller receives as initialize arguments rather than by
							// injection.
							if (field.isAnnotationPresent(FXML.class) && field.get(instance) == null
									&& !field.getName().matches("location|resources")) {
								failures.add(view.getName() + ": no node for " + field.getName());
							}
						}
					}
				} catch (Exception | AssertionError e) {
					// AssertionError is caught as well, so a controller class mismatch is recorded
					// for this view instead of ending the loop.
					failures.add(view.getName() + ": " + e);
				}
			});
		}
		assertEquals(List.of(), failures);
	}
}
