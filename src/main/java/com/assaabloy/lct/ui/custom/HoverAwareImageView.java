/*
 * Builds an image button that switches its graphic between two ImageViews as the mouse enters and
 * leaves it. The two-argument constructor loads both images and scales them to
 * ApplicationContext's button size. It then registers the two mouse handlers and shows the normal
 * image. The no-argument constructor does none of this and leaves the graphic unset. The three
 * string properties are stored apart from the images.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.ui.cache.ApplicationContext;

import javafx.event.EventHandler;
import javafx.scene.control.ButtonBase;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

public class HoverAwareImageView extends PermissionedButton {
    private Integer buttonSize;
    private ImageView buttonImageView;
    private ImageView buttonImageViewOnHover;
    private ButtonBase buttonBase;    

    public HoverAwareImageView(String imgPath, String hoverImgPath) {
        buttonImageView = new ImageView(imgPath);
        buttonImageViewOnHover = new ImageView(hoverImgPath);       
        buttonSize = ApplicationContext.INSTANCE.getButtonSize();
        buttonImageView.setFitWidth(buttonSize);
        buttonImageView.setFitHeight(buttonSize);

        buttonImageViewOnHover.setFitWidth(buttonSize);
        buttonImageViewOnHover.setFitHeight(buttonSize);

        // The handler fields below are initialized before this constructor body runs, even though
        // they are declared after it, so they are non-null here.
        this.addEventHandler(MouseEvent.MOUSE_ENTERED, mouseEntered);
        this.addEventHandler(MouseEvent.MOUSE_EXITED, mouseExited);
        // Height gets 10 pixels more than the image size; for example, a button size of 24 gives a
        // preferred size of 24 by 34.
        this.setPrefSize(buttonSize, buttonSize + 10);
        this.setGraphic(buttonImageView);
    }
    
    public HoverAwareImageView(){
    	
    }
    
    private EventHandler<MouseEvent> mouseEntered = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent e) {
            setGraphic(buttonImageViewOnHover);
            
        }
    };
    private EventHandler<MouseEvent> mouseExited = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent e) {
            setGraphic(buttonImageView);
        }
    }; 
    private String prop;
    private String imageUrl;
    private String hoverImageUrl;
    
	public String getProp() {
		return prop;
	}

	public void setProp(String prop) {
		this.prop = prop;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getHoverImageUrl() {
		return hoverImageUrl;
	}

	public void setHoverImageUrl(String hoverImageUrl) {
		this.hoverImageUrl = hoverImageUrl;
	}
	
    /**
     * Same as the two-argument constructor, except that it also prints both paths to standard
     * output.
     */
    public static HoverAwareImageView createNewImageButton(String imagePath, String hoverImagePath){
      
    	System.out.println("imagePath"+imagePath);
    	System.out.println("hiverimagePath"+hoverImagePath);
    	
		return new HoverAwareImageView(imagePath,hoverImagePath);
    }


}
