package cn.com.obdarix.meos.ui.act.userspace;

/**
 * Place of one desktop item: row id, kind, screen and cell. -1 marks an item not yet placed.
 */
public class ItemInfo {
	public long id;
	public int itemType;
	public int screen = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;

	public ItemInfo() {
	}

	public ItemInfo(ItemInfo info) {
		id = info.id;
		itemType = info.itemType;
		screen = info.screen;
		cellX = info.cellX;
		cellY = info.cellY;
		spanX = info.spanX;
		spanY = info.spanY;
	}
}
