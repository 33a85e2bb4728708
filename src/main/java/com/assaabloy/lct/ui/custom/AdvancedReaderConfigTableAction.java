/*
 * Builds the cells of a lock diagnostics table column, each holding one image button with a hover
 * image and a tooltip. Clicking it passes that row's connected lock to
 * LockDiagnosticTabController.loadAdvancedReaderConfigDetail.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.lock.configuration.LockDiagnosticTabController;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

/**
 * Each call returns a new cell bound to the same tab controller, so one instance can serve a whole
 * column.
 */
public class AdvancedReaderConfigTableAction implements
        Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> {

    private final LockDiagnosticTabController lockDiagnosticsTabController;

    private static final String ADVANCED_BUTTON_ID = "advancedSetupButton";
    private static final String HBOX_ID = "actionHbox";
    private static final String ADVANCED_BUTTON_TOOL_TIP_MESSAGE = "See Advanced Setup.";

    /**
     * Appended to the button id to fetch the hover image, giving the key
     * "advancedSetupButton.hover".
     */
    private static final String DOT_HOVER = ".hover";

    public AdvancedReaderConfigTableAction(LockDiagnosticTabController lockDiagnosticsTabController) {
        this.lockDiagnosticsTabController = lockDiagnosticsTabController;
    }

    @Override
    public TableCell<ConnectedLockProperties, ConnectedLockProperties> call(
            final TableColumn<ConnectedLockProperties, ConnectedLockProperties> param) {

        final TableCell<ConnectedLockProperties, ConnectedLockProperties> actionCell = new TableCell<ConnectedLockProperties, ConnectedLockProperties>() {

            @Override
            public void updateItem(final ConnectedLockProperties lock, final boolean empty) {

                super.updateItem(lock, empty);

                if (!empty) {
                    // The button and box are rebuilt on each non-empty update, so the click
                    // handler holds the lock from this update rather than from an earlier one.
                    PermissionedButton advancedSetupButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(ADVANCED_BUTTON_ID),
                            ApplicationContext.INSTANCE.getImageUrlValue(ADVANCED_BUTTON_ID + DOT_HOVER));
                    advancedSetupButton.setId(ADVANCED_BUTTON_ID);
                    LctGuiUtil.setToolTip(advancedSetupButton, ADVANCED_BUTTON_TOOL_TIP_MESSAGE);

                    HBox hbox = new HBox();
                    hbox.setId(HBOX_ID);
                    hbox.setAlignment(Pos.CENTER);
                    hbox.getChildren().addAll(advancedSetupButton);

                    advancedSetupButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent actionEvent) {
                            // No availability check is made here; the tab controller receives the
                            // row's connected lock directly.
                            lockDiagnosticsTabController.loadAdvancedReaderConfigDetail(lock.getConnectedLock());
                        }
                    });

                    setGraphic(hbox);
                } else {
                    // Clearing the graphic on empty updates keeps recycled cells from showing a
                    // button on a row with no lock.
                    setGraphic(null);
                }

            }
        };

        return actionCell;

    }                              
}
