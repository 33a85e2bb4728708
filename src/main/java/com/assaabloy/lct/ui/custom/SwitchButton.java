/*
 * Implements a toggle button that flips the switchedOn property on each click. A listener on that
 * property switches the button between a green ON look and a grey OFF look. A separate showPopUp
 * flag is set to true on every click.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

/**
 * A button which switches on and off
 */
public class SwitchButton extends Button {

    /**
     * Starts at true so that the constructor's later set(false) is a real change; the listener
     * then fires and draws the initial OFF state, which would not happen if it started false.
     */
    private SimpleBooleanProperty switchedOn = new SimpleBooleanProperty(true);

    public SwitchButton() {

        setPrefWidth(LctGuiUtil.adjustWidth(58));
        setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
            	// Set before the flip, so any listener on switchOnProperty sees showPopUp as true
            	// when the change comes from a click.
            	setShowPopUp(true);
                switchedOn.set(!switchedOn.get());
            }
        });

        switchedOn.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov,
                Boolean t, Boolean t1) {
                if (t1) {   // ON
                    setText("ON");
                    setStyle("-fx-background-color: green; -fx-text-fill:white;");
                } else { // OFF
                    setText("OFF");
                    setStyle("-fx-background-color: grey; -fx-text-fill:black;");
                }
            }
        });

        // default value
        switchedOn.set(false);

    }

    /**
     * Callers can listen to or set this property; setting it directly also restyles the button but
     * does not touch showPopUp.
     */
    public SimpleBooleanProperty switchOnProperty() {
        return switchedOn;
    }
    
    /**
     * Defaults to true and changes only through the setter or a click, which sets it back to true.
     */
    private boolean showPopUp = true;
    
    public boolean isShowPopUp() {
		return showPopUp;
	}

	public void setShowPopUp(boolean showPopUp) {
		this.showPopUp = showPopUp;
	}
   
}
