/*
 * Starts a UserInfoTask for the login ID key held by LoginCheckTask, storing it in the activity's
 * pendingTask before executing it with no arguments.
 */
package com.quavalio.powerapp.ccutti;

class PushHistoryLoadRunnable implements Runnable {

    
    final PushHistoryActivity.LoginCheckTask task;

    PushHistoryLoadRunnable(PushHistoryActivity.LoginCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.outer.pendingTask = this.task.outer.new UserInfoTask(this.task.loginIdKey);
        this.task.outer.pendingTask.execute(new String[0]);
    }
}
