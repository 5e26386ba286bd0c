/*
 * Stand-in for a renamed type of the media player library, which is not part of this project:
 * empty, since nothing calls a member of it.
 */
package p4;

public interface n1_2 {
}
