/*
 * Stand-in for a renamed type of the media player library, which is not part of this project:
 * empty, since nothing calls a member of it.
 */
package v5;

public interface j_2 {
}
