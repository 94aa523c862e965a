/*
 * Abstract callback whose subclasses receive a JSONObject through handle.
 */
package com.seldanix.bubble;

import org.json.JSONObject;

abstract class EventCallBack{
	abstract void handle(JSONObject jo);
}
