package cn.com.obdarix.meos.util;

import cn.com.obdarix.meos.sdk.model.VideoLabel;
import cn.com.obdarix.meos.sdk.model.VideoMedia;
import cn.com.obdarix.meos.sdk.model.VideoPicture;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders video notes (cuttings, or labels mixed with pictures) by CreatedDate, oldest first.
 */
public class ComparatorUtils implements Comparator<Object> {

	private final String mode;

	public ComparatorUtils(String mode) {
		this.mode = mode;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return createdDate(lhs).compareTo(createdDate(rhs));
	}

	private Date createdDate(Object o) {
		Date date = null;
		if ("CUT_FLAG_COMPARATOR".equals(mode) && o instanceof VideoMedia) {
			date = ((VideoMedia) o).CreatedDate;
		} else if (o instanceof VideoLabel) {
			date = ((VideoLabel) o).CreatedDate;
		} else if (o instanceof VideoPicture) {
			date = ((VideoPicture) o).CreatedDate;
		}
		return date == null ? new Date(0) : date;
	}
}
