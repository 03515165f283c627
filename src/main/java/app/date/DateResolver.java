package app.date;

import net.sf.talmetec.entities.EntityField;

import java.util.Date;

public class DateResolver {
	/**
	 * The date that EntityField.parseDate reads from the text, or the default when the text is
	 * empty or unreadable.
	 */
	public Date resolveDate(String text, Date defaultDate) {
		try {
			Date date = EntityField.parseDate(text);
			return date == null ? defaultDate : date;
		} catch (Exception e) {
			return defaultDate;
		}
	}
}
