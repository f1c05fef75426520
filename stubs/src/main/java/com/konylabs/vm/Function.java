// Plain stand-in for the host app's runtime, which can't be had here.
package com.konylabs.vm;

/** A script function that the host hands in. */
public interface Function {
	Object execute(Object[] args) throws Exception;
}
