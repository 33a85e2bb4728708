/*
 * Supplies a JavaFX cell factory for a connected-lock table. Each non-empty cell shows one image
 * button that opens that lock's diagnostics. Every non-empty updateItem call builds a fresh
 * HoverAwareImageView and HBox, looking up the normal and hover images from ApplicationContext by
 * key. The click is wired to the controller given at construction, passing the row's
 * ConnectedLock.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.lock.configuration.LockDiagnosticTabController;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

public class DiagnosticsTableActionCell
		implements
			Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> {

	private static final String DIAGNOSE_BUTTON_ID = "diagnoseButton";
	private static final String HBOX_ID = "actionHbox";
	private static final String DIAGNOSE_BUTTON_TOOL_TIP_MESSAGE = "See Lock Diagnostics";
	private static final String DOT_HOVER = ".hover";
	/**
	 * Receives every click and is shared by all cells this factory creates.
	 */
	private final LockDiagnosticTabController lockDiagnosticsTabController;

	public DiagnosticsTableActionCell(final LockDiagnosticTabController lockConfigurationTabController) {
		this.lockDiagnosticsTabController = lockConfigurationTabController;
	}

	@Override
	public TableCell<ConnectedLockProperties, ConnectedLockProperties> call(
			final TableColumn<ConnectedLockProperties, ConnectedLockProperties> column) {
		return new TableCell<ConnectedLockProperties, ConnectedLockProperties>() {

			@Override
			public void updateItem(final ConnectedLockProperties lock, final boolean empty) {
				super.updateItem(lock, empty);
				if (!empty) {
					// Image keys are the button id and the id plus ".hover", that is
					// "diagnoseButton" and "diagnoseButton.hover".
					HoverAwareImageView diagnosticsButton = new HoverAwareImageView(
							ApplicationContext.INSTANCE.getImageUrlValue(DIAGNOSE_BUTTON_ID),
							ApplicationContext.INSTANCE.getImageUrlValue(DIAGNOSE_BUTTON_ID + DOT_HOVER));
					diagnosticsButton.setId(DIAGNOSE_BUTTON_ID);
					LctGuiUtil.setToolTip(diagnosticsButton, DIAGNOSE_BUTTON_TOOL_TIP_MESSAGE);

					final HBox hbox = new HBox();
					hbox.setId(HBOX_ID);
					hbox.setAlignment(Pos.CENTER);
					hbox.getChildren().addAll(new Node[]{diagnosticsButton});

					// The handler captures this call's lock, and the button is rebuilt on every
					// update. A recycled cell therefore sends clicks for the row it currently
					// shows.
					diagnosticsButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(final ActionEvent event) {
							lockDiagnosticsTabController.loadLockDiagnosticDetail(lock.getConnectedLock());
						}
					});

					setGraphic(hbox);
				} else {
					// Empty rows get no graphic, so a recycled cell drops its old button.
					setGraphic(null);
				}
			}

		};
	}
}
