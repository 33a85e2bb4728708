/*
 * Drives a JavaFX form for PIV PAC card settings and converts it to and from a descriptor string
 * array. A combo box chooses the card data type. For BCD_MSB, a radio group picks a predefined bit
 * format, and nine numbered field checkboxes each add a fixed width from bitsPerField to a running
 * total shown in credentialLengthLbl. The field boxes inside draggingHbox can be reordered by drag
 * and drop while the CUSTOM format is selected. checkBoxMap, totalBits and the child order of
 * draggingHbox are the shared state. populateFieldsFromDescriptor loads that state, the checkbox
 * and radio listeners change it, and populateDescriptorFromFields writes it out as dash-joined
 * keys.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.DescriptorEnums.CardType;
import com.assaabloy.lct.model.DescriptorEnums.DescriptorItemId;
import com.assaabloy.lct.model.DescriptorEnums.PivPacCardDataType;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.exception.GuiException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.commons.lang.StringUtils;

public class PivController implements Initializable, ProfileFieldsController {
	
	/**
	 * Written into the SPECIAL descriptor slot only when the card data type is BCD_MSB; the raw
	 * types write ZERO there instead.
	 */
	private static final String PIV_ALGO_ORDINAL = "5";
	/**
	 * Dash-separated field keys 1 to 9. It is the default left-to-right order of the draggable
	 * boxes, and for raw data types it is also written as both PIVFIELDS and PIVFIELDSORDER.
	 */
	public static final String DEFAULT_ORDER = "1-2-3-4-5-6-7-8-9";
    /**
     * Written into the mask, shift and reverse slots. When reading, any PIV_DESFIRE value other
     * than this one checks the DESFire box.
     */
    private static final String ZERO = "0";
	private Stage owner;
    @FXML private GridPane pivGridContainer;
    @FXML private ComboBox<PivPacCardDataType> pivCardDataTypeCombo;
    @FXML private VBox operationalFieldHbox;
    @FXML private GridPane bcdMsbGridPane;
    
    //Pivcard checkboxes
    @FXML private VBox firstIndex;
    /**
     * checkBoxModified parses each checkbox's id as an integer key into bitsPerField, so these ids
     * must be the numbers 1 to 9.
     */
    @FXML private CheckBox assemblyCodeCheck;
    @FXML private CheckBox sysCodeCheck;
    @FXML private CheckBox credNumCheck;
    @FXML private CheckBox credSerCheck;
    @FXML private CheckBox iciCheck;
    @FXML private CheckBox personalIdCheck;
    @FXML private CheckBox orgCatCheck;
    @FXML private CheckBox orgIdCheck;
    @FXML private CheckBox poaCheck;
    
    @FXML private VBox  assemblyCodeBox, systemCodeBox,credNumBox,credSeriesBox,iciBox,personIdBox,orgCatBox,orgIdBox,poaBox;
    @FXML private Label credentialLengthLbl;

    //Preferences
    private Map<Integer,Boolean> checkBoxMap;
    
	public void setOwner(Stage owner) {
		this.owner = owner;
	}
	
	//id bits
	private Map<Integer, Integer> bitsPerField=null;
	/**
	 * Running credential length in bits, kept in step with credentialLengthLbl. Bulk resets
	 * recompute it from bitsPerField, and each checkbox change adjusts it by that one field's
	 * width.
	 */
	private Integer totalBits;
	
	
	//Dragging and Dropping fields
	protected static final String DRAG_KEY = "vbox"; 
	/**
	 * Scratch list that formStringFromOrderOfBoxes refills with the current child ids of
	 * draggingHbox.
	 */
	protected List<String> orderOfBoxes;
    /**
     * Holds the box whose drag began most recently; the drag-over handler refuses the MOVE while
     * this is null.
     */
    protected ObjectProperty<VBox> draggingBox;
    @FXML private HBox draggingHbox;
    @FXML private HBox bcdMsbRadioHbox;
    @FXML private ToggleGroup predefinedRadioToggleGroup;
    @FXML private RadioButton radio128bit;
    @FXML private RadioButton radio64bit;
    @FXML private RadioButton radio40bit;
    @FXML private RadioButton radioCustombit;
    @FXML private CheckBox nistPivDesFireCheckBox;
	private CheckBox cb;

	/**
	 * Order matters: bitsPerField must exist before BCD_MSB is selected. That selection runs
	 * showSelectedFields, whose map reset loops up to bitsPerField.size(). Drag handlers are
	 * attached last.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		draggingBox = new SimpleObjectProperty<>();
		orderOfBoxes= new ArrayList<>();
		checkBoxMap = new HashMap<>();
		loadWithDefaultValues();
		
		addChangeListenerToBcdMsbRadioSelectionGroup();
		initialBitsPerFieldMap();
		totalBits=0;
		pivCardDataTypeCombo.getSelectionModel().select(PivPacCardDataType.BCD_MSB);
		credentialLengthLbl.setText(String.valueOf(totalBits));
		nistPivDesFireCheckBox.setSelected(false);
		attachListeners();
		
	}
	
	/**
	 * The children are copied before the loop so that iteration does not depend on the live list,
	 * which each drop clears and refills.
	 */
	private void attachListeners() {
		List<Node> draggingHbox = new ArrayList<Node>(this.draggingHbox.getChildren());
		for(Node node : draggingHbox) {
			node.setOnDragOver(new EventHandler<DragEvent>() {
	            @Override
	            public void handle(DragEvent event) {
	            	Dragboard dragboard = event.getDragboard();
	                // Only a gesture started by one of these boxes carries DRAG_KEY and sets
	                // draggingBox, so other drag content is not accepted.
	                if(dragboard.hasString() && DRAG_KEY.equals(dragboard.getString()) && null != draggingBox.get()) {
	                	event.acceptTransferModes(TransferMode.MOVE);
	                	event.consume();
	                }
	            }

	        });
	
	        node.setOnDragDropped(new EventHandler<DragEvent>() {
	            @Override
	            public void handle(DragEvent event) {
	            	Dragboard dragboard = event.getDragboard();
	                boolean success = false;
	 
	                if(dragboard.hasString()) {
	                	Pane parent = (Pane) node.getParent();
	                    //get source node of the drag event
	                    Object source = event.getGestureSource();
	                    //find index of source node
	                    int srcIndex = parent.getChildren().indexOf(source);
	                    //find index of target node
	                    int destIndex = parent.getChildren().indexOf(node);
	                    
	                    // Reordering a copy lets the rotation work on subList views; the container
	                    // is then refilled in one step.
	                    List<Node> nodes = new ArrayList<Node>(parent.getChildren());
	 
	                    // The source takes the target's slot and the boxes between them shift by
	                    // one. With [A,B,C,D], dragging A onto C rotates [A,B,C] left, giving
	                    // [B,C,A,D]. Dragging C onto A rotates [A,B,C] right, giving [C,A,B,D].
	                    if(srcIndex < destIndex) {
	                        Collections.rotate(nodes.subList(srcIndex, destIndex+1), -1);
	                    } else {
	                        Collections.rotate(nodes.subList(destIndex, srcIndex+1), 1);
	                    }
	 
	                    //now set the nodes to the children of container
	                    parent.getChildren().clear();
	                    parent.getChildren().addAll(nodes);
	                    
	                    success = true;
	                }
	 
	                // Tells the drag source whether the MOVE finished.
	                event.setDropCompleted(success);
	                event.consume();
	            }
	        });
             
     
	        node.setOnDragDetected(new EventHandler<MouseEvent>() {
	            @Override
	            public void handle(MouseEvent event) {
	            	/* drag was detected, start drag-and-drop gesture */
	            	//initialize dragging with mouse MOVE transfer mode
	            	Dragboard dragBoard = node.startDragAndDrop(TransferMode.MOVE);
	            	/* put the content to the clipboard; it will be got on Drag Drop event */
	            	ClipboardContent clipContent = new ClipboardContent();
	            	//DRAG_KEY marks the content as a dragged box
	            	clipContent.putString(DRAG_KEY);
	            	dragBoard.setContent(clipContent);
	            	// Recorded so that the target box's drag-over handler will accept the MOVE.
	            	draggingBox.set((VBox) node);
	            	event.consume();
	            }
	        });
	        
	        // Both handlers only set the hand cursor, hinting that the box can be dragged.
	        node.setOnMouseReleased(modifyCursorEventHandler(node));
	        node.setOnMouseEntered(modifyCursorEventHandler(node));
		}
	}

	private EventHandler<MouseEvent> modifyCursorEventHandler(final Node node) {
		return new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent mouseEvent) {
				node.setCursor(Cursor.HAND);
				
			}
		};
	}
	
	/**
	 * Maps field keys 1 to 9 to their widths in bits. All nine add up to 128, keys 1 to 5 to 64
	 * (16+16+24+4+4), and keys 2 and 3 to 40, which match the ranges selectCheckBoxes checks for
	 * each predefined format.
	 */
	private void initialBitsPerFieldMap() {
		 bitsPerField = new HashMap<Integer, Integer>() {
			private static final long serialVersionUID = -8179063519941934866L;

		{
		    put(1,16);
		    put(2,16);
		    put(3,24);
		    put(4,4);
		    put(5,4);
		    put(6,40);
		    put(7,4);
		    put(8,16);
		    put(9,4);
		}};
	}

	/**
	 * Fills the combo with every PivPacCardDataType and sends each non-null selection to
	 * showSelectedFields.
	 */
	private void loadWithDefaultValues() {
		//Loading with values for combo box
		pivCardDataTypeCombo.setItems(FXCollections.observableArrayList(getPivCardDataTypes()));
		pivCardDataTypeCombo.valueProperty().addListener(new ChangeListener<PivPacCardDataType>() {
			@Override
			public void changed(ObservableValue<? extends PivPacCardDataType> observable, PivPacCardDataType oldVal, PivPacCardDataType newVal) {
					if(newVal!=null) {
						showSelectedFields(newVal);
					}
			}

		});
		
	}

	/**
	 * BCD_MSB shows the format radios and field grid, resets to the 128-bit radio and checks every
	 * box. The two raw types only hide these controls and leave the checkbox state unchanged.
	 */
	protected void showSelectedFields(PivPacCardDataType newVal) {
		if(newVal.equals(PivPacCardDataType.BCD_MSB)) {
			bcdMsbGridPane.setVisible(true);
			bcdMsbRadioHbox.setVisible(true);
			
			resetPivFormatTypeToggleRadio();
			toggleAllCheckBoxes(Boolean.TRUE);
		} else if(newVal.equals(PivPacCardDataType.RAW_200_BIT) || newVal.equals(PivPacCardDataType.RAW_75_BIT)) {
			bcdMsbRadioHbox.setVisible(false);
			bcdMsbGridPane.setVisible(false);
		}
		
	}

	/**
	 * Restores the BCD_MSB defaults: all nine fields (128 bits), DESFire off, the default box
	 * order and the 128-bit radio. setValue notifies the combo listener only when the value
	 * actually changes, and reselecting the 128-bit radio notifies the format listener only when a
	 * different radio was selected.
	 */
	@Override
	public void resetFields() {
		pivCardDataTypeCombo.setValue(PivPacCardDataType.BCD_MSB);
		toggleAllCheckBoxes(Boolean.TRUE);
		nistPivDesFireCheckBox.setSelected(false);
		totalBits=getTotalNumOfBits();
		loadOrderList(DEFAULT_ORDER);
		credentialLengthLbl.setText(String.valueOf(totalBits));
		resetPivFormatTypeToggleRadio();
	}
	
	/**
	 * Builds a new map with keys 1 to bitsPerField.size(), all set to checked, and sets totalBits
	 * to 128 or 0 to match.
	 */
	private void resetHashMap(Boolean checked) {
		checkBoxMap = new HashMap<>();
		for(int i = 1; i<=bitsPerField.size(); i++) {
			checkBoxMap.put(i, checked);
		}
		totalBits=checked?getTotalNumOfBits():0;
		credentialLengthLbl.setText(String.valueOf(totalBits));
	}
	
	/**
	 * Adds up every width in bitsPerField, which gives 128 for the nine entries built at startup.
	 */
	private Integer getTotalNumOfBits() {
		Integer numOfBits=0;
		for(Integer integer:bitsPerField.values()) {
			numOfBits+=integer;
		}
		return numOfBits;
	}

	@Override
	public void cancelChanges() {
		// do nothing
	}

	@Override
	public boolean validate() {
		
		return false;
	}

	
	@Override
	public void populateProfileFromFields(Profile profile) throws GuiException {
		// do nothing
	}

	/**
	 * The profile is not read; the form returns to its defaults.
	 */
	@Override
	public void populateFieldsFromProfile(Profile selectedProfile) {
		resetFields();	
	}

	@Override
	public void setProfileTabController(ProfileTabController profileTabController) {
		// do nothing
	}
	
	private List<PivPacCardDataType> getPivCardDataTypes() {
		return Arrays.asList(PivPacCardDataType.values()) ;
	}

	/**
	 * setSelected changes a box without delivering an action event, so totalBits is set in bulk by
	 * resetHashMap instead of box by box.
	 */
	private void toggleAllCheckBoxes(Boolean checked) {
		assemblyCodeCheck.setSelected(checked); 
		sysCodeCheck.setSelected(checked) ; 
		credNumCheck.setSelected(checked);
		credSerCheck.setSelected(checked) ; 
		iciCheck.setSelected(checked) ;
		personalIdCheck.setSelected(checked) ;
		orgCatCheck.setSelected(checked) ;
		orgIdCheck.setSelected(checked);
		poaCheck.setSelected(checked);
		resetHashMap(checked);
	}

	/**
	 * Only applies to the PIV PAC card type; any other type resets the form. The data type and bit
	 * format come from PIV_BCD_FORMAT when it is present and non-empty. For example, "BIT_64"
	 * gives BCD_MSB with radio index 1, and "RAW_75_BIT" gives RAW_75_BIT with the CUSTOM index.
	 */
	public void populateFieldsFromDescriptor(String[] entries, String cardType) {
		if(cardType.equals(CardType.PIV_PAC.getLabel())) {
			int cardDataTypeOrdinal;
			cardDataTypeOrdinal = Integer.parseInt(entries[DescriptorItemId.CARD_DATA_TYPE.ordinal()]);
			int bitFormat = BcdCardFormat.CUSTOM.ordinal();
			if(entries.length>DescriptorItemId.PIV_BCD_FORMAT.ordinal() && StringUtils.isNotEmpty(entries[DescriptorItemId.PIV_BCD_FORMAT.ordinal()])) {
				cardDataTypeOrdinal = getCardDataTypeOrdinalFromArray(entries[DescriptorItemId.PIV_BCD_FORMAT.ordinal()]);
				bitFormat = getBitFormatFromDescriptorString(entries[DescriptorItemId.PIV_BCD_FORMAT.ordinal()]);
			}else if(cardDataTypeOrdinal == 1){
				cardDataTypeOrdinal = PivPacCardDataType.RAW_200_BIT.ordinal();
			}
			// Indexes the enum values by ordinal, so an ordinal outside their range throws.
			pivCardDataTypeCombo.getSelectionModel().select(PivPacCardDataType.values()[cardDataTypeOrdinal]);
			// Choosing a radio can run the format listener, which reloads the default order and
			// rechecks fields. For that reason the boxes are cleared and the stored order and
			// fields are applied only after this.
			setBcdMsbCardBitFormat(bitFormat);
			toggleAllCheckBoxes(Boolean.FALSE);
			nistPivDesFireCheckBox.setSelected(false);
			if(entries.length>DescriptorItemId.PIV_DESFIRE.ordinal() && entries[DescriptorItemId.PIV_DESFIRE.ordinal()]!=null) {
				// Any value other than ZERO, for example "1", checks the DESFire box.
				nistPivDesFireCheckBox.setSelected(!entries[DescriptorItemId.PIV_DESFIRE.ordinal()].equals(ZERO));
			}
			loadOrderList(entries[DescriptorItemId.PIVFIELDSORDER.ordinal()]);
			// loadCheckBoxMap only adds true entries. It relies on the toggleAllCheckBoxes(FALSE)
			// call above, which set all nine keys to false.
			loadCheckBoxMap(entries[DescriptorItemId.PIVFIELDS.ordinal()]);	
			enableRequiredCheckBoxes();
		}else {
			resetFields();
		}
	}
	
	/**
	 * Fills the given array in place and returns the same array.
	 */
	public String[] populateDescriptorFromFields(String[] entryArray) {
		String pivFieldValues = formStringFromSelectedCheckBox();
		String pivFieldOrder = formStringFromOrderOfBoxes();
		entryArray[DescriptorItemId.CARD_DATA_TYPE.ordinal()] = String.valueOf(pivCardDataTypeCombo.getValue().ordinal());
		entryArray[DescriptorItemId.MASKBEGIN.ordinal()] = ZERO;
		entryArray[DescriptorItemId.MASKCOUNT.ordinal()] = ZERO;
		entryArray[DescriptorItemId.SHIFTDIRECTION.ordinal()] = ZERO;
		entryArray[DescriptorItemId.SHIFTCOUNT.ordinal()] = ZERO;
		entryArray[DescriptorItemId.REVERSE.ordinal()] = ZERO;
		entryArray[DescriptorItemId.PIV_BCD_FORMAT.ordinal()] = getSelectedBitFormatType();
		// Only BCD_MSB stores the chosen fields and their order. The raw types store all nine
		// fields in the default order.
		if(pivCardDataTypeCombo.getValue().ordinal()!=PivPacCardDataType.RAW_200_BIT.ordinal() && 
				pivCardDataTypeCombo.getValue().ordinal()!=PivPacCardDataType.RAW_75_BIT.ordinal()) {
			entryArray[DescriptorItemId.SPECIAL.ordinal()] = PIV_ALGO_ORDINAL;
			entryArray[DescriptorItemId.PIVFIELDS.ordinal()] = pivFieldValues;
			entryArray[DescriptorItemId.PIVFIELDSORDER.ordinal()] = pivFieldOrder;
		} else {
			entryArray[DescriptorItemId.SPECIAL.ordinal()] = ZERO;
			entryArray[DescriptorItemId.PIVFIELDSORDER.ordinal()] = DEFAULT_ORDER;
			entryArray[DescriptorItemId.PIVFIELDS.ordinal()] = DEFAULT_ORDER;
		}
		// The DESFire flag is stored as "1" or ZERO.
		entryArray[DescriptorItemId.PIV_DESFIRE.ordinal()] = nistPivDesFireCheckBox.isSelected()?"1":ZERO;
		return entryArray;
	}
	
	
	/**
	 * Checks each box whose map entry is true, using setSelected so that no action event is
	 * delivered.
	 */
	private void enableRequiredCheckBoxes() {
		for(Map.Entry<Integer, Boolean> entry : checkBoxMap.entrySet()) {
			if(entry.getValue()==Boolean.TRUE) {
				toggleRequiredCheckBox(entry.getKey(), Boolean.TRUE);
			}
		}
	}
	
	/**
	 * Keys outside 1 to 9 change nothing.
	 */
	private void toggleRequiredCheckBox(Integer key, Boolean value) {
		switch(key) {
			case 1:
				assemblyCodeCheck.setSelected(value);
				break;
			case 2:
				sysCodeCheck.setSelected(value);
				break;
			case 3:
				credNumCheck.setSelected(value);
				break;
			case 4:
				credSerCheck.setSelected(value);;
				break;
			case 5:
				iciCheck.setSelected(value);
				break;
			case 6:
				personalIdCheck.setSelected(value);
				break;
			case 7:
				orgCatCheck.setSelected(value);
				break;
			case 8:
				orgIdCheck.setSelected(value);
				break;
			case 9:
				poaCheck.setSelected(value);
				break;
			default:
				//keep it default
		}
	}
	
	/**
	 * Unlike toggleRequiredCheckBox, this calls fire(), which flips the box and also delivers an
	 * action event to its handlers. It fires only when the box's current state differs from value,
	 * so a box already in the wanted state is left alone.
	 */
	private void toggleCheckBoxWithEventFire(Integer key, Boolean value) {
		switch(key) {
			case 1:
				if((value && !assemblyCodeCheck.isSelected()) || (!value && assemblyCodeCheck.isSelected())){
					assemblyCodeCheck.fire();
				}
				break;
			case 2:
				if((value && !sysCodeCheck.isSelected()) || (!value && sysCodeCheck.isSelected())){
					sysCodeCheck.fire();
				}
				break;
			case 3:
				if((value && !credNumCheck.isSelected()) || (!value && credNumCheck.isSelected())){
					credNumCheck.fire();
				}
				break;
			case 4:
				if((value && !credSerCheck.isSelected())|| (!value && credSerCheck.isSelected())) {
					credSerCheck.fire();
				}
				break;
			case 5:
				if((value && !iciCheck.isSelected())|| (!value && iciCheck.isSelected())) {
					iciCheck.fire();
				}
				break;
			case 6:
				if((value && !personalIdCheck.isSelected())|| (!value && personalIdCheck.isSelected())) {
					personalIdCheck.fire();
				}
				break;
			case 7:
				if((value && !orgCatCheck.isSelected())|| (!value && orgCatCheck.isSelected())) {
					orgCatCheck.fire();
				}
				break;
			case 8:
				if((value && !orgIdCheck.isSelected())|| (!value && orgIdCheck.isSelected())) {
					orgIdCheck.fire();
				}
				break;
			case 9:
				if((value && !poaCheck.isSelected())|| (!value && poaCheck.isSelected())) {
					poaCheck.fire();
				}
				break;
			default:
				// Doing nothing
		}
	}

	
	/**
	 * For example, "2-3" sets keys 2 and 3 to true and totalBits to 16+24 = 40. An empty string
	 * leaves totalBits at 0.
	 */
	private void loadCheckBoxMap(String value) {
		String[] checkBoxArray = StringUtils.split(value,"-") ;
		totalBits=0;
		for(int i=0;i<checkBoxArray.length;i++) {
			int key = Integer.parseInt(checkBoxArray[i]);
			totalBits+=bitsPerField.get(key);
			checkBoxMap.put(key, true);
		}
		credentialLengthLbl.setText(String.valueOf(totalBits));
	}

	/**
	 * Children are copied before the container is cleared, so the lookup can still find each box;
	 * the boxes are then re-added in the listed id order.
	 */
	private void loadOrderList(String order) {
		if(StringUtils.isBlank(order)) {
			order = DEFAULT_ORDER;
		}
		String[] arr = order.split("-");
		List<Node> nodes= new ArrayList<Node>(draggingHbox.getChildren());
		List<Node> pushNodes = new ArrayList<Node>();
		for (String vBoxId : arr ) {
			pushNodes.add(getNodeWithSameId(nodes, vBoxId));
		}
		draggingHbox.getChildren().clear();
		draggingHbox.getChildren().addAll(pushNodes);
	}

	/**
	 * Matches on the numeric node id. If no id matches, it falls back to position vBoxId-1, so "3"
	 * gives the third node. Every node id must parse as an integer.
	 */
	private Node getNodeWithSameId(List<Node> nodes, String vBoxId) {
		for(Node node : nodes) {
			if(Integer.parseInt(node.getId())==Integer.parseInt(vBoxId)) {
				return node;
			}
		}
		return nodes.get(Integer.parseInt(vBoxId)-1);
	}

	/**
	 * Joins the keys whose value is true with dashes, so keys 2 and 3 give "2-3". The order
	 * follows the map's iteration.
	 */
	private String formStringFromSelectedCheckBox() {
		List<Integer> temp = new ArrayList<Integer>();
		for(Map.Entry<Integer, Boolean> entry : checkBoxMap.entrySet()) {
			if(entry.getValue()==Boolean.TRUE) {
				temp.add(entry.getKey());
			}
		}
		return StringUtils.join(temp, "-");
	}

	
	/**
	 * Reads the ids left to right. After dragging box 1 onto box 3 this gives "2-3-1-4-5-6-7-8-9".
	 */
	private String formStringFromOrderOfBoxes() {
		List<Node> hboxChilds = new ArrayList<Node>(draggingHbox.getChildren());
		orderOfBoxes.clear();
		for(Node eNode: hboxChilds) {
			orderOfBoxes.add(eNode.getId());
		}
		return StringUtils.join(orderOfBoxes, "-");
	}



	/**
	 * Id of the checkbox that checkBoxModified handled last.
	 */
	private Integer id = 0;
	/**
	 * Adjusts totalBits by the changed field's width only; unchecking box 6 from the full set
	 * takes 128 down to 88. It also records the new state in checkBoxMap for writing the
	 * descriptor.
	 */
	@FXML
	private void checkBoxModified(Event event) {
		cb = (CheckBox)event.getSource();
		id = Integer.parseInt(cb.getId());
		if(cb.isSelected()) {
			totalBits+= bitsPerField.get(id);
		}else {
			totalBits-= bitsPerField.get(id);
		}
		credentialLengthLbl.setText(String.valueOf(totalBits));
		checkBoxMap.put(id, cb.isSelected());
	}
	
	/*selection group listener for Bcd format*/
	private void addChangeListenerToBcdMsbRadioSelectionGroup() {
		// Every format change first restores the default order, clears all fields (totalBits
		// becomes 0) and disables dragging. Toggles 0, 1 and 2 mean 128, 64 and 40 bits. Any other
		// toggle, including a null deselection, means CUSTOM, the only format that leaves the
		// boxes draggable.
		ChangeListener<Toggle> listener = new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
				 // reset the orders
				loadOrderList(DEFAULT_ORDER);
				toggleAllCheckBoxes(Boolean.FALSE);
				draggingHbox.setDisable(Boolean.TRUE);
				
				
				BcdCardFormat pivCardFormat;
				if(predefinedRadioToggleGroup.getToggles().get(0).equals(newValue)) {
					pivCardFormat = BcdCardFormat.BIT_128;
				} else if(predefinedRadioToggleGroup.getToggles().get(1).equals(newValue)) {
					pivCardFormat = BcdCardFormat.BIT_64;
				} else if(predefinedRadioToggleGroup.getToggles().get(2).equals(newValue)) {
					pivCardFormat = BcdCardFormat.BIT_40;
				} else {
					pivCardFormat = BcdCardFormat.CUSTOM;
					draggingHbox.setDisable(Boolean.FALSE);
				}
				selectCheckBoxes(pivCardFormat);
			}
		};
		predefinedRadioToggleGroup.selectedToggleProperty().addListener(listener);
    }

	/**
	 * Checks a contiguous range of keys: 1 to 9 for 128-bit and CUSTOM, 1 to 5 for 64-bit, and 2
	 * to 3 for 40-bit. Both the boxes and their map entries are set.
	 */
	private void selectCheckBoxes(BcdCardFormat bitFormat) {
		int start = 1;
		int end = 9;
		if(bitFormat == BcdCardFormat.BIT_64) {
			end=5;
		} else if (bitFormat == BcdCardFormat.BIT_40) {
			start=2;
			end=3;
		}
		for(int pos = start; pos <= end; pos++) {
			toggleCheckBoxWithEventFire(pos, Boolean.TRUE);
			checkBoxMap.put(pos, Boolean.TRUE);
		}
	}
	
	/**
	 * The ordinals also serve as indices into predefinedRadioToggleGroup.getToggles(), and the
	 * names are the values stored in PIV_BCD_FORMAT. Reordering or renaming the constants changes
	 * both.
	 */
	private enum BcdCardFormat {
		BIT_128,
		BIT_64,
		BIT_40,
		CUSTOM
	}
	
	/**
	 * Assumes the toggle group lists its radios in the same order as BcdCardFormat.
	 */
	private void resetPivFormatTypeToggleRadio() {
		predefinedRadioToggleGroup.getToggles().get(BcdCardFormat.BIT_128.ordinal()).setSelected(true);
		predefinedRadioToggleGroup.getToggles().get(BcdCardFormat.BIT_64.ordinal()).setSelected(false);
		predefinedRadioToggleGroup.getToggles().get(BcdCardFormat.BIT_40.ordinal()).setSelected(false);
		predefinedRadioToggleGroup.getToggles().get(BcdCardFormat.CUSTOM.ordinal()).setSelected(false);
	}
	
	/**
	 * For BCD_MSB, the selected radio is matched by id, and no match gives "CUSTOM". The raw types
	 * store their own enum name, such as "RAW_75_BIT", which getCardDataTypeOrdinalFromArray reads
	 * back.
	 */
	private String getSelectedBitFormatType() {
    	if(pivCardDataTypeCombo.getValue().ordinal() == PivPacCardDataType.BCD_MSB.ordinal()) {
    		RadioButton selectedRadio = (RadioButton)predefinedRadioToggleGroup.getSelectedToggle();
    		BcdCardFormat format = BcdCardFormat.CUSTOM;
    		if(selectedRadio.getId().equals(radio128bit.getId())) {
    			format = BcdCardFormat.BIT_128;
    		} else if(selectedRadio.getId().equals(radio64bit.getId())) {
    			format = BcdCardFormat.BIT_64;
    		} else if(selectedRadio.getId().equals(radio40bit.getId())) {
    			format = BcdCardFormat.BIT_40;
    		}
    		return format.name();
    	}
		return pivCardDataTypeCombo.getValue().name();
	}
	
    /**
     * Any string that is neither raw name, including "BIT_64" or "CUSTOM", means BCD_MSB.
     */
    private int getCardDataTypeOrdinalFromArray(String dataType) {
    	if(PivPacCardDataType.RAW_200_BIT.name().equals(dataType)) {
			return PivPacCardDataType.RAW_200_BIT.ordinal();
		} else if(PivPacCardDataType.RAW_75_BIT.name().equals(dataType)) {
			return PivPacCardDataType.RAW_75_BIT.ordinal();
		}else {
			return PivPacCardDataType.BCD_MSB.ordinal();
		}
    }
    
	/**
	 * i is a BcdCardFormat ordinal, used directly as the toggle index.
	 */
	private void setBcdMsbCardBitFormat(int i) {
		predefinedRadioToggleGroup.getToggles().get(i).setSelected(true);
	}

	/**
	 * Unknown names and raw-type names such as "RAW_200_BIT" fall back to CUSTOM's ordinal.
	 */
	private int getBitFormatFromDescriptorString(String name) {
		if(BcdCardFormat.BIT_128.name().equals(name)) {
			return BcdCardFormat.BIT_128.ordinal();
		} else if(BcdCardFormat.BIT_64.name().equals(name)) {
			return BcdCardFormat.BIT_64.ordinal();
		} else if(BcdCardFormat.BIT_40.name().equals(name)) {
			return BcdCardFormat.BIT_40.ordinal();
		} 
		return BcdCardFormat.CUSTOM.ordinal();
	}
	
}
