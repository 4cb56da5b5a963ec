/*
 * Stand-in for DKPlayer's controller state (the player library can't be had here; see README).
 */
package component;

public interface ControlState {
}
