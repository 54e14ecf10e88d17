package ds.framework.v4.data;

/**
 * Receives the progress and outcome of a request. requestId tells concurrent requests on the same
 * listener apart.
 */
public interface AbsAsyncData$OnDataLoadListener {

	public abstract void onLoaded(AbsAsyncData data, int requestId);

	public abstract void onLoading(int requestId);
	
	public abstract void onUnchanged(AbsAsyncData data, int requestId);

	public abstract void onError(int requestId);
	
}
