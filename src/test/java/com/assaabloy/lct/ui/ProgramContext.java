/*
 * Shared set-up for the view tests. start fills ApplicationContext, validation and configuration
 * as the program does at launch and starts the JavaFX toolkit once per JVM, while
 * restorePreferences undoes the preference and java.io.tmpdir changes tests make. fx runs test
 * code on the JavaFX thread and rethrows its failure; load, profileTab and the node, fire and text
 * helpers reach views and controller fields by reflection. Dialogs the program waits on are driven
 * by steps queued with Platform.runLater before the handler that opens them, and a failed step is
 * held in dialogFailure until fx throws it.
 */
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

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Sets up the program's context as Main.start does, loads views the way the program does and runs
 * test code on the JavaFX thread. Tests call start in @BeforeAll and restorePreferences in
 * @AfterAll, since saving and opening files record the file location in the user preferences.
 */
public final class ProgramContext {

	/**
	 * Preference key under which the program records the open file's location.
	 */
	private static final String LCT_CONFIG_FILE_LOCATION = "lct-config-file-location";

	/**
	 * Set once the toolkit and context are ready, so later test classes in the same JVM skip the
	 * set-up.
	 */
	private static boolean started;

	/**
	 * Preference value found at the latest start call; null means the key was absent, and
	 * restorePreferences then removes it.
	 */
	private static String savedLocation;

	/**
	 * Failure from a dialog step run on the JavaFX thread, held until the next fx call rethrows
	 * and clears it.
	 */
	private static Throwable dialogFailure;

	/**
	 * Original java.io.tmpdir, kept at the first newConfigurationFile call and put back by
	 * restorePreferences; null while nothing has been changed.
	 */
	private static String tmpdir;

	private ProgramContext() {
	}

	public static synchronized void start() throws Exception {
		// Read before the started check, so every test class restores the value present when it
		// began, even when an earlier class started the toolkit.
		savedLocation = Preferences.userRoot().get(LCT_CONFIG_FILE_LOCATION, null);
		if (started) {
			return;
		}
		ValidationContext.INSTANCE.initializeMap();
		ApplicationContext.INSTANCE.loadProperties();
		// Base and new screen sizes are set equal, 1250 by 767, the same size profileTab gives its
		// window.
		ApplicationContext.INSTANCE.setBaseScreenWidth(1250.0);
		ApplicationContext.INSTANCE.setBaseScreenHeight(767.0);
		ApplicationContext.INSTANCE.setNewScreenWidth(1250.0);
		ApplicationContext.INSTANCE.setNewScreenHeight(767.0);
		ApplicationContext.INSTANCE.setMaxFontSize(12);
		ApplicationContext.INSTANCE.setFontSize(12);
		ApplicationContext.INSTANCE.setButtonSize(27);
		LctConfiguration.readPropertiesFile();
		// Tests act as ADMINISTRATOR unless one opens a file as another role.
		ConfigurationFile.setLoggedInUser("ADMINISTRATOR");
		CountDownLatch latch = new CountDownLatch(1);
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running,
			// and the latch is then released at once; otherwise the wait ends when the toolkit
			// calls back.
			Platform.startup(latch::countDown);
		} catch (IllegalStateException alreadyStarted) {
			latch.countDown();
		}
		latch.await();
		// Keeps the toolkit alive after the last window closes, as when a test hides its owner
		// stage, so later tests can still use the JavaFX thread.
		Platform.setImplicitExit(false);
		started = true;
	}

	public static void restorePreferences() {
		// Removes the key when no value existed at start, so a file location recorded by a test
		// does not remain.
		if (savedLocation == null) {
			Preferences.userRoot().remove(LCT_CONFIG_FILE_LOCATION);
		} else {
			Preferences.userRoot().put(LCT_CONFIG_FILE_LOCATION, savedLocation);
		}
		if (tmpdir != null) {
			System.setProperty("java.io.tmpdir", tmpdir);
			// Cleared so a later newConfigurationFile records the then current value again.
			tmpdir = null;
		}
	}

	/**
	 * Runs the action on the JavaFX thread and returns its result; what it, or a dialog step it set,
	 * throws is thrown here.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fx(Callable<T> action) throws Throwable {
		// One-element array, since the lambda can only write through an effectively final
		// variable.
		Object[] result = new Object[1];
		Throwable failure = null;
		try {
			FXUtilities.runAndWait(() -> {
				try {
					result[0] = action.call();
				} catch (Exception e) {
					// Checked exceptions are wrapped so they can leave the Runnable; the catch
					// below unwraps them again.
					throw new IllegalStateException(e);
				}
			});
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			// An IllegalStateException with a cause is taken as that wrapper and its cause is
			// thrown; assertion errors and other unchecked failures pass through as they are, so
			// an IOException from the action reaches the caller as that IOException.
			failure = cause instanceof IllegalStateException && cause.getCause() != null ? cause.getCause() : cause;
		}
		if (dialogFailure != null) {
			// A dialog step's failure takes precedence over the action's own and is cleared, so it
			// is thrown only once.
			failure = dialogFailure;
			dialogFailure = null;
		}
		if (failure != null) {
			throw failure;
		}
		return (T) result[0];
	}

	/**
	 * Loads the view as LCTOptionPane does (with the label bundle when resources is given) and puts
	 * its root in a Scene on a Stage that is never shown. Call on the JavaFX thread.
	 */
	public static FXMLLoader load(String fxml, ResourceBundle resources) {
		// Looked up on LCTOptionPane's class loader as a top-level resource name such as
		// new-file-popup.fxml.
		FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(fxml));
		loader.setResources(resources);
		Parent root = LCTOptionPane.loadParent(loader);
		LctGuiUtil.setFontSizeMultiplier(root);
		// A scene gives the root CSS and lookups; the stage is never shown. Creating a Stage needs
		// the JavaFX thread.
		new Stage().setScene(new Scene(root));
		return loader;
	}

	/**
	 * Returns the controller's @FXML field of that name, the node the view injected.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T node(Object controller, String name) throws ReflectiveOperationException {
		// Only fields declared by the controller's own class are found, not inherited ones, and a
		// missing name throws NoSuchFieldException; the cast is unchecked, so a wrong type fails
		// at the caller's assignment.
		Field field = controller.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(controller);
	}

	/**
	 * Closes, once the program has opened it, every message dialog (LCTOptionPane.Dialog) that a
	 * handler shows and waits on. Call on the JavaFX thread just before the handler.
	 */
	public static void closeDialogsWhenShown() {
		// Queued, not run now: while a dialog the handler waits on is open, the JavaFX event loop
		// keeps running and runs this, hiding every LCTOptionPane.Dialog open at that moment.
		Platform.runLater(() -> Window.getWindows().stream().filter(w -> w instanceof LCTOptionPane.Dialog).toList()
				.forEach(Window::hide));
	}

	/**
	 * Creates site.xml in the folder, saved and open with ADMINISTRATOR logged in, as a new file is,
	 * and returns its path. A file under the temp
	 * folder counts as never saved, so the temp folder moves into the folder until restorePreferences.
	 */
	public static String newConfigurationFile(Path dir) throws Exception {
		// Kept only once, so several calls still restore the first value.
		if (tmpdir == null) {
			tmpdir = System.getProperty("java.io.tmpdir");
		}
		// With the temp folder moved to dir/tmp, the new site.xml lies outside it and counts as
		// saved.
		System.setProperty("java.io.tmpdir", dir.resolve("tmp") + File.separator);
		String path = dir.resolve("site.xml").toString();
		ConfigurationFile.createNew(path);
		ConfigurationFile.save();
		ConfigurationFile.setLoggedInUser("ADMINISTRATOR");
		return path;
	}

	/**
	 * Loads the base layout as Main.start wires it, on a shown stage (hide it afterwards), loads the
	 * open file into it for the logged-in role as BaseLayoutController.loadConfig does, and returns
	 * its profile tab.
	 */
	public static ProfileTabController profileTab() throws Exception {
		FXMLLoader loader = new FXMLLoader(ProgramContext.class.getClassLoader().getResource("base-layout.fxml"));
		Parent root = loader.load();
		BaseLayoutController base = loader.getController();
		Stage owner = new Stage();
		base.setOwner(owner);
		// Slider range 0.9 to 1.7 starting at 1, and the scene size, as Main.start sets them up.
		base.setSlider(new Slider(0.9, 1.7, 1));
		owner.setScene(new Scene(new VBox(root), 1250, 767));
		// Shown, unlike the stages load makes; callers hide it when done.
		owner.show();
		// loadConfig is private, so it is called by reflection; it fills the tab from the open
		// file for the logged-in role.
		Method loadConfig = BaseLayoutController.class.getDeclaredMethod("loadConfig");
		loadConfig.setAccessible(true);
		loadConfig.invoke(base);
		return node(base, "profileTabController");
	}

	/** Starts a new profile with the name and the host address it needs. */
	public static void newProfile(ProfileTabController tab, String name) throws Exception {
		fire(tab, "createNewProfileButton");
		text(node(tab, "profileDetailsController"), "detailsProfileName", name);
		// Fills the host address, which a new profile needs before it will save.
		text(node(tab, "networkSetupController"), "eacIp", "10.0.0.5");
	}

	/** Saves the profile, and with it the file, and closes the message that says so. */
	public static void saveProfile(ProfileTabController tab) throws Exception {
		// The answer is queued before the button fires, since the confirmation dialog opens inside
		// the save handler.
		answerDialogs("okButton");
		fire(tab, "saveProfileButton");
	}

	/** Fires the controller's button, check box or radio button of that name. */
	public static void fire(Object controller, String name) throws ReflectiveOperationException {
		((ButtonBase) node(controller, name)).fire();
	}

	/** Types the text into the controller's text field of that name. */
	public static void text(Object controller, String name, String text) throws ReflectiveOperationException {
		((TextInputControl) node(controller, name)).setText(text);
	}

	/** Lays the table's window out and returns the row showing the first matching item. */
	@SuppressWarnings("unchecked")
	public static <T> Node row(TableView<T> table, Predicate<T> item) {
		// CSS and layout are applied first so the table creates its row cells, which lookupAll
		// finds none of before. Empty rows, whose item is null, are skipped, and no match throws
		// NoSuchElementException.
		table.getScene().getRoot().applyCss();
		table.getScene().getRoot().layout();
		return table.lookupAll(".table-row-cell").stream().filter(r -> ((TableRow<T>) r).getItem() != null && item.test(((TableRow<T>) r).getItem()))
				.findFirst().orElseThrow();
	}

	/** The button under the node that shows the text. */
	public static Button button(Parent parent, String text) {
		// Matches by the button style class and exact text; the first in lookup order wins, and
		// none throws NoSuchElementException.
		return (Button) parent.lookupAll(".button").stream().filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
	}

	/**
	 * Answers the next dialogs that the program opens and waits on, one after the other, by firing
	 * the button of the given fx:id in each; the list gets their messages. Call before the handler.
	 */
	public static List<String> answerDialogs(String... buttonIds) {
		List<String> messages = new ArrayList<String>();
		// Only the first dialog is queued now; each answered dialog queues the next, so two ids
		// answer two dialogs opened one after another. answerDialogs("cancelButton") before a save
		// that warns once returns a list holding that warning's text.
		answerDialog(messages, buttonIds, 0);
		return messages;
	}

	private static void answerDialog(List<String> messages, String[] buttonIds, int next) {
		if (next < buttonIds.length) {
			inNextDialog(dialog -> {
				// The message is read before the button fires, while the dialog still shows it.
				messages.add(((Label) dialog.lookup("#confirmationLabel")).getText());
				((Button) dialog.lookup("#" + buttonIds[next])).fire();
				// Queued after the answer, so it waits for the next dialog rather than running on
				// this one; with no ids left nothing is queued.
				answerDialog(messages, buttonIds, next + 1);
			});
		}
	}

	/**
	 * Runs the step, a person's use of it ending with a button that closes it, on the dialog that the
	 * program opens next and waits on. If it fails, the dialogs close and fx throws the failure. Call
	 * before the handler.
	 */
	public static void inNextDialog(DialogStep step) {
		Platform.runLater(() -> {
			// The last LCTOptionPane.Dialog in the window list is taken as the newest, so a step
			// queued from inside another step reaches the dialog that step opens.
			List<Window> dialogs = Window.getWindows().stream().filter(w -> w instanceof LCTOptionPane.Dialog).toList();
			try {
				if (dialogs.isEmpty()) {
					// With no dialog open the step counts as failed, and the failure is stored
					// like any other.
					throw new AssertionError("no dialog open");
				}
				step.run(dialogs.get(dialogs.size() - 1).getScene().getRoot());
			} catch (Throwable e) {
				// Stored, not thrown, since an exception here would escape into the event loop;
				// hiding the dialogs lets the waiting handler return so fx can throw it.
				dialogFailure = e;
				dialogs.forEach(Window::hide);
			}
		});
	}

	/** What a person does in a dialog. */
	public interface DialogStep {
		/**
		 * May throw; inNextDialog hands whatever it throws to fx.
		 */
		void run(Parent dialog) throws Exception;
	}

}
