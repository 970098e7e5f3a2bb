/*
 * Declares four boolean queries: whether scrolled content sits at its start, at its end, at either
 * edge, or at both.
 */
package com.hc9.qhhc.view;

public interface EdgeProcessor {
	
	public boolean isReachStart();
	
	public boolean isReachEnd();
	
	public boolean isReachToEdge();
	
	public boolean isBothReachToEdge();
	
}
