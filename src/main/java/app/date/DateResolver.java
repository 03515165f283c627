package app.date;

import java.util.Date;

public class DateResolver {
	/**
	 * Always ends by throwing, so no date is ever returned.
	 */
	public Date resolveDate(String text, Date defaultDate) {
		throw null;
	}
}
