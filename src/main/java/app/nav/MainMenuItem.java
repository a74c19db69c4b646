/*
 * Menu entry holding a label, size, flags and target class. Equality and hash use only the simple
 * name of the target class, so entries with different labels, or with same-named classes from
 * different packages, are equal.
 */
package app.nav;

public class MainMenuItem {
	public String label;
	public int size;
	public int flags;
	public Class<?> type;

	public MainMenuItem(String label, int size, int flags, Class<?> type) {
		this.label = label;
		this.size = size;
		this.flags = flags;
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (MainMenuItem.class != obj.getClass())
			return false;
		MainMenuItem other = (MainMenuItem) obj;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (other.type == null || !type.getSimpleName().equals(other.type.getSimpleName()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((type == null)? 0 : type.getSimpleName().hashCode());
		return result;
	}
}
