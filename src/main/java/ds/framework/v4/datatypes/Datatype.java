package ds.framework.v4.datatypes;

/**
 * Holds one value of type T.
 */
public class Datatype<T> {
	protected int flags;
	public T value;

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	public void clear() {
		value = null;
	}

	/**
	 * The value's text, "" for null.
	 */
	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}

	/**
	 * Compares the held value with o, or with o's value when o is a Datatype.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Datatype)
			o = ((Datatype<?>) o).value;
		return value == null ? o == null : value.equals(o);
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
