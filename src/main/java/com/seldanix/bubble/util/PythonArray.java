package com.seldanix.bubble.util;

import java.util.ArrayList;

/**
 * A JSON array read by {@link PythonDict}: its elements are Long, Double, String, Boolean,
 * PythonDict, PythonArray or null.
 */
public class PythonArray extends ArrayList<Object> {
}
