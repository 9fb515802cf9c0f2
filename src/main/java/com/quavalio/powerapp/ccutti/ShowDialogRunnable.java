/*
 * Sets dialogShown before showing alertDialog, so any later run of either dialog runnable does
 * nothing.
 */
package com.quavalio.powerapp.ccutti;

class ShowDialogRunnable implements Runnable
{
  final MainActivity.UiHandler owner;

  ShowDialogRunnable(MainActivity.UiHandler owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if (!owner.activity.dialogShown) {
      owner.activity.dialogShown = true;
      owner.activity.alertDialog.show();
    }
  }
}
