/*
 * A dialog button listener holding a DialogCallbacks owner that it does not read. A click on any
 * button index just dismisses the dialog.
 */
package com.quavalio.powerapp.ccutti;

import android.content.DialogInterface;

class JoinLinkClosedOkListener implements DialogInterface.OnClickListener
{
  final MainActivity.DialogCallbacks owner;

  JoinLinkClosedOkListener(MainActivity.DialogCallbacks owner)
  {
    this.owner = owner;
  }

  /**
   * Only dismisses the dialog and leaves all app state unchanged.
   */
  @Override
  public void onClick(DialogInterface dialogInterface, int i)
  {
    dialogInterface.dismiss();
  }
}
