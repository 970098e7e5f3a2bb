/*
 * Callback through which an implementer receives two ints: a number and a count.
 */
package com.hc9.qhhc.activities;

public interface Update_MyCoupouns_number_count {
	
	void  update_numbe(int number, int count);

}
