/*
 * An action-bar filter type that inherits everything from DbEntryFilter unchanged.
 */
package ds.framework.v4.app.dsabar.data;

import ds.framework.v4.data.DbEntryFilter;

public class ActionBarFilter extends DbEntryFilter {
}
