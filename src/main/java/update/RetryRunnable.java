/*
 * Posted by DialogTask after 2000 ms when immediate is false; it schedules the same task arguments
 * again.
 */
package update;

class RetryRunnable implements Runnable {

    final DialogTask dialogTask;

    RetryRunnable(DialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }

    @Override
    public void run() {
        dialogTask.updateDialog.scheduleDialog(dialogTask.activity, dialogTask.info, dialogTask.immediate);
    }
}
