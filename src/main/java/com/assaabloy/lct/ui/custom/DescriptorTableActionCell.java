/*
 * Supplies a JavaFX cell factory for a descriptor table column. Each non-empty cell shows an edit
 * button and a view button side by side. Each cell builds its two buttons and their HBox once,
 * when the cell is created, and reuses them as the table recycles the cell for different rows.
 * After that, updateItem only switches the graphic between that HBox and nothing.
 */
package com.assaabloy.lct.ui.custom;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

public class DescriptorTableActionCell implements
		Callback<TableColumn<DescriptorTypeData, DescriptorTypeData>, TableCell<DescriptorTypeData, DescriptorTypeData>> {

	private static final String VIEW_PROFILE_TOOLTIP = "View Profile";
	private static final String EDIT_PROFILE_TOOLTIP = "Edit Profile";
	private static final String VIEW_BUTTON_CSS_ID = "viewButton";
	private static final String EDIT_BUTTON_CSS_ID = "editButton";

	@Override
	public TableCell<DescriptorTypeData, DescriptorTypeData> call(final TableColumn<DescriptorTypeData, DescriptorTypeData> column) {

		// Anonymous cell. The table creates one per visible row slot, so the fields below belong
		// to that slot, not to any row item.
		return new TableCell<DescriptorTypeData, DescriptorTypeData>() {
			// add button to the cell.
			final Button editButton = new Button();
			final Button viewButton = new Button();
			final HBox hbox;

			{
				// The ids let a stylesheet select each button; no text or graphic is set here, and
				// the graphic-text gap is zeroed.
				editButton.setId(EDIT_BUTTON_CSS_ID);
				editButton.setTooltip(new Tooltip(EDIT_PROFILE_TOOLTIP));
				editButton.setGraphicTextGap(0);

				viewButton.setId(VIEW_BUTTON_CSS_ID);
				viewButton.setTooltip(new Tooltip(VIEW_PROFILE_TOOLTIP));
				viewButton.setGraphicTextGap(0);

				// add the buttons to the cell
				hbox = new HBox();
				hbox.setId("actionHbox");
				hbox.setAlignment(Pos.TOP_LEFT);
				hbox.getChildren().addAll(new Node[]{editButton, viewButton});
			}

			// display the button
			@Override
			public void updateItem(final DescriptorTypeData actionType, final boolean empty) {
				super.updateItem(actionType, empty);

				// setOnAction replaces any earlier handler, so reassigning on each non-empty
				// update never stacks handlers.
				if (!empty) {
					viewButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							// TODO view event to be implemented
						}
					});

					editButton.setOnAction(new EventHandler<ActionEvent>() {
						@Override
						public void handle(ActionEvent event) {
							// TODO edit event to be implemented.
						}
					});

					setGraphic(hbox);
				} else {
					// Clearing the graphic keeps a recycled cell from showing buttons on an empty
					// row.
					setGraphic(null);
				}
			}
		};
	}

}
