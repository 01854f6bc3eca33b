/*
 * An empty interface: it declares no methods, so implementing it adds nothing.
 */
package com.tallevio.PhotoBackgroundChanger.Interface;

public interface DeleteViewListener {
}
