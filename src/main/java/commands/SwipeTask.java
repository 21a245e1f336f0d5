package commands;

import app.io.RecordResult;
import audio.task.AudioTask;
import audio.task.TaskType;
import idtech.Entry;

/**
 * Stand-in for an ID TECH reader swipe: the reader's swipe command tones belong to the vendor
 * SDK, so the task sends none; it listens for a card swipe for twenty seconds and keeps what was
 * recorded.
 */
public final class SwipeTask extends AudioTask {
    public final Entry entry;
    public final Object settings;
    public RecordResult result;

    public SwipeTask(Entry entry, Object settings) {
        super(entry.request);
        this.entry = entry;
        this.settings = settings;
    }

    @Override
    public TaskType getType() {
        return TaskType.Swipe;
    }

    @Override
    public Runnable createFinishCallback() {
        result = readAudio(null, 20.0, false);
        return null;
    }
}
