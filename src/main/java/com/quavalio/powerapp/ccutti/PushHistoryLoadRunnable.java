package com.quavalio.powerapp.ccutti;

class PushHistoryLoadRunnable implements Runnable {

    
    final PushHistoryActivity.LoginCheckTask task;

    PushHistoryLoadRunnable(PushHistoryActivity.LoginCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.outer.task = this.task.outer.new PushHistoryLoadTask(this.task.historyParam);
        this.task.outer.task.execute(new String[0]);
    }
}
