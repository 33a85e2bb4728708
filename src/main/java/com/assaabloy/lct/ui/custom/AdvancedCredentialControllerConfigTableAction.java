/*
 * Builds the cells of a lock diagnostics table column, each showing one image button for a
 * connected lock. Clicking the button asks a credential-controller helper whether the row's lock
 * has a credential controller. Only then does it ask LockDiagnosticTabController to load the
 * advanced credential-controller configuration for that lock. The tab controller is both the
 * target of that call and, through its base layout controller, the source of the owner stage
 * handed to the helper.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.lock.configuration.LockDiagnosticTabController;
import com.assaabloy.lct.ui.helper.CcFifmwareUpgradeHelper;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.service.LockExecutorFactory;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Responsible for Cell Factory of Advanced CC column in Lock Diagnostics Tab.
 */
public class AdvancedCredentialControllerConfigTableAction implements
        Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> {

    private final LockDiagnosticTabController lockDiagnosticsTabController;

    private static final String ADVANCED_BUTTON_ID = "advancedSetupButton";
    private static final String HBOX_ID = "actionHbox";
    private static final String ADVANCED_BUTTON_TOOL_TIP_MESSAGE = "See Advanced Setup.";
    /**
     * Appended to a button id to look up the hover image URL, giving the key
     * "advancedSetupButton.hover".
     */
    private static final String DOT_HOVER = ".hover";
    
    public AdvancedCredentialControllerConfigTableAction(LockDiagnosticTabController lockDiagnosticTabController) {
        this.lockDiagnosticsTabController = lockDiagnosticTabController;
    }                                
     
    @Override
    public TableCell<ConnectedLockProperties, ConnectedLockProperties> call(final TableColumn<ConnectedLockProperties, ConnectedLockProperties> param) {

        final TableCell<ConnectedLockProperties, ConnectedLockProperties> actionCell = new TableCell<ConnectedLockProperties, ConnectedLockProperties>() {

            @Override
            public void updateItem(final ConnectedLockProperties lock, final boolean empty) {

                // super.updateItem runs first so the cell's item and empty state are current
                // before the graphic is chosen.
                super.updateItem(lock, empty);
                if (!empty) {
                    // A fresh button, box and handler are built on every non-empty update, so the
                    // handler always holds the lock passed to this call.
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
                            // The helper and the service are created anew on each click. The
                            // service is passed to the credential-controller check together with
                            // the owner stage and the row's connected lock.
                            CcFifmwareUpgradeHelper CcFwHelper = LockExecutorFactory
                                    .createCcFifmwareCheckHelperInstance();
                            LockConfigurationService service = LockConfigurationServiceFactory
                                    .createLockConfigurationServiceInstance();
                            Boolean isCcAvailable = CcFwHelper.isCredentialController(getOwner(),
                                    lock.getConnectedLock(), true, service);
                            // The detail view opens only when the check returns true; otherwise
                            // the click has no further effect here.
                            if(isCcAvailable) {
                                lockDiagnosticsTabController.loadAdvancedCredentialControllerConfigDetail(lock.getConnectedLock());
                            }
                        }
                    });

                    setGraphic(hbox);
                } else {
                    // Empty rows, including recycled cells past the end of the data, get no
                    // graphic so no button is left behind.
                    setGraphic(null);
                }

            }

        };

        return actionCell;

    }
    
    /**
     * Resolves the stage when it is needed, through the tab controller's base layout controller.
     */
    private Stage getOwner() {
        return this.lockDiagnosticsTabController.getBaseLayoutController().getOwner();
    }
}
