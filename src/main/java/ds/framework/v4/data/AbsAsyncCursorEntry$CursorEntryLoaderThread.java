package ds.framework.v4.data;

/**
 * Reuses the CursorList loading steps and only keeps a typed reference to the entry.
 */
public class AbsAsyncCursorEntry$CursorEntryLoaderThread extends CursorList$CursorListLoaderThread {

	final AbsAsyncCursorEntry entry;
	
	protected AbsAsyncCursorEntry$CursorEntryLoaderThread(AbsAsyncCursorEntry entry) {
		super(entry);
		this.entry = entry;
	}

}
