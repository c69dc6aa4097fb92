/*
 * Shows a ViewFlipper whose panels are swapped by a single button. Each swap slides the views
 * vertically by the full display height.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ViewFlipper;

public class TabEmptyActivity extends Activity implements View.OnClickListener {
	
	private ViewFlipper viewFlipper; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_empty);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // Outgoing view slides up off the screen
        TranslateAnimation outAnim = new TranslateAnimation(0.0f, 0, 0, -getWindowManager().getDefaultDisplay().getHeight());
        // Runs 700 ms with deceleration, matching the incoming animation so both views move
        // together.
        outAnim.setDuration(700);
        outAnim.setInterpolator(new DecelerateInterpolator());
        viewFlipper.setOutAnimation(outAnim);
        // Incoming view slides up from below the screen
        TranslateAnimation inAnim = new TranslateAnimation(0.0f, 0, getWindowManager().getDefaultDisplay().getHeight(), 0);
        inAnim.setDuration(700);
        inAnim.setInterpolator(new DecelerateInterpolator());
        viewFlipper.setInAnimation(inAnim);
        
        Button button = (Button)findViewById(R.id.button1);
        button.setOnClickListener(this);
        
	}
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button1:
        	// From pnlBody1 the flipper moves forward. From any other panel it moves back one, so
        	// each press alternates between pnlBody1 and its neighbour.
        	if (viewFlipper.getCurrentView().getId() == R.id.pnlBody1) {
        		viewFlipper.showNext();
        	} else {
        		viewFlipper.showPrevious();
        	}
            break;
        }
    }
}
