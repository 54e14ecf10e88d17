package com.mivevel.framework.app;

import java.io.Serializable;

/**
 * Serializable marker passed to activities the router opens.
 */
public class RouterActivity$FromRouter implements Serializable {
}
