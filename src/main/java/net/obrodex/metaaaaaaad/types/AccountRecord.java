package net.obrodex.metaaaaaaad.types;

/**
 * A trade account the core knows: its login, its server, and whether its password is stored.
 */
public class AccountRecord {
   public long    id;
   public String  serverName;
   public boolean passwordSaved;
}
