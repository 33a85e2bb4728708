package com.assaabloy.lct.ui;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.controller.ProfileTabController;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.util.FXUtilities;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.ValidationContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Sets up the program's context as Main.start does, loads views the way the program does and runs
 * test code on the JavaFX thread. Tests call start in @BeforeAll and restorePreferences in
 * @AfterAll, since saving and opening files record the file location in the user preferences.
 */
public final class ProgramContext {

	private static final String LCT_CONFIG_FILE_LOCATION = "lct-config-file-location";

	private static boolean started;

	private static String savedLocation;

	private ProgramContext() {
	}

	public static synchronized void start() throws Exception {
		savedLocation = Preferences.userRoot().get(LCT_CONFIG_FILE_LOCATION, null);
		if (started) {
			return;
		}
		ValidationContext.INSTANCE.initializeMap();
		ApplicationContext.INSTANCE.loadProperties();
		ApplicationContext.INSTANCE.setBaseScreenWidth(1250.0);
		ApplicationContext.INSTANCE.setBaseScreenHeight(767.0);
		ApplicationContext.INSTANCE.setNewScreenWidth(1250.0);
		ApplicationContext.INSTANCE.setNewScreenHeight(767.0);
		ApplicationContext.INSTANCE.setMaxFontSize(12);
		ApplicationContext.INSTANCE.setFontSize(12);
		ApplicationContext.INSTANCE.setButtonSize(27);
		LctConfiguration.readPropertiesFile();
		ConfigurationFile.setLoggedInUser("ADMINISTRATOR");
		CountDownLatch latch = new CountDownLatch(1);
		try {
			Platform.startup(latch::countDown);
		} catch (IllegalStateException alreadyStarted) {
			latch.countDown();
		}
		latch.await();
		Platform.setImplicitExit(false);
		started = true;
	}

	public static void restorePreferences() {
		if (savedLocation == null) {
			Preferences.userRoot().remove(LCT_CONFIG_FILE_LOCATION);
		} else {
			Preferences.userRoot().put(LCT_CONFIG_FILE_LOCATION, savedLocation);
		}
	}

	/**
	 * Runs the action on the JavaFX thread and returns its result; what it throws is thrown here.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fx(Callable<T> action) throws Throwable {
		Object[] result = new Object[1];
		try {
			FXUtilities.runAndWait(() -> {
				try {
					result[0] = action.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			throw cause instanceof IllegalStateException && cause.getCause() != null ? cause.getCause() : cause;
		}
		return (T) result[0];
	}

	/**
	 * Loads the view as LCTOptionPane does (with the label bundle when resources is given) and puts
	 * its root in a Scene on a Stage that is never shown. Call on the JavaFX thread.
	 */
	public static FXMLLoader load(String fxml, ResourceBundle resources) {
		FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(fxml));
		loader.setResources(resources);
		Parent root = LCTOptionPane.loadParent(loader);
		LctGuiUtil.setFontSizeMultiplier(root);
		new Stage().setScene(new Scene(root));
		return loader;
	}

	/**
	 * Returns the controller's @FXML field of that name, the node the view injected.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T node(Object controller, String name) throws ReflectiveOperationException {
		Field field = controller.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(controller);
	}

	/**
	 * Closes, once the program has opened it, every message dialog (LCTOptionPane.Dialog) that a
	 * handler shows and waits on. Call on the JavaFX thread just before the handler.
	 */
	public static void closeDialogsWhenShown() {
		Platform.runLater(() -> Window.getWindows().stream().filter(w -> w instanceof LCTOptionPane.Dialog).toList()
				.forEach(Window::hide));
	}

	/**
	 * Answers, one after the other as the program opens them, the message dialogs
	 * (LCTOptionPane.Dialog) that a handler shows and waits on: the button of the given fx:id is
	 * fired in each, or the dialog is closed when it has none. Returns the dialogs' messages as they
	 * are answered. Call on the JavaFX thread just before the handler.
	 */
	public static List<String> answerDialogs(String... buttonIds) {
		List<String> messages = new ArrayList<String>();
		answerDialog(messages, buttonIds, 0);
		return messages;
	}

	private static void answerDialog(List<String> messages, String[] buttonIds, int next) {
		if (next < buttonIds.length) {
			Platform.runLater(() -> {
				for (Window dialog : Window.getWindows().stream().filter(w -> w instanceof LCTOptionPane.Dialog).toList()) {
					Node label = dialog.getScene().lookup("#confirmationLabel");
					messages.add(label instanceof Label ? ((Label) label).getText() : "");
					Node button = dialog.getScene().lookup("#" + buttonIds[next]);
					if (button instanceof Button) {
						((Button) button).fire();
					} else {
						dialog.hide();
					}
				}
				answerDialog(messages, buttonIds, next + 1);
			});
		}
	}

	/**
	 * Loads the base layout as Main.start wires it, on a shown stage so that tables lay out their
	 * rows, and fills its profile tab from the open configuration file as loading a file does.
	 * Call on the JavaFX thread; hide the owner stage afterwards.
	 */
	public static ProfileTabController profileTab() throws Exception {
		FXMLLoader loader = new FXMLLoader(ProgramContext.class.getClassLoader().getResource("base-layout.fxml"));
		Parent root = loader.load();
		BaseLayoutController base = loader.getController();
		Stage owner = new Stage();
		base.setOwner(owner);
		base.setSlider(new Slider(0.9, 1.7, 1));
		owner.setScene(new Scene(new VBox(root), 1250, 767));
		owner.show();
		ProfileTabController tab = node(base, "profileTabController");
		tab.clearData();
		tab.loadTabData();
		layout(tab);
		return tab;
	}

	/**
	 * Lays the profile tab's window out now, so that table rows show what changed.
	 */
	public static void layout(ProfileTabController tab) {
		Parent root = tab.getRootController().getOwner().getScene().getRoot();
		root.applyCss();
		root.layout();
	}
}
