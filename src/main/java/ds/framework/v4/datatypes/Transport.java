package ds.framework.v4.datatypes;

/**
 * A navigation target, given by activity key or by activity class, with the data handed to it.
 */
public class Transport {
	public final String activityKey;
	public final Class<?> activityClass;
	public final Object data;

	public Transport(String activityKey) {
		this(activityKey, null);
	}

	public Transport(String activityKey, Object data) {
		this.activityKey = activityKey;
		this.activityClass = null;
		this.data = data;
	}

	public Transport(Class<?> activityClass, Object data) {
		this.activityKey = null;
		this.activityClass = activityClass;
		this.data = data;
	}
}
