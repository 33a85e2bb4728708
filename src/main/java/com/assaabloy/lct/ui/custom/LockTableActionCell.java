/*
 * Supplies a JavaFX cell factory for the lock table. Each non-empty cell shows a configure button
 * and a delete button, whose images come from ApplicationContext keys. Every non-empty update
 * rebuilds both buttons and their HBox, and the row's connected, configured and profile values
 * decide whether delete is enabled. Configure opens the configuration detail only for connected
 * locks; for other locks it shows an error dialog. Delete resets the lock's configured flag and
 * profile, then hands the lock to the controller.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.lock.configuration.LockConfigurationTabController;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

public class LockTableActionCell
		implements
			Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> {

	private static final String LOCK_CONFIGURE_BUTTON_ID = "configureButton";
	private static final String LOCK_DELETE_BUTTON_ID = "deleteButton";
	private static final String HBOX_ID = "actionHbox";
	private static final String CONFIGURE_BUTTON_TOOL_TIP_MESSAGE = "Configure Lock";
	private static final String DELETE_BUTTON_TOOL_TIP_MESSAGE = "Delete lock configuration details.";
	private static final String DOT_HOVER = ".hover";
	/**
	 * Target of both button actions, shared by every cell this factory makes.
	 */
	private final LockConfigurationTabController lockConfigurationTabController;

	public LockTableActionCell(final LockConfigurationTabController pageController) {
		this.lockConfigurationTabController = pageController;
	}

	@Override
	public TableCell<ConnectedLockProperties, ConnectedLockProperties> call(
			final TableColumn<ConnectedLockProperties, ConnectedLockProperties> column) {
		return new TableCell<ConnectedLockProperties, ConnectedLockProperties>() {

			@Override
			public void updateItem(final ConnectedLockProperties lock, final boolean empty) {
				super.updateItem(lock, empty);
				if (!empty) {
					// Image keys are the button id and the id plus ".hover", for example
					// "configureButton" and "configureButton.hover".
					PermissionedButton configureButton = new HoverAwareImageView(ApplicationContext.INSTANCE
							.getImageUrlValue(LOCK_CONFIGURE_BUTTON_ID),
							ApplicationContext.INSTANCE.getImageUrlValue(LOCK_CONFIGURE_BUTTON_ID + DOT_HOVER));
					configureButton.setId(LOCK_CONFIGURE_BUTTON_ID);
					LctGuiUtil.setToolTip(configureButton, CONFIGURE_BUTTON_TOOL_TIP_MESSAGE);

					PermissionedButton deleteButton = new HoverAwareImageView(ApplicationContext.INSTANCE
							.getImageUrlValue(LOCK_DELETE_BUTTON_ID),
							ApplicationContext.INSTANCE.getImageUrlValue(LOCK_DELETE_BUTTON_ID + DOT_HOVER));
					deleteButton.setId(LOCK_DELETE_BUTTON_ID);
					LctGuiUtil.setToolTip(deleteButton, DELETE_BUTTON_TOOL_TIP_MESSAGE);

					final HBox hbox = new HBox();
					hbox.setId(HBOX_ID);
					hbox.setAlignment(Pos.CENTER);
					hbox.getChildren().addAll(new Node[]{configureButton, deleteButton});

					// Delete is disabled only when the lock is connected, not configured and has a
					// blank profile. For example, connected true, configured false and profile ""
					// give true, so delete is disabled. A lock that is disconnected, configured,
					// or has a profile keeps delete enabled.
					boolean disableDeleteButton = lock.getConnected() && !lock.getConfigured()
							&& LCTUtils.isBlank(lock.getProfile());
					deleteButton.setDisable(disableDeleteButton);

					configureButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(final ActionEvent event) {
							// Only connected locks open the detail. For other locks, the error
							// dialog is owned by the window that holds this button.
							if (lock.getConnected()) {
								lockConfigurationTabController.loadLockConfigurationDetail(lock.getConnectedLock());
							} else {
								// lock is not connected
								LCTOptionPane.showErrorMessageDialog(
										"This lock is not connected. Only connected locks can be configured.",
										(Stage) configureButton.getScene().getWindow());
							}
						}
					});

					deleteButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(final ActionEvent event) {
							// The lock object itself is changed before the controller sees it, so
							// after this call the row's ConnectedLock has configured false and an
							// empty profile.
							ConnectedLock connectedLock = lock.getConnectedLock();
							connectedLock.setConfigured(false);
							connectedLock.setProfile("");
							lockConfigurationTabController.deleteLock(connectedLock);
						}
					});

					setGraphic(hbox);
				} else {
					// Empty rows drop any buttons a recycled cell still holds.
					setGraphic(null);
				}
			}

		};
	}
}
