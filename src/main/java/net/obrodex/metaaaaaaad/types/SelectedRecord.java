package net.obrodex.metaaaaaaad.types;

/**
 * A selected symbol: its position in the list and its name.
 */
public class SelectedRecord {
   public int    id;
   public String text;
}
