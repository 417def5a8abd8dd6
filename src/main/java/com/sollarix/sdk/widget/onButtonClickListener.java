/*
 * Hands back the clicked view so one handler can tell buttons apart.
 */
package com.sollarix.sdk.widget;

import android.view.View;

/**
 * Click callback for the buttons of AutoLoginLayout.
 */
public interface onButtonClickListener {
	void onButtonClick(View current);
}
