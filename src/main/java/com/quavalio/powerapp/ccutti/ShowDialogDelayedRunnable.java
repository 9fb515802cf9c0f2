/*
 * Shows the activity's alertDialog at most once. The dialogShown flag, shared with
 * ShowDialogRunnable, stops a second show from either runnable.
 */
package com.quavalio.powerapp.ccutti;

class ShowDialogDelayedRunnable implements Runnable
{
  final MainActivity.UiHandler owner;

  ShowDialogDelayedRunnable(MainActivity.UiHandler owner)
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
