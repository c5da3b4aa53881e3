/*
 * Empty Serializable class whose fixed serialVersionUID keeps its serialized version stable.
 */
package com.dranono.android.gewu.model;

import java.io.Serializable;

public class BaseBean implements Serializable{

    private static final long serialVersionUID = 1L;

}
