package ds.framework.v4.data;

/**
 * Declares no methods, so implementing it adds no callbacks.
 */
public interface DbEntryFilter$OnFilterItemsSelectedListener {

}
