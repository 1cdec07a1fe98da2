/*
 * Callback that receives the share option the user picked, as a string.
 */
package com.cyralix.plantnanny.dialog;

public interface ShareChoiceListener {
	public void	onSelected(String choice);
}
