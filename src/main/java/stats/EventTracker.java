package stats;

/**
 * Marks a reporter that sends tracked events.
 */
public class EventTracker {
}
