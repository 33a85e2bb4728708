/*
 * Filters a horizontal row of buttons by the logged-in user's permissions. Each PermissionedButton
 * child is given the permissions and is removed from the row if it then reports no permission.
 * Other kinds of child nodes always stay.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.model.ApplicationPermissions;

import java.util.Iterator;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * Container for Action Buttons
 */
public class ActionButtonsContainer extends HBox implements PermissionedObject{

    private boolean loggedInUserHasPermission;

    /**
     * Removes buttons from Container that user not authorized to access
     *
     */
    @Override
    public void executeUserPermisson(List<ApplicationPermissions> permissions) {

        List<Node> nodes = this.getChildren();

        Iterator<Node> iterator = nodes.iterator();
        while(iterator.hasNext()){
            Node node = iterator.next();
            if (node instanceof PermissionedButton){
                PermissionedButton button = (PermissionedButton) node;
                button.executeUserPermisson(permissions);
                if(!button.isLoggedInUserHasPermission()){
                    // Removing through the iterator lets the children list shrink during the walk
                    // without a ConcurrentModificationException.
                    iterator.remove();
                }

            }
        }
    }

    @Override
    public boolean isLoggedInUserHasPermission() {
        return this.loggedInUserHasPermission;
    }
}
