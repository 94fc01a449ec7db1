package PrireDex.PeakPerformance.API;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object message: a message text and named data values, kept in the order they were set.
 */
public abstract class AbstractObjectMessage {

	private String				message	= null;
	private Map<String, Object>	data	= new LinkedHashMap<String, Object>();

	/**
	 * @return the message text
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param p_message the message text
	 */
	public void setMessage(String p_message) {
		message = p_message;
	}

	/**
	 * Sets one named data value.
	 * @param p_name data name
	 * @param p_value data value
	 */
	public void setData(String p_name, Object p_value) {
		data.put(p_name, p_value);
	}

	/**
	 * @return every named data value, in the order they were set
	 */
	public Map<String, Object> getData() {
		return data;
	}
}
