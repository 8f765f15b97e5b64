package net.obrodex.metatrader.tools;

public class FeatureFlags {

    /**
     * Group chats can be created (the add item in the chat dialogs menu is enabled).
     */
    public static boolean chatCreationEnabled() {
        return true;
    }
}
