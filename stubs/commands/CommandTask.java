package commands;

import app.io.RecordResult;
import audio.task.AudioTask;
import audio.task.TaskType;
import idtech.Entry;

/**
 * Stand-in for an ID TECH reader command (kind 0 before a swipe, 1 after a cancel). The command
 * tones belong to the vendor SDK, so the task sends none; it listens for the reader's answer for
 * two seconds and keeps the result.
 */
public final class CommandTask extends AudioTask {
    public final Entry entry;
    public final int kind;
    public RecordResult result;

    public CommandTask(Entry entry, int kind) {
        super(entry.request);
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public TaskType getType() {
        return TaskType.Command;
    }

    @Override
    public Runnable createFinishCallback() {
        result = readAudio(null, 2.0, false);
        return null;
    }
}
