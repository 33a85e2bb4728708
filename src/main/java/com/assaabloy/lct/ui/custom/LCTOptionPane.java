/*
 * Builds and shows the tool's modal popups from FXML layouts. Most methods follow the same path:
 * loadParent loads a layout, the controller the FXMLLoader created is filled with a message or
 * data, and the root is wrapped in a Scene and an application-modal Dialog owned by the given
 * stage. Dialog.showDialog blocks the caller until the window is hidden, with inactivity-timeout
 * event filters registered for that time. The method then reads the user's answer back from the
 * controller, as a ButtonPopupResponse or an object, or it returns nothing. The static reader
 * firmware progress method is the exception: it returns its controller without showing the dialog.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.gainspan.EapTlsCertificateStorageValidationResult;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.ui.controller.AddNewCardholderPopupController;
import com.assaabloy.lct.ui.controller.BackgroundTaskController;
import com.assaabloy.lct.ui.controller.BackgroundTaskProgressController;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.controller.CardholderController;
import com.assaabloy.lct.ui.controller.ConfirmationPopupController;
import com.assaabloy.lct.ui.controller.EapTlsCertFileValidationPopupController;
import com.assaabloy.lct.ui.controller.EditGeneralInfoController;
import com.assaabloy.lct.ui.controller.HiddenWifiNetworkController;
import com.assaabloy.lct.ui.controller.MessagePopupController;
import com.assaabloy.lct.ui.controller.NewConfigFileController;
import com.assaabloy.lct.ui.controller.OpenConfigFileController;
import com.assaabloy.lct.ui.controller.SaveConfirmationPopupController;
import com.assaabloy.lct.ui.controller.StartMenuController;
import com.assaabloy.lct.ui.controller.WifiPopupController;
import com.assaabloy.lct.ui.controller.lock.configuration.AdvancedSerialNumberSetupPasswordController;
import com.assaabloy.lct.ui.controller.lock.configuration.ReaderFirmwareUpgradeController;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.IOException;
import java.util.List;

import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

/**
 * Util class to create dialogs
 *
 */
public class LCTOptionPane {

	
	/**
	 * The .fxml names are resolved with ClassLoader.getResource, so they are looked up from the
	 * classpath root and carry no leading slash; a name that is not found there yields a null URL,
	 * and the FXMLLoader then has no location to load from.
	 */
	private static final String READER_FIRMWARE_UPLOAD_SUMMARY = "reader-firmware-upload-summary.fxml";

	/**
	 * The two image paths start with a slash and are passed unresolved to the message controller's
	 * setIcon; the warning popup uses WARNING_IMAGE_PATH and both error popups use
	 * ERROR_IMAGE_PATH.
	 */
	private static final String WARNING_IMAGE_PATH = "/images/warning.png";
	
	private static final String ERROR_IMAGE_PATH = "/images/invalid.png";
	
	private static final String SERIAL_NUMBER_SETUP_ADVANCED_MODE = "serial-number-setup-advanced-mode.fxml";

	private static final String ADVANCE_MODE_PASSWORD_TITLE = "Enter advanced mode password.";

	private static final String OPEN_CONFIGURATION_FILE_TITLE = "Open Configuration File";

	private static final String NEW_CONFIGURATION_FILE_TITLE = "New Configuration File";

	private static final String EDIT_GENERAL_INFORMATION_TITLE = "Edit General Information";

	private static final String WIFI_SELECT_POPUP_TITLE = "Select Wifi Network";

	private static final String ADD_NEW_CARD_HOLDER_POPUP_TITLE = "Cardholder";
	
	/**
	 * INFO_POPUP_FXML is shared by the message, error and warning dialogs, which differ only in
	 * title and in the icon set on the same MessagePopupController.
	 */
	private static final String INFO_POPUP_FXML = "message-popup.fxml";
	
	private static final String MESSAGE_INFO_POPUP_FXML = "message-info-popup.fxml";
	
	private static final String CERT_FILE_VALIDATION_INFO_POPUP_FXML = "cert-file-validation-popup.fxml";
	
	private static final String OPEN_CONFIGURATION_FILE_FXML = "open-config-file-popup.fxml";
	
	private static final String NEW_CONFIGURATION_FILE_POPUP_FXML = "new-file-popup.fxml";
	
	private static final String WIFI_POPUP_SELECTION_POPUP_FXML = "wifi-selection-popup.fxml";

	private static final String NEW_CARD_HOLDER_POPUP_FXML = "new-cardholder-popup.fxml";

	private static final String EDIT_GENERAL_INFORMATION_FXML = "edit-general-info.fxml";

	private static final String CONFIRM_ACTION = "Confirm Action";

	private static final String INFORMATION_POPUP_HEADER = "Message";
	
	private static final String EAP_CERT_FILE_POPUP_HEADER = "EAP TLS Certification Files Size Info";
	
	private static final String ERROR_POPUP_HEADER = "Error";
	
	private static final String WARNING_POPUP_HEADER = "Warning! Please confirm";
	
	/**
	 * CONFIRM_POPUP_FXML and CONFIRM_WARNING_POPUP_FXML are assigned to a
	 * ConfirmationPopupController, while UNSAVED_WARNING_POP_UP is assigned to a
	 * SaveConfirmationPopupController; getController is generic, so a layout naming another
	 * controller type fails here with a ClassCastException.
	 */
	private static final String CONFIRM_POPUP_FXML = "popup.fxml";
	
	private static final String UNSAVED_WARNING_POP_UP = "confirmation-popup.fxml";
	
	private static final String CONFIRM_WARNING_POPUP_FXML = "popup-warning.fxml";

	private static final String BACKGROUND_TASK_POPUP_FXML = "background-task-popup.fxml";

	private static final String BACKGROUND_TASK_PROGRESSS_POPUP_FXML = "background-task-progress-popup.fxml";

	private static final String READER_FIRMWARE_UPLOAD_PROGRESS_POPUP = "reader-firmware-upload-progress-popup.fxml";

	private static final String READER_FIRMWARE_UPLOAD_PROGRESS = "reader-firmware-upload-progress.fxml";

	private static final String HIDDEN_WIFI_NETWORK = "hidden-wifi-network.fxml";

	private static final String HIDDEN_NETWORK_TITLE = "Hidden Network";

	private static final String START_MENU_POPUP = "start-menu-popup.fxml";

	private static final String HELP_FXML = "lct-info.fxml";


	/**
	 * Shows the new-file layout and blocks until it is hidden; the result is whatever response the
	 * controller holds afterwards, since nothing here sets it beforehand.
	 */
	public static ButtonPopupResponse showNewFilePopup(final Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(NEW_CONFIGURATION_FILE_POPUP_FXML));
		final Parent root = loadParent(loader);
		final NewConfigFileController controller = loader.getController();
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(NEW_CONFIGURATION_FILE_TITLE, owner, scene);
		dial.showDialog();

		return controller.getButtonResponse();
	}

	/**
	 * Same blocking flow as showNewFilePopup, but for the open-file layout and its controller.
	 */
	public static ButtonPopupResponse showOpenFilePopup(final Stage owner) {

		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(OPEN_CONFIGURATION_FILE_FXML));
		final Parent root = loadParent(loader);
		final OpenConfigFileController controller = loader.getController();
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(OPEN_CONFIGURATION_FILE_TITLE, owner, scene);
		dial.showDialog();

		return controller.getButtonResponse();
	}

	/**
	 * Same blocking flow for the general-information editor; the answer comes from the controller
	 * once the stage is hidden.
	 */
	public static ButtonPopupResponse showEditSiteInfoPopup(final Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(EDIT_GENERAL_INFORMATION_FXML));
		final Parent root = loadParent(loader);
		final EditGeneralInfoController controller = loader.getController();
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(EDIT_GENERAL_INFORMATION_TITLE, owner, scene);
		dial.showDialog();
		return controller.getButtonResponse();
	}

	/**
	 * Titled "Message" with no setIcon call, so the layout keeps its own icon; the text goes into
	 * the controller's label before the scene is built.
	 */
	public static void showMessageDialog(final String mesage, final Stage owner) {

		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(INFO_POPUP_FXML));
		final Parent root = loadParent(loader);
		final MessagePopupController popupController = loader.getController();
		popupController.getConfirmationLabel().setText(mesage);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(INFORMATION_POPUP_HEADER, owner, scene);
		dial.showDialog();
	}

	/**
	 * Uses the separate message-info layout with the same controller type. The close call runs
	 * only after showAndWait has returned, which happens once the stage is already hidden.
	 */
	public static void showInfoDialog(final String mesage, final Stage owner) {

		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(MESSAGE_INFO_POPUP_FXML));
		final Parent root = loadParent(loader);
		final MessagePopupController popupController = loader.getController();
		popupController.getConfirmationLabel().setText(mesage);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(INFORMATION_POPUP_HEADER, owner, scene);
		dial.showDialog();
		dial.close();
		
	}
	
	/**
	 * The scene size is read from the controller's getWidth and getHeight only after
	 * setCertificationFileValidationResult has been applied, so the result must be set first.
	 * showErrorMessage is forwarded unchanged.
	 */
	public static void showEAPTLSCertFileCheckDialog(final EapTlsCertificateStorageValidationResult result,
			final boolean showErrorMessage,
			final Stage owner) {

		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(CERT_FILE_VALIDATION_INFO_POPUP_FXML));
		final Parent root = loadParent(loader);
		final EapTlsCertFileValidationPopupController popupController = loader.getController();
		popupController.setCertificationFileValidationResult(result, showErrorMessage);
		final Scene scene = new Scene(root, popupController.getWidth(), popupController.getHeight());
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(EAP_CERT_FILE_POPUP_HEADER, owner, scene);
		dial.showDialog();
		dial.close();
		
	}
	
	
	/**
	 * Error variant of the message popup: same layout, ERROR_IMAGE_PATH icon and "Error" title;
	 * the size comes from the root's preferred size.
	 */
	public static void showErrorMessageDialog(final String mesage, final Stage owner) {

		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(INFO_POPUP_FXML));
		final Parent root = loadParent(loader);
		final MessagePopupController popupController = loader.getController();
		popupController.getConfirmationLabel().setText(mesage);
		popupController.setIcon(ERROR_IMAGE_PATH);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(ERROR_POPUP_HEADER, owner, scene);
		dial.showDialog();

	}


	/**
	 * Warning variant: same layout and controller, with the warning icon and WARNING_POPUP_HEADER
	 * as the title.
	 */
	public static void showWarningMessageDialog(final String mesage, final Stage owner) {

		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(INFO_POPUP_FXML));
		final Parent root = loadParent(loader);
		final MessagePopupController popupController = loader.getController();
		popupController.getConfirmationLabel().setText(mesage);
		popupController.setIcon(WARNING_IMAGE_PATH);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dial = new Dialog(WARNING_POPUP_HEADER, owner, scene);
		dial.showDialog();

	}
	
	/**
	 * Passes modifyUI false, so the 0,0 size is ignored and the scene takes the layout's preferred
	 * size.
	 */
	public static ButtonPopupResponse showConfirmDialog(final String mesage, final Stage owner) {

	 return createButtonPopupResponse(mesage,owner, false, 0,0);
		
	}
	
	/**
	 * Delegates to createWarningButtonPopupResponse, which uses the warning layout and title and
	 * does not accept a size.
	 */
	public static ButtonPopupResponse showConfirmWarningDialog(final String mesage, final Stage owner) {

		return createWarningButtonPopupResponse(mesage,owner);
			
	}
	
	/**
	 * The firmware version and the task list go to the summary controller before the modal confirm
	 * dialog opens; the answer is read from the controller after the dialog is hidden.
	 */
	public static ButtonPopupResponse showReaderFirmwareUploadSummaryDialog(final String fwVersion, 
			List<ReaderFirmwareUpgradeController.UploadTask<Void>> programmingTasks, final Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(READER_FIRMWARE_UPLOAD_SUMMARY));
		final Parent root = loadParent(loader);
		final ReaderFirmwareUpgradeSummaryController controller = loader.getController();
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);
		
		controller.addUploadFileDetails(fwVersion, programmingTasks);
		
	   final Dialog dial = new Dialog(CONFIRM_ACTION, owner, scene);
	
	   dial.showDialog();
	
	   return controller.getButtonResponse();
}

	/**
	 * Shared body of both showConfirmDialog overloads; width and height matter only when modifyUI
	 * is true.
	 */
	private static ButtonPopupResponse createButtonPopupResponse(final String mesage, final Stage owner,
			boolean modifyUI,float width, float height) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(CONFIRM_POPUP_FXML));
		final Parent root = loadParent(loader);
		final ConfirmationPopupController controller = loader.getController();
		
		final Scene scene ;
		// With modifyUI true, the label gets a minimum of 400 by 200 and both buttons sit at y
		// 260, OK at x 100 and Cancel 86 further right at x 186. The scene then takes the caller's
		// size: for example, showConfirmDialog(msg, owner, 450, 320) gives a 450 by 320 scene.
		// With false, the scene sizes to the layout.
		if (modifyUI) {
			controller.getConfirmationLabel().setMinWidth(400);
			controller.getConfirmationLabel().setMinHeight(200);
			controller.getOkButton().setLayoutX(100);
			controller.getOkButton().setLayoutY(260);
			controller.getCancelButton().setLayoutX(186);
			controller.getCancelButton().setLayoutY(260);
			scene = new Scene(root,width,height);
		} else {
			scene = new Scene(root);	
		}

		// Runs before showDialog calls sizeToScene, so any change it makes to the root is in place
		// when the stage is sized.
		LctGuiUtil.setFontSizeMultiplier(root);
		
		controller.getConfirmationLabel().setText(mesage);
		// Resetting to NONE before showing means that if the window is hidden without the
		// controller recording another answer, the caller gets NONE.
		controller.setButtonResponse(ButtonPopupResponse.NONE);
	    final Dialog dial = new Dialog(CONFIRM_ACTION, owner, scene);
			dial.showDialog();
		
		return controller.getButtonResponse();
	}
	
	/**
	 * Public variant used by showConfirmWarningDialog: it resets the response to NONE in the same
	 * way, but uses the warning layout and title and offers no size options.
	 */
	public static ButtonPopupResponse createWarningButtonPopupResponse(final String mesage, final Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(CONFIRM_WARNING_POPUP_FXML));
		final Parent root = loadParent(loader);
		final ConfirmationPopupController controller = loader.getController();
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		controller.getConfirmationLabel().setText(mesage);
		controller.setButtonResponse(ButtonPopupResponse.NONE);
	    final Dialog dial = new Dialog(WARNING_POPUP_HEADER, owner, scene);
			dial.showDialog();
		
		return controller.getButtonResponse();
	}
	
	
	/**
	 * Fixed-layout overload: modifyUI true applies the absolute positions in
	 * createButtonPopupResponse, and the float sizes widen to double for the Scene.
	 */
	public static ButtonPopupResponse showConfirmDialog(final String mesage, final Stage owner, float width, float height) {

		 return createButtonPopupResponse(mesage,owner, true, width,height);
			
	}


	public static Object showWifiSelectionPopup(final Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(WIFI_POPUP_SELECTION_POPUP_FXML));
		Parent root = null;
		root = loadParent(loader);
		final WifiPopupController controller = loader.getController();
		// If the controller reports that it failed to initialize, its stored exception goes to
		// LCTExceptionHandler and no dialog is shown. getObjectResponse is still returned, so the
		// caller receives whatever the controller holds in that case.
		if (!controller.isInitialized()) {
			LCTExceptionHandler.handleException(controller.getGuiInitializtionException(), owner);
		} else {
			final Scene scene = new Scene(root);
			
			LctGuiUtil.setFontSizeMultiplier(root);

		    final Dialog dial = new Dialog(WIFI_SELECT_POPUP_TITLE, owner, scene);
			dial.showDialog();
		}

		return controller.getObjectResponse();
	}

	public static Boolean showSerialNumberAdvancedSetup(final Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(SERIAL_NUMBER_SETUP_ADVANCED_MODE));
		Parent root = null;
		root =  loadParent(loader);
		final AdvancedSerialNumberSetupPasswordController controller = loader.getController();
		// Same initialization check as the Wi-Fi popup: the dialog opens only when the controller
		// is initialized.
		if (!controller.isInitialized()) {
			LCTExceptionHandler.handleException(controller.getGuiInitializtionException(), owner);
		} else {
			final Scene scene = new Scene(root);
			
			LctGuiUtil.setFontSizeMultiplier(root);

		    final Dialog dial = new Dialog(ADVANCE_MODE_PASSWORD_TITLE, owner, scene);
			dial.showDialog();
		}

		// The cast succeeds for null, so a controller that never set a response yields null; any
		// non-Boolean value throws ClassCastException here.
		return (Boolean) controller.getObjectResponse();
	}

	public static void showNewCardholderPopup(final CardHolder cardHolder, final Stage owner, final CardholderController ownerController) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(NEW_CARD_HOLDER_POPUP_FXML));
		Parent root = null;
		root = loadParent(loader);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final AddNewCardholderPopupController controller = loader.getController();
		// The owner controller is set before the form is populated; with a null cardHolder, the
		// form stays as the layout loaded it.
		controller.setOwnerController(ownerController);

		if (cardHolder != null) {
			controller.showPopulatedCardholderPopup(cardHolder);
		}
		final Dialog dialog = new Dialog(ADD_NEW_CARD_HOLDER_POPUP_TITLE, owner, scene);
		// scene.getWindow() returns the dialog only because the Dialog constructor has already
		// called setScene; before that it is null. A close request fires for an external close
		// such as the title-bar button, not for a programmatic close or hide, so
		// disabledCopyEditAndViewFlags runs only on that path.
		scene.getWindow().setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent arg0) {
				ownerController.disabledCopyEditAndViewFlags();
			}
		});
		dialog.showDialog();
	}
	
	

	public static void showStartMenuPopup(final Stage owner, final BaseLayoutController baseController) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(START_MENU_POPUP));
		Parent root = null;
		root = loadParent(loader);
		final Scene scene = new Scene(root);
		final StartMenuController startMenuController = loader.getController();

		LctGuiUtil.setFontSizeMultiplier(root);

		// The base layout controller is handed over before the dialog blocks, since nothing here
		// touches the start menu controller after showDialog returns.
		startMenuController.setBaseController(baseController);
		final Dialog dial = new Dialog("Select Option", owner, scene);
		dial.showDialog();

	}
	/**
	 * About dialog from HELP_FXML; nothing is read from or given to its controller.
	 */
	public static void showLctInfoPopup(Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(HELP_FXML));
		Parent root = null;
		root = loadParent(loader);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);
		
		final Dialog dial = new Dialog("About", owner, scene);
		dial.showDialog();
	}

	/**
	 * Stage subclass used by every popup here; configuration happens in the constructors and
	 * display in showDialog or showWithoutWaitDialog.
	 */
	public static class Dialog extends Stage {

		/**
		 * JavaFX accepts initStyle, initModality and initOwner only before a stage is first shown,
		 * so they are set here. APPLICATION_MODAL blocks input to every other window of the
		 * application while this one is open.
		 */
		public Dialog(final String title, final Stage owner, final Scene scene) {
			setTitle(title);
			initStyle(StageStyle.DECORATED);
			initModality(Modality.APPLICATION_MODAL);
			initOwner(owner);
			setResizable(false);
			setScene(scene);
		}

		/**
		 * Same as the other constructor, except the caller picks the style; the task popups pass
		 * UNDECORATED, which leaves them without a title bar or close button.
		 */
		public Dialog(final String title, final Stage owner, final Scene scene, final StageStyle stageStyle) {
			setTitle(title);
			initStyle(stageStyle);
			initModality(Modality.APPLICATION_MODAL);
			initOwner(owner);
			setResizable(false);
			setScene(scene);
		}

		/**
		 * showAndWait must run on the JavaFX application thread and returns only when the stage is
		 * hidden. The finally block unregisters the timeout filters even if showAndWait throws,
		 * for example when it is called from another thread.
		 */
		public void showDialog() {
			try {
				InactiveTimeoutHandler.INSTANCE.registerEventFilters(this);
				sizeToScene();
				centerOnScreen();
				showAndWait();
			} finally {
				InactiveTimeoutHandler.INSTANCE.unRegisterEventFilters(this);
			}

		}
		
		/**
		 * show returns at once, so the caller continues while the dialog stays open.
		 */
		public void showWithoutWaitDialog() {
			try {
				InactiveTimeoutHandler.INSTANCE.registerEventFilters(this);
				sizeToScene();
				centerOnScreen();
				show();
			} finally {
				InactiveTimeoutHandler.INSTANCE.unRegisterEventFilters(this);
			}

		}
	}

	/**
	 * Convenience overload that always offers the abort option.
	 */
	public static void showBlockerPopupForBackgroundTask(final Task<?> task, final Stage owner, final String title) {
		showBlockerPopupForBackgroundTask(task, owner, title, true);
	}
	
	/**
	 * The title serves as the stage title, which an undecorated stage does not display, and is
	 * also passed to the controller. The task, abort flag and dialog are given to the controller
	 * before showDialog, because showDialog does not return until the stage is hidden. The
	 * controller is typed Void whatever the task's result type is.
	 */
	public static void showBlockerPopupForBackgroundTask(final Task<?> task, final Stage owner, final String title, boolean showAbort) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(BACKGROUND_TASK_POPUP_FXML));
		final Parent root = loadParent(loader);
		final BackgroundTaskController<Void> backgroundTaskController = loader.getController();
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);

		final Dialog dialog = new Dialog(title, owner, scene, StageStyle.UNDECORATED);
		backgroundTaskController.setTitle(title);
		backgroundTaskController.bindTask(task);
		backgroundTaskController.setShowAbort(showAbort);
		backgroundTaskController.setDialog(dialog);
		dialog.showDialog();
	}
	
	/**
	 * Same sequence as showBlockerPopupForBackgroundTask, but with the progress layout and
	 * BackgroundTaskProgressController.
	 */
	public static void showBlockerProgressPopupForBackgroundTask(final Task<?> task, final Stage owner, final String title, boolean showAbort) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(BACKGROUND_TASK_PROGRESSS_POPUP_FXML));
		final Parent root = loadParent(loader);
		final BackgroundTaskProgressController<Void> backgroundTaskProgressController = loader.getController();
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);
		
		final Dialog dialog = new Dialog(title, owner, scene, StageStyle.UNDECORATED);
		backgroundTaskProgressController.setTitle(title);
		backgroundTaskProgressController.bindTask(task);
		backgroundTaskProgressController.setShowAbort(showAbort);
		backgroundTaskProgressController.setDialog(dialog);
		dialog.showDialog();
	}
	
	/**
	 * Does not show the dialog. The controller gets the task list for its progress bars, plus the
	 * dialog through both setDialog and setDialogPromt, and is returned so the caller decides when
	 * to display it. The title is fixed.
	 */
	public static ReaderFirmwareUpgradeProgressPopupController showProgressPopupForReaderFirmwareUpload(final List<ReaderFirmwareUpgradeController.UploadTask<Void> > fwUploadTaskList, final Stage owner) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(READER_FIRMWARE_UPLOAD_PROGRESS));
		final Parent root = loadParent(loader);
		final  ReaderFirmwareUpgradeProgressPopupController backgroundTaskProgressController = loader.getController();
		backgroundTaskProgressController.createProgressBar(fwUploadTaskList);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);
		
		final String title = "Reader Firmware Upgrade";
		final Dialog dialog = new Dialog(title, owner, scene,StageStyle.UNDECORATED);
		backgroundTaskProgressController.setDialog(dialog);
		backgroundTaskProgressController.setDialogPromt(dialog);

		return backgroundTaskProgressController;
		
	}
	
	/**
	 * Instance method, so it needs an LCTOptionPane object. Unlike the static overload, it shows
	 * the dialog and blocks, and returns the controller only after the stage is hidden.
	 */
	public  ReaderFirmwareUpgradeProgressPopupController showProgressPopupForReaderFirmwareUpload(final List<ReaderFirmwareUpgradeController.UploadTask<Void> > fwUploadTaskList, final Stage owner, final String title, boolean showAbort) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(READER_FIRMWARE_UPLOAD_PROGRESS));
		final Parent root = loadParent(loader);
		final  ReaderFirmwareUpgradeProgressPopupController backgroundTaskProgressController = loader.getController();
		backgroundTaskProgressController.createProgressBar(fwUploadTaskList);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);
		
		final Dialog dialog = new Dialog(title, owner, scene,StageStyle.UNDECORATED);
		backgroundTaskProgressController.setDialog(dialog);
		dialog.showDialog();
		return backgroundTaskProgressController;
		
	}
	public static void showHiddenWifiNetworkPopup(final Stage owner, final WiFiNetwork wiFiNetwork) {
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(HIDDEN_WIFI_NETWORK));
		final Parent root = loadParent(loader);
		final HiddenWifiNetworkController controller = loader.getController();
		controller.setWiFiNetwork(wiFiNetwork);
		final Scene scene = new Scene(root);
		
		LctGuiUtil.setFontSizeMultiplier(root);
		
		final Dialog dialog = new Dialog(HIDDEN_NETWORK_TITLE, owner, scene);
		// The same ordering as the cardholder popup applies: getWindow works only after the Dialog
		// constructor has set the scene. On an external close request, the caller's WiFiNetwork
		// object is changed in place through setSsid("").
		scene.getWindow().setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent arg0) {
				wiFiNetwork.setSsid("");
			}
		});
		dialog.showDialog();
	}
	/**
	 * On IOException it reports a fatal error through handleFatalException and returns null if
	 * that call returns. Any other exception from load propagates to the caller.
	 */
	public static Parent loadParent(FXMLLoader loader) {
		try{
			return (Parent) loader.load();
		} catch(IOException e){
			LCTExceptionHandler.handleFatalException("Fatal exception occurred while loading fxml.System will exit.", e);
			return null;
		}		
	}

	/**
	 * This method shows confirm dailog for Advance setup
	 */
	public static ButtonPopupResponse advanceSetupConfirmInfoDailog(String message, Stage stage) {
		// The message is appended with no added punctuation: "reset the lock" becomes "Are you
		// sure you want to reset the lock".
		return LCTOptionPane.showConfirmDialog("Are you sure you want to " + message, stage);

	}
	
/**
 * Error dialog with an explicit scene size: for example, 500 and 250 give a 500 by 250 scene
 * instead of the layout's preferred size.
 */
public static void showErrorMessageDialogWithDimensions(final String mesage, final Stage owner, int prefWidth, int prefHeight) {
		
		final FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(INFO_POPUP_FXML));
		final Parent root = loadParent(loader);
		final MessagePopupController popupController = loader.getController();
		popupController.getConfirmationLabel().setText(mesage);
		popupController.setIcon(ERROR_IMAGE_PATH);
		final Scene scene = new Scene(root,prefWidth,prefHeight);
		
		LctGuiUtil.setFontSizeMultiplier(root);
		
		final Dialog dial = new Dialog(ERROR_POPUP_HEADER, owner, scene);
		dial.showDialog();
	}
	
/**
 * Passes modifyUI false, so the zero sizes are ignored and the save-confirmation layout sizes
 * itself.
 */
public static ButtonPopupResponse showConfirmDialogWithOptionYesNo(final String mesage, final Stage owner) {

	return createButtonPopupResponseWithYesNo(mesage ,owner, false,0.0f,0.0f);
}

/**
 * Mirrors createButtonPopupResponse with the save-confirmation layout and controller, using the
 * same button positions when modifyUI is true; the only caller shown passes false.
 */
private static ButtonPopupResponse createButtonPopupResponseWithYesNo(	String mesage, Stage owner, boolean modifyUI, float width, float height) {
	final FXMLLoader loader= new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(UNSAVED_WARNING_POP_UP));
	final Parent root= LCTOptionPane.loadParent(loader);
	final SaveConfirmationPopupController popupController = loader.getController(); 

	final Scene scene;
	
	if(modifyUI){
		popupController.getConfirmationLabel().setMinWidth(400);
		popupController.getConfirmationLabel().setMinHeight(200);
		popupController.getOkButton().setLayoutX(100);
		popupController.getOkButton().setLayoutY(260);
		popupController.getCancelButton().setLayoutX(186);
		popupController.getCancelButton().setLayoutY(260);
		scene = new Scene(root,width,height);
	} else {
		scene =  new Scene(root);	} 


	LctGuiUtil.setFontSizeMultiplier(root);

	popupController.getConfirmationLabel().setText(mesage);
	// As in the other confirm popups, NONE is the answer returned if the controller records
	// nothing before the stage is hidden.
	popupController.setButtonResponse(ButtonPopupResponse.NONE);
    final Dialog dial = new Dialog(CONFIRM_ACTION, owner, scene);
		dial.showDialog();
	
	return popupController.getButtonResponse();
}

}
