/*
 * Starts the JavaFX desktop tool unless a Windows task list says it is already running, in which
 * case a batch file is run to bring that window back and the JVM exits. Startup loads validation
 * and application properties, takes the primary screen's size, and stores design-size window, font
 * and button values in ApplicationContext. It then loads the base layout FXML into a ZoomingPane
 * whose zoom factor is bound to the controller's slider. Each accepted slider value rescales the
 * content, the stage size and the font size, and is saved in user Preferences so getScalingFactor
 * restores it at the next start. Closing asks about unsaved changes, and stop() ends port scanning
 * and clears the log file unless it is to be kept.
 */
package com.assaabloy.lct.ui.main;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.validation.ValidationContext;

import java.io.IOException;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Slider;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Scale;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Launch class of Main Application.
 *
 */
public class Main extends Application {

	private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);

	private static final String RESTORE_MINIMIZE_LCT_BAT_FILE = "restoreMinimizeLCTWindow.bat";

	/**
	 * Appended to the installation directory from LctConfiguration to find the restore batch file.
	 */
	private static final String RELATIVE_PATH_LCT = "\\_Lock Configuration Tool_installation\\Lock Configuration Tool\\";

	private static final String LOCK_CONFIGURATION_TOOL = "Lock Configuration Tool";

	private static final String BASE_LAYOUT_FXML = "base-layout.fxml";

	private Stage primaryStage;

	/**
	 * Holds a double-quote character, which wraps the window title so the batch file receives it
	 * as one argument.
	 */
	private static final String BACK_SLASH = "\"";

	/**
	 * Windows tasklist filter on the executable name; the boolean that LCTUtils.executeCommands
	 * returns for it is taken as whether the tool is running.
	 */
	private static final String TASKLIST_COMMAND = "tasklist /fi \"imagename eq LockConfigurationTool.exe\"";

	private BaseLayoutController baseLayoutController;

	/**
	 * Design size of the tool's window, used as the reference for font and button scaling and as
	 * the initial scene and stage size.
	 */
	public static final Double BASE_WIDTH_OF_LCT = 1250.0;
	public static final Double BASE_HEIGHT_OF_LCT = 767.0;

    /**
     * Reference screen size against which getSceneWidth and getSceneHeight scale the window
     * proportionally.
     */
    private static final Double BASE_WIDTH_SCREEN  = 1600.0;
    private static final Double BASE_HEIGHT_SCREEN = 860.0;

    public static final Integer BASE_BUTTON_SIZE = 27;
    public static final Integer BASE_FONT_SIZE   = 12;

	/**
	 * Preferences key under the user root that stores the last accepted zoom factor as text.
	 */
	private static final String LCT_RESOLUTION_SCALE_FACTOR = "lct-resolution-scale-factor";
	private static final String DEFAULT_SCALE_FACTOR = "1.0";

	/**
	 * Landscape-ordered visible display size from getDisplayValues, read by the zoom listener to
	 * cap the window size.
	 */
	public static Double displayWidth;
	public static Double displayHeight;

	public static Rectangle2D primaryScreenBounds;

	public Stage getPrimaryStage() {
		return primaryStage;
	}

	public void setPrimaryStage(Stage primaryStage) {
		this.primaryStage = primaryStage;
	}

	@Override
	public void start(Stage primaryStage) {

	    // Checked before any initialisation, so a second launch exits without loading anything.
	    final boolean applicationAlreadyRunning = isApplicationAlreadyRunning();
		if (applicationAlreadyRunning) {
			System.exit(0);
		}

		try {

			LOGGER.info("Start");

			ValidationContext.INSTANCE.initializeMap();

			ApplicationContext.INSTANCE.loadProperties();

            getDisplayValues();

			Double lctWindowWidth = getSceneWidth(displayWidth);
			Double lctWindowHeight = getSceneHeight(displayHeight);

			LOGGER.info("LCTwindows: Width x Height" + lctWindowWidth + " X " + lctWindowHeight);

            // Base and new sizes are both set to the 1250 x 767 design size, so getFontSize, which
            // reads the new width, sees a ratio of 1 and returns 12. It must run after these
            // setters.
            ApplicationContext.INSTANCE.setBaseScreenWidth(BASE_WIDTH_OF_LCT);
            ApplicationContext.INSTANCE.setBaseScreenHeight(BASE_HEIGHT_OF_LCT);
            ApplicationContext.INSTANCE.setNewScreenWidth(BASE_WIDTH_OF_LCT);
            ApplicationContext.INSTANCE.setNewScreenHeight(BASE_HEIGHT_OF_LCT);

            ApplicationContext.INSTANCE.setMaxFontSize(getFontSize());
            ApplicationContext.INSTANCE.setFontSize(getFontSize());

            ApplicationContext.INSTANCE.setButtonSize(getButtonSize(BASE_WIDTH_OF_LCT));

			// Read before the layout loads and applied to the slider only after the stage is sized
			// at 145.
			final double existingMulFactor = getScalingFactor();

			LctConfiguration.readPropertiesFile();
			this.primaryStage = primaryStage;
			FXMLLoader loader = new FXMLLoader(
					getClass().getClassLoader().getResource(BASE_LAYOUT_FXML));
			Parent root = loader.load();
            baseLayoutController = loader.getController();
            baseLayoutController.setOwner(primaryStage);
           	// Slider range 0.9 to 1.7, starting at 1.
           	baseLayoutController.setSlider(new Slider(0.9, 1.7, 1));

			zoomingPane = new ZoomingPane(root);
            // The binding sends every slider change through the ZoomingPane listener.
            zoomingPane.zoomFactorProperty().bind(baseLayoutController.getSlider().valueProperty());

			VBox vbox = new VBox();
            vbox.getChildren().addAll(zoomingPane);

            // Scene for LCT
            final Scene scene = new Scene(vbox, ApplicationContext.INSTANCE.getNewScreenWidth(), ApplicationContext.INSTANCE.getNewScreenHeight());

            initPrimaryStage(primaryStage);

            primaryStage.centerOnScreen();
            // A saved factor of 1.0 equals the slider's start value and fires no change. A saved
            // 1.2 fires the listener, which resizes the stage and sets the font size that the root
            // style at 154 then uses.
            baseLayoutController.getSlider().adjustValue(existingMulFactor);

			primaryStage.setTitle(LOCK_CONFIGURATION_TOOL);
			primaryStage.getIcons().add(new Image("/images/titleIcons.png"));
			primaryStage.setScene(scene);

            root.setStyle("-fx-font-size: " + ApplicationContext.INSTANCE.getFontSize() + "px;");

			InactiveTimeoutHandler.INSTANCE.registerEventFilters(primaryStage);
			// Needs scene.getWindow(), which is only non-null after setScene at 152.
			setOnCloseRequest(scene);

			primaryStage.show();
			baseLayoutController.openStartMenu();

			LOGGER.debug("LCT Dimensions : " + lctWindowWidth + " x " + lctWindowHeight);
			LOGGER.debug("Font Size : " + getFontSize());
			LOGGER.debug("Button Size : " + getButtonSize(displayWidth));

			primaryStage.setResizable(false); // block resizing of the window
		} catch (IOException e) {
			LCTExceptionHandler.handleFatalException("Fatal exception occurred while loading fxml.System will exit.", e);
		}
	}

    /**
     * Initialize Primary Stage.
     *
     * @param primaryStage
     */
	private void initPrimaryStage(Stage primaryStage) {
		// Pins the stage to the top-left of the visible area when less than 40 px of height would
		// remain. Example: a visible height of 728 gives 728 - 767 < 40.
		if (displayHeight - ApplicationContext.INSTANCE.getNewScreenHeight() < 40 ) {
			primaryStage.setX(primaryScreenBounds.getMinX());
			primaryStage.setY(primaryScreenBounds.getMinY());
		}

		primaryStage.setWidth(ApplicationContext.INSTANCE.getNewScreenWidth());
		primaryStage.setHeight(ApplicationContext.INSTANCE.getNewScreenHeight());
	}

	private void getDisplayValues() {
		primaryScreenBounds = Screen.getPrimary().getVisualBounds();
		displayWidth = primaryScreenBounds.getWidth();
		displayHeight  = primaryScreenBounds.getHeight();

		// Swaps the values so width is the longer side; a 1080 x 1920 portrait screen gives
		// displayWidth 1920 and displayHeight 1080.
		if (primaryScreenBounds.getWidth() < primaryScreenBounds.getHeight()) {
			displayWidth = primaryScreenBounds.getHeight();
			displayHeight = primaryScreenBounds.getWidth();
		}
	}

	private Integer getButtonSize(double monitorWidth) {

        // Widths below 1250 keep 27. Example: 1920 / 1250 = 1.536, and 1.536 * 27 = 41.47,
        // truncated to 41.
        if ((monitorWidth / BASE_WIDTH_OF_LCT) < 1.0 ){
            return BASE_BUTTON_SIZE;
        }

        return (int) ((monitorWidth / BASE_WIDTH_OF_LCT) * BASE_BUTTON_SIZE);
    }

    private Integer getFontSize() {

        // At ratio 1.5 (width 1875), the result is 1.5 * 12 = 18.
        if ((ApplicationContext.INSTANCE.getNewScreenWidth() / BASE_WIDTH_OF_LCT) < 1.0 ){
            return BASE_FONT_SIZE;
        }

        return (int) ((ApplicationContext.INSTANCE.getNewScreenWidth() / BASE_WIDTH_OF_LCT) * BASE_FONT_SIZE);
    }

    /**
     *
     * Get Scene Width for LCT.
     *
     * @param monitorWidth
     */
    private static double getSceneWidth(double monitorWidth) {

        // Screens narrower than 1600 get the 1250 design width. Example: 1920 * 1250 / 1600 =
        // 1500.
        if ((monitorWidth / BASE_WIDTH_SCREEN) < 1.0 ){
            return BASE_WIDTH_OF_LCT;
        }

        return ((monitorWidth * BASE_WIDTH_OF_LCT) / (BASE_WIDTH_SCREEN));
    }

    /**
     *
     * Get Scene Height for LCT.
     *
     * @param monitorHeight
     */
    private static double getSceneHeight(double monitorHeight) {

        // Example: 1040 * 767 / 860 ≈ 927.5. Heights below 860 get 767.
        if ((monitorHeight / BASE_HEIGHT_SCREEN) < 1.0 ){
            return BASE_HEIGHT_OF_LCT;
        }

        return ((monitorHeight * BASE_HEIGHT_OF_LCT) / (BASE_HEIGHT_SCREEN));
    }

    /**
     *
     * Check if Application is already running
     */
    private boolean isApplicationAlreadyRunning() {
        final boolean isLCTRunning = LCTUtils.executeCommands(TASKLIST_COMMAND, 0);
		if (isLCTRunning) {
			LOGGER.info("LCT already running");

			String lctInstallationDirectory = LctConfiguration.getLctInstallationDirectory();
			// Builds the installation directory, relative path, batch file name, a space and the
			// quoted window title as one command line.
			String restoreMinimizeLCTWidnowBatchLocation = lctInstallationDirectory + RELATIVE_PATH_LCT
					+ RESTORE_MINIMIZE_LCT_BAT_FILE + " " + BACK_SLASH + LOCK_CONFIGURATION_TOOL + BACK_SLASH;
			LCTUtils.executeCommands(restoreMinimizeLCTWidnowBatchLocation, 0);
	        }
        return isLCTRunning;
	}

	/**
	 * The main method to handle the calling at closing of the application
	 */
	public void stop() {

		// Called by JavaFX when the application exits. Port scanning stops first, then the log is
		// cleared, then the JVM is ended.
		if (baseLayoutController != null){
			baseLayoutController.stopPortScanningService();
		}

		LOGGER.info("Stop");

		// The log is cleared only when keeping it was not chosen and LCTUtils.checkLog4jFile()
		// passes.
		if (!baseLayoutController.isSaveLogFile() && LCTUtils.checkLog4jFile()) {
			LCTUtils.clearFileContent();
		}

		System.exit(0);
	}

	/**
	 * Save log data for DEBUG on exit. The program asks the admin user if the
	 * debug data to be saved or not.
	 */
    public void saveLogDataOnExit() {

		final String loggedInUser = ConfigurationFile.getLoggedInUser();
	    // Asks only a user logged in as ADMINISTRATOR (any case), and only when the log file check
	    // passes and the debug log has content. OK keeps the log and CANCEL discards it. Any other
	    // response leaves the controller's flag unchanged.
	    if (loggedInUser != null && LCTUtils.checkLog4jFile()
				&& ((loggedInUser).equalsIgnoreCase("ADMINISTRATOR")) && !LCTUtils.isDebugLogFileEmpty()) {
			final ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialogWithOptionYesNo("Do you want to keep DEBUG log data ?", primaryStage);
            if (ButtonPopupResponse.OK.equals(popupResponse)) {
                baseLayoutController.setSaveLogFile(true);
            } else if (ButtonPopupResponse.CANCEL.equals(popupResponse)) {
                baseLayoutController.setSaveLogFile(false);
            }
		}
	}

	/**
	 * The main method of the application
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		// JavaFX creates a Main instance and calls start on its application thread.
		launch(args);
	}

	/**
	 * Handling of window's closing event
	 *
	 * @param scene
	 */
	private void setOnCloseRequest(Scene scene) {
		scene.getWindow().setOnCloseRequest(confirmAndCloseWindow());
	}

	/**
	 * Confirmation of window's closing request. In case of unsaved changes
	 * the user will be asked to save them before the application is closed.
	 */
	private EventHandler<WindowEvent> confirmAndCloseWindow() {
		return new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				// Saving happens only on OK. The event is consumed, so the window stays open, only
				// when the save left changes unsaved.
				if (ConfigurationFile.hasUnSavedChanges()) {
					final ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialogWithOptionYesNo("You have unsaved changes. Do you want to save your changes before exit ?", primaryStage);
					if (ButtonPopupResponse.OK.equals(popupResponse)) {
						baseLayoutController.saveConfigFile();
						if (ConfigurationFile.hasUnSavedChanges()) {
							event.consume();
						}
					}
				}
			}
		};
	}

	/**
	 * Pane that applies a Scale transform to its single content node and lays the content out at
	 * unscaled size.
	 */
	private class ZoomingPane extends Pane {

		Node content;
		/**
		 * Bound to the slider's value in start, so it is set only through that binding.
		 */
		private DoubleProperty zoomFactor = new SimpleDoubleProperty(1.0);
		private final Scale scale = new Scale(1, 1);

		private ZoomingPane(Node content) {
			this.content = content;
			getChildren().add(content);

			content.getTransforms().add(scale);

			zoomFactor.addListener(new ChangeListener<Number>() {
				@Override
				public synchronized void changed(ObservableValue<? extends Number> observable, Number oldZoomFactor, Number newZoomFactor) {

					// Applies a factor only if the scaled window stays strictly inside the
					// display. Example with a 1920 x 1040 display: 1.5 gives height 1150.5 and is
					// rejected, while 1.3 gives 1625 x 997.1 and is accepted. A rejected value
					// still recentres and relayouts, and it is not saved.
					if (((ApplicationContext.INSTANCE.getNewScreenWidth() * newZoomFactor.doubleValue()) < displayWidth) &&
							((ApplicationContext.INSTANCE.getNewScreenHeight() * newZoomFactor.doubleValue()) < displayHeight)) {

						scale.setX(newZoomFactor.doubleValue());
						primaryStage.setWidth(ApplicationContext.INSTANCE.getNewScreenWidth() * newZoomFactor.doubleValue());

						scale.setY(newZoomFactor.doubleValue());
						// Subtracts 6 px per unit of factor: at 1.3, 997.1 - 7.8 = 989.3.
						primaryStage.setHeight((ApplicationContext.INSTANCE.getNewScreenHeight() * newZoomFactor.doubleValue()) - 6.0 * newZoomFactor.doubleValue());
						baseLayoutController.adjustFooter(newZoomFactor.doubleValue());

						// Reads the stage width just set at 360, so it must follow that call.
						changeFontSize();

				        LOGGER.debug("Listener Width : " + primaryStage.getWidth() + " | height : " + primaryStage.getHeight());

						// Only accepted factors are saved; getScalingFactor reads them at the next
						// start.
						Preferences.userRoot().put(LCT_RESOLUTION_SCALE_FACTOR, String.valueOf(newZoomFactor.doubleValue()));
					}
                    primaryStage.centerOnScreen();
					requestLayout();
                }

				private void changeFontSize() {
					int fSize = BASE_FONT_SIZE;

					// A stage width of 1625 gives 1.3 * 12 = 15.6, truncated to 15. Widths up to
					// 1250 keep 12.
					if ((primaryStage.getWidth() / BASE_WIDTH_OF_LCT) > 1 ){
						fSize = (int) ((primaryStage.getWidth() / BASE_WIDTH_OF_LCT) * BASE_FONT_SIZE);
					}
					ApplicationContext.INSTANCE.setFontSize(fSize);
				}
			});
		}

		@Override
		protected void layoutChildren() {
			Pos pos = Pos.TOP_LEFT;
			double w = this.getWidth();
			double h = this.getHeight();
			double top = getInsets().getTop();
			double right = getInsets().getRight();
			double left = getInsets().getLeft();
			double bottom = getInsets().getBottom();
			// Dividing by the scale lays the content out at its unscaled size, so after scaling it
			// fills the pane. A 1625-wide pane at scale 1.3 lays out 1250.
			double width = (w - left - right) / scale.getX();
			double height = (h - top - bottom) / scale.getY();
			layoutInArea(content, left, top, width, height, 0, null,
					pos.getHpos(), pos.getVpos());
		}

		public final Double getZoomFactor() {
			return zoomFactor.get();
		}

		public final void setZoomFactor(Double x) {
			zoomFactor.set(x);
		}

		public final DoubleProperty zoomFactorProperty() {
			return zoomFactor;
		}
	}
	/**
	 * get the factor of scaling to be used for rezizing of windows
	 *  default is 1.0
	 * @return mulFactor
	 */
	private Double getScalingFactor(){
		final String scaleFactor = Preferences.userRoot().get(LCT_RESOLUTION_SCALE_FACTOR, DEFAULT_SCALE_FACTOR);
		Double scaleFact  = Double.parseDouble(scaleFactor);
		// Values outside 0.9 to 1.5 fall back to 1.0. This range is narrower than the slider's 1.7
		// maximum, so a stored 1.6 restarts at 1.0.
		if(scaleFact < 0.9 || scaleFact > 1.5){
			scaleFact = 1.0;
		}
		return scaleFact;
	}
	/**
	 * This is used to resizing of the window using scale factor
	 */

	public ZoomingPane zoomingPane;

}
