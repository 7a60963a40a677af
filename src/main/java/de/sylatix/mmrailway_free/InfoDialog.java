/*
 * Builds an untitled dialog from the infodialog layout and closes it when its close button is
 * clicked.
 */
package de.sylatix.mmrailway_free;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class InfoDialog extends Dialog implements android.view.View.OnClickListener {
  Button closeButton;

  public InfoDialog(Context context) {
    super(context);
    // Window features must be requested before setContentView, so this call cannot move below the
    // next line.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.infodialog);

    closeButton = (Button)findViewById(R.id.button_close);		
    closeButton.setOnClickListener(this);
  }

  public void onClick(View v) {
    if ( v == closeButton ) dismiss();
  }
}
