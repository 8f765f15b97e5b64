package net.obrodex.metaaaaaaad.types;

public class ChartColorInfo {
   /**
    * The colour scheme; 1 and 3 are the dark ones.
    */
   public int type;
}
