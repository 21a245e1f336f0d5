/*
 * Kinds of audio task; AudioTask appends "Task" to the name for its log tag.
 */
package audio.task;

public enum TaskType {
	Connect,
	Swipe,
	Command,
	FwUpdate,
	AutoConfig,
}
