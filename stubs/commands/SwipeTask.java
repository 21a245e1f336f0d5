package commands;

import audio.task.AudioTask;
import audio.task.TaskType;
import idtech.Entry;
import idtech.IdTechReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for an ID TECH reader swipe: the reader's swipe command tones belong to the vendor
 * SDK, so the task sends none; it waits, until it is cancelled, for a card swiped through the
 * reader in the jack and hands the card's tracks to the reader's listener on the main thread, as
 * the SDK does.
 */
public final class SwipeTask extends AudioTask {
    public final Entry entry;
    public final Object settings;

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
        final String card = IdTechReader.awaitSwipe(this);
        if (card == null) {
            return null;
        }
        return new Runnable() {
            @Override
            public void run() {
                entry.owner.listener.onCardData(card.getBytes(StandardCharsets.US_ASCII));
            }
        };
    }
}
