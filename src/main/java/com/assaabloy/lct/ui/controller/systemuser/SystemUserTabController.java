/*
 * Shows the application's users in a one-column table and lets the selected user's password be
 * changed. loadAllUsers must run first: it stores the LCTGeneral model, sorts its users, fills the
 * table (every user for the administrator name, otherwise only the logged-in user) and loads that
 * user into the form. Clicking a row loads that user into the name and password fields.
 * changePassword validates the fields, writes the new password onto the selected User and marks
 * the configuration file modified.
 */
package com.assaabloy.lct.ui.controller.systemuser;

import com.assaabloy.lct.model.generated.LCTGeneral;
import com.assaabloy.lct.model.generated.User;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.ConfirmPasswordValidator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

/**
 * Controller class responsible for handling user operations on system user tab.
 */
public class SystemUserTabController implements Initializable {

	@FXML
	private TableView<User> userListView;

	@FXML
	private VBox systemUserContainer;

	@FXML
	private TableColumn<User, String> userListColumn;

	@FXML
	private Label userName;

	@FXML
	private PasswordField password;

	@FXML
	private PasswordField confirmChangePassword;

	@FXML
	private Label errorMessage;
	
	/**
	 * Working copy of the model's users, refilled by loadAllUsers. changePassword uses it to
	 * locate the edited user and then trims the model list against it.
	 */
	private List<User> userList;

	private CompositeValidator validator;
	
	/**
	 * Set by loadAllUsers and read by changePassword, so loadAllUsers must have run before a
	 * password is changed.
	 */
	private LCTGeneral lctGeneral;
	
	private String loggedInUserName;

	public SystemUserTabController() {
		userList = new ArrayList<>(5);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Builds one validator over the password field and adds a ConfirmPasswordValidator over
		// both password fields. changePassword goes ahead only when this combined validator
		// reports valid.
		validator = new CompositeValidator(new TextField[]{password});
		validator.addValidator(new ConfirmPasswordValidator(password, confirmChangePassword));

		initializeUserListView();
		LctGuiUtil.getNodesOfType(systemUserContainer, Control.class);
	}

	@FXML
	public void changePassword() {
		// The error label is hidden first so that a previous failure does not stay visible after a
		// valid attempt.
		errorMessage.setVisible(false);

		if (validator.isValid()) {
			User user = userListView.getSelectionModel().getSelectedItem();
			// The index is taken before setPassword. Removing and re-adding at that index puts the
			// same object back in its old position.
			int index = userList.indexOf(user);

			user.setPassword(password.getText());

			userList.remove(index);
			userList.add(index, user);
			
			// retainAll drops from the model's user list every user not present in userList, which
			// loadAllUsers filled from that same list.
			lctGeneral.getUsers().getUser().retainAll(userList);
			
			LCTOptionPane.showMessageDialog("Password change successfully.",
					(Stage) userListView.getScene().getWindow());
			ConfigurationFile.modified();
		} else {
			errorMessage.setVisible(true);
		}
	}

	@FXML
	public void showDefaultView() {
		// Looks the logged-in user up again among the table's current items and reloads the form
		// with the stored password, discarding unsaved edits.
		User loggedInUser = getUserByName(userListView.getItems(), loggedInUserName);
		loadSingleUserInfo(loggedInUser);
		userListView.getSelectionModel().select(loggedInUser);
	}

	/**
	 * Puts the stored password in both fields so they match until one is edited. It also clears
	 * any error marks left by a failed change.
	 */
	private void loadSingleUserInfo(User user) {
		userName.setText(user.getName());
		password.setText(user.getPassword());
		confirmChangePassword.setText(user.getPassword());
		clearFieldError();
	}

	private void clearFieldError() {
		errorMessage.setVisible(false);
		LctGuiUtil.markFieldAsValid(confirmChangePassword);
		LctGuiUtil.markFieldAsValid(password);
	}

	/**
	 * Initializes the table column, by setting cell factory and value factory.
	 * Adds a mouse click handler to get the selected user.
	 */
	private void initializeUserListView() {

		userListColumn.setCellValueFactory(new PropertyValueFactory<User, String>("name"));

		userListColumn.setCellFactory(new Callback<TableColumn<User, String>, TableCell<User, String>>() {

			@Override
			public TableCell<User, String> call(TableColumn<User, String> param) {

				final TableCell<User, String> cell = new TableCell<User, String>() {
					@Override
					protected void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						// Empty or reused cells get null text, so a recycled cell does not keep a
						// previous user's name.
						setText(empty ? null : item);
					}
				};
				// The filter runs on every click on the cell. Rows past the end of the list have
				// no item, so the null check leaves the form unchanged there.
				cell.addEventFilter(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {

						User user = cell.getTableRow().getItem();
						if (user != null) {
							loadSingleUserInfo(user);
						}
					}
				});

				return cell;
			}
		});

	}

	/**
	 * Case-insensitive scan that keeps going after a match, so with duplicate names the last one
	 * wins, and it returns null when nothing matches. For example, "admin" matches a user named
	 * "Admin".
	 */
	private User getUserByName(final List<User> userList, final String userName) {
		User user = null;
		for (User it : userList) {
			if (userName.equalsIgnoreCase(it.getName())) {
				user = it;
			}
		}
		return user;
	}

	public void loadAllUsers(final LCTGeneral lctGeneral) {
		this.lctGeneral = lctGeneral;
		this.userList.clear();

		final List<User> systemUsers = lctGeneral.getUsers().getUser();

		// Sorts by name with case-sensitive String.compareTo, so "Zed" comes before "adam". Pairs
		// involving a null entry compare as equal.
		Collections.sort(systemUsers, new Comparator<User>() {

			@Override
			public int compare(User o1, User o2) {

				int output = 0;

				if (o1 != null && o2 != null) {
					output = o1.getName().compareTo(o2.getName());
				}

				return output;
			}
		});

		userList.addAll(FXCollections.observableArrayList(systemUsers));

		loggedInUserName = ConfigurationFile.getLoggedInUser();

		userListView.getItems().clear();
		// Non-administrators see only their own entry: the single matching User is added.
		userListView.getItems().addAll(getUserByName(FXCollections.observableArrayList(lctGeneral.getUsers().getUser()), loggedInUserName));
		
		// The administrator sees every user, others only themselves
		if ("ADMINISTRATOR".equalsIgnoreCase(loggedInUserName)) {
			userListView.getItems().clear();
			userListView.getItems().addAll(FXCollections.observableArrayList(lctGeneral.getUsers().getUser()));
		}

		// Selection and form load happen only after the table has its final items, using the same
		// name lookup.
		userListView.getSelectionModel().select(getUserByName(userListView.getItems(), loggedInUserName));

		loadSingleUserInfo(getUserByName(userListView.getItems(), loggedInUserName));
	}
}
