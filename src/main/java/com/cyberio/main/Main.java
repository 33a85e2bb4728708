/*
 * JavaFX entry point. It loads the validation rules and the application properties, builds a
 * fixed-size main window from base-layout.fxml, and opens the start menu. A close request asks to
 * save when the configuration has unsaved changes. stop halts the port scanning service and ends
 * the JVM.
 */
package com.cyberio.main;

import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.validation.ValidationContext;

import java.io.IOException;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main extends Application {
	private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);

	private static final String LOCK_CONFIGURATION_TOOL = "Lock Configuration Tool";
	private Stage primaryStage;
	private BaseLayoutController baseLayoutController;
	private static final String BASE_LAYOUT_FXML = "base-layout.fxml";

	public Stage getPrimaryStage() {
		return primaryStage;
	}

	public void setPrimaryStage(Stage primaryStage) {
		this.primaryStage = primaryStage;
	}

	@Override
	public void start(Stage primaryStage) {
		try {
			LOGGER.info("Start");
			// Both loads finish before the FXML is loaded, so they are done before any controller
			// that the loader creates.
			ValidationContext.INSTANCE.initializeMap();
			ApplicationContext.INSTANCE.loadProperties();
			this.primaryStage = primaryStage;
			FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(BASE_LAYOUT_FXML));
			Parent root = loader.load();
			// getController returns the controller only after load has returned, so this line must
			// follow it.
			baseLayoutController = loader.getController();
			baseLayoutController.setOwner(primaryStage);
			primaryStage.centerOnScreen();
			primaryStage.setTitle(LOCK_CONFIGURATION_TOOL);
			primaryStage.getIcons().add(new Image("/images/titleIcon.png"));
			// The 1120 by 650 size stays fixed, because the stage is made not resizable below.
			Scene scene = new Scene(root, 1120, 650);
			primaryStage.setScene(scene);
			primaryStage.setResizable(false);
			InactiveTimeoutHandler.INSTANCE.registerEventFilters(primaryStage);
			// This must come after setScene. The handler is set through scene.getWindow(), which
			// stays null until the scene is attached to a stage.
			setOnCloseRequest(scene);
			primaryStage.show();
			baseLayoutController.openStartMenu();
		} catch (IOException e) {
			LCTExceptionHandler.handleFatalException("Fatal exception occurred while loading fxml." + "System will exit.", e);
		}
	}

	@Override
	public void stop() {
		// The controller is null when start failed before getting it, for example when loader.load
		// threw an IOException.
		if (this.baseLayoutController != null) {
			this.baseLayoutController.stopPortScanningService();
		}
		LOGGER.info("Stop");
		// System.exit(0) ends the JVM even if other non-daemon threads are still running.
		System.exit(0);
	}

	public static void main(String[] args) {
		launch(args);
	}

	private void setOnCloseRequest(Scene scene) {
		scene.getWindow().setOnCloseRequest(confirmAndCloseWindow());
	}

	private EventHandler<WindowEvent> confirmAndCloseWindow() {
		return new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				// With no unsaved changes the event is not consumed, and the window closes.
				if (ConfigurationFile.hasUnSavedChanges()) {
					ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog("You have unsaved changes. Do you want to save your changes before exit ?",
							primaryStage);
					// Any answer other than OK, including dismissing the dialog, consumes the
					// event and keeps the window open. On OK the changes are saved, and the window
					// closes unless some are left unsaved.
					if (!ButtonPopupResponse.OK.equals(popupResponse)) {
						event.consume();
					} else {
						baseLayoutController.saveConfigFile();
						if (ConfigurationFile.hasUnSavedChanges()) {
							event.consume();
						}
					}
				}
			}
		};
	}
}
