/*
 * Builds the cells of a WiFi network table column. Each cell shows an icon picked from three
 * images by the network's signal value, sized by the GUI height multiplier. Each cell also puts a
 * mouse-click filter on its row, so that a double-click anywhere on the row calls the controller's
 * okAction. Cells remember which row they filtered, so a reused cell first takes the old filter
 * off. An empty cell takes the filter and the graphic away.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.ui.controller.WifiPopupController;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

/**
 * Custom Table Cell implemented to give click event on entire row.
 *
 */
public class WifiSignalStrengthImageColumn implements Callback<TableColumn<WiFiNetwork, WiFiNetwork>,
    TableCell<WiFiNetwork, WiFiNetwork>> {
	
	/**
	 * Every cell made by this factory shares this controller.
	 */
	WifiPopupController controller;
	
	public WifiSignalStrengthImageColumn(WifiPopupController controller){
		this.controller = controller;
	}
    @Override
    public TableCell<WiFiNetwork, WiFiNetwork> call(TableColumn<WiFiNetwork, WiFiNetwork> imageCol) {
        return new TableCell<WiFiNetwork, WiFiNetwork>() {
 
            ImageView imageview = new ImageView();
            // These hold the filter and the row it was added to, so it can later be removed from
            // that same row. A null row means no filter is installed.
            EventHandler<MouseEvent> rowClickFilter;
            TableRow<?> filteredRow;

            // Safe to call when no filter is installed. Clearing filteredRow makes a second call
            // do nothing.
            private void removeRowFilter() {
                if (filteredRow != null) {
                    filteredRow.removeEventFilter(MouseEvent.MOUSE_CLICKED, rowClickFilter);
                    filteredRow = null;
                }
            }
          
            // Field initializers and initializer blocks run in textual order, so imageview already
            // exists when the block below adds it to the box.
            final HBox hbox = new HBox();
            {
            	hbox.setId("actionHbox");
                hbox.setAlignment(Pos.CENTER);
                hbox.getChildren().addAll(new Node[]{imageview});
            }
 
            @Override
            public void updateItem(WiFiNetwork wifiNetwork, boolean empty) {
                super.updateItem(wifiNetwork, empty);
                if (!empty) {
                	
                	// Values below 33 are weak, 33 up to just under 66 are medium, and the rest
                	// are strong. For example, 33 gives medium, 65.9 gives medium and 66 gives
                	// strong. Each update loads a new Image from the classpath.
                	double signalNumeric = wifiNetwork.getSignal();
                	if(signalNumeric < 33){
                		imageview.setImage(new Image(getClass().getResourceAsStream("/images/weakwifi.png")));
                	}
                	else if(signalNumeric >= 33 && signalNumeric < 66){
                		imageview.setImage(new Image(getClass().getResourceAsStream("/images/mediumwifi.png")));
                	}
                	else{
                		imageview.setImage(new Image(getClass().getResourceAsStream("/images/strongwifi.png")));
                	}
                    // Both sizes use the height multiplier. For example, a multiplier of 1.5 gives
                    // 25.5 high by 30 wide.
                    imageview.setFitHeight(17 * LctGuiUtil.getMultiplierHeight());
                    imageview.setFitWidth(20 * LctGuiUtil.getMultiplierHeight());
                    
                    setGraphic(hbox);
                    // Cells are reused across rows, so the old filter must go first. Otherwise a
                    // row would keep a stale filter, or gain several, and fire okAction more than
                    // once per double-click.
                    removeRowFilter();
                    filteredRow = getTableRow();
                    filteredRow.addEventFilter(MouseEvent.MOUSE_CLICKED, rowClickFilter = new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                        	// A double or triple click confirms. A single click does nothing here.
                        	if (event.getClickCount() > 1) {
    		        			controller.okAction();
                        	}
                        }
                    	
                    });	                    
                     
                } else {
                    removeRowFilter();
                    setGraphic(null);
                }
            }
 
        };
    }
 
}
