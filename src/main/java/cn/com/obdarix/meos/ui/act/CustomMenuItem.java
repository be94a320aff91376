package cn.com.obdarix.meos.ui.act;

/**
 * Represents and item in the custom driven tray based UI menu.
 */
public class CustomMenuItem 
{
	private String mCaption = null;
	
	private int mPressedDownImageResourceId = -1;
	private int mPressedUpImageResourceId = -1;
	
	private int mId = -1;

   /**
     * Constructor forming a menu item.
     * @param id An integer identifying the menu item.
     * @param caption The string to appear at the top of the menu item.
     * @param pressedUpImageResourceId The ID of the image to use when the item is not focused
	 * @param pressedDowmImageResourceId The ID of the image to use when the item is pressed
     */
	public CustomMenuItem(int id, String caption, int pressedUpImageResourceId, int pressedDowmImageResourceId)
	{
		mId = id;
		mCaption = caption;
		mPressedDownImageResourceId = pressedDowmImageResourceId;
		mPressedUpImageResourceId = pressedUpImageResourceId;
	}

   /**
     * Provides the string that will appear at the top of the menu item.
     * @return The freeform string assigned to the menu item
     */
    public String getCaption()
    { return mCaption; }

	public int getmPressedDownImageResourceId() {
	      return mPressedDownImageResourceId;
	   }

	public int getmPressedUpImageResourceId() {
	      return mPressedUpImageResourceId;
	   }
	
	/**
     * Provides the integer identifying the menu item.
     * @return The id assigned to the menu item
     */
    public int getId()
    { return mId; }
}
