package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.device.r3.generated.AlarmID;
import com.assaabloy.lct.model.generated.Alarm;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;

/**
 * Custom Table Cell implemented to give on/off slider button
 * to alarms list table row. 
 *
 */
public class ToggleButtonCell extends TableCell<Alarm, Boolean>{
	
	/**
	 * These three names are the only column names the cell accepts; any other name makes
	 * updateCellsFromAlarm and updateModesInAlarm throw IllegalStateException.
	 */
	private static final String RX_HELD_MODE = "rxHeldMode";
	private static final String SECURITY_MODE = "securityMode";
	private static final String PASSAGE_MODE = "passageMode";

	private SwitchButton onOffButton = new SwitchButton();
    private String name;
    private TableView<Alarm> alarmListView;
    private boolean disableButtons;
    private ChangeListener<Boolean> switchListener;

    /**
     * Fires only when the switch is off, so an RX held switch that is already on is not toggled.
     */
    private void switchOn() {
    	if (! onOffButton.switchOnProperty().get()) {
			onOffButton.fire();
		}	
	}

	/**
     * Constructor
     * @param alarmListView
     * @param name
     * @param disableButtons readOnly/disabled button
     */
    public ToggleButtonCell(TableView<Alarm> alarmListView, String name, boolean disableButtons) {
    	setGraphic(onOffButton);
    	this.alarmListView = alarmListView;
        this.name = name;
        // The id is set to the column name so that performActionRXheldModeCol can find the RX held
        // cell in the same row by its id.
        setId(name);
        this.disableButtons = disableButtons;
    }
    
    /**
	 * Method to update cell values from Alarm
	 * @param alarm
	 */
    private void updateCellsFromAlarm(Alarm alarm) {
		switch (name) {
		case SECURITY_MODE:
			onOffButton.switchOnProperty().set(alarm.isSecurityMode());
			break;
		case PASSAGE_MODE:
			onOffButton.switchOnProperty().set(alarm.isPassageMode());			
			break;
		case RX_HELD_MODE:
			onOffButton.switchOnProperty().set(alarm.isRxHeldMode());			
			break;
		default:
			throw new IllegalStateException("Invalid data in alarms table.");
		}
    }

    /**
     * Method to update Alarms from UI modes
     * @param item
     * @param value
     */
    private void updateModesInAlarm(Alarm item, Boolean value) {
		switch (name) {
		case SECURITY_MODE:
			 item.setSecurityMode(value);
			break;
		case PASSAGE_MODE:
			 item.setPassageMode(value);
			break;
		case RX_HELD_MODE:
			 item.setRxHeldMode(value);
			break;
		default:
			throw new IllegalStateException("Invalid data in alarms table.");
		}		
    }
	
    @Override
    public void updateItem(Boolean item, boolean empty) {
        super.updateItem(item, empty);
        if (empty) {
            setText(null);
            setGraphic(null);
        } else {
        	// Once disabled, the button is never re-enabled by this cell.
        	if (disableButtons) {
        		onOffButton.setDisable(true);
        	}
            setGraphic(onOffButton);
            
            if (switchListener != null) {
                onOffButton.switchOnProperty().removeListener(switchListener);
            }
            onOffButton.switchOnProperty().set(item);
            
           
            switchListener = new ChangeListener<Boolean>() {
			        
            	@Override
            	public void changed(
            			ObservableValue<? extends Boolean> observable,
            			Boolean buttonOff, Boolean buttonON) {
            		
			         // The alarm is looked up by the cell's index when the switch changes, so it
			         // always matches the row the cell shows at that moment.
			         Alarm alarm = alarmListView.getItems().get(ToggleButtonCell.this.getIndex());
			         //If RXHeld alarm and Mode is passageMode or SecurityMode, the toggle button of RxHeldModeCol needs to be switched on
		    		 if (alarm.getItemCode() == AlarmID.ALARMID_RXHELD.ordinal()) { 
						 // For the RX held alarm, switching passage or security mode on also
						 // forces the RX held switch in the same row on.
						 if ((SECURITY_MODE.equals(name) || PASSAGE_MODE.equals(name)) && buttonON) {
							   ToggleButtonCell lastCell = performActionRXheldModeCol();
							   if (lastCell != null) {
								   lastCell.switchOn();
							   }
						 }
			    			
						// Switching RX held off while passage or security mode is on is undone:
						// the switch is turned back on, an error is shown, and the popup flag is
						// cleared so the dialog is not shown again.
						if (RX_HELD_MODE.equals(name) && buttonOff && onOffButton.isShowPopUp()) {
							boolean passageMode = alarm.isPassageMode();
							boolean securityMode = alarm.isSecurityMode();
							if ((passageMode || securityMode) && buttonOff) {
								ToggleButtonCell lastCell = performActionRXheldModeCol();
								if (lastCell != null) {
									lastCell.switchOn();
									LCTOptionPane.showErrorMessageDialog("Cannot turn off the RX Held Alarm in RX Held Mode until it is ON in Passage Mode or the Security Mode.", null);
									onOffButton.setShowPopUp(false);
								}	
							}
						}
					}
		        // The new state is written to the alarm for this cell's column for every alarm
		        // type, after the RX held checks. RX held takes the switch's state, which stays on
		        // when the checks above refused to turn it off.
		        int index = ToggleButtonCell.this.getIndex();
		        
		        if (PASSAGE_MODE.equals(name)) {
		        	alarmListView.getItems().get(index).setPassageMode(buttonON);
		        }
		        else if (SECURITY_MODE.equals(name)) {
		        	alarmListView.getItems().get(index).setSecurityMode(buttonON);
		        }
		        else if (RX_HELD_MODE.equals(name)) {
		        	alarmListView.getItems().get(index).setRxHeldMode(onOffButton.switchOnProperty().get());
		        }
			}
			     
			/**
			 * Method to find the RxHeld Mode button cell in the current row
			 * @return ToggleButtonCell, or null if none is found
			 */
			private ToggleButtonCell performActionRXheldModeCol() {
				List<Node> tableCells = ToggleButtonCell.this.getTableRow().getChildrenUnmodifiable();
			    ToggleButtonCell toggleButtonCell = null;
				if (tableCells != null) {
					// The cells are the row's own children.
					List<Node> childrenUnmodifiable = tableCells;
					for (Node node : childrenUnmodifiable) {
						// If several cells match, the last one wins; null is returned when none
						// matches.
						if (node instanceof ToggleButtonCell && RX_HELD_MODE.equals(node.getId())) {
							 toggleButtonCell = (ToggleButtonCell) node;
						 }
					 }
				}
				return toggleButtonCell;
			}
			};
            onOffButton.switchOnProperty().addListener(switchListener);
        }
    }
}
