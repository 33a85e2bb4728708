/*
 * Builds lock-table cells that hold an image view beside a label in one box.
 */
package com.assaabloy.lct.ui.custom;

import java.util.concurrent.locks.Lock;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.util.Callback;

public class LockTableStatusCell implements  Callback<TableColumn<Lock, Lock>,TableCell<Lock,Lock>> {
	 @Override
     public TableCell<Lock, Lock> call( final TableColumn<Lock, Lock> btnCol ) {
		 
        final TableCell<Lock, Lock> cell = new TableCell<Lock, Lock>() {
        	 // Each cell owns its own image view, label and box, assembled once in the initializer
        	 // below.
        	 ImageView imageview = new ImageView();
        	 Label label = new Label();
             final HBox hbox = new HBox();
             { hbox.setId("actionHbox");
        	 hbox.getChildren().addAll(imageview, label);
             };
             @Override
             public void updateItem(Lock lock, boolean empty) {
                 super.updateItem(lock, empty);
                 // Only empty rows are handled: their graphic is cleared, while a non-empty update
                 // leaves the graphic as it was.
                 if ( empty ) {
                	 setGraphic(null);
                 }
                
             }
        };
        return cell;
     }
	
	

}
