/*
 * Builds the action cells of the cardholder table, where each cell owns copy, edit, view and
 * delete image buttons in a centred row. Every non-empty update rebinds the four handlers to that
 * row's CardHolder and to the window of the controller's cardholder list view. Edit, view and copy
 * set the matching flag on CardholderController and open the cardholder popup. Delete asks for
 * confirmation and removes the row from the list view's items.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.CardholderController;
import com.assaabloy.lct.ui.exception.GuiException;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Table cell implemented for Cardholder Controller
 */
public class CardholderActionColumn implements
        Callback<TableColumn<CardHolder, CardHolder>, TableCell<CardHolder, CardHolder>> {

    private final CardholderController cardholderController;
    private static final String VIEW_BUTTON_ID = "viewButton";
    private static final String EDIT_BUTTON_ID = "editButton";
    private static final String DELETE_BUTTON_ID = "deleteButton";
    private static final String COPY_BUTTON_ID = "copyButton";
    private static final String DOT_HOVER = ".hover";
    private static final String CARDHOLDER_DELETION_CONFIRMATION = "Are you sure you want to delete this cardholder ?";

    public CardholderActionColumn(CardholderController cardholderController) {
        this.cardholderController = cardholderController;
    }

    @Override
    public TableCell<CardHolder, CardHolder> call(TableColumn<CardHolder, CardHolder> param) {
        // The buttons and box below are created once per cell in instance initializers and reused
        // as the cell is recycled; only their handlers change with each update.
        final TableCell<CardHolder, CardHolder> actionCell = new TableCell<CardHolder, CardHolder>() {

            // Each image button takes a normal image URL and a hover one, looked up under the id
            // and under the id plus ".hover".
            final PermissionedButton copyButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(COPY_BUTTON_ID),
                    ApplicationContext.INSTANCE.getImageUrlValue(COPY_BUTTON_ID + DOT_HOVER));
            {
            	copyButton.setId(COPY_BUTTON_ID);
				copyButton.setTooltip(new Tooltip("Copy Cardholder"));
            }
            final PermissionedButton deleteButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(DELETE_BUTTON_ID),
                    ApplicationContext.INSTANCE.getImageUrlValue(DELETE_BUTTON_ID + DOT_HOVER));
            {
            	deleteButton.setId(DELETE_BUTTON_ID);
            	deleteButton.setGraphicTextGap(0);
				deleteButton.setTooltip(new Tooltip("Delete Cardholder"));
            }
            final PermissionedButton editButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(EDIT_BUTTON_ID),
                    ApplicationContext.INSTANCE.getImageUrlValue(EDIT_BUTTON_ID + DOT_HOVER));
            {
            	editButton.setId(EDIT_BUTTON_ID);
            	editButton.setGraphicTextGap(0);
				editButton.setTooltip(new Tooltip("Edit Cardholder"));
            }
            final PermissionedButton viewButton = new HoverAwareImageView(ApplicationContext.INSTANCE.getImageUrlValue(VIEW_BUTTON_ID),
                    ApplicationContext.INSTANCE.getImageUrlValue(VIEW_BUTTON_ID + DOT_HOVER));
            {
            	viewButton.setId(VIEW_BUTTON_ID);
            	viewButton.setGraphicTextGap(0);
				viewButton.setTooltip(new Tooltip("View Cardholder"));
            }

            final HBox hbox = new HBox();
            {
                Region spacer = new Region();
                spacer.setPrefWidth(20.0);
                // The buttons sit in the box in this order: copy, edit, view, delete.
                hbox.getChildren().addAll(copyButton, editButton, viewButton, deleteButton);
                hbox.setId("actionHbox");
                hbox.setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(final CardHolder cardHolder, final boolean empty) {

                super.updateItem(cardHolder, empty);

                if (!empty) {

                    // The owner window is read from the list view's scene on each update, so the
                    // list view must already be in a scene that has a window.
                    final Stage owner = (Stage) cardholderController.getCardholderListView().getScene().getWindow();

                    // Setting handlers on every update replaces those bound to the previous
                    // cardholder, so a reused cell does not act on a stale row.
                    editButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {	
                        	// The flag is set before the popup opens, and the popup gets the row's
                        	// own CardHolder object.
                        	cardholderController.setEditEnabled(true);
                            LCTOptionPane.showNewCardholderPopup(cardHolder, (owner), cardholderController);
                        }
                    });
                    
                    copyButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {	
                        	cardholderController.setCopyEnabled(true);
                        	// The copy goes into a fresh CardHolder. copyObject is called with the
                        	// new instance first and the row's cardholder second.
                        	CardHolder newCardHolder = new CardHolder();
                        	try {
								LctGuiUtil.copyObject(newCardHolder, cardHolder);
							} catch (GuiException e) {
								// A failed copy is reported, yet the popup below still opens with
								// whatever the new instance holds.
								LCTExceptionHandler.handleException("Exception occurred while loading cardholder screen", e,(Stage) copyButton.getScene().getWindow());
							}
                        	// The id is cleared so the popup receives a cardholder without the
                        	// source's id.
                        	newCardHolder.setId(null);
                            LCTOptionPane.showNewCardholderPopup(newCardHolder, (owner), cardholderController);
                        }
                    });
                    
                    viewButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {	
                        	// Same popup call as edit, with the view flag set on the controller
                        	// instead.
                        	cardholderController.setViewEnabled(true);
                            LCTOptionPane.showNewCardholderPopup(cardHolder, (owner), cardholderController);
                        }
                    });

                    deleteButton.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            // Only an OK response deletes; Cancel or any other response leaves the
                            // table unchanged.
                            ButtonPopupResponse response = LCTOptionPane.showConfirmDialog(CARDHOLDER_DELETION_CONFIRMATION, (owner));
                            if (ButtonPopupResponse.OK.equals(response)) {
                                // Selection is cleared before the item is removed, and the list
                                // view is then hidden and shown again.
                                cardholderController.getCardholderListView().getSelectionModel().clearSelection();
                                cardholderController.getCardholderListView().getItems().remove(cardHolder);
                                cardholderController.getCardholderListView().setVisible(false);
                                cardholderController.getCardholderListView().setVisible(true);
                            }
                        }
                    });

                    setGraphic(hbox);
                } else {
                    // Empty rows show no buttons.
                    setGraphic(null);
                }
            }
        };

        return actionCell;
    }
}
