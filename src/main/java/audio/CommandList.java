package audio;

import java.util.ArrayList;

/**
 * The arguments of an FFmpeg command, built one by one.
 */
public class CommandList extends ArrayList<String> {
}
