package filters;

/* The state of one entry of a voice map: left out of the available voices when disabled or hidden. */
public class FilterEntry {
    public boolean disabled;
    public boolean hidden;
}
